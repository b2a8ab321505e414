/*
 * Shows a non-cancelable privacy consent dialog. Its tip text carries two tappable links, and its
 * OK and Cancel buttons report the user's choice to an ICommonTipCallBack. A single instance is
 * kept in a static field: showDialog reuses it if present, swaps in the latest callback and shows
 * it. dismiss clears the field, so the next call builds a fresh dialog. Tapping a link reads a
 * page address from PresetManger and opens it through WXPayEntryActivity only when that address is
 * non-empty.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class PrivacyDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Static shared instance, non-null only between creation and the next dismiss, which resets it
     * to null.
     */
    private static PrivacyDialog dialog;

    private TextView tvTip, tvOk, tvCancel;

    private ICommonTipCallBack mCallBack;

    /**
     * When a dialog already exists, the context argument is ignored and the existing dialog is
     * reused. Only the callback is replaced, so the most recent caller's callback receives the
     * result.
     */
    public static PrivacyDialog showDialog(Context context, ICommonTipCallBack callBack) {

        if (dialog == null) {
            dialog = new PrivacyDialog(context);
        }

        dialog.mCallBack = callBack;
        dialog.show();
        return dialog;
    }

    private PrivacyDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so the static slot is already null
        // inside onOK or onCancel, and showDialog called from there builds a new dialog.
        if (v.getId() == tvOk.getId()) {
            dissmissDialog();
            if (mCallBack != null) mCallBack.onOK();
        } else if (v.getId() == tvCancel.getId()) {
            dissmissDialog();
            if (mCallBack != null) mCallBack.onCancel();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_privacy);

        tvTip = findViewById(R.id.app_notice_pop_info_detail);
        tvOk = findViewById(R.id.btn_ok);
        tvCancel = findViewById(R.id.btn_cancel);

        // Each link span uses the theme colour with no underline. A click does nothing when
        // PresetManger returns an empty or null page address.
        ClickableSpan spanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String agreeProtocol = PresetManger.getInstance().getAgreeMentPage();
                if (!TextUtils.isEmpty(agreeProtocol)) {
                    WXPayEntryActivity.toWXPayEntryActivity(getContext(), agreeProtocol,
                            getContext().getString(R.string.user_deal),
                            0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getColor(R.color.theme_primary));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyProtocol = PresetManger.getInstance().getPrivacyPage();
                if (!TextUtils.isEmpty(privacyProtocol)) {
                    WXPayEntryActivity.toWXPayEntryActivity(getContext(), privacyProtocol,
                            getContext().getString(R.string.app_privacy_statement),
                            0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getColor(R.color.theme_primary));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan spanInfo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String tripartiteProtocol = PresetManger.getInstance().getThirdPage();
                if (!TextUtils.isEmpty(tripartiteProtocol)) {
                    WXPayEntryActivity.toWXPayEntryActivity(getContext(), tripartiteProtocol,
                            getContext().getString(R.string.third_title),
                            0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getColor(R.color.theme_primary));
                ds.setUnderlineText(false);
            }
        };


        // Joins five string resources in order. Each setClickSpan applies to the piece appended
        // just before it, so the second piece links to the user page and the fourth to the privacy
        // page.
        SpanUtils.with(tvTip)
                .append(getContext().getString(R.string.app_notice_pop_info_detail1))
                .append(getContext().getString(R.string.app_notice_pop_info_detail2))
                .setClickSpan(spanUser)
                .append(getContext().getString(R.string.app_notice_pop_info_detail6))
                .append(getContext().getString(R.string.app_notice_pop_info_detail4))
                .setClickSpan(spanPrivacy)
                .append(getContext().getString(R.string.app_notice_pop_info_detail5))
                .create();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * The static field is cleared here rather than in dissmissDialog, so it is freed whichever
     * path closes the dialog, including a direct dismiss call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    /**
     * Does nothing when no instance exists.
     */
    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

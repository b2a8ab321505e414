/*
 * Shows one shared dialog with cancel, OK and rule buttons. OK opens the buyUrl passed to
 * showDialog, and the rule button opens a URL from PresetManger; both go through
 * WXPayEntryActivity. showDialog keeps one static instance per host context and builds a new one
 * when the context differs. dismiss clears that static reference, so the next call starts over.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

public class ChangeCountDialog extends CommonDialog implements View.OnClickListener
{
    /**
     * Shared instance across calls. showDialog sets it and dismiss clears it.
     */
    private static ChangeCountDialog dialog;

    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvRule;
    private String buyUrl;
    private Context hostContext;

    /**
     * The static instance is reused for the same context, so a call while the dialog is open only
     * replaces buyUrl and shows it again.
     */
    public static ChangeCountDialog showDialog(Context context, String buyUrl)
    {
        if (dialog == null || dialog.hostContext != context)
        {
            dialog = new ChangeCountDialog(context);
        }
        dialog.buyUrl = buyUrl;
        dialog.show();
        return dialog;
    }

    private ChangeCountDialog(Context context)
    {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == tvCancel.getId())
        {
            dissmissDialog();
        }
        else if (v.getId() == tvOk.getId())
        {
            // An empty or null buyUrl skips navigation, but the dialog still closes.
            if (!TextUtils.isEmpty(buyUrl))
                WXPayEntryActivity.toWXPayEntryActivity(getContext(), buyUrl, "", 0);
            dissmissDialog();
        }
        else if (v.getId() == tvRule.getId()){
            String url = PresetManger.getInstance().getChangeServiceRuleUrl();
            if (!TextUtils.isEmpty(url))
                WXPayEntryActivity.toWXPayEntryActivity(getContext(), url, "", 0);

        }
    }

    @Override
    public void initView()
    {

        setContentView(R.layout.dialog_device_nocount);
        tvCancel = (TextView) findViewById(R.id.btn_cancel);
        tvOk = (TextView) findViewById(R.id.btn_ok);
        tvRule = (TextView) findViewById(R.id.text_change_rule);
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void initListener()
    {
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvRule.setOnClickListener(this);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Clearing the static reference makes the next showDialog build a fresh instance instead
        // of reusing this dismissed one.
        dialog = null;
    }

    /**
     * Acts on the static instance rather than on this, so it does nothing once that reference is
     * null.
     */
    public void dissmissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }
}

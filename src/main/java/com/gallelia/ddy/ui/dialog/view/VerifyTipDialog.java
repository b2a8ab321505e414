/*
 * Shows an account-security prompt whose visible panel depends on a verification type, and back
 * and outside touch cannot close it. Each showDialog call dismisses any held dialog and builds a
 * new one, setting the type, string and callback before show. On OK it opens WXPayEntryActivity
 * with the verification string, closes, then calls onOK. Cancel closes and calls onCancel. dismiss
 * clears the static reference, which isDlgShowing relies on.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * @Description : APP操作提示
 */
public class VerifyTipDialog extends CommonDialog implements View.OnClickListener {

    private static VerifyTipDialog dialog;
    private ICommonTipCallBack callBack;
    private String verifyString;
    private int verifyType;//验证类型
    private TextView tvOk;
    private TextView tvCancel;
    private View viewNewDevice;//新设备登录
    private View viewOtherPlace;//异地登录
    private View viewSafeWarning;//安全警告

    /**
     * verifyType is assigned before show() and is read by initView to pick the panel.
     */
    public static VerifyTipDialog showDialog(Context context, int verifyType, String verifyString, ICommonTipCallBack iCommonTipCallBack) {
        dissmissDialog();
        dialog = new VerifyTipDialog(context);
        dialog.verifyType = verifyType;
        dialog.callBack = iCommonTipCallBack;
        dialog.verifyString = verifyString;
        dialog.show();
        return dialog;
    }

    public VerifyTipDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_verify);
        tvOk = findViewById(R.id.pop_verify_confirm);
        tvCancel = findViewById(R.id.pop_verify_cancel);
        viewNewDevice=findViewById(R.id.pop_verify_new_device);
        viewOtherPlace=findViewById(R.id.pop_verify_other_place);
        viewSafeWarning=findViewById(R.id.pop_verify_safe_warning);
        // All three panels start hidden and at most one is shown. The value() of the CODE_25
        // constant selects the new-device panel, CODE_26 the other-place panel and CODE_27 the
        // safety warning. Any other type leaves all three hidden.
        viewNewDevice.setVisibility(View.GONE);
        viewOtherPlace.setVisibility(View.GONE);
        viewSafeWarning.setVisibility(View.GONE);
        if (verifyType == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_25.value()) {
            viewNewDevice.setVisibility(View.VISIBLE);
        } else if (verifyType == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_26.value()) {
            viewOtherPlace.setVisibility(View.VISIBLE);
        } else if (verifyType == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value()) {
            viewSafeWarning.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initListener() {
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == tvCancel.getId()) {
            dissmissDialog();
            if (callBack != null) {
                callBack.onCancel();
            }
        } else if (view.getId() == tvOk.getId()) {
            // verifyString is passed to the activity together with a fixed title and 0. The
            // activity is opened before the dialog closes.
            WXPayEntryActivity.toWXPayEntryActivity(getContext(), verifyString, "反诈小课堂", 0);
            dissmissDialog();
            if (callBack != null) {
                callBack.onOK();
            }

        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true only while a dialog is held and on screen. dismiss nulls the reference, so a
     * closed dialog reports false.
     */
    public static boolean isDlgShowing() {
        return dialog != null && dialog.isShowing();
    }
}

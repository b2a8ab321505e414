/*
 * Shows a yes/no prompt kept as one static instance; yes dismisses and calls the stored callback's
 * onOK, while no only dismisses.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 引导弹框
 */
public class ExtendHelpDialog extends CommonDialog implements View.OnClickListener {
    private TextView mCancel;//否
    private TextView mInBtn;//是
    private static ICommonTipCallBack mCallBack;
    public static ExtendHelpDialog mDialog = null;

    /**
     * The cached instance is reused whatever Context is passed, and only dismiss, which nulls
     * mDialog, forces a new one; the callback is replaced on every call.
     */
    public static ExtendHelpDialog showDialog(Context context, ICommonTipCallBack callBack) {
        mCallBack = callBack;
        if (mDialog == null) {
            mDialog = new ExtendHelpDialog(context);
        }
        mDialog.show();
        return mDialog;
    }

    public ExtendHelpDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The no button reports nothing to the callback, so a caller hears only of a yes.
            case R.id.extend_dialog_no://否
                dismiss();
                break;
            case R.id.extend_dialog_yes://是
                dismiss();
                mCallBack.onOK();
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_extend_help);
        mCancel = findViewById(R.id.extend_dialog_no);
        mInBtn = findViewById(R.id.extend_dialog_yes);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mInBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Without this reset, showDialog would keep returning the dismissed instance.
        mDialog = null;
    }
}

/*
 * Confirm/cancel dialog showing a tip text. showDialog keeps one shared instance per context and
 * sets tipText on every call, and initView copies tipText into the view. Each button calls the
 * matching callback method, if a callback is set, and then dismisses through the static helper,
 * which clears the shared reference.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

public class CommonConfirmDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Shared instance. Later showDialog calls with the same context keep the first callback, but
     * tipText is stored on every call.
     */
    public static CommonConfirmDialog commonConfirmDialog = null;
    private Context mContext;
    private TextView mCancel, mOkBtn, tvTip;
    private ICommonTipCallBack callback;
    /**
     * Copied into tvTip only in initView.
     */
    String tipText;

    public static CommonConfirmDialog showDialog(Context context, String tipText, ICommonTipCallBack callBack) {

        // Reusing an instance keeps the callback it was built with; only tipText is replaced.
        if (commonConfirmDialog == null || commonConfirmDialog.mContext != context) {
            commonConfirmDialog = new CommonConfirmDialog(context, callBack);
        }

        commonConfirmDialog.tipText = tipText;
        commonConfirmDialog.show();
        return commonConfirmDialog;
    }

    public CommonConfirmDialog(Context context, ICommonTipCallBack callBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        callback = callBack;
        setCanceledOnTouchOutside(true);
        // Closing by back or by an outside tap goes to dismiss without calling either callback
        // method.
        setCancelable(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_confirm_tip);
        mCancel = findViewById(R.id.text_cancel);
        mOkBtn = findViewById(R.id.text_confirm);
        tvTip = findViewById(R.id.text_tip);
        tvTip.setText(tipText);
    }

    @Override
    public void initData() {
        setCancelable(true);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        commonConfirmDialog = null;
    }

    public static void dissmissDialog() {
        if (commonConfirmDialog != null) {
            commonConfirmDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only one of the two ids can match; in both cases the callback runs before the dialog
        // closes.
        if (id == mCancel.getId()) {
            if (callback != null) {
                callback.onCancel();
            }
            dissmissDialog();
        }
        if (id == mOkBtn.getId()) {
            if (callback != null) {
                callback.onOK();
            }
            dissmissDialog();
        }
    }
}

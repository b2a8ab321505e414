/*
 * Shows a prompt with OK and cancel buttons and passes the choice to an ICommonTipCallBack. One
 * instance is kept in a static field. It is reused for the same context, rebuilt when the context
 * changes, and cleared by dismiss.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * desc   : 未安装webview
 */
public class TipUnInsWebbrowserDialog extends CommonDialog implements View.OnClickListener {
    private static TipUnInsWebbrowserDialog dialog;
    private ICommonTipCallBack callBack;
    private final Context hostContext;


    public static TipUnInsWebbrowserDialog showDialog(Context context, ICommonTipCallBack iCommonTipCallBack) {
        // Comparing hostContext by reference means a call from another Activity builds a dialog
        // bound to that Activity rather than reusing one tied to an older window.
        if (dialog == null || dialog.hostContext != context) {
            dialog = new TipUnInsWebbrowserDialog(context);
        }
        // The callback is replaced on every call, so only the latest caller is notified.
        dialog.callBack = iCommonTipCallBack;
        dialog.show();
        return dialog;
    }


    public TipUnInsWebbrowserDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_tip_un_ins_webbrowser);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        TextView tvOk = findViewById(R.id.text_ok);
        TextView tvCancel = findViewById(R.id.text_cancel);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the callback runs. callBack is an instance field that dismiss
        // leaves set, so it can still be read here.
        if (view.getId() == R.id.text_cancel) {
            dissmissDialog();
            if (callBack != null) {
                callBack.onCancel();
            }
        } else if (view.getId() == R.id.text_ok) {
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
        if (dialog != null)
            dialog.dismiss();
    }
}

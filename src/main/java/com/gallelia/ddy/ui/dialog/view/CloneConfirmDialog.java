/*
 * Shows a confirmation with a tip and cancel and OK buttons, whose texts are string resource IDs,
 * and reports the choice through an ICommonTipCallBack. showDialog reuses one static instance per
 * host context and stores the three IDs and the callback before showing. dismiss clears that
 * instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

public class CloneConfirmDialog extends CommonDialog  implements View.OnClickListener {

    private static CloneConfirmDialog dialog;


    private TextView tvTip;
    private TextView tvOk;
    private TextView tvCancel;
    /**
     * These IDs are passed to TextView.setText(int), so each must be a valid string resource ID; 0
     * or another unknown ID throws Resources.NotFoundException.
     */
    private int resTip;
    private int resCancel;
    private int resOk;
    private ICommonTipCallBack callBack;
    private Context hostContext;

    public static CloneConfirmDialog showDialog(Context context, int resTip, int resCancel, int resOk, ICommonTipCallBack callBack)
    {

        if(dialog == null || dialog.hostContext != context){
            dialog = new CloneConfirmDialog(context);
        }
         dialog.resTip = resTip;
         dialog.resCancel = resCancel;
         dialog.resOk = resOk;
         dialog.callBack = callBack;
        dialog.show();
        return dialog;
    }

    public CloneConfirmDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        // Outside touches do not close the dialog. The back key still cancels it without calling
        // the callback.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clone_confirm);
        tvTip =     (TextView)findViewById(R.id.text_clone_tip);
        tvOk =     (TextView)findViewById(R.id.text_clone_ok);
        tvCancel =     (TextView)findViewById(R.id.text_clone_cancel);
        tvTip.setText(resTip);
        tvCancel.setText(resCancel);
        tvOk.setText(resOk);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancel.getId())
        {
            dissmissDialog();
            if (callBack != null)
            {
                callBack.onCancel();
            }
        }
        else if (v.getId() == tvOk.getId())
        {
            // The dialog is dismissed before the callback runs. callBack stays readable on this
            // instance afterwards.
            dissmissDialog();
            if (callBack != null)
            {
                callBack.onOK();
            }
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Lets the next showDialog build a fresh instance instead of reusing a dismissed one.
        dialog = null;
    }
    public static void dissmissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
}

/*
 * Asks the user to confirm stopping a device in a non-cancelable dialog: OK calls the
 * IStopCallBack and then closes, Cancel only closes. The static instance is reused only when the
 * same context object asks again. dismiss clears it so that a later call starts over.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;

public class StopDeviceDialog extends CommonDialog implements View.OnClickListener {

    private TextView mCancel;
    private TextView mOkBtn;
    private Context mContext;
    private IStopCallBack mIStopCallBack;
    public static StopDeviceDialog stopDeviceDialog;

    /**
     * If an instance already exists for the same context, the new callback is ignored and the
     * first callback stays. An instance made for another context is replaced.
     */
    public static StopDeviceDialog showDialog(Context mContext, IStopCallBack mIStopCallBack) {

        // Contexts are compared by reference: the same Activity object matches, and any other
        // context object does not.
        if (stopDeviceDialog == null || stopDeviceDialog.mContext != mContext) {
            stopDeviceDialog = new StopDeviceDialog(mContext, mIStopCallBack);
        }
        stopDeviceDialog.show();
        return stopDeviceDialog;
    }

    public StopDeviceDialog(Context context, IStopCallBack mIStopCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.mIStopCallBack = mIStopCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_stop_device);
        mCancel = (TextView) findViewById(R.id.stop_device_cancel);
        mOkBtn = (TextView) findViewById(R.id.stop_device_ok);
    }

    @Override
    public void initData() {
        setCancelable(false);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field here means a dismissed dialog is never reused, even for the same
        // context.
        stopDeviceDialog = null;
    }

    public static void dissmissDialog() {
        if (stopDeviceDialog != null) {
            stopDeviceDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }

        if (id == mOkBtn.getId()) {
            // dismiss does not clear mIStopCallBack, so the callback survives dismissal in this
            // class.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }
}

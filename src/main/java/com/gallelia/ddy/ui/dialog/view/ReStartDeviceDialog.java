/*
 * Asks the user to confirm a device restart in a non-cancelable dialog: OK invokes the
 * IRestartCallBack and closes, Cancel only closes. One instance lives in a static field.
 * showDialog reuses it and keeps the callback it was built with, and dismiss clears the field so
 * the next call constructs a new dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IRestartCallBack;

public class ReStartDeviceDialog extends CommonDialog implements View.OnClickListener {

    private TextView mCancel;
    private TextView mOkBtn;
    private Context mContext;
    private IRestartCallBack mIStopCallBack;
    public static ReStartDeviceDialog reStartDeviceDialog;

    public static ReStartDeviceDialog showDialog(Context mContext, IRestartCallBack mIStopCallBack) {

        // A repeat call while the dialog exists ignores its context and callback and shows the
        // first instance again.
        if (reStartDeviceDialog == null) {
            reStartDeviceDialog = new ReStartDeviceDialog(mContext, mIStopCallBack);
        }
        reStartDeviceDialog.show();
        return reStartDeviceDialog;
    }

    public ReStartDeviceDialog(Context context, IRestartCallBack mIStopCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.mIStopCallBack = mIStopCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_restart_device);
        mCancel = (TextView) findViewById(R.id.restart_device_cancel);
        mOkBtn = (TextView) findViewById(R.id.restart_device_ok);
    }

    @Override
    public void initData() {
        // Back-press cancelling is turned off here, while outside-touch cancelling is turned off
        // in the constructor.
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
        reStartDeviceDialog = null;
    }

    public static void dissmissDialog() {
        if (reStartDeviceDialog != null) {
            reStartDeviceDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }

        if (id == mOkBtn.getId()) {
            // The callback runs before dismissal, while the static field still points at this
            // dialog.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }
}

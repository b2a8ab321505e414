/*
 * A non-cancelable notice with OK and Cancel, where OK runs the INetWorkCallBack and then closes.
 * showDialog returns null for a null or finishing Activity context. Otherwise it dismisses any
 * existing instance and builds a new one with the given callback. dismiss drops both the callback
 * and the static instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;

public class SpaceExpiredDialog extends CommonDialog implements View.OnClickListener {

    private TextView mCancel;
    private TextView mOkBtn;
    private Context mContext;
    private INetWorkCallBack mIStopCallBack;
    public static SpaceExpiredDialog networkStatusDialog;

    public static SpaceExpiredDialog showDialog(Context mContext, INetWorkCallBack mIStopCallBack) {

        // Callers must handle a null result when the context cannot show a window.
        if (mContext == null || ((mContext instanceof Activity) && ((Activity) mContext).isFinishing())) {
            return null;
        }

        // After this call the static field is null, so a new dialog is built on every call.
        dissmissDialog();

        if (networkStatusDialog == null) {
            networkStatusDialog = new SpaceExpiredDialog(mContext, mIStopCallBack);
        }
        networkStatusDialog.show();
        return networkStatusDialog;
    }

    public SpaceExpiredDialog(Context context, INetWorkCallBack mIStopCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.mIStopCallBack = mIStopCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_space_expired);
        mCancel = (TextView) findViewById(R.id.netwrok_cancel);
        mOkBtn = (TextView) findViewById(R.id.netwrok_ok);
    }

    /**
     * Nothing needs to be done before the view is set.
     */
    @Override
    public void initDataBeforView() {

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
        mIStopCallBack = null;
        networkStatusDialog = null;
    }

    public static void dissmissDialog() {
        if (networkStatusDialog != null) {
            networkStatusDialog.dismiss();
            networkStatusDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }

        if (id == mOkBtn.getId()) {
            // The callback must run before dismissal, because dismiss sets mIStopCallBack to null.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }
}

/*
 * Shows a full-screen prompt with OK and cancel buttons that back and outside touch cannot close.
 * showDialog first dismisses any held dialog, so each call builds a new one with the given
 * INetWorkCallBack and stores it in a static field. OK runs the callback and closes the dialog,
 * while cancel only closes it. dismiss clears both the callback and the static reference.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;

/**
 * 提示  android 9.0
 */

public class Upgrade9Dialog extends CommonDialog implements View.OnClickListener, DialogInterface.OnShowListener {

    public static Upgrade9Dialog networkStatusDialog;

    private Context mContext;
    private INetWorkCallBack mIStopCallBack;

    private TextView mCancel;
    private TextView mOkBtn;


    public static Upgrade9Dialog showDialog(Context context, INetWorkCallBack iStopCallBack) {
        return showDialog(context, iStopCallBack, true);
    }


    /**
     * Returns null without showing anything when the context is null or is an Activity that is
     * finishing, so callers must handle a null result.
     */
    public static Upgrade9Dialog showDialog(Context context, INetWorkCallBack iStopCallBack, boolean isNewDialog) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        // After this call networkStatusDialog is always null, so the check below always creates a
        // new dialog.
        dissmissDialog();
        if (networkStatusDialog == null) {
            networkStatusDialog = new Upgrade9Dialog(context, iStopCallBack);
        }
        networkStatusDialog.show();
        return networkStatusDialog;
    }

    public Upgrade9Dialog(Context context, INetWorkCallBack iStopCallBack) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        mIStopCallBack = iStopCallBack;


        setCanceledOnTouchOutside(false);
        setOnShowListener(this);

    }

    @Override
    public void initDataBeforView() {
        // getWindow can return null, hence the guard. The flag hides the status bar for this
        // dialog's window.
        if (getWindow() != null)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    @Override
    public void initView() {
        setContentView(R.layout.android_9_pop);

        mCancel = (TextView) findViewById(R.id.netwrok_cancel);
        mOkBtn = (TextView) findViewById(R.id.netwrok_ok);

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
        int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }
        // The callback must run before dissmissDialog, because dismiss sets mIStopCallBack to
        // null.
        if (id == mOkBtn.getId()) {
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}

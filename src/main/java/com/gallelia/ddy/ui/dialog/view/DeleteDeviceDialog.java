/*
 * Asks the user to confirm deleting a device and calls the caller's IDeleteCallBack only when OK
 * is pressed. The static deleteDeviceDialog holds the shared instance, which showDialog reuses or
 * replaces and dismiss clears. Back key and outside touches are turned off, so the two buttons are
 * the only way to close it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;

/**
 * 删除设备的对话框
 */
public class DeleteDeviceDialog extends CommonDialog implements View.OnClickListener {
    public static DeleteDeviceDialog deleteDeviceDialog;
    private Context mContext;
    private IDeleteCallBack iDeleteCallBack;
    private TextView mCancel;
    private TextView mOkBtn;

    /**
     * Only one instance is kept. While it exists, a later call with the same context shows it
     * again and keeps the first callback.
     */
    public static DeleteDeviceDialog showDialog(Context context, IDeleteCallBack iDeleteCallBack) {
        if (deleteDeviceDialog == null || deleteDeviceDialog.mContext != context) {
            deleteDeviceDialog = new DeleteDeviceDialog(context, iDeleteCallBack);
        }
        deleteDeviceDialog.show();
        return deleteDeviceDialog;
    }

    public DeleteDeviceDialog(Context context, IDeleteCallBack iDeleteCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.iDeleteCallBack = iDeleteCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_delete_device);
        mCancel = findViewById(R.id.delete_order_cente);
        mOkBtn = findViewById(R.id.delete_order_ok);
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
        // Clears the shared reference whichever instance is being dismissed, so the next
        // showDialog builds a new dialog.
        deleteDeviceDialog = null;
    }

    public static void dissmissDialog() {
        if (deleteDeviceDialog != null) {
            deleteDeviceDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }
        if (id == mOkBtn.getId()) {
            // OK runs the callback first and then closes through the static reference, which
            // points at this dialog while it is the shared instance.
            iDeleteCallBack.callback();
            dissmissDialog();
        }
    }
}

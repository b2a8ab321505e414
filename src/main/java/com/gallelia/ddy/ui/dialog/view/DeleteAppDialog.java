/*
 * Confirms deleting an app or a file and picks the prompt texts from the isApk flag. It runs the
 * caller's IDeleteCallBack only when OK is pressed. showDialog keeps one shared instance in
 * deleteDialog and rebuilds it only when the context changes. For the same context the first
 * callback is kept, while isApk is updated on each call.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;

public class DeleteAppDialog extends CommonDialog implements View.OnClickListener {
    public static DeleteAppDialog deleteDialog;
    private Context mContext;
    private IDeleteCallBack iDeleteCallBack;
    private TextView mCancel;
    private TextView mOkBtn;
    private TextView mTip;
    private TextView mConfirm;
    private boolean isApk;

    public static DeleteAppDialog showDialog(Context context, boolean isApk, IDeleteCallBack iDeleteCallBack) {
        // A different context gets a new dialog with the new callback, and the same context reuses
        // the old one.
        if (deleteDialog == null || deleteDialog.mContext != context) {
            deleteDialog = new DeleteAppDialog(context, iDeleteCallBack);
        }
        // Set before show() so that initView, which reads it, sees the value from this call
        // whenever it runs.
        deleteDialog.isApk = isApk;
        deleteDialog.show();
        return deleteDialog;
    }

    public DeleteAppDialog(Context context, IDeleteCallBack iDeleteCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.iDeleteCallBack = iDeleteCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_delete_app);
        mCancel = findViewById(R.id.delete_order_cente);
        mOkBtn = findViewById(R.id.delete_order_ok);
        mTip = findViewById(R.id.pop_delete_upload_phone);
        mConfirm = findViewById(R.id.pop_delete_upload_phone_small);
        if (isApk) {
            mTip.setText(R.string.pop_delete_upload_phone);
            mConfirm.setText(R.string.pop_delete_upload_phone_small);
        } else {
            mTip.setText(R.string.ask_delete_file);
            mConfirm.setText(R.string.ask_delete_file_confirm);
        }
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
        // The check stops an older instance, dismissed after a newer one replaced it, from
        // clearing the newer shared reference.
        if (deleteDialog == this) {
            deleteDialog = null;
        }
    }

    public static void dissmissDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }
        if (id == mOkBtn.getId()) {
            // OK runs the callback and then closes, while cancel only closes.
            iDeleteCallBack.callback();
            dissmissDialog();
        }
    }
}

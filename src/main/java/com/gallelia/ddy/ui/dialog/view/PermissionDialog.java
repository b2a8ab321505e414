/*
 * Shows a permission notice with one button that passes this app's package name to
 * Utils.goSettiong and then closes the dialog. One instance per context is kept in
 * sPermissionDialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

public class PermissionDialog extends CommonDialog {

    private Context mContext;
    public static PermissionDialog sPermissionDialog;
    private ICommonTipCallBack callBack;
    private TextView mTxtCloseApp;

    public static PermissionDialog showDialog(Context context, ICommonTipCallBack callBack) {
        if (sPermissionDialog == null || sPermissionDialog.mContext != context) {
            sPermissionDialog = new PermissionDialog(context);
        }
        // The callback is replaced on every call, so a reused instance reports to the latest
        // caller.
        sPermissionDialog.callBack = callBack;
        sPermissionDialog.show();
        return sPermissionDialog;
    }

    public PermissionDialog(Context mContext) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_permission);
        mTxtCloseApp = (TextView) findViewById(R.id.dialog_permission_txt_close);
    }

    @Override
    public void initData() {
        // Back closes the dialog, but a touch outside does not, because the constructor turned
        // that off.
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The field is cleared before onCancel runs, so a callback that calls showDialog again
        // gets a new instance; onCancel fires on every dismissal, the button included.
        sPermissionDialog = null;
        if (null != callBack)
            callBack.onCancel();
    }

    public static void dissmissDialog() {
        if (sPermissionDialog != null) {
            sPermissionDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        mTxtCloseApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.goSettiong(mContext, mContext.getPackageName());
                dissmissDialog();
            }
        });
    }
}

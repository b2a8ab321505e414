/*
 * Confirms deleting an order group and calls the caller's IDeleteCallBack only when OK is pressed
 * while the device has a network connection. One instance is kept in deleteDialog. showDialog
 * reuses it regardless of context and callback until dismiss clears it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;

public class DeleteOrderGroupDialog extends CommonDialog implements View.OnClickListener{
    public static DeleteOrderGroupDialog deleteDialog;
    private Context mContext;
    private IDeleteCallBack iDeleteCallBack;
    private TextView mCancel;
    private TextView mOkBtn;

    public static DeleteOrderGroupDialog showDialog(Context context,IDeleteCallBack iDeleteCallBack) {
        // The existing instance is reshown as is, so a callback passed on a later call is dropped.
        if(deleteDialog==null){
            deleteDialog = new DeleteOrderGroupDialog(context,iDeleteCallBack);
        }
        deleteDialog.show();
        return deleteDialog;
    }

    public DeleteOrderGroupDialog(Context context, IDeleteCallBack iDeleteCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.iDeleteCallBack=iDeleteCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_delete_order_group);
        mCancel=findViewById(R.id.delete_order_cente);
        mOkBtn=findViewById(R.id.delete_order_ok);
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
        deleteDialog=null;
    }

    public static void dissmissDialog(){
        if(deleteDialog!=null){
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==mCancel.getId()){
            dissmissDialog();
        }
        if(id==mOkBtn.getId()){
            // When offline, the toast is shown and the method returns before the callback, leaving
            // the dialog open so the user can retry or cancel.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(BaseApplication.getInstance().getString(R.string.no_net));
                return;
            }
            iDeleteCallBack.callback();
            dissmissDialog();
        }
    }
}

/*
 * Confirms deleting expired orders. OK calls the caller's IDeleteCallBack and then closes, while
 * cancel only closes. One instance is kept in deleteDialog until it is dismissed.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;

/**
 * 删除过期订单
 */
public class DeleteExpireOrderDialog extends CommonDialog implements View.OnClickListener{
    public static DeleteExpireOrderDialog deleteDialog;
    private Context mContext;
    private IDeleteCallBack iDeleteCallBack;
    private TextView mCancel;
    private TextView mOkBtn;

    public static DeleteExpireOrderDialog showDialog(Context context,IDeleteCallBack iDeleteCallBack) {
        // Unlike the device and app dialogs, the context is not compared. While an instance
        // exists, a call from any context reshows it with its first callback.
        if(deleteDialog==null){
            deleteDialog = new DeleteExpireOrderDialog(context,iDeleteCallBack);
        }
        deleteDialog.show();
        return deleteDialog;
    }

    public DeleteExpireOrderDialog(Context context, IDeleteCallBack iDeleteCallBack) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.iDeleteCallBack=iDeleteCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_delete_expire_order);
        mCancel=findViewById(R.id.delete_order_cente);
        mOkBtn=findViewById(R.id.delete_order_ok);
    }

    @Override
    public void initData() {
        // With setCanceledOnTouchOutside(false) in the constructor, only the two buttons can close
        // the dialog.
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
        // Nulling the shared instance lets the next showDialog create a dialog bound to the new
        // context and callback.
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
            iDeleteCallBack.callback();
            dissmissDialog();
        }
    }
}

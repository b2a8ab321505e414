/*
 * Asks whether to give up the gesture-password setup. The dialog is kept as one static instance,
 * confirm closes it and then runs the callback, and cancel only closes it. dismiss clears the
 * static reference so the next showDialog builds a new dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IGiveUpPwdLock9SettingDialog;

/**
 *
 * 手势密码忘记密码弹窗
 *
 */
public class GiveUpPwdLock9SettingDialog extends CommonDialog {

    private Context mContext;
    private IGiveUpPwdLock9SettingDialog mCallBack;

    /**
     * 确定按钮
     */
    private TextView mTxtConfirm;

    /**
     * 取消按钮
     */
    private TextView mTxtCancel;

    /**
     * Created only when null, so a second showDialog while the dialog is alive keeps the first
     * context and callback.
     */
    public static GiveUpPwdLock9SettingDialog sLock9ForgetPwdDialog;

    public static GiveUpPwdLock9SettingDialog showDialog(Context context, IGiveUpPwdLock9SettingDialog callBack) {
        if (sLock9ForgetPwdDialog == null) {
            sLock9ForgetPwdDialog = new GiveUpPwdLock9SettingDialog(context, callBack);
        }
        sLock9ForgetPwdDialog.show();
        return sLock9ForgetPwdDialog;
    }

    public GiveUpPwdLock9SettingDialog(Context context, IGiveUpPwdLock9SettingDialog callBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_give_up_pwd_lock9_setting);
        mTxtConfirm = (TextView) findViewById(R.id.dialog_give_up_pwd_lock9_setting_txt_confirm);
        mTxtCancel = (TextView) findViewById(R.id.dialog_give_up_pwd_lock9_setting_txt_cancel);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // The dialog is closed before confirmCallback runs, so the callback never sees it still
        // showing.
        mTxtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                mCallBack.confirmCallback();
            }
        });

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Only calls dismiss while the static reference is set. After dismiss clears it, further calls
     * do nothing.
     */
    public void dismissDialog() {
        if (sLock9ForgetPwdDialog != null) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sLock9ForgetPwdDialog = null;
    }
}

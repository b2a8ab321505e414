/*
 * Shows a full-screen nine-cell lock grid with a back link and a forgot-password link. The grid
 * reports input to the caller through the IDeviceLock9View handed to it. showDialog first
 * dismisses any open instance, so every call builds a new dialog with the current context and
 * callback. initData stretches the window to the whole screen, and dismiss clears the shared
 * reference.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.DeviceLockForgetPwdActivity;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.view.DeviceLock9View;

/**
 * 设备锁-9宫格。
 */
public class DeviceLock9Dialog extends CommonDialog{
    public static DeviceLock9Dialog sDeviceLock9Dialog;
    private DeviceLock9View mDeviceLock9View;
    private TextView mTxtBack;
    private TextView mTxtForgetPwd;
    private Context mContext;
    private IDeviceLock9View mIDeviceLock9View;

    public static DeviceLock9Dialog showDialog(Context context,IDeviceLock9View iDeviceLock9View) {
        // Dismissing first sets sDeviceLock9Dialog to null through the overridden dismiss, so the
        // null check below always passes and the new context and callback are used.
        dissmissDialog();
        if(sDeviceLock9Dialog ==null){
            sDeviceLock9Dialog = new DeviceLock9Dialog(context,iDeviceLock9View);
        }
        sDeviceLock9Dialog.show();
        return sDeviceLock9Dialog;
    }


    public DeviceLock9Dialog(Context context, IDeviceLock9View iDeviceLock9View) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.mIDeviceLock9View=iDeviceLock9View;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_device_lock9);

        mTxtBack=findViewById(R.id.dialog_device_lock9_txt_back);
        mTxtForgetPwd=findViewById(R.id.dialog_device_lock9_txt_forget_pwd);

        mDeviceLock9View=findViewById(R.id.dialog_device_lock9_view);
        // The grid gets both the caller's interface and the context. This has to follow
        // setContentView, because findViewById only finds the grid once the layout is set.
        mDeviceLock9View.setCallBack(mIDeviceLock9View,mContext);
    }

    @Override
    public void initData() {
        Window dialogWindow=getWindow();
        WindowManager.LayoutParams layoutParams=dialogWindow.getAttributes();
        View view=dialogWindow.getDecorView();
        // Removing the decor padding and setting both sizes to MATCH_PARENT lets the lock layout
        // cover the whole screen instead of taking the dialog's default size.
        view.setPadding(0,0,0,0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void initListener() {
        mTxtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back link only closes the dialog and sends nothing to the grid's callback.
                dissmissDialog();
            }
        });

        mTxtForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定了手机号就跳忘记密码界面,没有绑定,弹出提示.
                if(!TextUtils.isEmpty(LoginManager.getInstance().getPhoneNumber())){
                    //打开界面
                    DeviceLockForgetPwdActivity.toDeviceLockForgetPwdActivity(mContext);
                } else {
                    ToastUtils.showLong(mContext.getString(R.string.no_bing_phone_please_bing_please));
                }
            }
        });
    }


    public static void dissmissDialog(){
        if(sDeviceLock9Dialog !=null){
            sDeviceLock9Dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sDeviceLock9Dialog =null;
    }
}

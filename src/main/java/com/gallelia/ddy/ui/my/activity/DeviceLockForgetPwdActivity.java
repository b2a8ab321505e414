/*
 * Resets the device lock by checking a verification code for the logged-in phone number. submit
 * checks the code and the network, shows a loading dialog and passes the phone number and code to
 * the presenter. The presenter reports back through success, which clears the lock flag in
 * LoginManager, refreshes the group order list, closes the lock and order-detail dialogs and
 * finishes the screen. onCreate runs initView before initData, so the views exist before the
 * presenter and the click listeners are created.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.view.VerifiView;
import com.gallelia.ddy.ui.my.contract.DeviceLockForgetPwdActivityContract;
import com.gallelia.ddy.ui.my.presenter.DeviceLockForgetPwdActivityPresenter;

/**
 * 类名: DeviceLockForgetPwdActivity
 * 类说明: 设备锁忘记密码界面
 */
public class DeviceLockForgetPwdActivity  extends LocalActivity implements DeviceLockForgetPwdActivityContract.IView {
    private ImageView mImgBack;
    private TextView mTxtPhoneNumber;
    private VerifiView mVerifiView;
    private TextView mTxtSubmit;
    private DeviceLockForgetPwdActivityPresenter mPresenter;

    public static void toDeviceLockForgetPwdActivity(Context context) {
        Intent intent = new Intent(context, DeviceLockForgetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lock_forget_pwd);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_device_lock_forget_pwd_img_back);
        mTxtPhoneNumber = (TextView) findViewById(R.id.activity_device_lock_forget_pwd_txt_phone_number);
        mVerifiView = (VerifiView) findViewById(R.id.activity_device_lock_forget_pwd_verifi_view);
        mTxtSubmit = (TextView) findViewById(R.id.activity_device_lock_forget_pwd_txt_submit);

        mVerifiView.setInfo(this, Constants.DEVICE_LOCK_FORGET_PWD_VERIRI_VIEW);
        // The number shown here is read back by getPhoneNumber, so whatever is displayed is what
        // gets sent to the presenter.
        mTxtPhoneNumber.setText(LoginManager.getInstance().getPhoneNumber());
    }

    private void initData() {
        // The presenter is created before the submit listener is attached, so any tap that reaches
        // submit finds it non-null.
        mPresenter = new DeviceLockForgetPwdActivityPresenter(this);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTxtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initListener() {

    }

    @Override
    public String getPhoneNumber() {
        // Returns the on-screen text rather than querying LoginManager again, so it is only
        // meaningful after initView.
        return mTxtPhoneNumber.getText().toString();
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void success(String msg) {
        // A null or empty message skips the toast, but the rest of the success path still runs.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }

        LoginManager.getInstance().setDeviceLockOnOff(false);
        // The type is set on the shared OrderManager before the request is issued, so the refresh
        // runs with it.
        OrderManager.getInstance().FreashType = 4;
        OrderManager.getInstance().getGroupOrderListRequest();

        DeviceLock9Dialog.dissmissDialog();
        OrderDetailDialog.dissmissDialog();

        finish();
    }

    public void submit() {
        String verifiCode = mVerifiView.getVerifiCode();
        // Checks run in this order: empty code, then fewer than 4 characters ("123" is rejected,
        // "1234" passes), then network. Each failure shows a toast and returns before the loading
        // dialog appears.
        if (TextUtils.isEmpty(verifiCode)) {
            ToastUtils.showLong(getResources().getString(R.string.verifi_code_empty));
            return;
        } else {
            if (verifiCode.length() < 4) {
                ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_four));
                return;
            }
        }

        // 判断网络是否可用
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(getString(R.string.no_net));
            return;
        }

        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        mPresenter.load(getPhoneNumber(), verifiCode);
    }
}

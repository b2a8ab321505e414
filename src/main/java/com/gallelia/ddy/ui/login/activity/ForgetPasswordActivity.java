/*
 * Screen for resetting a forgotten password: it binds the phone, verification-code and
 * new-password widgets, checks the inputs locally, and passes them to a presenter created in
 * initData. onCreate looks up the views before attaching listeners, and creates the presenter
 * before any click can reach submit. submit stops at the first failed check with a toast; when
 * every check passes it shows a loading dialog and calls the presenter's load. The presenter can
 * read the phone back through getPhoneNumber and is released in onDestroy.
 */
package com.gallelia.ddy.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.contract.ForgetPasswrodActivityContract;
import com.gallelia.ddy.ui.login.presenter.ForgetPasswordActivityPresenter;
import com.gallelia.ddy.ui.login.view.PwdView;
import com.gallelia.ddy.ui.login.view.TelView;
import com.gallelia.ddy.ui.login.view.VerifiView;

/**
 * 忘记密码界面的activity
 */
public class ForgetPasswordActivity extends LocalActivity implements ForgetPasswrodActivityContract.IView, View.OnClickListener {

    private ImageView mImgBack;//返回按钮
    private TextView mTxtPhoneFormatRemind;//手机号格式提醒
    private TelView mEdtPhoneNumber;//手机号输入框
    private ImageView mImgPhoneNumberClean;//清空手机号的按钮
    private VerifiView mVerifiView;//验证码的控件
    private PwdView mEdtNewPassword;//新密码的控件
    private TextView mTxtFinishAmend;//完成修改

    private ForgetPasswrodActivityContract.IPresenter mIPresenter;

    /**
     * 跳转到忘记密码的界面
     */
    public static void toForgetPasswordActivity(Context context) {
        // Only starts the screen; no extras are put on the intent.
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Order matters: initView fills the fields that initListener uses, and initData creates
        // the presenter that submit and onDestroy call.
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    /**
     * Empty hook, run before the views are looked up.
     */
    public void initDataBeforView() {

    }

    public void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_forget_password_img_back);
        mTxtPhoneFormatRemind = (TextView) findViewById(R.id.activity_forget_password_txt_phone_format_reming);
        //先将手机号提醒的文字设置为不显示
        mTxtPhoneFormatRemind.setVisibility(View.GONE);
        mEdtPhoneNumber = (TelView) findViewById(R.id.activity_forget_password_edt_phone_number);
        mImgPhoneNumberClean = (ImageView) findViewById(R.id.activity_forget_password_img_phone_number_clean);
        mVerifiView = (VerifiView) findViewById(R.id.activity_forget_password_verifi_view);
        //初始化验证码view
        mVerifiView.setInfo(this, Constants.FORGET_PWD_VERIFI_VIEW);
        mEdtNewPassword = (PwdView) findViewById(R.id.activity_forget_password_edt_new_password);
        mTxtFinishAmend = (TextView) findViewById(R.id.activity_forget_password_txt_finish_amend);
    }

    public void initListener() {
        //设置点击监听
        mImgBack.setOnClickListener(this);
        mImgPhoneNumberClean.setOnClickListener(this);
        mTxtFinishAmend.setOnClickListener(this);
    }

    public void initData() {

        // The presenter is given this activity as its view.
        mIPresenter = new ForgetPasswordActivityPresenter(this);
    }

    /**
     * 提交修改密码
     */
    public void submit() {

        //记录输入的手机号
        final String phone = mEdtPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phone)) {//判断手机号是否为空
            ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
            return;
        }

        // Only the length is checked here, not the digits: "1380013800" (10 characters) is
        // rejected, and any 11 characters pass.
        if (phone.length() != 11) {//检查手机号的长度
            ToastUtils.showLong(getString(R.string.phone_format));
            return;
        }

        //获取验证码
        String verifiCode = mVerifiView.getVerifiCode();
        if (TextUtils.isEmpty(verifiCode)) {//对验证码进行检查
            ToastUtils.showLong(getResources().getString(R.string.verifi_code_empty));
            return;
        }
        // The code needs at least 4 characters; "123" is rejected and "1234" passes, with no upper
        // bound here.
        if (verifiCode.length() < 4) {
            ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_four));
            return;
        }

        String newPassword = mEdtNewPassword.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {//对新密码进行检查
            ToastUtils.showLong(getResources().getString(R.string.login_pwd_empty));
            return;
        }
        // "Abc1234" (7 characters) is rejected; 8 or more go on to the character check.
        if (newPassword.length() < 8) {//检查密码的长度
            ToastUtils.showLong(getResources().getString(R.string.login_pwd_eight));
            return;
        }
        // The whole password must be made of letters, digits and the listed symbols, so a single
        // space or any other character fails, for example "abcd 1234".
        if (!RegexUtils.isMatch("^[a-zA-Z0-9\\!\\@\\#\\\uffe5\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.]+$", newPassword)) {//检查密码的正则表达式问题
            ToastUtils.showLong(getResources().getString(R.string.mmgssryw));
            return;
        }

        // Network is checked last, so input errors are reported even when offline.
        if (!NetworkUtils.isConnected()) {//检查网络
            ToastUtils.showLong(getString(R.string.no_net));
            return;
        }

        // The dialog is shown before the request starts; nothing in this class dismisses it.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        //提交修改密码
        mIPresenter.load(phone, newPassword, verifiCode);


    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with each field's id to pick the action.
        if (v.getId() == mImgBack.getId()) {//用户点击返回
            finish();
        } else if (v.getId() == mImgPhoneNumberClean.getId()) {//清空输入的手机号
            mEdtPhoneNumber.setText("");
        } else if (v.getId() == mTxtFinishAmend.getId()) {//用户点击确认修改密码
            submit();
        }
    }

    @Override
    public String getPhoneNumber() {
        // Reads the field at call time, so it may differ from the value submit checked if the user
        // has edited it since.
        return mEdtPhoneNumber.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work once the screen is gone.
        mIPresenter.destory();
    }

    @Override
    public Context getContext() {
        return this;
    }
}

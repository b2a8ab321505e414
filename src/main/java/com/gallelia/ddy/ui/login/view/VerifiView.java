/*
 * A verification-code input with a send button and a 60-second resend countdown, shared by the
 * register, forget-password, phone-binding and device-lock screens. setInfo must run before the
 * send button is tapped: it stores the flow type and the owning activity and creates the request
 * object that the click handler fills. The click handler validates the phone number taken from
 * that activity, asks the presenter to request a code, then starts the countdown. The countdown is
 * driven by a Handler that posts one delayed message per second, and attach and detach pause and
 * resume it.
 */
package com.gallelia.ddy.ui.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.activity.ForgetPasswordActivity;
import com.gallelia.ddy.ui.login.activity.RegisterActivity;
import com.gallelia.ddy.ui.login.bean.request.VerifiCodeRequestInfo;
import com.gallelia.ddy.ui.login.contract.VerifiViewContract;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.presenter.VerifiViewPresenter;
import com.gallelia.ddy.ui.my.activity.DeviceLockForgetPwdActivity;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;

public class VerifiView extends LinearLayout implements VerifiViewContract.IView {

    /**
     * handler的id
     */
    public static final int HANDLER_ID = 1;
    /**
     * Delay between countdown ticks, in milliseconds.
     */
    public static final int DELAYED_TIME = 1000;
    /**
     * Countdown length in seconds; each tick removes one.
     */
    public static final int MAX_TIME = 60;
    /**
     * Minimum code length before getVerifiNum shows the too-short toast.
     */
    public static final int VERIFI_LENGTH  = 4;

    //时间计数器
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Starting from 60, the ticks show 59 down to 1, one second apart. When mTime reaches
            // 0, the countdown label is hidden and the send button is shown again instead of
            // rescheduling.
            mTime--;

            if (mTime != 0) {

                mTxtCountDownTime60.setText(getResources().getString(R.string.login_verifi_time, mTime));
                mTimeHandler.sendEmptyMessageDelayed(HANDLER_ID, DELAYED_TIME);

            } else {
                mTxtCountDownTime60.setVisibility(GONE);
                mTxtSendVerificatioCode.setVisibility(VISIBLE);
            }

            super.handleMessage(msg);
        }
    };



    /**
     * 验证码
     */
    private EditText mEdtVerificatioCode;
    /**
     * 发送验证码
     */
    private TextView mTxtSendVerificatioCode;
    /**
     * 60秒的倒计时
     */
    private TextView mTxtCountDownTime60;

    /**
     * presenter
     */
    private VerifiViewContract.IPresenter mIPresenter;

    /**
     * 获取验证码的Bean
     */
    private VerifiCodeRequestInfo mVerifiCodeRequestInfo;

    /**
     * 倒计时剩余的秒数
     */
    private int mTime;
    //点击事件
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The phone number is read from whichever activity setInfo stored for the current
            // type. The request object is reused across taps, so a number read earlier stays set
            // until it is overwritten.
            if (v.getId() == mTxtSendVerificatioCode.getId()) {

                if (mGetVerifiCodeType == Constants.REGISTER_VERIFI_VIEW) {
                    mVerifiCodeRequestInfo.PhoneNumber = mRegisterActivity.getPhoneNumber();
                    // The register flow refuses to send when the activity's isReadChecked is
                    // false, showing a toast instead.
                    if (!mRegisterActivity.isReadChecked()){
                        ToastUtils.showLong(v.getContext().getString(R.string.register_no_read));
                        return;
                    }

                //忘记密码
                } else if (mGetVerifiCodeType == Constants.FORGET_PWD_VERIFI_VIEW) {
                    mVerifiCodeRequestInfo.PhoneNumber = mForgetPwdActivity.getPhoneNumber();
                }
                //手机换绑
                else if (mGetVerifiCodeType == Constants.PHONE_BOUND_VERIFI_VIEW) {
                    mVerifiCodeRequestInfo.PhoneNumber = mPhoneNumberBoundActivity.getPhoneNumber();
                    // Only the PHONE_BOUND type adds the logged-in user's UCID to the request.
                    mVerifiCodeRequestInfo.UCID = LoginManager.getInstance().getInfo().UCID;
                }
                //锁定设备，忘记密码
                else if (mGetVerifiCodeType == Constants.DEVICE_LOCK_FORGET_PWD_VERIRI_VIEW){
                    mVerifiCodeRequestInfo.PhoneNumber = mDeviceLockForgetPwdActivity.getPhoneNumber();
                }
                //手机换绑
                else if (mGetVerifiCodeType == Constants.THIRD_PHONE_BOUND_VERIFI_VIEW){
                    mVerifiCodeRequestInfo.PhoneNumber = mPhoneNumberBoundActivity.getPhoneNumber();
                }

                // TextUtils.isEmpty also treats null as empty, which covers a number that was
                // never set.
                if (TextUtils.isEmpty(mVerifiCodeRequestInfo.PhoneNumber)) {
                    ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
                    return;
                }

                // Any length other than 11 is rejected; for example a 10-digit number shows the
                // format toast.
                if (mVerifiCodeRequestInfo.PhoneNumber.length() != 11) {
                    ToastUtils.showLong(v.getContext().getString(R.string.phone_format));
                    return;
                }

                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_wifi_notice));
                    return;
                }


                CommSmallLoadingDialog.showDialog(getContext(), getContext().getString(R.string.request_ing));

                // The countdown starts as soon as the request is sent, without waiting for the
                // response, so the button stays hidden for 60 seconds even if the request fails.
                mIPresenter.getVerifiCationCode(mVerifiCodeRequestInfo, mGetVerifiCodeType);
                startCountDownTime();
            }
        }
    };
    /**
     * 获取验证码的类型
     */
    private int mGetVerifiCodeType;
    /**
     * Owning activities for each flow. Only the one matching the type passed to setInfo is set;
     * the two phone-binding types share mPhoneNumberBoundActivity.
     */
    private RegisterActivity mRegisterActivity;
    private ForgetPasswordActivity mForgetPwdActivity;
    private PhoneBindActivity mPhoneNumberBoundActivity;
    private DeviceLockForgetPwdActivity mDeviceLockForgetPwdActivity;

    public VerifiView(Context context) {
        super(context);
        init();
    }

    public VerifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /*
     * 初始化
     */
    private void init() {
        // initView has to run first, because it inflates the layout and finds the send button that
        // initListener attaches the click listener to.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mIPresenter = new VerifiViewPresenter(this);
    }

    //监听器
    public void initListener() {
        mTxtSendVerificatioCode.setOnClickListener(mClickListener);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.login_verifi_view, this);
        mEdtVerificatioCode = (EditText) findViewById(R.id.login_verifi_view_edt_verificatio_code);
        mTxtSendVerificatioCode = (TextView) findViewById(R.id.login_verifi_view_txt_send_verificatio_code);
        mTxtCountDownTime60 = (TextView) findViewById(R.id.login_verifi_view_txt_count_down_time_60);

    }

    /*
     * 装配类
     */
    public void setInfo(Activity activity, int verifyType) {
        // Each type casts the activity to the class its flow expects. Passing an activity of a
        // different class throws ClassCastException.
        mGetVerifiCodeType = verifyType;
        //注册
        if (mGetVerifiCodeType == Constants.REGISTER_VERIFI_VIEW) {

            mRegisterActivity = (RegisterActivity) activity;
        }


        //忘记密码
        if (mGetVerifiCodeType == Constants.FORGET_PWD_VERIFI_VIEW) {

            mForgetPwdActivity     = (ForgetPasswordActivity) activity;
        }
        //手机换绑
        if (mGetVerifiCodeType == Constants.PHONE_BOUND_VERIFI_VIEW) {

            mPhoneNumberBoundActivity = (PhoneBindActivity) activity;
        }

        //锁定设备，通过手机重置密码
        if (mGetVerifiCodeType == Constants.DEVICE_LOCK_FORGET_PWD_VERIRI_VIEW) {

            mDeviceLockForgetPwdActivity  = (DeviceLockForgetPwdActivity) activity;
        }

        //手机换绑
        if (mGetVerifiCodeType == Constants.THIRD_PHONE_BOUND_VERIFI_VIEW) {

            mPhoneNumberBoundActivity = (PhoneBindActivity) activity;
        }

        // A fresh request object is created on every call, which drops any number or UCID from a
        // previous setup.
        mVerifiCodeRequestInfo = new VerifiCodeRequestInfo();

    }

    private void startCountDownTime() {

        // Clears any pending tick before restarting. Without this, two queued messages would
        // decrement mTime twice per second.
        mTimeHandler.removeMessages(HANDLER_ID);

        mTime = MAX_TIME;
        mTxtCountDownTime60.setText(getResources().getString(R.string.login_verifi_time, mTime));

        // Swaps the send button for the countdown label only if the label is currently hidden, so
        // restarting mid-countdown just resets the number.
        if (mTxtCountDownTime60.getVisibility() == GONE) {
            mTxtCountDownTime60.setVisibility(VISIBLE);
            mTxtSendVerificatioCode.setVisibility(GONE);
        }

        mTimeHandler.sendEmptyMessageDelayed(HANDLER_ID, DELAYED_TIME);

    }

    /**
     * 返回当前的验证码
     */
    public String getVerifiNum() {

        // Shows a toast when the code is empty or shorter than VERIFI_LENGTH, but returns the
        // trimmed text in every case. Callers must check the length themselves.
        String verifi = mEdtVerificatioCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifi)){
            ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_empty));
        }else if (verifi.length() < VERIFI_LENGTH){
            ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_four));
        }

        return   verifi;
    }

    public String getVerifiCode(){
        return   mEdtVerificatioCode.getText().toString().trim();
    }

    /**
     * Resumes ticking after reattachment, because onDetachedFromWindow removes the pending
     * message. mTime keeps the remaining seconds while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTime > 0 && mTxtCountDownTime60.getVisibility() == VISIBLE) {
            mTimeHandler.sendEmptyMessageDelayed(HANDLER_ID, DELAYED_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown and releases the presenter when the view leaves the window.
        mTimeHandler.removeMessages(HANDLER_ID);
        mIPresenter.destory();
    }
}

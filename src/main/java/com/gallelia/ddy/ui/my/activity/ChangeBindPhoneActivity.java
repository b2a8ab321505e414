/*
 * Drives a two-step change of the bound phone number. The user first requests and submits an SMS
 * code for the currently bound phone. Once the presenter reports that code as valid, the screen
 * swaps to a second section where a new 11-digit number and its own SMS code are entered. Clicks
 * go to the presenter, and its callbacks (oldSmsResult, oldSmsVerifyResult, newSmsResult,
 * changeBindResult) update the shared isSmsSend flag, the countdown labels and which section is
 * visible. A single CountDownTimer field serves both get-code labels, and a successful rebind logs
 * the user out and closes the screen.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CommonConfirmDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.view.TelView;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;
import com.gallelia.ddy.ui.my.presenter.ChangeBindPresenter;

public class ChangeBindPhoneActivity extends LocalActivity implements PersonalCenterActivityContract.IViewChangeBind, View.OnClickListener {
    private ImageView mImgBack;
    private TextView tvPhone;
    private EditText etOldSms;
    private TextView tvOldGet;
    private TextView tvOldCount;
    private TextView tvNext;
    private TextView tvNewGet;
    private TextView tvNewCount;
    private TelView etNewPhone;
    private EditText etNewSms;
    private TextView tvChangePhone;
    /**
     * Holds at most one running timer for both steps; startCountdown replaces it,
     * cancelCountDownTimer clears it, and onFinish nulls it.
     */
    private CountDownTimer countDownTimer;
    private PersonalCenterActivityContract.IPresenterChangeBind mIPresenter;
    private View viewOldPhone;
    private View viewNewPhone;

    /**
     * Code for the old phone, captured when the user taps next; it is sent again with the new
     * phone's code in the final changeBindPhone call, so it must be set before step two.
     */
    private String oldSms;
    /**
     * Set true by either SMS-send callback, whether or not sending succeeded, and reset to false
     * once the old code is verified, so step two needs its own code request before the final
     * submit.
     */
    private boolean isSmsSend;

    /**
     * Starts the screen with a plain intent; no extras are read.
     */
    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, ChangeBindPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // Views must be bound before initListener attaches handlers to them, and the presenter
        // created in initData must exist before any click reaches onClick.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        mImgBack = findViewById(R.id.backBtn);
        tvPhone = findViewById(R.id.text_phone);
        viewOldPhone = findViewById(R.id.view_old_verify);
        etOldSms = findViewById(R.id.et_old_verify);
        tvOldGet = findViewById(R.id.text_old_get);
        tvOldCount = findViewById(R.id.text_old_count);
        tvNext = findViewById(R.id.text_next);
        viewNewPhone = findViewById(R.id.view_new_verify);
        etNewPhone = findViewById(R.id.et_new_phone);
        etNewSms = findViewById(R.id.et_new_verify);
        tvNewGet = findViewById(R.id.text_new_get);
        tvNewCount = findViewById(R.id.text_new_count);
        tvChangePhone = findViewById(R.id.text_change_phone);

        // Reads PhoneNumber from the logged-in info, so a session with info must exist when this
        // screen opens.
        tvPhone.setText("已绑定：" + LoginManager.getInstance().getInfo().PhoneNumber);
    }

    public void initData() {
        mIPresenter = new ChangeBindPresenter(this);
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        tvOldGet.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvNewGet.setOnClickListener(this);
        tvChangePhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mImgBack.getId()) {
            this.finish();
        } else if (v.getId() == tvOldGet.getId()) { // 获取原绑定手机验证码
            // The countdown starts before the request goes out and is rolled back in oldSmsResult
            // if sending fails.
            startCountdown(tvOldGet, tvOldCount);
            mIPresenter.sendChangeBindOldPhone();
        } else if (v.getId() == tvNext.getId()) { // 验证原绑定手机验证码
            // A code must have been requested first, then the field must be non-empty; the code
            // length is not checked here.
            if (!isSmsSend) {
                ToastUtils.showLong("请先获取验证码");
            } else if (TextUtils.isEmpty(etOldSms.getText())) {
                ToastUtils.showLong(getResources().getString(R.string.verifi_code_empty));
            } else {
                oldSms = etOldSms.getText().toString();
                mIPresenter.verifyChangeBindOldPhone(oldSms);
            }
        } else if (v.getId() == tvNewGet.getId()) { // 获取新绑定手机验证码
            String phoneNum = etNewPhone.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
            } else if (phoneNum.length() != 11) {
                ToastUtils.showLong(getString(R.string.phone_format));
            } else {
                startCountdown(tvNewGet, tvNewCount);
                mIPresenter.sendChangeBindNewPhone(phoneNum);
            }
        } else if (v.getId() == tvChangePhone.getId()) { // 修改绑定手机
            // The final submit repeats the new-phone checks because the number can be edited after
            // its code was requested, then asks for confirmation before calling the presenter.
            final String phoneNum = etNewPhone.getText().toString();
            final String newSms = etNewSms.getText().toString();
            if (!isSmsSend) {
                ToastUtils.showLong("请先获取验证码");
            } else if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showLong(getResources().getString(R.string.login_phone_empty));
            } else if (phoneNum.length() != 11) {
                ToastUtils.showLong(getString(R.string.phone_format));
            } else if (TextUtils.isEmpty(newSms)) {
                ToastUtils.showLong(getResources().getString(R.string.verifi_code_empty));
            } else {
                // Cancelling does nothing, leaving the inputs as they are for another try.
                CommonConfirmDialog.showDialog(ChangeBindPhoneActivity.this, "是否确认修改？", new ICommonTipCallBack() {
                    @Override
                    public void onOK() {
                        mIPresenter.changeBindPhone(phoneNum, oldSms, newSms);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so no further tick updates views of a destroyed
        // screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        mIPresenter.destory();
    }

    @Override
    public void oldSmsResult(boolean isSuccess) {
        // The flag goes true even on failure; a failure only restores the get label.
        isSmsSend = true;
        if (!isSuccess) {
            cancelCountDownTimer(tvOldGet, tvOldCount);
        }
    }

    @Override
    public void oldSmsVerifyResult(boolean isSuccess) {
        if (isSuccess) {
            // Both label pairs are reset so any running countdown stops and both get labels show
            // again, then isSmsSend is cleared and the sections swap.
            cancelCountDownTimer(tvOldGet, tvOldCount);
            cancelCountDownTimer(tvNewGet, tvNewCount);
            isSmsSend = false;
            viewNewPhone.setVisibility(View.VISIBLE);
            viewOldPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void newSmsResult(boolean isSuccess) {
        isSmsSend = true;
        if (!isSuccess) {
            cancelCountDownTimer(tvNewGet, tvNewCount);
        }
    }

    @Override
    public void changeBindResult(boolean isSuccess) {
        // On failure the screen stays as it is; on success the session is dropped with
        // logout(false) and the screen closes, so the user must log in again.
        if (isSuccess) {
            ToastUtils.showLong("换绑成功请重新登录");
            LoginManager.getInstance().logout(false);
            this.finish();
        }
    }


    /**
     * 获取验证码后开启倒计时
     */
    private void startCountdown(final TextView tvGetMsg, final TextView tvCountTime) {
        // Hides the get label and shows the counter; any earlier timer is cancelled so only one
        // timer drives a label.
        tvGetMsg.setVisibility(View.GONE);
        tvCountTime.setVisibility(View.VISIBLE);
        tvCountTime.setText("60s");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Sixty-second timer ticking each second; a tick with 42,700 ms left shows "42s" because
        // integer division truncates.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountTime.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Nulling the field here keeps later cancel calls from acting on a finished timer.
                countDownTimer = null;
                tvGetMsg.setVisibility(View.VISIBLE);
                tvCountTime.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Stops the running timer, whichever label it was driving, and shows the given get label
     * again.
     */
    private void cancelCountDownTimer(TextView getButton, TextView countText) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getButton.setVisibility(View.VISIBLE);
        countText.setVisibility(View.GONE);
    }

}

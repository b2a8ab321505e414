/*
 * Lets a logged-in user set a new password after confirming an SMS code sent to the bound phone.
 * The submit label starts disabled, and a shared TextWatcher re-runs isCanChange after each edit
 * of the code, new-password and confirmation fields. It enables the label only when a code was
 * requested and all three fields are non-empty. On submit, onClick validates the inputs in a fixed
 * order, checks connectivity, shows a loading dialog and passes the new password and code to the
 * presenter, whose callbacks reset the countdown or log the user out on success.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.RegexUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CommonConfirmDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.view.PwdView;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;
import com.gallelia.ddy.ui.my.presenter.ChangePwdPresenter;

public class ChangePwdActivity extends LocalActivity implements View.OnClickListener, PersonalCenterActivityContract.IViewChangePwd {
    /**
     * One 60-second timer for the get-code label; it is replaced on every request and cleared when
     * it finishes or is cancelled.
     */
    private CountDownTimer       countDownTimer;
    private TextView             tvSmsGet;
    private TextView             tvCount;
    private TextView             tvPhone;
    private EditText             etSms; // 验证码
    private PwdView              etNewPwd; // 新密码
    private PwdView              etConfirmPwd; // 二次密码
    private TextView             tvChangePwd;
    private PersonalCenterActivityContract.IPresenterChangePwd  mIPresenter;
    private ImageView            mImgBack;
    /**
     * Becomes true after the presenter's SMS callback, whether or not sending succeeded; it gates
     * isCanChange.
     */
    private boolean              isSmsSend;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pswd);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        mImgBack = findViewById(R.id.backBtn);
        tvPhone = findViewById(R.id.text_phone);
        etSms = findViewById(R.id.edit_sms_verify);
        tvSmsGet = findViewById(R.id.text_sms_get);
        tvCount = findViewById(R.id.text_sms_count);
        etNewPwd = findViewById(R.id.edit_new_pwd);
        etConfirmPwd = findViewById(R.id.edit_new_pwd_confirm);
        tvChangePwd = findViewById(R.id.text_change_pwd);
        // Stays disabled until isCanChange finds a code requested and all three fields filled.
        tvChangePwd.setEnabled(false);

        tvPhone.setText("已绑定：" + LoginManager.getInstance().getInfo().PhoneNumber);
    }

    public void initData() {
        mIPresenter = new ChangePwdPresenter(this);
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        tvSmsGet.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);
        // 监听输入 变化 验证码、新密码、二次密码
        etSms.addTextChangedListener(textWatcher);
        etNewPwd.addTextChangedListener(textWatcher);
        etConfirmPwd.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mImgBack.getId()) {
            this.finish();
        } else if (v.getId() == tvSmsGet.getId()) {
            // The countdown starts at once; changePwdSmsResult rolls it back if the send failed.
            startCountdown(tvSmsGet, tvCount);
            mIPresenter.updatePasswordSms();
        } else if (v.getId() == tvChangePwd.getId()) {
            // Validation order: code empty, code under 4 characters, password empty, password
            // under 8, pattern, confirmation match, network; the first failure shows a message and
            // returns.
            String verifyCode = etSms.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showLong(getResources().getString(R.string.verifi_code_empty));
                return;
            } else if (verifyCode.length() < 4) {
                ToastUtils.showLong(getResources().getString(R.string.login_verifi_code_four));
                return;
            }
            String newPsd = etNewPwd.getText().toString();
            String confirmPsd = etConfirmPwd.getText().toString();
            if (TextUtils.isEmpty(newPsd)) {
                ToastUtils.showLong(getResources().getString(R.string.login_pwd_empty));
                return;
            } else if (newPsd.length() < 8) {
                ToastUtils.showLong(getResources().getString(R.string.login_pwd_eight));
                return;
            }
            // The whole password may contain only ASCII letters, digits and the listed symbols,
            // which include the full-width yen sign; "abc12345!" passes, while "abc 12345" fails
            // on the space.
            String validatorPassword = "^[a-zA-Z0-9\\!\\@\\#\\￥\\%\\^\\&\\*\\(\\)\\_\\=\\+\\-\\?\\~\\.]+$";
            if (!RegexUtils.isMatch(validatorPassword, newPsd)) {
                CommonConfirmDialog.showDialog(ChangePwdActivity.this, "密码格式不正确", null);
                return;
            } else {
                // 验证 两次密码对比
                if (!TextUtils.equals(newPsd, confirmPsd)) {
                    CommonConfirmDialog.showDialog(ChangePwdActivity.this, "两次密码不一致", null);
                    return;
                }
            }
            // Connectivity is checked last, so input errors are still reported while offline.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(getString(R.string.no_net));
                return;
            }
            CommSmallLoadingDialog.showDialog(ChangePwdActivity.this, getString(R.string.request_ing));
            mIPresenter.changePwd(newPsd, verifyCode);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of any of the three fields to refresh the submit label's
            // enabled state.
            isCanChange();
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so no tick touches destroyed views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        mIPresenter.destory();
    }

    @Override
    public void changePwdSmsResult(boolean isSuccess) {
        isSmsSend = true;
        if (!isSuccess) {
            cancelCountDownTimer(tvSmsGet, tvCount);
        }
        // Re-evaluated because the fields may already have been filled before the code request
        // returned, in which case the label becomes enabled now.
        isCanChange();
    }

    @Override
    public void changePwdResult(boolean isSuccess) {
        // On failure nothing happens here; on success the session is ended and the screen closes,
        // so the user logs in with the new password.
        if (isSuccess) {
            ToastUtils.showLong("密码修改成功请重新登录");
            LoginManager.getInstance().logout(false);
            this.finish();
        }

    }


    /**
     * 检查是否可以修改密码
     */
    private boolean isCanChange() {
        // Checks emptiness only; length, pattern and match checks are left to onClick.
        boolean isCanChange = isSmsSend && !TextUtils.isEmpty(etSms.getText()) && !TextUtils.isEmpty(etNewPwd.getText())
                && !TextUtils.isEmpty(etConfirmPwd.getText());
        tvChangePwd.setEnabled(isCanChange);
        return isCanChange;
    }

    /**
     * 获取验证码后开启倒计时
     */
    private void startCountdown(final TextView tvGetMsg, final TextView tvCountTime) {
        // Same flow as the other get-code screen: a tick with 9,400 ms left shows "9s", and
        // onFinish brings the get label back.
        tvGetMsg.setVisibility(View.GONE);
        tvCountTime.setVisibility(View.VISIBLE);
        tvCountTime.setText("60s");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountTime.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                tvGetMsg.setVisibility(View.VISIBLE);
                tvCountTime.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Stops the running timer and shows the get label again; used when sending the code fails.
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

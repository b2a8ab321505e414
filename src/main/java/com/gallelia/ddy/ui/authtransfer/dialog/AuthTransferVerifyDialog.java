/*
 * Centered dialog that sends an SMS code and checks the code the user enters, with both requests
 * going through one AuthTransferModel. A send that returns code 1 starts a 60-second countdown
 * that disables the send button. A verify that returns code 1 calls the callback and then
 * dismisses the dialog. The window width is the screen width minus 32dp on each side, applied at
 * construction and again on show. Every dismissal, including back press or an outside touch,
 * cancels any running countdown.
 */
package com.gallelia.ddy.ui.authtransfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.authtransfer.model.AuthTransferModel;
import com.gallelia.ddy.ui.login.manager.LoginManager;

/**
 * 授权转赠短信验证弹窗（居中主题版）。
 */
public class AuthTransferVerifyDialog extends Dialog {

    /** 验证通过回调 */
    public interface Callback {
        void onVerified();
    }

    private static final int DIALOG_HORIZONTAL_MARGIN_DP = 32;

    /**
     * May be null; it is checked before being called.
     */
    private Callback callback;
    private EditText etCode;
    private TextView tvSendCode;
    /**
     * At most one timer runs at a time; starting a new countdown cancels the previous one.
     */
    private CountDownTimer countDownTimer;
    private final AuthTransferModel model = new AuthTransferModel();

    /**
     * Private, so instances are created only through show().
     */
    private AuthTransferVerifyDialog(Context context, Callback callback) {
        super(context, R.style.NoTitleDialog);
        this.callback = callback;
        initWindow();
        initView(context);
    }

    /** 展示验证弹窗。 */
    public static void show(Context context, Callback callback) {
        AuthTransferVerifyDialog dialog = new AuthTransferVerifyDialog(context, callback);
        dialog.show();
    }

    private void initWindow() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Example: at density 3, 32dp is 96px, so a 1080px-wide screen gives an 888px dialog.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DIALOG_HORIZONTAL_MARGIN_DP, dm);
        applyCenterWindow(getWindow(), dm.widthPixels - margin * 2);

        // The same width is applied again once the dialog is shown. dm and margin are captured at
        // construction, so later changes in screen width are not picked up.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                applyCenterWindow(getWindow(), dm.widthPixels - margin * 2);
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_auth_transfer_verify, null);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        etCode = view.findViewById(R.id.et_code);
        tvSendCode = view.findViewById(R.id.tv_send_code);

        // The phone is read once here for display only; sendCode reads it again when it runs.
        String phone = LoginManager.getInstance().getPhoneNumber();
        tvPhone.setText("手机号：" + maskPhone(phone));

        setContentView(view);
        // Back press and outside touch both go through the overridden dismiss, so the countdown is
        // cancelled on every close path.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tvSendCode.setOnClickListener(v -> sendCode());
        btnCancel.setOnClickListener(v -> dismiss());
        btnConfirm.setOnClickListener(v -> verify());
    }

    private void applyCenterWindow(Window window, int width) {
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        // Passing 0 turns off the window's enter and exit animations.
        window.setWindowAnimations(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        // Only the width is fixed; the height follows the content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void sendCode() {
        String phone = LoginManager.getInstance().getPhoneNumber();
        // Without a phone number no request is sent and the countdown never starts.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong("请先绑定手机号");
            return;
        }

        // The countdown starts only on code 1, so a failed send leaves the button enabled for an
        // immediate retry.
        model.sendSms(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper res = (BaseResultWrapper) data;
                if (res != null && res.code == 1) {
                    ToastUtils.showLong("验证码已发送");
                    startCountDown();
                } else if (res != null && !TextUtils.isEmpty(res.msg)) {
                    ToastUtils.showLong("验证码发送失败：" + res.msg);
                } else {
                    ToastUtils.showLong("验证码发送失败");
                }
            }

            @Override
            public void uiDataError(Exception e) {
                ToastUtils.showLong("网络连接失败，请稍后重试");
            }
        });
    }

    private void verify() {
        // Input is trimmed, so a whitespace-only entry is rejected as empty.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong("请输入验证码");
            return;
        }

        model.verifySms(code, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper res = (BaseResultWrapper) data;
                // The callback runs before dismiss, while the dialog is still showing.
                if (res != null && res.code == 1) {
                    ToastUtils.showLong("验证成功");
                    if (callback != null) {
                        callback.onVerified();
                    }
                    dismiss();
                } else if (res != null && !TextUtils.isEmpty(res.msg)) {
                    ToastUtils.showLong(res.msg);
                } else {
                    ToastUtils.showLong("验证失败");
                }
            }

            @Override
            public void uiDataError(Exception e) {
                ToastUtils.showLong("网络连接失败，请稍后重试");
            }
        });
    }

    private void startCountDown() {
        // The button is disabled before the timer is created, so taps cannot trigger another send
        // during the countdown.
        tvSendCode.setEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60,000 ms with 1-second ticks. The label floors the remaining time, so 59,400 ms shows
        // "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText("重新发送（" + millisUntilFinished / 1000 + "s）");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is re-enabled and its original label
                // restored.
                tvSendCode.setEnabled(true);
                tvSendCode.setText(R.string.auth_transfer_get_code);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling stops onTick and onFinish from touching views after the dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    private String maskPhone(String phone) {
        // Null, empty, or shorter-than-7 values are returned unmasked.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters around four asterisks. Example: "12345678901"
        // becomes "123****8901".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}

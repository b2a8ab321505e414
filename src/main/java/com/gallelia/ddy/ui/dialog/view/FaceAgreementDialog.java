/*
 * Shows a face-related agreement prompt whose agree button stays disabled through a ten-second
 * countdown. It cannot be closed by the back key or an outside touch, so agree and cancel are the
 * only exits; each one dismisses and then reports to the callback. Tapping the link text opens a
 * fixed agreement page in a browser. The countdown starts in initView and is cancelled in dismiss,
 * which also clears the shared instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 人脸相关协议提示弹框
 */
public class FaceAgreementDialog extends CommonDialog implements View.OnClickListener {

    private TextView tvUrl;
    private TextView tvOk;
    private TextView tvCancel;
    private CountDownTimer countDownTimer;
    private ICommonTipCallBack callBack;
    private static FaceAgreementDialog dialog;
    private int countDown = 10;
    private Context hostContext;

    public static FaceAgreementDialog showDialog(Context context, ICommonTipCallBack callBack) {
        // Reused only for the same Context; the callback is replaced on every call.
        if (dialog == null || dialog.hostContext != context) {
            dialog = new FaceAgreementDialog(context);
        }

        dialog.callBack = callBack;

        dialog.show();

        return dialog;
    }

    public FaceAgreementDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_face_agreement);
        tvUrl = findViewById(R.id.text_agrement_url);
        tvOk = findViewById(R.id.text_agrement_ok);
        tvCancel = findViewById(R.id.text_agrement_cancel);
        // The timer writes to tvOk, so it starts only after the views are found.
        initCountDownTimer();
    }

    @Override
    public void initListener() {
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvUrl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by id; dissmissDialog runs before the callback, so the timer is
        // already cancelled when the callback runs.
        if (v.getId() == tvCancel.getId()) {
            dissmissDialog();
            if (callBack != null) {
                callBack.onCancel();
            }
        } else if (v.getId() == tvOk.getId()) {
            dissmissDialog();
            if (callBack != null) {
                callBack.onOK();
            }

        } else if (v.getId() == tvUrl.getId()) {
            // Opens a fixed agreement page outside the app while the dialog stays open.
            IntentUtils.toOutOfBrowser1(getContext(), "https://terms.aliyun.com/legal-agreement/terms/" +
                    "suit_bu1_ali_cloud/suit_bu1_ali_cloud202107262025_59651.html" +
                    "?spm=a2c4g.11186623.0.0.33c844cewMi0IB", 0);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
        // Cancelling here stops later onTick or onFinish calls from touching tvOk after the dialog
        // is gone.
        cancelCountDownTimer();
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    public void initCountDownTimer() {
        tvOk.setEnabled(false);
        // Reset to 10 so a rebuilt timer starts its label from 10 again.
        countDown = 10;
        // The timer runs 10 × 1000 = 10000 ms with a tick every 990 ms; the label comes from the
        // countDown field, not from millisUntilFinished, so each tick shows the current value and
        // then lowers it: 10s, 9s, and so on.
        countDownTimer = new CountDownTimer((long) countDown * 1000, 990) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvOk.setText(String.format("同意（%ds）", countDown--));
            }

            @Override
            public void onFinish() {
                // onFinish enables the button and sets the plain label, replacing whatever second
                // the last tick showed.
                tvOk.setEnabled(true);
                tvOk.setText("同意");

            }
        };
        countDownTimer.start();

    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }
}

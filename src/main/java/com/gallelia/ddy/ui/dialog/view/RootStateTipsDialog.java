/*
 * Shows a caller-supplied tip with an acknowledge button that counts down from five seconds and
 * closes the dialog by itself when the count ends. One instance lives in a static field.
 * showDialog stores the tip on it before showing, and dismiss clears the field. The CountDownTimer
 * is started in initData and cancelled when the dialog is detached from the window.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;

public class RootStateTipsDialog extends CommonDialog implements View.OnClickListener {

    private static final int countTime = 5;
    CountDownTimer timer;
    private String tips;
    public static RootStateTipsDialog dialog;


    private TextView tvTips, tvKnow;

    public static RootStateTipsDialog showDialog(Context context, String tips) {

        if (dialog == null) {
            dialog = new RootStateTipsDialog(context);
        }
        dialog.tips = tips;
        dialog.show();
        return dialog;
    }

    public RootStateTipsDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // The layout is set in the constructor, before initView looks up its views.
        setContentView(R.layout.dialog_root_state_tips);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvKnow.getId()) {
            dismissDialog();
        }
    }

    @Override
    public void initView() {

        tvTips = findViewById(R.id.root_state_tip);
        tvKnow = findViewById(R.id.root_state_close);

        tvTips.setText(tips);
        tvKnow.setText(String.format(tvKnow.getResources().getString(R.string.pop_btn_know_time), countTime));
    }

    @Override
    public void initData() {
        // Runs for 5100 ms in 1000 ms steps. Ticks arrive near 5100, 4100, 3100, 2100 and 1100 ms
        // and round to 5, 4, 3, 2 and 1, so the extra 100 ms keeps 5 from being skipped.
        timer = new CountDownTimer((countTime * 1000) + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the label update once dismissal has cleared the static field.
                if (dialog != null) {
                    tvKnow.setText(String.format(tvKnow.getResources().getString(R.string.pop_btn_know_time), Math.round(millisUntilFinished / 1000.0)));
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        };

        timer.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it cannot tick or call dismissDialog after the dialog is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void initListener() {
        tvKnow.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

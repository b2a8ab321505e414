/*
 * Shows a full-screen loading dialog through one static instance and finishes the owning activity
 * if loading is still up after thirty seconds. showDialog and dismissDialog manage the static
 * instance, while show and dismiss act only while the owner activity exists and is not finishing.
 * initData starts the countdown and dismiss cancels it, so the timeout only fires for a dialog
 * that was never dismissed. Back-key events are consumed, so the user cannot close it that way.
 */
package com.gallelia.ddy.ui.ysj.view.live.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

public class LiveLoadingDialog extends CommonDialog {

    /**
     * The dialog shown by showDialog; dismissDialog clears it only when it finds it showing.
     */
    private static LiveLoadingDialog dialog;
    private CountDownTimer timer;

    public LiveLoadingDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public static void showDialog(Context context) {
        // Closing first replaces a visible dialog with a new one for this context; a dialog that
        // exists but is not showing is reused as it is.
        dismissDialog();
        if (dialog == null) {
            dialog = new LiveLoadingDialog(context);
        }
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public void show() {
        // Does nothing unless a static instance exists and the owner activity is present and not
        // finishing, since adding a window for a finishing activity fails.
        if (dialog != null) {
            Activity hostActivity = getOwnerActivity();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                super.show();
            }
        }
    }

    public void dismiss() {
        // The timer is cancelled even when the window dismissal below is skipped, so no timeout
        // follows a dismiss call.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Activity hostActivity = getOwnerActivity();
        if (hostActivity != null && !hostActivity.isFinishing()) {
            super.dismiss();
        }
    }

    public void setTime() {
        if (timer == null) {
            // Thirty seconds; only onFinish does anything, the ticks are empty.
            timer = new CountDownTimer(30*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Reads the static instance rather than this dialog to find the activity to
                    // finish after the timeout toast.
                    Activity activity = dialog.getOwnerActivity();
                    if (activity != null) {
                        ToastUtils.showLong("连接超时，请重试");
                        activity.finish();
                    }
                    // Clears the static instance; its dismiss call also cancels this timer.
                    LiveLoadingDialog.dismissDialog();
                }
            };
        }

        timer.start();
    }

    @Override
    public void initView() {
        setContentView(R.layout.view_live_loading);
    }

    @Override
    public void initData() {
        setTime();
    }

    @Override
    public void initListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consumes back-key events whose repeat count is 0, which covers a single press,
                // so back does not close the loading dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void initDataBeforView() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Zero decor padding plus MATCH_PARENT width and height make the content fill the
            // whole screen.
            decorView.setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
        }
    }

}

/*
 * Shows a log-upload dialog whose progress bar advances on a timer until the caller reports
 * success. showDialog keeps one static instance per context and drops an old one after stopping
 * its timer. initData starts the timer. uploadOk stops it, fills the bar and switches to the done
 * layout, and the OK button closes the dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrezo.ddyun.R;

public class LogSubmitDialog extends CommonDialog implements View.OnClickListener{


    private static LogSubmitDialog dialog;
    private TextView tvOk;
    private View layoutUploading;
    private View layoutOk;
    private ProgressBar pbUpload;
    private CountDownTimer countDownTimer;
    private Context mContext;

    public static LogSubmitDialog showDialog(Context context) {
        // A different context stops the old timer and drops the instance, so a new dialog is built
        // for this context.
        if (dialog != null && dialog.mContext != context) {
            dialog.stopProgress();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new LogSubmitDialog(context);
        }
        dialog.show();
        return dialog;
    }

    /**
     * The constructor is private, so dialogs are created only through showDialog.
     */
    private LogSubmitDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_log_submit);
        tvOk = (TextView) findViewById(R.id.btn_ok);
        layoutUploading = findViewById(R.id.layout_log_uploading);
        layoutOk = findViewById(R.id.layout_log_ok);
        pbUpload = (ProgressBar) findViewById(R.id.log_upload_progress);
    }

    @Override
    public void initData() {
        //倒计时大概5s
        countDownTimer = new CountDownTimer(5100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pbUpload.incrementProgressBy(20);
            }

            @Override
            public void onFinish() {
                pbUpload.setProgress(99);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            dissmissDialog();
        }
    }

    /**
     * 上传成功
     */
    public void uploadOk() {
        // The timer is stopped first, so a late tick or onFinish cannot move the bar off 100.
        stopProgress();
        pbUpload.setProgress(100);
        layoutUploading.setVisibility(View.GONE);
        layoutOk.setVisibility(View.VISIBLE);
    }

    private void stopProgress(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the timer on close ends the progress updates; clearing the static lets the next
        // showDialog build a fresh dialog.
        stopProgress();
        dialog = null;
    }

    /**
     * Dismisses the shared static instance, if one exists.
     */
    public void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

/*
 * Shows a report-upload progress dialog that cannot be cancelled by touch or back key. It is kept
 * as one static instance: showDialog creates or reuses it, and dismiss clears it. Callers push
 * upload state into it through updateProgress, uploadError and uploadSuccess. Either button stops
 * the upload for the stored key, closes the dialog, and calls onOK or onCancel on the callback,
 * depending on whether success was recorded.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrezo.ddy.thirdlib.lib_hwobs.HWYunManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

public class ReportAppDialog extends CommonDialog implements View.OnClickListener {
    private String objectKey;
    private boolean uploadSuccess = false;
    private ICommonTipCallBack mCallBack;
    private Context hostContext;

    /**
     * Shared instance set by showDialog and cleared by dismiss, so dismissDialog does nothing once
     * the dialog is gone.
     */
    public static ReportAppDialog dialog;

    private View layoutProgress;
    private View layoutError;

    private ProgressBar pbUpload;

    private TextView tvTip;

    private TextView tvProgressBtn;
    private TextView tvErrorBtn;

    public ReportAppDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        setContentView(R.layout.dialog_report_app);
        // Touching outside and the back key do not close the dialog, so closing goes through the
        // two buttons or dismissDialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * Reuses the live instance only when it was built for the same context. Key, callback and
     * success flag are reset on every call so a reused dialog does not keep the last upload's
     * state.
     */
    public static ReportAppDialog showDialog(Context context, String key, ICommonTipCallBack mCallBack) {

        if (dialog == null || dialog.hostContext != context) {
            dialog = new ReportAppDialog(context);
        }

        dialog.objectKey = key;
        dialog.mCallBack = mCallBack;
        dialog.uploadSuccess = false;

        dialog.show();

        return dialog;
    }

    @Override
    public void initView() {
        layoutProgress = findViewById(R.id.layout_report_progress);
        layoutError = findViewById(R.id.layout_report_failed);


        pbUpload = findViewById(R.id.pop_report_progress);

        tvTip = findViewById(R.id.text_upload_tip);

        tvProgressBtn = findViewById(R.id.btn_pop_report_cancel);
        tvErrorBtn = findViewById(R.id.pop_btn_know);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvProgressBtn.setOnClickListener(this);
        tvErrorBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing the static reference makes the next showDialog build a new dialog rather than
        // reuse this dismissed one.
        dialog = null;
    }


    /**
     * 关闭弹窗
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {

        // Views are matched by id, so either button, the cancel button on the progress layout or
        // the one on the failure layout, stops the upload and closes the dialog.
        if (tvProgressBtn.getId() == v.getId() || tvErrorBtn.getId() == v.getId()) {
            //停止上传
            HWYunManager.getInstance().stopUpload(objectKey);
            dismissDialog();
        }

        // Runs on every click, after the dialog is closed. If uploadSuccess() was called first,
        // the button reports onOK; a press during upload or on the failure layout reports
        // onCancel.
        if (uploadSuccess) {
            mCallBack.onOK();
        } else {
            mCallBack.onCancel();
        }
    }

    /**
     * 更新上传进度
     *
     * @param progress
     */
    public void updateProgress(int progress, long totalSize) {
        // The bar takes the value as passed; uploadSuccess later forces it to 100.
        pbUpload.setProgress(progress);
    }

    /**
     * 展示上传失败画面
     *
     * @param message
     */

    public void uploadError(String message) {
        // Swaps the progress layout for the failure layout, whose button reaches onClick with
        // uploadSuccess still false and so reports onCancel.
        layoutProgress.setVisibility(View.GONE);

        layoutError.setVisibility(View.VISIBLE);
    }

    /**
     * 修改上传成功的状态，更改UI
     *
     */
    public void uploadSuccess() {
        // Set before the button is relabelled, so a press on the close button reaches onOK.
        uploadSuccess = true;

        pbUpload.setProgress(100);

        tvTip.setText(R.string.text_finish_pop_report_progress);
        tvProgressBtn.setText(R.string.report_close);
    }
}

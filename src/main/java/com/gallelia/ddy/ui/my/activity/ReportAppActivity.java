/*
 * Lets the user report an app by typing its name, picking one reason, and attaching one file
 * chosen through ChoseFileActivity. A reason is either one of a set of check boxes or custom text
 * under the others option. checkAndSubmit validates these and passes name, reason and file path to
 * the presenter. The IView callbacks uploadDialog, updateProgress, uploadSuccess and uploadError
 * hop to the UI thread and drive a ReportAppDialog, whose OK ends the screen. The check boxes act
 * as one exclusive group tracked in cbChecked.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.my.contract.ReportAppContract;
import com.gallelia.ddy.ui.my.dialog.ReportAppDialog;
import com.gallelia.ddy.ui.my.presenter.ReportAppPresenter;

import java.util.ArrayList;

public class ReportAppActivity extends BaseActivity implements ReportAppContract.IView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, ICommonTipCallBack {

    private static final int CHOSE_FILE_CODE = 101;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; passed to the file picker and checked again before
     * submitting.
     */
    private static final long LIMIT_SIZE = 3 * 1024 * 1024;

    public static void toReportAppActivity(Context context) {
        context.startActivity(new Intent(context, ReportAppActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_app);
    }

    private ImageView ivBack;
    private EditText etName;
    /**
     * cbChecked is the one box currently counted as selected; it starts null and is set by
     * onCheckedChanged.
     */
    private CompoundButton cbChecked, cbOthers;
    private EditText etOthers;
    private TextView tvFile;
    private TextView tvSubmit;
    private TextView tvPath;
    private ReportAppContract.IPresenter iPresenter;
    private ReportAppDialog reportAppDialog;
    /**
     * Set only from a non-empty picker result; stays null until a file is chosen.
     */
    private String submitFilePath;

    @Override
    public void initView() {
        ivBack = findViewById(R.id.backBtn);
        etName = findViewById(R.id.edit_report_game_name);
        cbOthers = findViewById(R.id.other_report_app);
        etOthers = findViewById(R.id.edit_report_reason);
        tvFile = findViewById(R.id.change_file_report);
        tvSubmit = findViewById(R.id.commit_report_content);
        tvPath = findViewById(R.id.report_file_path);
    }

    @Override
    public void initData() {
        iPresenter = new ReportAppPresenter(this);
    }

    @Override
    public void initListener() {
        // Reason boxes are looked up by the names check_report_item_0 to check_report_item_5; a
        // name with no id gives 0 and is skipped.
        for (int i = 0; i < 6; i++) {
            int identifier = getResources().getIdentifier("check_report_item_" + i, "id", getPackageName());
            if (identifier > 0) {
                CompoundButton cb = findViewById(identifier);
                cb.setOnCheckedChangeListener(this);
                // The listener is attached before item 0 is checked, so this call runs
                // onCheckedChanged and makes item 0 the starting cbChecked.
                if (i == 0) {
                    cb.setChecked(true);
                }
            }
        }
        cbOthers.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);
        tvFile.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Tapping or focusing the custom reason field selects the others box, so writing a reason
        // picks the others option.
        etOthers.setOnClickListener(this);
        etOthers.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            finish();
        } else if (v.getId() == tvFile.getId()) {
            ChoseFileActivity.toChoseFileActivityForResult(this, CHOSE_FILE_CODE, true, LIMIT_SIZE);
        } else if (v.getId() == tvSubmit.getId()) {
            checkAndSubmit();
        } else if (v.getId() == etOthers.getId()) {
            cbOthers.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOSE_FILE_CODE && resultCode == RESULT_OK) {
            // Only the first path of the selectedFileList extra is used; a missing bundle, empty
            // list or empty path leaves the previous choice in place.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> list = bundle.getStringArrayList("selectedFileList");
                if (list != null && !list.isEmpty()) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        this.submitFilePath = path;
                        tvPath.setText(FileUtils.getFileName(path));
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a new box unchecks the previous one, like a radio group. That uncheck calls
        // back here with isChecked false and is ignored, so cbChecked is not disturbed.
        if (isChecked && cbChecked != buttonView) {
            if (cbChecked != null) {
                cbChecked.setChecked(false);
            }
            cbChecked = buttonView;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == etOthers.getId() && hasFocus) {
            cbOthers.setChecked(true);
        }
    }

    @Override
    public void uploadDialog(String objectKey) {
        // The upload callbacks post to the UI thread, so they can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportAppDialog = ReportAppDialog.showDialog(ReportAppActivity.this, objectKey, ReportAppActivity.this);
            }
        });
    }

    @Override
    public void uploadError(String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress, success and error are dropped when no dialog exists or it has been
                // closed.
                if (reportAppDialog == null || !reportAppDialog.isShowing()) {
                    return;
                }
                reportAppDialog.uploadError(errorMsg);
            }
        });
    }

    @Override
    public void uploadSuccess() {
        // The statistics event is recorded before the UI hop, whether or not a dialog is showing.
        UmengStatisticalManager.onEvent(this, "20026");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reportAppDialog == null || !reportAppDialog.isShowing()) {
                    return;
                }
                reportAppDialog.uploadSuccess();
            }
        });
    }

    @Override
    public void updateProgress(final int percent, final long speedByte) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reportAppDialog == null || !reportAppDialog.isShowing()) {
                    return;
                }
                reportAppDialog.updateProgress(percent, speedByte);
            }
        });
    }

    @Override
    public void onOK() {
        finish();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Checks stop at the first problem: missing name, missing file, the others option with empty
     * text, then a file over LIMIT_SIZE. For example, a 4,000,000-byte file fails the last check
     * because it exceeds 3,145,728.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.showLong(R.string.report_error_app_name);
        } else if (TextUtils.isEmpty(submitFilePath)) {
            ToastUtils.showLong(R.string.report_error_reason_file);
        } else if (cbChecked == cbOthers && TextUtils.isEmpty(etOthers.getText())) {
            ToastUtils.showLong(R.string.report_error_reason);
        } else if (FileUtils.getFileLength(submitFilePath) > LIMIT_SIZE) {
            ToastUtils.showLong(R.string.report_error_file_big);
        } else {
            String reason;
            if (cbChecked == cbOthers) {
                reason = etOthers.getText().toString();
            } else {
                // Otherwise the reason sent is the visible label of the selected box.
                reason = cbChecked.getText().toString();
            }
            iPresenter.submitReport(etName.getText().toString(), reason, submitFilePath);
        }
    }
}

/*
 * Asks the user for a task name, rejects an empty one with a toast, and reports the result through
 * ICallBack.onOK or onCancel before dismissing. showDialog reuses a static instance while the host
 * Context is the same object and replaces the callback on each call. dismiss clears the static
 * field so the next call builds a new dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;

/**
 * 输入任务名称
 */
public class CloneNameDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Private, unlike the other dialogs' instances, so it is reached only through showDialog and
     * dissmissDialog.
     */
    private static CloneNameDialog dialog;

    //提示
    private TextView tvTip;
    //输入框
    private EditText etName;
    //确定
    private TextView tvOk;
    //取消
    private TextView tvCancel;

    private ICallBack callBack;
    private Context hostContext;

    public static CloneNameDialog showDialog(Context context, ICallBack callBack) {
        if (dialog == null || dialog.hostContext != context) {
            dialog = new CloneNameDialog(context);
        }
        dialog.callBack = callBack;
        dialog.show();
        return dialog;
    }

    public CloneNameDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        // Only outside touches are blocked here. The back key is left as set by the base dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clone_name);
        tvTip = findViewById(R.id.text_clone_tip);
        etName = findViewById(R.id.edit_clone_name);
        tvOk = findViewById(R.id.text_clone_ok);
        tvCancel = findViewById(R.id.text_clone_cancel);
    }

    @Override
    public void initListener() {
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancel.getId()) {
            if (callBack != null) {
                callBack.onCancel();
            }
            dissmissDialog();
        } else if (v.getId() == tvOk.getId()) {
            // TextUtils.isEmpty checks only for null or zero length, so a name made only of spaces
            // passes. On an empty name the dialog stays open.
            if (TextUtils.isEmpty(etName.getText())) {
                ToastUtils.showLong(R.string.clone_empty_name);
                return;
            }
            //输入框回调
            if (callBack != null) {
                // The callback runs while this dialog is still showing. The dismissal comes after
                // it.
                callBack.onOK(etName.getText().toString());
            }
            dissmissDialog();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ICallBack {
        void onOK(String name);

        void onCancel();
    }
}

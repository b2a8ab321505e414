/*
 * Shows the teen-mode prompt as one shared dialog held in a static field. showDialog reuses that
 * instance while it exists, and dismiss clears it, so the next call after closing builds a new
 * dialog from the given context. The cancel button only closes it. The enter button closes it and
 * then opens TeenModelExplainActivity.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ITeenCallBack;
import com.gallelia.ddy.ui.teen.activity.TeenModelExplainActivity;

/**
 * 功能：防沉迷提示弹窗
 */
public class TeenModelDialog extends CommonDialog implements View.OnClickListener {

    public static TeenModelDialog teenDialog;
    private ITeenCallBack mITeenCallBack;
    private Context mContext;
    private TextView mCancel;
    private TextView mInBtn;

    /**
     * Shows the existing instance if there is one, so the context passed while a dialog is still
     * held is ignored.
     */
    public static TeenModelDialog showDialog(Context context) {
        if (teenDialog == null) {
            teenDialog = new TeenModelDialog(context);
        }
        teenDialog.show();
        return teenDialog;
    }


    public TeenModelDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teen_dialog_cancel_tv://取消
                dismiss();
                break;
            case R.id.teen_dialog_in_tv://进入
                dismiss();
                TeenModelExplainActivity.toTeenModelExplainActivity(mContext,0);
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_teen_model);
        mCancel = findViewById(R.id.teen_dialog_cancel_tv);
        mInBtn = findViewById(R.id.teen_dialog_in_tv);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mInBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the shared reference makes showDialog create a fresh dialog next time.
        teenDialog = null;
    }
}

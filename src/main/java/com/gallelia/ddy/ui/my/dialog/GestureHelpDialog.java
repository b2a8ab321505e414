/*
 * Shows a one-button gesture help dialog. The static showDialog keeps a single instance per host
 * context, and tapping the button dismisses it.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

/**
 * 云手机设置-手势操作说明弹框
 */
public class GestureHelpDialog extends CommonDialog implements View.OnClickListener {

    private static GestureHelpDialog mDialog = null;

    //我知道了
    private TextView mTxtKnow;
    private Context hostContext;

    /**
     * Creates a new dialog when none is stored or the stored one belongs to another context;
     * otherwise it shows the same instance again.
     */
    public static GestureHelpDialog showDialog(Context context) {
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new GestureHelpDialog(context);
        }
        mDialog.show();
        return mDialog;
    }

    public GestureHelpDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_gesture_help);
        mTxtKnow = findViewById(R.id.dialog_gesture_help_txt_know);
    }

    @Override
    public void initListener() {
        mTxtKnow.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTxtKnow.getId()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 置空，下次showDialog重新创建
        mDialog = null;
    }
}

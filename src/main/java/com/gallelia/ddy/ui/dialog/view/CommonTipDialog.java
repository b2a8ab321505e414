/*
 * Two-button tip dialog with an optional title and message, built directly by the caller rather
 * than shared. The setters store the text and apply it right away if the views exist, and initView
 * applies stored values, so the text can be set before or after the views are built. Both buttons
 * call the callback and then dismiss.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 通用提示弹出框,只有两个按钮
 */
public class CommonTipDialog extends CommonDialog {
    private Context mContext;
    private ICommonTipCallBack mCallBack;
    private TextView mTxtTitle;
    private TextView mTxtMsg;
    private TextView mTxtConfirm;
    private TextView mTxtCancle;
    private String mTitleText;
    private String mTipText;

    public CommonTipDialog(Context mContext) {
        super(mContext, R.style.NoTitleDialog);
        this.mContext = mContext;
        // Outside taps do not close it, so the user has to pick one of the buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_reset_tip);
        mTxtTitle = findViewById(R.id.tv_tip_title);
        mTxtMsg = findViewById(R.id.dialog_msg);
        mTxtConfirm = findViewById(R.id.dialog_closed_confirm);
        mTxtCancle = findViewById(R.id.dialog_closed_cancel);

        // A null value leaves the layout's own text in place.
        if (mTipText != null) {
            mTxtMsg.setText(mTipText);
        }
        if (mTitleText != null) {
            mTxtTitle.setText(mTitleText);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mTxtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setConfirmCallback must be called before a button is tapped; the callback is
                // used without a null check.
                mCallBack.onCancel();
                dismiss();
            }
        });
        mTxtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onOK();
                dismiss();
            }
        });
    }

    public void setConfirmCallback(ICommonTipCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 设置自定义提示标题
     * @param text
     */
    public void setTipTitle(String text) {
        mTitleText = text;
        if (mTxtTitle != null) { //View未初始化时 Title为空
            mTxtTitle.setText(text);
        }
    }

    /**
     * 设置自定义提示内容
     * @param text
     */
    public void setTipText(String text) {
        mTipText = text;
        if (mTxtMsg != null) { // View 未初始化时 Text为空
            mTxtMsg.setText(text);
        }
    }
}

/*
 * Shows a dialog with a title, a text field with a hint and two buttons, and passes the typed text
 * to a callback the caller supplies. The constructor stores the title, hint and both callbacks.
 * initView inflates the layout and looks up the views, and initData and initListener then fill and
 * wire those views, so both depend on initView having run first. Either button dismisses the
 * dialog and then hands the field's current text to its callback, if one was given.
 */
package com.gallelia.ddy.ui.dialog.view.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

/**
 * 类说明：带EditText的对话框<br>
 */

public class AlertDialogEdit extends CommonDialog implements View.OnClickListener {

    private String title;

    private String hint;

    private AlertDialogEdit.OnClickListener mCancleListener;

    private AlertDialogEdit.OnClickListener mOkListener;

    private TextView mTitle;

    private TextView mCancleBtn;

    private TextView mOkBtn;

    private EditText mEdit;



    public AlertDialogEdit(Context context, String title, String hint, OnClickListener mCancleListener, OnClickListener mOkListener) {
        super(context, R.style.NoTitleDialog);
        this.title = title;
        this.hint = hint;
        this.mCancleListener = mCancleListener;
        this.mOkListener = mOkListener;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_alert_edit);
        mTitle = (TextView) findViewById(R.id.pop_text_title);
        mEdit = (EditText) findViewById(R.id.pop_edit_alter_dis_order);
        mCancleBtn = (TextView) findViewById(R.id.pop_centen_alter_dis_order);
        mOkBtn = (TextView) findViewById(R.id.pop_ok_alter_dis_order);
    }

    @Override
    public void initData() {
        // The constructor already blocks closing by an outside touch; this also blocks closing
        // with the back key, so the two buttons are the only way for the user to close the dialog.
        setCancelable(false);//不允许点击空白处消失
        mTitle.setText(title);
        mEdit.requestFocus();
        mEdit.setHint(hint);
    }

    @Override
    public void initListener() {
        mCancleBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == mCancleBtn.getId()) {
            dismiss();
            if (mCancleListener != null) {
                mCancleListener.onClick(mEdit.getText().toString());
            }
        }

        if (id == mOkBtn.getId()) {
            dismiss();
            if (mOkListener != null) {
                mOkListener.onClick(mEdit.getText().toString());
            }
        }
    }


    /**
     * Callback that receives the field's text as a String. The same interface serves both the
     * cancel and the OK button, so a caller tells them apart only by which instance it passed to
     * the constructor.
     */
    public interface OnClickListener {
        /**
         * 按键监听器
         *
         * @param text
         */
        void onClick(String text);
    }

}

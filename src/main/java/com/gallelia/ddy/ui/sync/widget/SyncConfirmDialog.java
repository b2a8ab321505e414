/*
 * Displays a confirm/cancel card in a full-screen window with no dim and a transparent background.
 * The setters store the title, message and button labels in fields and also update the views once
 * they are bound, so they work both before and after initView. initView applies the stored values.
 * Each button calls the matching ICommonTipCallBack method, if one is set, and then dismisses the
 * dialog.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

/**
 * 跟随主图确认弹窗 — 居中卡片
 */
public class SyncConfirmDialog extends CommonDialog implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mTvConfirm;
    private TextView mTvCancel;

    private String mTitleText;
    private String mMessageText;
    /**
     * These default labels are applied in initView unless a setter replaces them. Title and
     * message have no default.
     */
    private String mConfirmText = "确认";
    private String mCancelText = "取消";
    private ICommonTipCallBack mCallBack;

    public SyncConfirmDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        // Touching outside closes the dialog without going through onClick, so neither callback
        // method is called from this class in that case.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_sync_confirm);

        mTvTitle = findViewById(R.id.confirm_title);
        mTvMessage = findViewById(R.id.confirm_message);
        mTvConfirm = findViewById(R.id.confirm_confirm);
        mTvCancel = findViewById(R.id.confirm_cancel);

        // A null title or message leaves the text already set in the layout.
        if (mTitleText != null) mTvTitle.setText(mTitleText);
        if (mMessageText != null) mTvMessage.setText(mMessageText);
        mTvConfirm.setText(mConfirmText);
        mTvCancel.setText(mCancelText);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 无额外数据初始化
    }

    @Override
    public void initListener() {
        // 监听器已在 initView 中设置
    }

    @Override
    public void initDataBeforView() {
        // The super setup runs first. The window is then sized to the whole screen with dimAmount
        // 0 and a transparent background, so only the layout's own views are visible.
        super.initDataBeforView();
        // 全屏、不变暗、透明窗口背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = android.view.Gravity.CENTER;
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss. Both buttons dismiss the dialog even when no callback
        // is set.
        int id = v.getId();
        if (id == R.id.confirm_confirm) {
            if (mCallBack != null) {
                mCallBack.onOK();
            }
            dismiss();
        } else if (id == R.id.confirm_cancel) {
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
            dismiss();
        }
    }

    /**
     * Returns this so the setters can be chained.
     */
    public SyncConfirmDialog setTipTitle(String title) {
        mTitleText = title;
        if (mTvTitle != null) mTvTitle.setText(title);
        return this;
    }

    public SyncConfirmDialog setTipText(String text) {
        mMessageText = text;
        if (mTvMessage != null) mTvMessage.setText(text);
        return this;
    }

    public SyncConfirmDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mTvConfirm != null) mTvConfirm.setText(text);
        return this;
    }

    public SyncConfirmDialog setCancelText(String text) {
        mCancelText = text;
        if (mTvCancel != null) mTvCancel.setText(text);
        return this;
    }

    /**
     * A null callback is allowed; the clicks then only dismiss.
     */
    public SyncConfirmDialog setConfirmCallback(ICommonTipCallBack callBack) {
        mCallBack = callBack;
        return this;
    }
}

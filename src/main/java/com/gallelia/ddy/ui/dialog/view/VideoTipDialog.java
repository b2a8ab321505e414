/*
 * Shows a cancelable tip with OK and cancel buttons whose text comes from a string resource id.
 * showDialog closes any held dialog first, so the null check always builds a new instance, which
 * stays in a static field until dismiss clears it. Either button closes the dialog and then
 * notifies the ICommonTipCallBack if one was given.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * @Description : APP操作提示
 */
public class VideoTipDialog extends CommonDialog implements View.OnClickListener {

    private static VideoTipDialog dialog;
    private ICommonTipCallBack mCallBack;
    private TextView cancelBtn;
    private TextView okBtn;
    private TextView contentTV;
    private int contentId;

    public static VideoTipDialog showDialog(Context context, int contentId, ICommonTipCallBack iCommonTipCallBack) {
        dissmissDialog();
        if (dialog == null) {
            dialog = new VideoTipDialog(context);
        }
        dialog.mCallBack = iCommonTipCallBack;
        // contentId is set before show(), and initView passes it to setContent. It must therefore
        // be a valid string resource id, or setText will throw.
        dialog.contentId = contentId;
        dialog.show();
        return dialog;
    }

    public VideoTipDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_video_tip);
        cancelBtn = findViewById(R.id.cancelBtn);
        okBtn = findViewById(R.id.okBtn);
        contentTV = findViewById(R.id.contentTV);


        setContent(contentId);
    }


    /**
     * Can be called after the view exists to change the text. Before initView runs, contentTV is
     * still null.
     */
    public void setContent(int resourceId) {
        contentTV.setText(resourceId);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelBtn.getId()) {
            dissmissDialog();
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        } else if (v.getId() == okBtn.getId()) {
            dissmissDialog();
            if (mCallBack != null) {
                mCallBack.onOK();
            }
        }
    }
}

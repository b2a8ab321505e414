/*
 * Shows a full-screen guide of three images, stepped through by tapping the main image, with a
 * finish button and an optional close button. showDialog stores the close-button flag, the
 * callback and the tap count in static fields, reuses the shared instance for the same Context and
 * shows it. initView reads the flag to hide or show the close button, and dismiss clears the
 * shared instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;

/**
 * 引导弹框
 */
public class ExtendGuideDialog extends CommonDialog implements View.OnClickListener {
    private TextView mClose;//关闭
    private TextView mEnd;//完成
    private ImageView mMain;//主屏
    private static ICommonTipCallBack mCallBack;
    public static ExtendGuideDialog mDialog = null;
    private static boolean mHaveClose;//有关闭
    /**
     * Tap counter for the main image, reset to 0 by each showDialog: at 0 a tap switches to the
     * second image, and at 1 a tap switches to the third and reveals the finish button; later taps
     * only increment it.
     */
    private static int num = 0;//点击第几次
    private Context hostContext;

    public static ExtendGuideDialog showDialog(Context context, boolean haveClose, ICommonTipCallBack callBack) {
        mHaveClose = haveClose;
        mCallBack = callBack;
        num = 0;
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new ExtendGuideDialog(context);
        }
        mDialog.show();
        return mDialog;
    }

    public ExtendGuideDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        hostContext = context;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and finish act the same: dismiss, then onOK if a callback is set; there is no
            // cancel report.
            case R.id.extend_guide_close://关闭
            case R.id.extend_guide_end://完成
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onOK();
                }
                break;
            case R.id.extend_guide_main://主屏页
                if (num == 0) {
                    mMain.setBackgroundResource(R.drawable.bg_guide_phone_2);
                } else if (num == 1) {
                    mMain.setBackgroundResource(R.drawable.bg_guide_phone_3);
                    mEnd.setVisibility(View.VISIBLE);
                }
                num++;
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_extend_guide);
        mClose = findViewById(R.id.extend_guide_close);
        mEnd = findViewById(R.id.extend_guide_end);
        mMain = findViewById(R.id.extend_guide_main);
        if (!mHaveClose) {
            mClose.setVisibility(View.GONE);
        } else {
            mClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        mMain.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void dismiss() {
        // Clearing mDialog makes the next showDialog build a new instance.
        super.dismiss();
        mDialog = null;
    }
}

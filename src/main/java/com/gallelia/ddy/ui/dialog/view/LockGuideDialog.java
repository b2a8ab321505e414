/*
 * Shows a full-screen gesture-password guide image held in one static instance. showDialog sets
 * the image resource before show(), and initView applies it. A tap on the image, back, or a touch
 * outside closes the dialog, and dismiss clears the instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrezo.ddyun.R;

/**
 * 手势密码引导
 */
public class LockGuideDialog extends CommonDialog implements View.OnClickListener {
    /**
     * The shared instance. It is created only when null and cleared by dismiss.
     */
    private static LockGuideDialog dialog;
    private ImageView ivGuide;
    private int guideImgeID;

    /**
     * guideImgeID is assigned before show() so initView can put that image on the view.
     */
    public static LockGuideDialog showDialog(Context context, int guideImgeID) {
        if (dialog == null) {
            dialog = new LockGuideDialog(context);
        }
        dialog.guideImgeID = guideImgeID;
        dialog.show();
        return dialog;
    }

    public LockGuideDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // Back and outside touches close the dialog. Dialog.cancel goes through dismiss, so the
        // static instance is cleared on those paths too.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_lock_guide);
        ivGuide = (ImageView) findViewById(R.id.pop_lock_guide);
        ivGuide.setImageResource(guideImgeID);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ivGuide.setOnClickListener(this);
    }

    /**
     * Zero padding and MATCH_PARENT width and height stretch the window over the whole screen, so
     * the guide image fills it.
     */
    @Override
    public void initDataBeforView() {
        //设置全屏
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivGuide.getId()){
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
}

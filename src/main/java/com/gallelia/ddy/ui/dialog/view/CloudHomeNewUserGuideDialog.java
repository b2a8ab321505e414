/*
 * Full-screen dialog that shows a guide video the first time the cloud phone screen is entered.
 * showDialog creates the single static instance once and sets isShow, and dismissDialog resets
 * both. The back key is intercepted, so the dialog closes only through dismissDialog, and dismiss
 * is skipped while the parent activity is finishing.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.NewUserCallback;
import com.gallelia.ddy.ui.widget.BaseVideoView;

/**
 * 首次进入云手机显示引导视频的弹窗
 */
public class CloudHomeNewUserGuideDialog extends CommonDialog {

    /**
     * True from showDialog until dismissDialog; a plain dismiss() call does not reset it.
     */
    public static boolean isShow = false;
    private static CloudHomeNewUserGuideDialog dialog;
    private NewUserCallback mNewUserCallback;
    private Activity mParentActivity;
    private BaseVideoView mCommonVideoView;

    public CloudHomeNewUserGuideDialog(Context context, NewUserCallback callBack) {
        super(context, R.style.Dialog_Fullscreen);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mParentActivity = (Activity) context;
        mNewUserCallback = callBack;
    }

    public static void showDialog(Context context, NewUserCallback callBack) {
        // Built only when none exists; later calls reuse it even if they pass a different context
        // or callback.
        if (dialog == null)
            dialog = new CloudHomeNewUserGuideDialog(context, callBack);
        dialog.show();
        isShow = true;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            isShow = false;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void dismiss() {
        if (mParentActivity != null && !mParentActivity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_new_user_guide);

        mCommonVideoView = findViewById(R.id.cvv_video_player);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // 拦截返回键
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for back-key events that are not auto-repeats, so these are
                // consumed and do not reach the dialog's default back handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

    }

    @Override
    public void initDataBeforView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to the full screen width.
        lp.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(lp);
    }

    /**
     * Goes through the static dismissDialog so that isShow and the static reference are reset too.
     */
    private void confirmEvent() {
        dismissDialog();
    }
}

/*
 * Base dialog for app-wide floating use. The constructors request no title and set the window type
 * by SDK level. onCreate runs four setup hooks in a fixed order: initDataBeforView, initView,
 * initListener, initData. show goes ahead only while the host Activity can be found and is not
 * finishing. addFloat and removeFloat wrap show and dismiss with showing checks.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.gallelia.ddy.tools.base.IInitView;
import com.gallelia.ddy.ui.dialog.inf.IFloat;

/**
 * 基于IFloat的可以便捷使用的全局Dialog
 */

public abstract class BaseDialog extends Dialog implements IFloat, IInitView {

    private Context context;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @SuppressLint("ObsoleteSdkInt")
    public void init() {
        // SDK levels 19 through 23 use TYPE_TOAST; every other level, below or above, uses
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //4.4到7.0以下使用TYPE_TOAST,其余使用TYPE_PHONE
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the window before subclasses inflate content, so listeners and data are bound only
        // after initView has created the views.
        initDataBeforView();
        initView();
        initListener();
        initData();
    }

    @Override
    public void show() {
        Activity activity = NiceUtil.scanForActivity(context);
        // Skips showing when already visible, when no Activity is found behind the context, or
        // when it is finishing. A Throwable from super.show() is caught, so callers get no
        // exception and the dialog stays hidden.
        if (!isShowing() && activity != null && !activity.isFinishing()) {
            try {
                super.show();
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void addFloat() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void removeFloat() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void initDataBeforView() {
        // Centres the window and sets its width to the full screen width from ScreenUtils.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(layoutParams);
    }
}

/*
 * Base dialog without a title bar whose onCreate runs the IInitView hooks in a fixed order:
 * pre-view data, views, listeners, then data. show is refused when the Activity behind the context
 * is finishing. Subclasses set their layout inside initView.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zalrezo.ddy.base.utils.NiceUtil;
import com.gallelia.ddy.tools.base.IInitView;

/**
 * 通用Dialog基类,子类在initView中设置布局
 */
public abstract class CommonDialog extends Dialog implements IInitView {

    /**
     * requestWindowFeature must come before any content is set, which is why it is called here
     * rather than in onCreate.
     */
    public CommonDialog(@NonNull Context context) {
        super(context);
        // 布局在onCreate的initView中设置,这里先去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Same as the one-argument constructor, with a dialog theme.
     */
    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 顺序: 窗口设置 -> 初始化View -> 监听 -> 数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views exist only after initView, so initListener and initData can rely on them but
        // initDataBeforView cannot.
        super.onCreate(savedInstanceState);
        initDataBeforView();
        initView();
        initListener();
        initData();
    }

    /**
     * 宿主Activity已结束时不显示
     */
    @Override
    public void show() {
        // If no Activity is found from the context, the check is skipped and the dialog is shown.
        Activity activity = NiceUtil.scanForActivity(getContext());
        // Showing a dialog over a finishing Activity can fail, so show silently does nothing and
        // callers get no signal.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * 可选,默认不做处理
     */
    @Override
    public void initDataBeforView() {

    }
}

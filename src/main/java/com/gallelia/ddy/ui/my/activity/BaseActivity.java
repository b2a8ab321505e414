/*
 * Makes setContentView the setup point for subclasses: once the layout is inflated, it calls the
 * three abstract init hooks in a fixed order.
 */
package com.gallelia.ddy.ui.my.activity;

import com.gallelia.ddy.tools.base.activity.LocalActivity;

/**
 * 普通页面的Activity父类
 * 子类在onCreate中调用setContentView(layoutResId)，之后依次执行initView、initData、initListener
 */
public abstract class BaseActivity extends LocalActivity {

    /**
     * 初始化布局控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听
     */
    public abstract void initListener();

    @Override
    public void setContentView(int layoutResID) {
        // The super call must come first so that findViewById in initView can see the inflated
        // layout.
        super.setContentView(layoutResID);
        // 布局加载完成后初始化页面：先找控件，再填数据，最后挂监听
        initView();
        initData();
        initListener();
    }
}

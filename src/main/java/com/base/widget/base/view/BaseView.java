/*
 * Both constructors end in init, so a subclass gets the same setup whether it is built in code or
 * inflated with attributes. initView comes first, so initData and initListener can use the views
 * it creates.
 */
package com.base.widget.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义组合控件基类：构造时依次调用 initView、initData、initListener。
 * 这些方法在子类字段初始化之前运行。
 */
public abstract class BaseView extends RelativeLayout {

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();
}

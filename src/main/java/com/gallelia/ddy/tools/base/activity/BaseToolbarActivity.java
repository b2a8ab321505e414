/*
 * Base Activity that wraps the subclass layout in a toolbar, then runs the subclass init hooks.
 * Calling setContentView(int) builds a ToolbarHelper around the layout and installs its combined
 * view. It then inflates the subclass toolbar layout into the toolbar and runs the hooks in a
 * fixed order. Each call rebuilds the toolbar and runs the hooks again.
 */
package com.gallelia.ddy.tools.base.activity;

import androidx.appcompat.widget.Toolbar;

import com.gallelia.ddy.tools.base.IInitView;
import com.gallelia.ddy.ui.widget.helper.ToolbarHelper;

/**
 * 带有Toolbar的Activity父类
 */
public abstract class BaseToolbarActivity extends LocalActivity implements IInitView {

    private ToolbarHelper toolbarHelper;

    protected Toolbar toolbar;

    /**
     * 初始化ToolBar
     */
    protected abstract void initToolbarFunction();

    /**
     * 加载到Toolbar中的布局
     */
    protected abstract int getToolbarInflateLayout();

    protected void initActivityView() {
        initDataBeforView();
        // The toolbar hook runs before initView, so views and data setup can rely on the toolbar
        // being configured.
        initToolbarFunction();
        initView();
        initData();
        initListener();
    }

    @Override
    public void setContentView(int layoutResId) {
        toolbarHelper = new ToolbarHelper(this, layoutResId);
        toolbar = toolbarHelper.getToolBar();
        // Calls the View overload, not this int override, so there is no recursion.
        setContentView(toolbarHelper.getContentView());
        onCreateCustomToolbar(toolbar);
        initActivityView();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected void onCreateCustomToolbar(Toolbar toolbar) {
        // Zero insets let the inflated toolbar layout use the full toolbar width.
        toolbar.setContentInsetsRelative(0, 0);
        getLayoutInflater().inflate(getToolbarInflateLayout(), toolbar);
    }
}

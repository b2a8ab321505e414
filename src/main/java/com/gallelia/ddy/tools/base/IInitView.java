/*
 * Lets a screen split its setup into four callbacks, with data prepared before the view is built.
 */
package com.gallelia.ddy.tools.base;

/**
 * 界面初始化步骤：依次 initDataBeforView、initView、initListener / initData
 */
public interface IInitView {

    /**
     * 创建界面之前准备数据
     */
    void initDataBeforView();

    void initView();

    void initData();

    void initListener();
}

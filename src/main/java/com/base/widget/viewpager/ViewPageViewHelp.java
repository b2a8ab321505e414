/*
 * Holds only a callback contract for pager pages: one method fills a page's view, the other
 * toggles a tab view's selected look.
 */
package com.base.widget.viewpager;

import android.view.View;

/**
 * ViewPager 页面辅助
 */
public class ViewPageViewHelp {

    /**
     * 页面回调：load 加载某页内容，setSelected 设置标签的选中状态
     */
    public interface IViewpageViewHelpCallBack {
        void load(View view);

        void setSelected(View view, boolean isSelected);
    }
}

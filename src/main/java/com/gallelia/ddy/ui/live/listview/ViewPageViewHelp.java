/*
 * Binds a ViewPager to prepared page views and a parallel list of tab views matched by index.
 * setData installs an adapter that serves those views directly, makes each tab's click switch
 * pages, and listens for page changes. Every selection, including the initial one, goes through
 * selectPage. selectPage asks the callback to mark each tab selected or not, then reports the
 * selected page. Each setData call adds another page change listener to the pager.
 */
package com.gallelia.ddy.ui.live.listview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * ViewPager和标签的联动: 点击标签切换页面,切换页面时更新标签选中状态并通知回调
 */
public class ViewPageViewHelp {

    /**
     * 页面回调
     */
    public interface IViewpageViewHelpCallBack {
        /**
         * 设置标签选中状态
         */
        void setSelected(View view, int position, boolean isSelected);

        /**
         * 切换到某一页
         */
        void onSelectedPage(View view, int position);
    }

    private ViewPager mViewPager;
    private List<View> mPageViews;
    private List<View> mTabViews;
    private IViewpageViewHelpCallBack mCallBack;

    /**
     * @param viewPager    页面容器
     * @param pageViews    每一页的View
     * @param tabViews     标签View,与页面按下标对应
     * @param currentIndex 初始显示的页面
     * @param callBack     回调
     */
    public void setData(ViewPager viewPager, final List<View> pageViews, List<View> tabViews, int currentIndex, IViewpageViewHelpCallBack callBack) {
        mViewPager = viewPager;
        mPageViews = pageViews;
        mTabViews = tabViews;
        mCallBack = callBack;

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null page list gives an empty pager instead of throwing.
                return mPageViews == null ? 0 : mPageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are their own keys, because instantiateItem returns the view itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = mPageViews.get(position);
                // A view still attached to some parent is detached first, since addView throws for
                // a child that already has a parent.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view but keeps it in the list, so it can be added again when the
                // user pages back.
                container.removeView((View) object);
            }
        });

        // 标签点击切换页面,没有对应页面的标签不处理
        if (mTabViews != null) {
            for (int i = 0; i < mTabViews.size(); i++) {
                // Copied into a final local so each listener keeps its own index.
                final int index = i;
                View tab = mTabViews.get(i);
                if (tab == null) {
                    continue;
                }
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With 4 tabs and 3 pages, tapping the tab at index 3 does nothing.
                        if (mPageViews != null && index < mPageViews.size()) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
            }
        }

        // Fires for both swipes and tab clicks, so the tab states follow either.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });

        int count = mPageViews == null ? 0 : mPageViews.size();
        if (count == 0) {
            return;
        }
        // An out-of-range start falls back to page 0; for example, currentIndex 5 with 3 pages
        // opens page 0.
        int index = currentIndex < 0 || currentIndex >= count ? 0 : currentIndex;
        // Jumps without animation; selectPage is called directly as well, because onPageSelected
        // may not fire when the pager already shows that index.
        mViewPager.setCurrentItem(index, false);
        selectPage(index);
    }

    private void selectPage(int position) {
        // Without a callback nothing is updated, since marking tabs is left entirely to it.
        if (mCallBack == null) {
            return;
        }
        if (mTabViews != null) {
            for (int i = 0; i < mTabViews.size(); i++) {
                View tab = mTabViews.get(i);
                if (tab != null) {
                    // Every tab is told its state, so the previous selection is cleared as well.
                    mCallBack.setSelected(tab, i, i == position);
                }
            }
        }
        // Guards positions beyond the page list before reporting.
        if (mPageViews != null && position < mPageViews.size()) {
            mCallBack.onSelectedPage(mPageViews.get(position), position);
        }
    }
}

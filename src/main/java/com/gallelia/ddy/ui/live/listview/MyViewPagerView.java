/*
 * Base view that inflates a ViewPager with three tab labels, asks the subclass for its pages
 * through initPageViews, and passes pages and tabs to ViewPageViewHelp starting at index 0. The
 * helper calls back into setSelected to mark tabs and into onSelectedPage. onSelectedPage forwards
 * the new index to the subclass's initRequestData. Subclasses therefore never touch the pager
 * directly and only supply pages and react to index changes.
 */
package com.gallelia.ddy.ui.live.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrezo.ddyun.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MyViewPagerView extends BaseView implements ViewPageViewHelp.IViewpageViewHelpCallBack {
    private TextView        mTvLeftTab;
    private TextView        mTvMiddleTab;
    private TextView        mTvRightTab;
    private ViewPager       mViewPager;
    private ViewPageViewHelp     viewPageViewHelp;
    private List<View>      listViews;


    public MyViewPagerView(Context context) {
        super(context);
    }

    public MyViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // With attachToRoot true, inflate returns this view itself, so the pager and tabs are
        // found among its children.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.live_home_viewpager_tab_view,this,true);
        mViewPager = rootView.findViewById(R.id.viewpager);
        mTvLeftTab = rootView.findViewById(R.id.tv_tab_left);
        mTvMiddleTab = rootView.findViewById(R.id.tv_tab_middle);
        mTvRightTab = rootView.findViewById(R.id.tv_tab_right);
        initViewPagerData();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * 初始化每个页面视图，用于ViewHelp 数据填充
     * @return
     */
    public abstract List<View> initPageViews();

    /**
     * 初始化当前显示的View
     * @param currentIndex
     */
    public abstract void initRequestData(int currentIndex);




    private void initViewPagerData() {
        listViews = initPageViews();
        // The tab list always holds three views in left, middle, right order. The page count comes
        // from the subclass and can differ; LiveHomeViewPagerView returns one.
        List<View> tabList = new ArrayList<>();
        tabList.add(mTvLeftTab);
        tabList.add(mTvMiddleTab);
        tabList.add(mTvRightTab);
        viewPageViewHelp = new ViewPageViewHelp();
        viewPageViewHelp.setData(mViewPager, listViews, tabList, 0,this);
    }


    @Override
    public void setSelected(View view, int position, boolean isSelected) {
        view.setSelected(isSelected);
    }

    @Override
    public void onSelectedPage(View view, int position) {
        // Page changes reach the subclass only through this call.
        initRequestData(position);
    }

    public void setTabTitles(String[] titles) {
        // Titles are applied only when exactly three are given, in left, middle, right order; null
        // or any other length is ignored. The per-tab null checks cover calls made before initView
        // has looked the tabs up.
        if (titles!=null&&titles.length==3) {
            if (mTvLeftTab!=null) {
                mTvLeftTab.setText(titles[0]);
            }
            if (mTvMiddleTab!=null) {
                mTvMiddleTab.setText(titles[1]);
            }
            if (mTvRightTab!=null) {
                mTvRightTab.setText(titles[2]);
            }
        }
    }
}

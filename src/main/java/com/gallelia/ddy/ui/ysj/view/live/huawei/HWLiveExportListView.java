/*
 * Shows a two-page export list: a tab bar drives a pager holding an ExportPullIngFragment page and
 * an ExportPullDoneFragment page, and page changes feed back into the tab bar. The constructor
 * inflates and finds the views first and attaches listeners last, because the listeners use those
 * views. Selecting the second tab reloads its fragment, while refresh() reloads only the first.
 * The back icon passes this view's parent RelativeLayout to HWLiveUIHelper.addExportListView.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.ui.manage.fragment.ExportPullDoneFragment;
import com.gallelia.ddy.ui.manage.fragment.ExportPullIngFragment;
import com.gallelia.ddy.ui.manage.view.NoScrollViewPager;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;

import java.util.ArrayList;

public class HWLiveExportListView extends FrameLayout {


    /**
     * Cast from the constructor's context, so a context that is not a FragmentActivity fails with
     * ClassCastException. The pager's fragment manager also comes from it.
     */
    private FragmentActivity mContext;

    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPage;
    private ImageView mBack;


    /**
     * Pages are held by index: 0 is the in-progress fragment and 1 the done fragment, matching the
     * tab positions read in the tab listener.
     */
    private ArrayList<Fragment> mFragmentList;
    private ExportPullIngFragment mIngFragment;
    private ExportPullDoneFragment mDoneFragment;


    public HWLiveExportListView(Context context) {
        super(context);
        this.mContext = (FragmentActivity) context;
        initView();
        initData();
        initListener();
    }


    /**
     * 刷新数据
     */
    public void refresh() {
        // Only the first page is reloaded here; the second reloads whenever its tab is selected.
        mIngFragment.refresh();
    }

    private void initListener() {
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParent() is cast to RelativeLayout, so this view must sit in a RelativeLayout
                // when the icon is clicked.
                HWLiveUIHelper.addExportListView(getContext(), (RelativeLayout) getParent());
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 0 only logs a statistics event. Position 1 also reloads the finished
                // items, so they are current each time that tab is shown.
                if (position == 0) {
                    UmengStatisticalManager.onEvent(getContext(), "50038");
                } else if (position == 1) {
                    UmengStatisticalManager.onEvent(getContext(), "50039");
                    mDoneFragment.refresh();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_export_list, this, true);

        mTabLayout = (TabLayout) findViewById(R.id.tab_export_list);
        mViewPage = (NoScrollViewPager) findViewById(R.id.export_container_list);
        mViewPage.setNoScroll(true);
        mBack = (ImageView) findViewById(R.id.export_back);


        mFragmentList = new ArrayList<>();
        mIngFragment = new ExportPullIngFragment();
        mDoneFragment = new ExportPullDoneFragment();
        mFragmentList.add(mIngFragment);
        mFragmentList.add(mDoneFragment);

        // The page listener moves the tab indicator when the page changes, and the tab listener
        // moves the pager when a tab is picked. Registering both keeps them in step in either
        // direction.
        mViewPage.setAdapter(new HWLiveExportListView.PagerAdapter(mContext.getSupportFragmentManager()));
        mViewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPage));
    }


    private void initData() {


    }

    /**
     * 元素选择适配器
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the tabs declared in the layout, not from mFragmentList.
            // That layout must declare no more than two tabs, or getItem reads past the end of the
            // list.
            return mTabLayout.getTabCount();
        }
    }
}

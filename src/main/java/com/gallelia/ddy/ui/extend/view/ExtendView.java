/*
 * Hosts a two-tab screen whose pages are two fragments in a pager. The first page shows component
 * data and the second shows purchase data. The constructor creates a presenter that loads both
 * lists, and its results come back through successComponents and success, which hand each list to
 * the matching fragment. While attached to a window, the view listens on the default EventBus for
 * a refresh event that re-requests group orders and reloads both lists. Tab and pager are linked
 * in both directions, and each tab selection records a statistics event.
 */
package com.gallelia.ddy.ui.extend.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.ExtendGuideDialog;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponent;
import com.gallelia.ddy.ui.extend.contract.ExtendViewContract;
import com.gallelia.ddy.ui.extend.fragment.ExtendBuyFragment;
import com.gallelia.ddy.ui.extend.fragment.ExtendFragment;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewPresenter;
import com.gallelia.ddy.ui.manage.view.NoScrollViewPager;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtendView extends LinearLayout implements ExtendViewContract.IView, View.OnClickListener {
    private FragmentActivity mContext;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPage;
    private ArrayList<Fragment> mFragmentList;
    private ExtendFragment mExtendFragment;
    private ExtendBuyFragment mExtendBuyFragment;
    private TextView tvHelp;

    /**
     * Runs initView, initData and initListener in that order, because the presenter results and
     * the click handler use the fragments and help text that initView creates.
     */
    public ExtendView(FragmentActivity context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_extend, this);
        tvHelp = (TextView) findViewById(R.id.extend_service_btm_text_help);
        // The help text starts hidden; onClick still handles it whenever it is shown and clicked.
        tvHelp.setVisibility(GONE);
        mTabLayout = findViewById(R.id.tab_extend);
        mViewPage = findViewById(R.id.extend_container);
        mFragmentList = new ArrayList<>();


        mExtendFragment = new ExtendFragment();
        mExtendBuyFragment = new ExtendBuyFragment();
        // List order fixes the page order: index 0 is the component fragment and index 1 the
        // purchase fragment, matching tab positions 0 and 1 in the tracking listener below.
        mFragmentList.add(mExtendFragment);
        mFragmentList.add(mExtendBuyFragment);

        mViewPage.setNoScroll(true);
        mViewPage.setAdapter(new PagerAdapter(mContext.getSupportFragmentManager()));
        // These two listeners sync both directions: a page change moves the tab indicator, and a
        // tab selection moves the pager to that page.
        mViewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPage));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    UmengStatisticalManager.onEvent(mContext,"20027");
                } else if (tab.getPosition() == 1) {
                    UmengStatisticalManager.onEvent(mContext,"20028");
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

    private void initData() {
        // The presenter field is declared further down without an initializer, so it stays null
        // until this assignment; the refresh handler checks for that.
        iPresenter = new ExtendViewPresenter(this);
        iPresenter.loadComponents();
        iPresenter.load(0L);
    }

    private void initListener() {
        tvHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tvHelp.getId()) {
            UmengStatisticalManager.onEvent(mContext, "20039");
            ExtendGuideDialog.showDialog(getContext(), true, null);
        }
    }


    @Override
    public void success(List<ExtendInfo> listBeans) {
        mExtendBuyFragment.setData(listBeans);
    }

    @Override
    public void successComponents(List<RepDDYComponent> components) {
        mExtendFragment.setData(components);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach, so refresh events reach this view
        // only while it is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private ExtendViewContract.IPresenter iPresenter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.RefreshExtendService refreshExtendService) {
        if (iPresenter != null) {
            // A refresh re-issues the group order request and then repeats the same two loads as
            // initData.
            OrderManager.getInstance().getGroupOrderListRequest();
            iPresenter.loadComponents();
            iPresenter.load(0L);
        }
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView rather than new ones, so data pushed by
            // success and successComponents reaches the same fragment objects the pager was given.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the layout's tab count while getItem reads mFragmentList, so
            // the layout must not define more tabs than the two fragments added in initView.
            return mTabLayout.getTabCount();
        }
    }
}

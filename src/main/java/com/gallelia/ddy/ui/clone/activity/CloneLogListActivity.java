/*
 * Hosts two tabbed pages of clone restore tasks, one showing CloneRestoreDoingFragment and one
 * showing CloneRestoreDoneFragment. The tab bar and the pager are wired both ways, so choosing a
 * tab moves the page and changing the page moves the tab. A third tab listener records an
 * analytics event for each tab. The presenter is created in initView and started in initData, so
 * initData relies on initView having run first. The presenter is released in onDestroy.
 */
package com.gallelia.ddy.ui.clone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.ui.clone.contract.CloneLogListContract;
import com.gallelia.ddy.ui.clone.fragment.CloneRestoreDoingFragment;
import com.gallelia.ddy.ui.clone.fragment.CloneRestoreDoneFragment;
import com.gallelia.ddy.ui.clone.presenter.CloneLogListPresenter;
import com.gallelia.ddy.ui.manage.view.NoScrollViewPager;
import com.gallelia.ddy.ui.my.activity.BaseActivity;

import java.util.ArrayList;

public class CloneLogListActivity extends BaseActivity implements CloneLogListContract.IView,View.OnClickListener {
    private ImageView ivBack;
    private TabLayout tbTitle;
    private NoScrollViewPager vpContent;
    private CloneLogListContract.IPresenter iPresenter;
    /**
     * Pages are kept in tab order: index 0 is CloneRestoreDoingFragment and index 1 is
     * CloneRestoreDoneFragment. getItem indexes this list directly by tab position.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();

    public static void toLogListActivity(Context context){
        Intent intent=new Intent(context,CloneLogListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initView has set a presenter.
        if(iPresenter!=null){
            iPresenter.destory();
        }
    }

    @Override
    public void setPresenter(CloneLogListContract.IPresenter presenter) {
        iPresenter=presenter;
    }

    @Override
    public void initView() {
        setPresenter(new CloneLogListPresenter(this));
        ivBack=findViewById(R.id.backBtn);
        tbTitle=findViewById(R.id.tab_clone_list);
        vpContent=findViewById(R.id.clone_list_container);
        fragments.add(new CloneRestoreDoingFragment());
        fragments.add(new CloneRestoreDoneFragment());
        vpContent.setNoScroll(true);
        vpContent.setAdapter(new CloneViewPager(getSupportFragmentManager()));
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tbTitle));
        // Setting the offscreen limit to the page count (2) keeps both fragments alive while the
        // user switches tabs.
        vpContent.setOffscreenPageLimit(fragments.size());
        // This listener moves the pager when a tab is chosen. The page-change listener above does
        // the reverse, and together they keep tab and page in step.
        tbTitle.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpContent));
        tbTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position=tab.getPosition();
                // Positions 0 and 1 each log their own event. Any other position logs nothing.
                if(position==0){
                    UmengStatisticalManager.onEvent(CloneLogListActivity.this,"10099");
                }else if(position==1){
                    UmengStatisticalManager.onEvent(CloneLogListActivity.this,"10100");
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

    @Override
    public void initData() {
        iPresenter.start();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ivBack.getId()){
            finish();
        }
    }

    /**
     * Returns the presenter, which stays null until initView has run.
     */
    public CloneLogListContract.IPresenter getiPresenter() {
        return iPresenter;
    }

    /**
     * Serves the prebuilt fragments from the fragments list by position instead of creating new
     * ones.
     */
    class CloneViewPager extends FragmentStatePagerAdapter{

        public CloneViewPager(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the number of tabs in the layout, not fragments.size(). The
            // fragments list must therefore hold one entry per tab, or getItem throws
            // IndexOutOfBoundsException.
            return tbTitle.getTabCount();
        }
    }

}

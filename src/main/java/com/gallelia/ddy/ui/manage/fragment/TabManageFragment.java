/*
 * Runs the discovery top bar: two custom tabs built from tabStrRes, plus a search box that opens
 * the game list. Tab content is left to FragmentDiscoveryPresenter, which gets the child fragment
 * manager from this fragment. Each tab change is passed to the presenter, restyles the tab's
 * TextView and shows the search box only on the first tab. initData creates the presenter and
 * onViewCreated starts it, so iPresenter must be set by then.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.game.activity.GameListActivity;
import com.gallelia.ddy.ui.manage.contract.FragmentDiscoveryContract;
import com.gallelia.ddy.ui.manage.presenter.FragmentDiscoveryPresenter;

public class TabManageFragment extends BasicFragment implements FragmentDiscoveryContract.IView, View.OnClickListener {

    private RelativeLayout layoutTopBar;
    private TabLayout layoutTab;
    private LinearLayout layoutSearch;
    private FragmentDiscoveryContract.IPresenter iPresenter;

    /**
     * One tab per entry, in order. showTabVisible styles tabs 0 and 1, so it needs both entries.
     */
    private int[] tabStrRes = {
            R.string.game_play_top_tab_item_game,
            R.string.game_play_top_tab_item_act
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_discovery;
    }

    @Override
    protected void initData() {
        setPresenter(new FragmentDiscoveryPresenter(this));
    }

    @Override
    protected void initListener() {
        layoutSearch.setOnClickListener(this);
        layoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                iPresenter.onTabSelected(tab.getPosition());
                selectTab((TextView) tab.getCustomView(), true);
                // Only the first tab shows search; on the others the box is INVISIBLE, so it still
                // takes up its space.
                showLayoutSearch(tab.getPosition() == 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                iPresenter.onTabUnselected(tab.getPosition());
                selectTab((TextView) tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        layoutTopBar = (RelativeLayout) rootView.findViewById(R.id.layout_top_bar);
        layoutTab = (TabLayout) rootView.findViewById(R.id.layout_tab);
        layoutSearch = (LinearLayout) rootView.findViewById(R.id.layout_search);

        // Each tab gets a TextView from newTabView; selectTab later casts getCustomView back to
        // TextView.
        for (int i=0;i<tabStrRes.length;i++) {
            TabLayout.Tab tab = layoutTab.newTab();
            tab.setCustomView(newTabView(tabStrRes[i]));
            layoutTab.addTab(tab);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        iPresenter.start();
    }

    @Override
    protected void performVisibleAction() {

    }

    @Override
    protected void performInvisibleAction() {

    }

    private TextView newTabView(int strRes) {
        // Inflated with no parent, so the layout's root params are dropped; the layout's root must
        // be a TextView for the cast below.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_game_dispatch, null);
        TextView textView = (TextView) v;
        textView.setText(strRes);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    @Override
    public void showTabVisible(boolean visible) {
        if (visible) {
            layoutTopBar.setVisibility(View.VISIBLE);
            // Styles the tabs after the next layout pass and then removes the listener, so the
            // styling runs once for each time the bar is shown.
            layoutTopBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    selectTab((TextView) layoutTab.getTabAt(0).getCustomView(), true);
                    selectTab((TextView) layoutTab.getTabAt(1).getCustomView(), false);
                    layoutTopBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            layoutTopBar.setVisibility(View.GONE);
        }
    }

    @Override
    public FragmentManager providerFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void selectTab(TextView view, boolean select) {
        Context context = getContext();
        // Selected: 24sp bold text with a drawable below it, 4dp away. Unselected: 18sp normal
        // text with no drawable.
        if (select) {
            view.setTextColor(Color.parseColor("#575757"));
            view.setCompoundDrawablePadding(ConvertUtils.dp2px(4));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(context, R.drawable.bg_game_play_top_item_on));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            view.setTextColor(Color.parseColor("#2e2e2e"));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    @Override
    public void showLayoutSearch(boolean show) {
        // INVISIBLE rather than GONE, so the bar's layout doesn't shift between tabs.
        layoutSearch.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPresenter(FragmentDiscoveryContract.IPresenter presenter) {
        iPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search) {
            GameListActivity.start(v.getContext(),"0");
        }
    }
}

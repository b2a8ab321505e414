/*
 * Builds and switches between the two tab fragments of a discovery screen, caching each one by tab
 * index. getFragment first checks the cache, then any fragment the FragmentManager already holds
 * under that tab's tag, and only then creates a new instance. onTabSelected adds or shows that
 * fragment, and onTabUnselected hides it. start reads the preset config to decide whether the game
 * tab is visible and which tab opens first. The FragmentManager is taken from the view in the
 * constructor, so the view must be able to supply it at that point.
 */
package com.gallelia.ddy.ui.manage.presenter;

import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.manage.contract.FragmentDiscoveryContract;
import com.gallelia.ddy.ui.manage.fragment.GameDiscoveryFragment;
import com.gallelia.ddy.ui.manage.fragment.StrategyFragment;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

/**
 * 发现页Presenter
 */
public class FragmentDiscoveryPresenter implements FragmentDiscoveryContract.IPresenter {


    /**
     * Index-to-fragment cache, filled lazily by getFragment; nothing in this class removes
     * entries.
     */
    private SparseArray<BasicFragment> sIndexFragments;
    private FragmentManager fragmentManager;

    private FragmentDiscoveryContract.IView iView;
    /**
     * Tag per tab index: 0 is the game page, 1 the strategy page. The same tags are used when
     * adding fragments, so findFragmentByTag can locate them again.
     */
    private String[] fragmentTags = {"GAME_DISPATCH_FRAGMENT_TAG", "STRATEGY_FRAGMENT_TAG"};


    public FragmentDiscoveryPresenter(FragmentDiscoveryContract.IView iView) {
        this.iView = iView;
        sIndexFragments = new SparseArray<>();
        fragmentManager = iView.providerFragmentManager();
    }

    @Override
    public BasicFragment getFragment(int index) {
        BasicFragment fragment = sIndexFragments.get(index);
        if (fragment == null) {
            if (index >= 0 && index < fragmentTags.length) {
                // Reuse a fragment the manager restored under this tab's tag.
                fragment = (BasicFragment) fragmentManager.findFragmentByTag(fragmentTags[index]);
            }
            if (fragment == null) {
                // Index 0 creates the game fragment; any other index falls to the default and
                // creates the strategy fragment.
                switch (index) {
                    case 0:
                        fragment = GameDiscoveryFragment.newInstance();
                        break;
                    default:
                        fragment = StrategyFragment.newInstance();
                        break;
                }
            }
            sIndexFragments.put(index, fragment);
        }
        return fragment;
    }

    @Override
    public void onTabSelected(int index) {
        BasicFragment fragment = getFragment(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first selection adds the fragment to layout_container under its tab tag. Later
        // selections only show the existing instance, so its view state survives switching tabs.
        if (!fragment.isAdded()) {
            transaction.add(R.id.layout_container, fragment, fragmentTags[index]);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(int index) {
        BasicFragment fragment = getFragment(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        // The hide runs synchronously through commitNowAllowingStateLoss, unlike the queued commit
        // in onTabSelected, and it is allowed even after state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void configurateViewByChannel(boolean isChannelValid) {

        // A valid channel opens tab 0 (game); otherwise tab 1 (strategy) is shown.
        if (isChannelValid) {
            onTabSelected(0);
        } else {
            onTabSelected(1);
        }
    }

    @Override
    public void start() {
        // 没有预设配置时默认隐藏游戏发现页
        boolean hideGamePage = true;
        // If the preset or its SingleConfig is null, the default of true stays, so only the
        // strategy tab appears. For example, IsHideDiscoveryGamePage = false leads to
        // showTabVisible(true) and onTabSelected(0).
        PresetRespone presetRespone = PresetManger.getInstance().getPreset();
        if (presetRespone != null && presetRespone.SingleConfig != null) {
            hideGamePage = presetRespone.SingleConfig.IsHideDiscoveryGamePage;
        }
        iView.showTabVisible(!hideGamePage);
        configurateViewByChannel(!hideGamePage);
    }

    @Override
    public void destory() {

    }
}

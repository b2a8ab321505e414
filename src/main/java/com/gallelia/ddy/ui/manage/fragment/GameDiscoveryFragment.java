/*
 * Builds the game discovery page as a VirtualLayoutManager list: one banner section, plus one
 * recommend section for each group in the presenter's response. initData creates the
 * GameDiscoveryPresenter and an HttpHelper. The helper's load callback, its retry click, the empty
 * view's reload click and an UpdateGameDiscoveryHomePage event all call iPresenter.start. loadData
 * rebuilds every section from scratch, then reports empty or success. The load-state methods keep
 * the presenter's loadCompleted flag, so the loading state is shown only until a load has
 * completed.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.base.widget.help.HttpHelper;
import com.base.widget.inf.ILoadData;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.local.LoadstatueViewFactory;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.game.decoration.VerticalItemDecoration;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.manage.adapter.GameBannerAdapter;
import com.gallelia.ddy.ui.manage.adapter.GameRecommendAdapter;
import com.gallelia.ddy.ui.manage.bean.response.GameDiscoveryResponseInfo;
import com.gallelia.ddy.ui.manage.contract.GameDiscoveryContract;
import com.gallelia.ddy.ui.manage.presenter.GameDiscoveryPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDiscoveryFragment extends BasicFragment implements GameDiscoveryContract.IView{

    /**
     * Sections handed to delegateAdapter by loadData; the list is cleared at the start of each
     * load so sections don't pile up.
     */
    private List<DelegateAdapter.Adapter> delegateAdapterList = new ArrayList<>();

    private RecyclerView recyclerGame;
    private DelegateAdapter delegateAdapter;
    private GameBannerAdapter gameBannerAdapter;

    private HttpHelper httpHelper;

    private GameDiscoveryContract.IPresenter iPresenter;

    private ViewGroup layoutContent;

    public static GameDiscoveryFragment newInstance() {
        return new GameDiscoveryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and released in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; ignored until initData has set the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameDispatchEvent.UpdateGameDiscoveryHomePage event) {
        if (iPresenter != null) {
            iPresenter.start();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_game_dispatch;
    }

    @Override
    protected void initData() {
        setPresenter(new GameDiscoveryPresenter(this));
        //初始化HttpHelper
        httpHelper = new HttpHelper(getLocalLoadHelper(), new ILoadData() {
            @Override
            public void loadData(int loadType) {
                iPresenter.start();
            }
        });
        httpHelper.loadData(1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Context context = rootView.getContext();
        layoutContent = (ViewGroup) rootView.findViewById(R.id.layout_content);
        recyclerGame = (RecyclerView) rootView.findViewById(R.id.recycler_game);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerGame.setLayoutManager(layoutManager);
        // Adds the decoration only when none exists, so running initView again doesn't stack the
        // spacing.
        if (recyclerGame.getItemDecorationCount() == 0) {
            recyclerGame.addItemDecoration(new VerticalItemDecoration());
        }
        delegateAdapter = new DelegateAdapter(layoutManager);
        recyclerGame.setAdapter(delegateAdapter);

        // Created once and reused; loadData only replaces its data.
        gameBannerAdapter = new GameBannerAdapter();
    }

    @Override
    protected void performVisibleAction() {
    }

    @Override
    protected void performInvisibleAction() {

    }

    /**
     * Builds a new helper around recyclerGame on each call, so it needs initView to have run; both
     * the error click and the empty view's reload button restart the presenter.
     */
    public LocalLoadHelper getLocalLoadHelper() {
        LocalLoadHelper localLoadHelper = new LocalLoadHelper(getContext(), recyclerGame, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPresenter.start();
            }
        });

        localLoadHelper.setLoadEmptyView(LoadstatueViewFactory.getGameSearchLoadEmptyViewWithReload(getContext(), recyclerGame, R.string.no_data, R.string.refresh_and_see, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPresenter.start();
            }
        }));

        return localLoadHelper;
    }

    @Override
    public void setPresenter(GameDiscoveryContract.IPresenter presenter) {
        iPresenter = presenter;
    }

    @Override
    public void loadData(GameDiscoveryResponseInfo bean) {
        // Clearing both the delegate and the list rebuilds the page instead of appending to it.
        delegateAdapter.clear();
        delegateAdapterList.clear();

        List<GameDiscoveryResponseInfo.HomeImgInfosBean> bannerList = bean.getHomeImgInfos();
        if (!CollectionUtils.isEmpty(bannerList)) {
            gameBannerAdapter.setData(bean.getHomeImgInfos());
            delegateAdapterList.add(gameBannerAdapter);
        } else {
            // An empty list is still set, so the banner adapter drops old images even though it
            // isn't added as a section.
            gameBannerAdapter.setData(new ArrayList<GameDiscoveryResponseInfo.HomeImgInfosBean>());
        }

        List<GameDiscoveryResponseInfo.HomeGroupInfosBean> recommendList = bean.getHomeGroupInfos();
        if (!CollectionUtils.isEmpty(recommendList)) {
            // One adapter per group, in response order. For example, three groups give three
            // sections after the banner.
            for (int i=0;i<recommendList.size();i++) {
                GameRecommendAdapter gameRecommendAdapter = new GameRecommendAdapter(recommendList.get(i));
                delegateAdapterList.add(gameRecommendAdapter);
            }
        }
        delegateAdapter.addAdapters(delegateAdapterList);

        // Counts as empty only when both lists are empty; a banner alone, or groups alone, counts
        // as success.
        if (CollectionUtils.isEmpty(bannerList) && CollectionUtils.isEmpty(recommendList)) {
            onLoadEmpty();
        } else {
            // Marks the presenter completed first, so later onLoadStart calls skip the loading
            // state.
            onLoadComplete();
            onLoadSuccess();
        }
        delegateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadStart() {
        // The loading state is shown only before the first completed load; a reload after success
        // keeps the current content visible.
        if (!iPresenter.isLoadCompleted()) {
            httpHelper.onLoadStart();
        }
    }

    @Override
    public void onLoadFailed() {
        // Clearing the flag lets the next load show the loading state again.
        iPresenter.setLoadCompleted(false);
        httpHelper.onLoadFailed();
    }

    @Override
    public void onLoadEmpty() {
        iPresenter.setLoadCompleted(false);
        httpHelper.onLoadEmpty();
    }

    @Override
    public void onLoadSuccess() {
        httpHelper.onLoadSuccess();
    }

    @Override
    public void onLoadComplete() {
        iPresenter.setLoadCompleted(true);
    }

}

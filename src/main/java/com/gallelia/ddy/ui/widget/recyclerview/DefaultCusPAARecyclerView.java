/*
 * Wraps a RecyclerView in a swipe-refresh layout and turns its gestures into calls on an
 * IHttpPresenter: a pull-down calls refreshLoad, and scrolling down to the last item calls load.
 * isLastPage and isLoadingMore gate paging, and only onLoadComplete resets the loading flag and
 * stops the spinner once a presenter is set, so it must be called after every load or refresh. The
 * adapter, presenter, HttpHelper and item click handler are all supplied through setters after
 * construction.
 */
package com.gallelia.ddy.ui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.widget.adapter.IAdapterHelp;
import com.base.widget.help.HttpHelper;
import com.base.widget.inf.ILoadMoreView;
import com.base.widget.inf.ILoadViewState;
import com.base.widget.recyclerview.ItemClickRecyclerView;
import com.gallelia.ddy.local.LocalDefaultSwipeRefreshLayout;
import com.gallelia.ddy.ui.widget.inf.IRecyclerLoadView;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;

/**
 * 带下拉刷新和加载更多的列表: 下拉刷新调用presenter的refreshLoad,滑到底部调用load加载下一页,
 * 适配器和presenter由外部设置
 */
public class DefaultCusPAARecyclerView extends RelativeLayout implements IRecyclerLoadView, ILoadMoreView {

    private LocalDefaultSwipeRefreshLayout mRefreshLayout;
    private ItemClickRecyclerView mRecyclerView;
    private IAdapterHelp mAdapterHelp;
    private HttpHelper mHttpHelper;
    /**
     * Protected, so subclasses can read or replace it; while it is null, both refresh and load
     * more do nothing.
     */
    protected IHttpPresenter mP;
    // 已经是最后一页,不再加载更多
    private boolean isLastPage;
    // 正在加载更多
    private boolean isLoadingMore;

    public DefaultCusPAARecyclerView(Context context) {
        super(context);
        init(context);
    }

    public DefaultCusPAARecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRefreshLayout = new LocalDefaultSwipeRefreshLayout(context, null);
        mRecyclerView = new ItemClickRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mP != null) {
                    // A refresh starts again from the first page, so the end-of-list flag is
                    // cleared to allow paging again.
                    isLastPage = false;
                    mP.refreshLoad();
                } else {
                    // With no presenter the spinner is stopped at once; otherwise it would spin
                    // until a completion that never comes.
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 向上滑动到最后一项时加载下一页
                if (dy <= 0 || isLastPage || isLoadingMore || mP == null || mRefreshLayout.isRefreshing()) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only LinearLayoutManager and its subclasses are handled, so any other manager
                // set through setDefaultLayoutManager turns load more off.
                if (layoutManager instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int count = layoutManager.getItemCount();
                    // For example, 20 items with position 19 visible gives 19 >= 19 and loads; an
                    // empty list never triggers a load.
                    if (count > 0 && last >= count - 1) {
                        // Set before load so that further scroll callbacks in the same fling don't
                        // request the page again.
                        isLoadingMore = true;
                        mP.load();
                    }
                }
            }
        });
    }

    public void setHttpPresenter(IHttpPresenter presenter) {
        this.mP = presenter;
    }

    /**
     * 适配器必须是RecyclerView.Adapter
     */
    public void setAdapterHelp(IAdapterHelp adapterHelp) {
        this.mAdapterHelp = adapterHelp;
        // The cast throws ClassCastException if the helper is not a RecyclerView.Adapter.
        mRecyclerView.setAdapter((RecyclerView.Adapter) adapterHelp);
    }

    @Override
    public IAdapterHelp getAdapter() {
        // Returns the same object as getRecyclerViewAdapter.
        return mAdapterHelp;
    }

    public IAdapterHelp getRecyclerViewAdapter() {
        return mAdapterHelp;
    }

    public LocalDefaultSwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void setHttpHelper(HttpHelper httpHelper) {
        this.mHttpHelper = httpHelper;
    }

    public HttpHelper getHttpHelper() {
        return mHttpHelper;
    }

    /**
     * 加载状态视图(加载中/无数据/失败),未设置HttpHelper时为null
     */
    public ILoadViewState getIILoadViewState() {
        // HttpHelper also serves as the load-state view, so this returns the helper set by
        // setHttpHelper.
        return mHttpHelper;
    }

    public void setOnItemClick(ItemClickRecyclerView.IOnItemCilick onItemClick) {
        mRecyclerView.setOnItemClick(onItemClick);
    }

    public void setScrollOnClick(RecyclerView.OnScrollListener listener) {
        // Adds the listener next to the internal load-more listener and does not replace it.
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setDefaultLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 滚动到指定位置
     */
    public void setPosition(int position) {
        // Negative positions are clamped to 0.
        mRecyclerView.scrollToPosition(Math.max(position, 0));
    }

    /**
     * 指定位置置顶显示
     */
    public void setPositionStick(int position) {
        int pos = Math.max(position, 0);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // With a linear manager the item is pinned to the top edge; other managers only scroll it
        // into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pos, 0);
        } else {
            mRecyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public void onLoadComplete(boolean isLastPage) {
        // true blocks load more until a pull-down refresh clears the flag again.
        this.isLastPage = isLastPage;
        isLoadingMore = false;
        mRefreshLayout.setRefreshing(false);
    }
}

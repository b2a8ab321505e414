/*
 * Live home pager that supplies a single page: an AppListView built with 2 and subscribed at once.
 * It records the index of each selected page, forwards requestData to that page, and unsubscribes
 * whichever of its list views exist.
 */
package com.gallelia.ddy.ui.live.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LiveHomeViewPagerView extends MyViewPagerView {
    private AppListView appListView, gameListView, hotListView;
    private int currentIndex;

    public LiveHomeViewPagerView(Context context) {
        super(context);
    }

    public LiveHomeViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化每个页面视图，用于ViewHelp 数据填充
     *
     * @return 页面集合
     */
    @Override
    public List<View> initPageViews() {
        List<View> listViews = new ArrayList<>();
        // Only hotListView is created here, so the page list holds one view.
        hotListView = new AppListView(mContext, 2);
        hotListView.subscriber();
        listViews.add(hotListView);
        return listViews;
    }

    @Override
    public void initRequestData(int currentPageIndex) {
        currentIndex = currentPageIndex;
    }

    /**
     * hotListView is assigned only in initPageViews, so calling this before then throws
     * NullPointerException.
     */
    public void requestData(long lastId) {
        hotListView.requestData(lastId);
    }

    /**
     * Each of the three fields is null-checked before unsubscribing.
     */
    public void unsubcriber() {
        if (hotListView != null) {
            hotListView.unsubscriber();
        }

        if (appListView != null) {
            appListView.unsubscriber();
        }

        if (gameListView != null) {
            gameListView.unsubscriber();
        }
    }
}

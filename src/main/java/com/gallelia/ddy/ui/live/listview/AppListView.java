/*
 * Grid of orders, four per row, shown inside one tab of the live screen. The view owns an
 * AppListViewPresenter that fetches a group's orders and fills the adapter, and requestData sets
 * the group id and triggers that fetch. Tapping an item, at most once per 500 ms per item view,
 * stops the camera helper and posts EventBus events announcing the order change.
 */
package com.gallelia.ddy.ui.live.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.base.widget.adapter.IAdapterHelp;
import com.zalrezo.ddysdk.device.camera.DdyDeviceCameraWebrtcHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.widget.DefaultRecyclerView;
import com.gallelia.ddy.ui.widget.adapter.CYJHRecyclerAdapter;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;

import org.greenrobot.eventbus.EventBus;

public class AppListView extends DefaultRecyclerView {
    private boolean isAlreadyInitData = false;
    private static final int COLUMN_COUNT = 4;
    private int type = 0;

    private Context context;

    public AppListView(Context context) {
        super(context);
    }

    /**
     * Calling getIHttpPresenter builds a fresh presenter and stores it in mP, which then gets this
     * tab's type. Pull-to-refresh is disabled, so loads only come through requestData.
     */
    public AppListView(Context context, int type) {
        super(context);
        // 规定是哪个tab里面的
        this.type = type;
        this.context = context;
        ((AppListViewPresenter) getIHttpPresenter()).setType(type);
        getRefreshLayout().setEnabled(false);
        setDefaultLayoutManager(new GridLayoutManager(context, COLUMN_COUNT));
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every call creates a new presenter and replaces mP, so later casts of mP act on the most
     * recently created one.
     */
    @Override
    public IHttpPresenter getIHttpPresenter() {
        mP = new AppListViewPresenter(this);
        return mP;
    }

    @Override
    public IAdapterHelp getRecyclerViewAdapter() {

        final AppListViewAdapter adapter = new AppListViewAdapter(context, type);
        adapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View v, int position) {
                Log.i("AppListView", "onItemClick: " + position + " type= " + type + " " + AppListView.this);

                // Throttling is per item view, kept in a view tag. With clicks at 1000, 1300 and
                // 1600 ms, the second is skipped (300 < 500) and the third goes through (600 since
                // the last accepted click). The first click has no tag, so it is compared against
                // 0 and passes.
                long now = System.currentTimeMillis();
                Object lastClickTimeObj = v.getTag(TAG_KEY_LAST_CLICK_TIME);
                long lastClickTime = 0;
                if (lastClickTimeObj != null && lastClickTimeObj instanceof Long) {
                    lastClickTime = (Long) lastClickTimeObj;
                }
                long duration = now - lastClickTime;
                if (duration >= DEFAULT_THROTTLE_DURATION) {
                    v.setTag(TAG_KEY_LAST_CLICK_TIME, now);
                    // 发送事件
                    OrderInfoRespone orderInfo = adapter.getItem(position);
                    DdyDeviceCameraWebrtcHelper.getInstance().stop();
                    EventBus.getDefault().post(new LiveEvent.RecordEvent(2));
                    EventBus.getDefault().post(new LiveEvent.ChangeOrder(orderInfo));
                } else {
                    Log.e("AppListView", "onItemClick: " + position + " skip reason: less 500ms  " + AppListView.this);
                }
            }
        });
        return adapter;
    }

    /**
     * 设置分组id，加载数据
     */
    public void requestData(long appId) {
        // After this block the flag is always true, so the choice below depends only on whether
        // the adapter is missing or empty: load then, refreshLoad otherwise. Both end in the same
        // presenter request for the group id set just before.
        if (!isAlreadyInitData) {
            isAlreadyInitData = true;
        }

        // 设置分组id
        ((AppListViewPresenter) mP).setGroupId(appId);
        // 加载数据
        if (isAlreadyInitData && (getAdapter() == null || (getAdapter() != null && getAdapter().getCount() == 0))) {
            mP.load();
        } else {
            mP.refreshLoad();
        }
    }

    /**
     * Forwarded to the presenter, whose subscribe and unsubscribe bodies are empty.
     */
    public void subscriber() {
        ((AppListViewPresenter) mP).subscriber();
    }


    public void unsubscriber() {
        ((AppListViewPresenter) mP).unsubcriber();
    }

    /**
     * Tag key for the last accepted click time on an item view; 500 is the throttle window in
     * milliseconds.
     */
    private static final int TAG_KEY_LAST_CLICK_TIME = Integer.MAX_VALUE;
    private static final long DEFAULT_THROTTLE_DURATION = 500;
}

/*
 * Loads the orders of one group for AppListView and pushes a filtered copy into its adapter.
 * requestData asks LiveListModel for the group's orders. A successful reply (code 1) is sorted,
 * posted in a HideAppMarket event and passed to setData, which after 100 ms rebuilds the shared
 * list with only usable orders and selects the one currently in use. setGroupId should be called
 * before load, because the id starts at -1.
 */
package com.gallelia.ddy.ui.live.listview;

import android.text.TextUtils;

import com.base.widget.adapter.IAdapterHelp;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.model.LiveListModel;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.widget.inf.IRecyclerLoadView;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppListViewPresenter implements IHttpPresenter, IPresenter {
    private IRecyclerLoadView mRecyclerLoadView;
    private LiveListModel mModel;
    private List<OrderInfoRespone> list = new ArrayList<>();
    private int pageNum = 0;
    private int type = 0;
    private long groupId;
    private boolean refreshing;

    /**
     * groupId starts at -1 and stays there until setGroupId is called, so a load before that
     * requests group -1.
     */
    public AppListViewPresenter(IRecyclerLoadView mRecyclerLoadView) {
        this.mRecyclerLoadView = mRecyclerLoadView;
        this.groupId = -1;
        mModel = new LiveListModel();
    }

    /**
     * If the adapter already exists, the type is forwarded to it; otherwise it is only stored
     * here.
     */
    public void setType(int type) {
        this.type = type;
        if (mRecyclerLoadView != null && mRecyclerLoadView.getAdapter() != null) {
            ((AppListViewAdapter) mRecyclerLoadView.getAdapter()).setFrom(type);
        }
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * load and refreshLoad both request the whole group again with the current groupId; neither
     * pages.
     */
    @Override
    public void load() {
        requestData(this.groupId);
    }

    @Override
    public void refreshLoad() {
        requestData(this.groupId);
    }

    @Override
    public void subscriber() {
    }

    @Override
    public void unsubcriber() {
    }

    /**
     * Outcomes split three ways. A null reply or a code other than 1 shows the server message when
     * there is one and leaves the list unchanged. A success without data clears the list through
     * setData(null). A request error is only printed.
     */
    private void requestData(long appId) {
        mModel.sendGroupOrdersRequest(appId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<GroupOrderListResponeInfo> wrapperResult = (BaseResultWrapper) o;
                if (wrapperResult == null || wrapperResult.code != 1) {
                    if (wrapperResult != null && !TextUtils.isEmpty(wrapperResult.msg)) {
                        ToastUtils.showLong(wrapperResult.msg);
                    }
                } else {
                    if (wrapperResult.data != null) {
                        ArrayList<OrderInfoRespone> data = wrapperResult.data.OrderList;
                        // 排序后交给listview，由setData过滤
                        setData(FilterModel.sortCommonList(data));

                        // The event carries the order list read from the reply.
                        EventBus.getDefault().post(new MyEvent.HideAppMarket(data));
                    } else {
                        setData(null);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs 100 ms later on the view's message queue. It keeps an order only if its status is 2, 4
     * or 14, its clone status is 0 and FilterModel does not mark it as maintaining. Example: for
     * orders A (status 2), B (status 3) and C (status 4, the current order), with A and C at clone
     * status 0 and not maintaining, the list becomes A, C and position 1 is selected. Any
     * exception is caught and printed.
     */
    private void setData(final List<OrderInfoRespone> infolist) {
        ((AppListView) mRecyclerLoadView).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    IAdapterHelp adapter = mRecyclerLoadView.getAdapter();
                    list.clear();
                    // Stays -1 when no kept order matches the current order's id; in that case the
                    // selection is not changed.
                    int position = -1;
                    if (infolist != null) {
                        for (OrderInfoRespone orderInfo : infolist) {
                            if ((orderInfo.OrderStatus == 2) ||
                                    (orderInfo.OrderStatus == 4) ||
                                    (orderInfo.OrderStatus == 14)) {
                                if (orderInfo.DeviceCloneStatus == 0) {
                                    // 跳过维护中的设备
                                    if (!FilterModel.isMaintaining(orderInfo)) {
                                        list.add(orderInfo);
                                        // 找到当前使用的设备的位置，选中定位对它
                                        if (OrderManager.getInstance().orderInfos != null && OrderManager.getInstance().orderInfos.OrderId == orderInfo.OrderId) {
                                            position = list.size() - 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The adapter is handed the presenter's own list, which the next setData
                    // clears and refills.
                    adapter.notifyDataSetChanged(list);

                    if (position != -1) {
                        ((AppListView) mRecyclerLoadView).setPosition(position);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

}

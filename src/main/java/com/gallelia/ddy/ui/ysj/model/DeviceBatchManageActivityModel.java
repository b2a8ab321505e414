/*
 * Client-side requests for batch device management. It fetches the order list of one group,
 * starts, closes or deletes several orders at once, and attaches orders to a group. Each operation
 * owns a raw ActivityHttpHelper field, created on first use with a TypeToken for its response
 * type, and posts a request bean built from the arguments. The caller's IUIDataListener receives
 * the reply. destory stops every helper that has been created.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.BatchCloseOrderRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.BatchDelectOrderRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.BatchStartOrderRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.GroupOrderListRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.MobilePacketOrderRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.BatchCloseOrderResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.BatchDelectOrderResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MobilePacketOrderResponeInfo;

/**
 * The helper fields are raw ActivityHttpHelper, which is why each request method suppresses
 * unchecked warnings. By the code, httpHelper_mobilePacketOrders carries the delete request and
 * httpHelper_BatchDelectOrders carries the attach-to-group request.
 */
public class DeviceBatchManageActivityModel {

    //获取设备分组数据
    private ActivityHttpHelper httpHelper_GroupOrderList;
    //批量启动
    private ActivityHttpHelper httpHelper_BatchStartOrders;
    //批量关闭
    private ActivityHttpHelper httpHelper_BatchCloseOrders;
    //批量移动分组
    private ActivityHttpHelper httpHelper_BatchDelectOrders;
    //批量删除
    private ActivityHttpHelper httpHelper_mobilePacketOrders;

    /**
     * @param iuiDataListener
     * @param GroupID
     */
    @SuppressWarnings("unchecked")
    public void loadToSer_GetGroupOrderList(IUIDataListener iuiDataListener,
                                            long GroupID) {
        try {
            // Lazy creation; the same helper is reused for every later group-list request.
            if (httpHelper_GroupOrderList == null) {
                TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>> token = new TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>>() {
                };
                httpHelper_GroupOrderList = new ActivityHttpHelper<>(token);
            }

            GroupOrderListRequestInfo groupOrderListRequestInfo = new GroupOrderListRequestInfo();
            // The group ID is sent as passed, with no check for zero or negative values.
            groupOrderListRequestInfo.GroupID = GroupID;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is re-registered before each send, so the latest caller's listener
            // receives the reply.
            httpHelper_GroupOrderList.UpdateUIDataListener(iuiDataListener);
            httpHelper_GroupOrderList.sendPostRequest(new HttpConstants().ORDER_GROUP_ORDER_LIST,
                    baseHttpRequest.toMapPrames(groupOrderListRequestInfo),
                    MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            // Errors are only printed; the listener is not told, so a caller showing a loading
            // state must handle a missing callback.
            e.printStackTrace();
        }

    }

    /**
     * 批量开启设备
     *
     * @param iuiDataListener
     */
    @SuppressWarnings("unchecked")
    public void loadToSer_BatchStartOrders(IUIDataListener iuiDataListener,
                                           String orderIDs) {
        try {
            if (httpHelper_BatchStartOrders == null) {
                // Batch start parses its reply as a GroupOrderListResponeInfo wrapper, so that is
                // the type the listener receives.
                TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>> token = new TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>>() {
                };
                httpHelper_BatchStartOrders = new ActivityHttpHelper<>(token);
            }
            BatchStartOrderRequestInfo batchStartOrderRequestInfo = new BatchStartOrderRequestInfo();
            // The order IDs string is forwarded unchanged; no splitting or validation happens
            // here.
            batchStartOrderRequestInfo.OrderIDs = orderIDs;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_BatchStartOrders.UpdateUIDataListener(iuiDataListener);
            httpHelper_BatchStartOrders.sendPostRequest(new HttpConstants().HWYORDER_BATCH_START,
                    baseHttpRequest.toMapPrames(batchStartOrderRequestInfo),
                    MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            // As with the other requests, a thrown exception is printed and the listener is not
            // called.
            e.printStackTrace();
        }

    }

    /**
     * @param iuiDataListener
     * @param orderIDs
     */
    @SuppressWarnings("unchecked")
    public void loadToSer_BatchCloseOrders(IUIDataListener iuiDataListener,
                                           String orderIDs) {
        try {
            if (httpHelper_BatchCloseOrders == null) {
                // Batch close parses its reply as a BatchCloseOrderResponeInfo wrapper.
                TypeToken<BaseResultWrapper<BatchCloseOrderResponeInfo>> token = new TypeToken<BaseResultWrapper<BatchCloseOrderResponeInfo>>() {
                };
                httpHelper_BatchCloseOrders = new ActivityHttpHelper<>(token);
            }
            BatchCloseOrderRequestInfo batchCloseOrderRequestInfo = new BatchCloseOrderRequestInfo();
            batchCloseOrderRequestInfo.OrderIDs = orderIDs;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_BatchCloseOrders.UpdateUIDataListener(iuiDataListener);
            // Posts to the batch-end endpoint constant with the post timeout taken from MyValues.
            httpHelper_BatchCloseOrders.sendPostRequest(
                    new HttpConstants().HWYORDER_BATCH_END,
                    baseHttpRequest.toMapPrames(batchCloseOrderRequestInfo),
                    MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param iuiDataListener
     * @param orderIDs
     */
    @SuppressWarnings("unchecked")
    public void loadToSer_BatchDelectOrders(IUIDataListener iuiDataListener,
                                            String orderIDs) {
        try {
            // The delete request runs on httpHelper_mobilePacketOrders, not on the field named for
            // delete.
            if (httpHelper_mobilePacketOrders == null) {
                // The reply is parsed as a BatchDelectOrderResponeInfo wrapper.
                TypeToken<BaseResultWrapper<BatchDelectOrderResponeInfo>> token = new TypeToken<BaseResultWrapper<BatchDelectOrderResponeInfo>>() {
                };
                httpHelper_mobilePacketOrders = new ActivityHttpHelper<>(token);
            }
            BatchDelectOrderRequestInfo batchDelectOrderRequestInfo = new BatchDelectOrderRequestInfo();
            batchDelectOrderRequestInfo.OrderIDs = orderIDs;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_mobilePacketOrders.UpdateUIDataListener(iuiDataListener);
            // Posts the order IDs to the batch-delete endpoint constant.
            httpHelper_mobilePacketOrders.sendPostRequest(
                    new HttpConstants().HWYORDER_BATCH_DELECT,
                    baseHttpRequest.toMapPrames(batchDelectOrderRequestInfo),
                    MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param iuiDataListener
     * @param orderIDs
     */
    @SuppressWarnings("unchecked")
    public void loadToSer_MobilePacketOrders(IUIDataListener iuiDataListener,
                                             String orderIDs, long goupid) {
        try {
            // Attaching to a group runs on httpHelper_BatchDelectOrders, which is therefore
            // independent of the delete request's helper.
            if (httpHelper_BatchDelectOrders == null) {
                TypeToken<BaseResultWrapper<MobilePacketOrderResponeInfo>> token = new TypeToken<BaseResultWrapper<MobilePacketOrderResponeInfo>>() {
                };
                httpHelper_BatchDelectOrders = new ActivityHttpHelper<>(token);
            }
            MobilePacketOrderRequestInfo mobilePacketOrderRequestInfo = new MobilePacketOrderRequestInfo();
            mobilePacketOrderRequestInfo.OrderIDs = orderIDs;
            // The target group for the listed orders; it is sent as given.
            mobilePacketOrderRequestInfo.GroupID = goupid;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper_BatchDelectOrders.UpdateUIDataListener(iuiDataListener);
            // Posts to the batch attach-group endpoint with the same timeout as the other
            // requests.
            httpHelper_BatchDelectOrders.sendPostRequest(
                    new HttpConstants().ORDER_GROUP_BATCH_ATTACH_GROUP,
                    baseHttpRequest.toMapPrames(mobilePacketOrderRequestInfo),
                    MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops each of the five helpers that exists; helpers never created are skipped, so calling
     * this before any request does nothing.
     */
    public void destory() {
        if (httpHelper_GroupOrderList != null) {
            httpHelper_GroupOrderList.stopRequest();
        }

        if (httpHelper_BatchStartOrders != null) {
            httpHelper_BatchStartOrders.stopRequest();
        }

        if (httpHelper_BatchCloseOrders != null) {
            httpHelper_BatchCloseOrders.stopRequest();
        }

        if (httpHelper_BatchDelectOrders != null) {
            httpHelper_BatchDelectOrders.stopRequest();
        }

        if (httpHelper_mobilePacketOrders != null) {
            httpHelper_mobilePacketOrders.stopRequest();
        }
    }

}

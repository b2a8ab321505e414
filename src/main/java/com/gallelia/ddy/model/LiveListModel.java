/*
 * Sends the device list's order request for one group, or for all groups when the id is -1, and
 * hands the reply to the caller's listener. The HTTP helper is created on the first call and kept,
 * so each later call reuses it and only replaces its listener before posting. The body comes from
 * BaseHttpRequest.toMapPrames and the timeout from MyValues. Replies reach the caller only through
 * that listener.
 */
package com.gallelia.ddy.model;

import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.GroupOrderListRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;

/**
 * 云机画面内的设备列表：按分组请求订单
 */
public class LiveListModel {

    /**
     * Created lazily by the first request and reused by every later one; its type token fixes how
     * replies are parsed.
     */
    private ActivityHttpHelper<BaseResultWrapper<GroupOrderListResponeInfo>> mHttpHelper;

    /**
     * 请求分组下的订单，groupId 为 -1 时请求全部分组
     */
    public void sendGroupOrdersRequest(long groupId, IUIDataListener listener) {
        try {
            if (mHttpHelper == null) {
                // The anonymous subclass keeps the full generic type at runtime, so Gson can parse
                // the nested wrapper and response types.
                TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>> token = new TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>>() {
                };
                mHttpHelper = new ActivityHttpHelper<BaseResultWrapper<GroupOrderListResponeInfo>>(token);
            }
            GroupOrderListRequestInfo request = new GroupOrderListRequestInfo();
            request.GroupID = groupId;
            // For example, groupId 5 sends GroupID 5 with the show-all flag false, and groupId -1
            // sends GroupID -1 with the flag true.
            request.IsShowAllOrder = groupId == -1;
            mHttpHelper.UpdateUIDataListener(listener);
            // Any exception thrown while building or posting is printed and swallowed, and this
            // method does not notify the listener in that case.
            mHttpHelper.sendPostRequest(new HttpConstants().ORDER_GROUP_ORDER_LIST, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

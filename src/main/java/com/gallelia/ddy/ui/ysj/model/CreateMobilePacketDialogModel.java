/*
 * Sends POST requests that create, rename or delete a device group. Each request goes through an
 * ActivityHttpHelper that is created on first use and typed to parse
 * BaseResultWrapper<CreateMobilePacketResponeInfo>. The reply is handed to the IUIDataListener the
 * caller supplies. Rename and delete share one helper, and destory stops whichever helpers exist.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.bean.request.CreateMobilePacketRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.request.RenameGroupInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.CreateMobilePacketResponeInfo;

public class CreateMobilePacketDialogModel {

    /**
     * Created on the first loadToSer call and reused on every later call.
     */
    private ActivityHttpHelper<BaseResultWrapper<CreateMobilePacketResponeInfo>> httpHelper;
    /**
     * Shared by renameGroup and deleteGroup, so the listener registered last is the one attached
     * to this helper.
     */
    private ActivityHttpHelper<BaseResultWrapper<CreateMobilePacketResponeInfo>> httpRenameGroupHelper;

    /**
     * 请求服务新建分组的数据接口
     */
    @SuppressWarnings("unchecked")
    public void loadToSer(IUIDataListener iuiDataListener, String groupName, String orderIds) {
        try {
            // Lazy creation; the anonymous TypeToken subclass keeps the full generic type at
            // runtime so Gson can parse the nested wrapper.
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<CreateMobilePacketResponeInfo>> token = new TypeToken<BaseResultWrapper<CreateMobilePacketResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<>(token);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            CreateMobilePacketRequestInfo requestinfo = new CreateMobilePacketRequestInfo();
            // Both values go into the request body unchanged; an empty or null name is not
            // rejected here.
            requestinfo.GroupName = groupName;
            requestinfo.OrderIDs = orderIds;
            // The listener is set again on each call, so repeated calls can pass different
            // listeners through the same helper.
            httpHelper.UpdateUIDataListener(iuiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().ORDER_GROUP_CREATE_GROUP,
                    baseHttpRequest.toMapPrames(requestinfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // A failure here is only printed; the listener gets no callback, so the caller must
            // not wait on one.
            e.printStackTrace();
        }
    }

    /**
     * The null checks cover helpers that were never created because their request was never made.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();

        }
        if (httpRenameGroupHelper != null) {
            httpRenameGroupHelper.stopRequest();
        }
    }

    /**
     * 重命名分组
     */
    @SuppressWarnings("unchecked")
    public void renameGroup(String groupName, GroupInfo groupInfo, IUIDataListener iuiDataListener_rename) {
        try {
            // Uses the same lazily created helper as deleteGroup.
            if (httpRenameGroupHelper == null) {
                TypeToken<BaseResultWrapper<CreateMobilePacketResponeInfo>> token = new TypeToken<BaseResultWrapper<CreateMobilePacketResponeInfo>>() {
                };
                httpRenameGroupHelper = new ActivityHttpHelper<>(token);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            RenameGroupInfo renameGroupRequestInfo = new RenameGroupInfo();
            renameGroupRequestInfo.GroupName = groupName;
            // A null groupInfo throws here; the catch below only prints it.
            renameGroupRequestInfo.GroupID = groupInfo.GroupID;
            httpRenameGroupHelper.UpdateUIDataListener(iuiDataListener_rename);
            httpRenameGroupHelper.sendPostRequest(new HttpConstants().ORDER_GROUP_RENAME_GROUP,
                    baseHttpRequest.toMapPrames(renameGroupRequestInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除分组
     */
    @SuppressWarnings("unchecked")
    public void deleteGroup(String groupName, GroupInfo groupInfo, IUIDataListener iuiDataListener_rename) {
        try {
            if (httpRenameGroupHelper == null) {
                TypeToken<BaseResultWrapper<CreateMobilePacketResponeInfo>> token = new TypeToken<BaseResultWrapper<CreateMobilePacketResponeInfo>>() {
                };
                httpRenameGroupHelper = new ActivityHttpHelper<>(token);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            RenameGroupInfo renameGroupRequestInfo = new RenameGroupInfo();
            renameGroupRequestInfo.GroupName = groupName;
            renameGroupRequestInfo.GroupID = groupInfo.GroupID;
            httpRenameGroupHelper.UpdateUIDataListener(iuiDataListener_rename);
            httpRenameGroupHelper.sendPostRequest(new HttpConstants().ORDER_GROUP_DELETE_GROUP,
                    baseHttpRequest.toMapPrames(renameGroupRequestInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

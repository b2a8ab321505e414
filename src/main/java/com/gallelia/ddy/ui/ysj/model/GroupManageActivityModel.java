/*
 * Fetches the device group list and handles the reply inside the model rather than through a
 * caller's listener. A reply with code 1 is logged group by group, the loading dialog is dismissed
 * and the list is posted on the default EventBus as MyEvent.GetGroupDataSuccessEvent. Any other
 * reply or an error dismisses the dialog too, showing the server message when one is present.
 * destory stops the request helper.
 */
package com.gallelia.ddy.ui.ysj.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.bean.request.DeviceGroupRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupManageActivityModel {

    //获取设备分组数据
    private ActivityHttpHelper<BaseResultWrapper<List<GroupInfo>>> httpHelper_Groups;

    /**
     * 获取设备分组信息
     */
    public void requestGroupsDataToSer() {
        try {
            // Lazy creation; repeated calls reuse one helper.
            if (httpHelper_Groups == null) {
                TypeToken<BaseResultWrapper<List<GroupInfo>>> token = new TypeToken<BaseResultWrapper<List<GroupInfo>>>() {
                };
                httpHelper_Groups = new ActivityHttpHelper<>(token);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The request body is sent with no fields set by this code.
            DeviceGroupRequest deviceGroupRequest = new DeviceGroupRequest();
            // The listener field is initialized during construction, so it is already non-null
            // when this method runs, even though it is declared further down.
            httpHelper_Groups.UpdateUIDataListener(iuiDataListener_group);
            httpHelper_Groups.sendPostRequest(
                    new HttpConstants().ORDERGROUP_SINGLE_GROUP_LIST,
                    baseHttpRequest.toMapPrames(deviceGroupRequest),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // If building or sending fails, the exception is only printed and the loading dialog
            // is not dismissed by this path.
            e.printStackTrace();
        }
    }


    private IUIDataListener iuiDataListener_group = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object val) {
            // Unchecked cast of the parsed reply; a null value falls through to the failure branch
            // below.
            BaseResultWrapper<List<GroupInfo>> baseResultWrapper = (BaseResultWrapper<List<GroupInfo>>) val;
            // Only code 1 counts as success; a null wrapper or any other code takes the failure
            // branch.
            if (baseResultWrapper != null
                    && baseResultWrapper.code == 1) {
                CLog.d(GroupManageActivityModel.class.getSimpleName(), "\u83b7\u53d6\u8bbe\u5907\u5206\u7ec4\u6210\u529f\uff01");
                List<GroupInfo> groupInfos = baseResultWrapper.data;
                // Null data skips the logging loop, but the success event is still posted below,
                // carrying a null list.
                if (groupInfos != null) {
                    for (int i = 0; i < groupInfos.size(); i++) {
                        CLog.d(GroupManageActivityModel.class.getSimpleName(), "\u83b7\u53d6\u8bbe\u5907\u5206\u7ec4\u6570\u636e\uff1a" + groupInfos.get(i).toString());
                    }
                }
                // The dialog is dismissed before the event is posted, so subscribers run after it
                // is gone.
                CommSmallLoadingDialog.dismissDialog();
                //发送eventBus通知分组数据获取成功
                EventBus.getDefault().post(new MyEvent.GetGroupDataSuccessEvent(groupInfos));

            } else {
                CLog.d(GroupManageActivityModel.class.getSimpleName(), "\u83b7\u53d6\u8bbe\u5907\u5206\u7ec4\u5931\u8d25");
                // The toast appears only when the server sent a non-empty message; otherwise the
                // failure is only logged.
                if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                    ToastUtils.showLong(baseResultWrapper.msg);
                }
                CommSmallLoadingDialog.dismissDialog();
            }


        }

        @Override
        public void uiDataError(Exception e) {
            // Transport or parse errors log and dismiss the dialog with no toast and no event, so
            // subscribers never hear of the failure.
            CLog.d(GroupManageActivityModel.class.getSimpleName(), "\u83b7\u53d6\u8bbe\u5907\u5206\u7ec4\u5931\u8d25");
            CommSmallLoadingDialog.dismissDialog();
        }
    };


    /**
     * Only the one helper exists to stop; nothing happens if no request was ever sent.
     */
    public void destory(){
        if(httpHelper_Groups!=null){
            httpHelper_Groups.stopRequest();
        }
    }

}

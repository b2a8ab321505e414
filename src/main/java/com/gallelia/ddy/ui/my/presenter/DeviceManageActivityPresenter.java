/*
 * Loads the user's device orders from the server and saves which of them have the lock turned on.
 * load and loadSaveLock go through the same model but use separate listeners, so the two replies
 * are handled independently. A successful device fetch hands the list to the view and, through an
 * EventBus event, to other subscribers. loadSaveLock joins the chosen orders into one
 * comma-separated string of order ids for the request. Every callback dismisses the small loading
 * dialog first.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.OpenLockOrderListRequestInfo;
import com.gallelia.ddy.ui.my.contract.DeviceManageActivityContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.model.DeviceManageActivityModel;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceManageActivityPresenter implements DeviceManageActivityContract.IPresenter {
    private DeviceManageActivityContract.IView mIView;
    private DeviceManageActivityModel mModel;

    public DeviceManageActivityPresenter(DeviceManageActivityContract.IView mIView) {
        this.mIView = mIView;
        mModel = new DeviceManageActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {
        mModel.destory();
    }

    @Override
    public void load() {
        mModel.loadToSer(mIUIDataListener);
    }

    @Override
    public void loadSaveLock(List<OrderInfoRespone> mTOrderInfoRespone) {
        //OrderID 需要传处于开启密码锁设备的OrderId（多个的话需要以逗号分割）
        String orderids = "";
        // Appends each OrderId followed by a comma; ids 12 and 34 give "12,34,". The list must not
        // be null, since size() is called on it directly.
        for (int i = 0; i < mTOrderInfoRespone.size(); i++) {
            orderids = orderids + mTOrderInfoRespone.get(i).OrderId + ",";
        }
        // Removes the trailing comma, so "12,34," becomes "12,34". An empty list leaves the string
        // empty and skips substring, which would otherwise be asked for an end index of -1.
        if (!TextUtils.isEmpty(orderids)) {
            orderids = orderids.substring(0, orderids.length() - 1);
        }
        CLog.d(DeviceManageActivityPresenter.class.getSimpleName(), "开启锁的所有设备ID:" + orderids);
        //设备锁保存
        OpenLockOrderListRequestInfo openLockOrderListRequestInfo = new OpenLockOrderListRequestInfo();
        openLockOrderListRequestInfo.OrderID = orderids;
        mModel.saveLockLoadToSer(mIUIDataListener_Lock, openLockOrderListRequestInfo);
    }

    private IUIDataListener mIUIDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(DeviceManageActivityPresenter.class.getSimpleName(), "获取全部设备成功！");
                ArrayList<OrderInfoRespone> orderInfoResponeList = null;
                // A success without data becomes an empty list. Non-null data is cast to
                // GroupOrderListResponeInfo, and its OrderList is passed on as it is.
                if (null == baseResultWrapper.data) {
                    orderInfoResponeList = new ArrayList<>();
                } else {
                    GroupOrderListResponeInfo mGroupOrderListResponeInfo = (GroupOrderListResponeInfo) baseResultWrapper.data;
                    orderInfoResponeList = mGroupOrderListResponeInfo.OrderList;
                }
                mIView.getDataSuccess(baseResultWrapper.msg, orderInfoResponeList);
                // Posted after the view is updated; subscribers receive the same list instance the
                // view got.
                EventBus.getDefault().post(new MyEvent.HideAppMarket(orderInfoResponeList));
            } else {
                // A null wrapper is ignored here, with no view callback.
                if (baseResultWrapper != null) {
                    mIView.getDataFail(baseResultWrapper.msg);
                }
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(DeviceManageActivityPresenter.class.getSimpleName(), "获取全部设备异常！");
            // Errors reach the view with an empty message.
            mIView.getDataFail("");
        }
    };

    /**
     * Separate listener for the lock-save reply, so its result is routed to saveLockDevice
     * callbacks rather than to the device-list ones.
     */
    private IUIDataListener mIUIDataListener_Lock = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(DeviceManageActivityPresenter.class.getSimpleName(), "保存开启锁设备成功！");
                mIView.saveLockDeviceSuccess(baseResultWrapper.msg);
            } else {
                // As with the list fetch, a null wrapper leads to no view call.
                if (baseResultWrapper != null) {
                    mIView.saveLockDeviceFail(baseResultWrapper.msg);
                }
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(DeviceManageActivityPresenter.class.getSimpleName(), "保存开启锁设备异常！");
            mIView.saveLockDeviceFail("保存开启锁设备失败！");
        }
    };
}

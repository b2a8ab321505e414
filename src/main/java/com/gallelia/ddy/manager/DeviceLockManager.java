/*
 * Sends two order-level device-lock requests over HTTP POST and reports each outcome through an
 * IDeviceLockEnableLockLoad callback. deviceLockEnableLockLoad asks whether the lock is enabled
 * for an order, and updateOrderLock switches it on or off. Each method stores its caller's
 * callback in its own field, lazily builds and reuses its own ActivityHttpHelper, and attaches a
 * matching listener before sending. When a response or error arrives, that listener dismisses the
 * shared small loading dialog, calls success with the returned IsLock flag or calls failed, then
 * nulls the stored callback so the caller is answered at most once. Each flow keeps only one
 * callback field, so a second call made before the first answer arrives replaces the earlier
 * caller.
 */
package com.gallelia.ddy.manager;

import android.content.Context;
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
import com.gallelia.ddy.ui.my.bean.request.DeviceLockerEnableRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.UpdateLockerRequest;
import com.gallelia.ddy.ui.my.bean.response.DeviceLockerEnableResponeInfo;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;

public class DeviceLockManager {

    public static DeviceLockManager sDeviceLockManager = null;

    /**
     * Keeps the application context rather than the passed one, so the long-lived instance holds
     * no Activity; the first caller's context is used and later arguments are ignored.
     */
    public static DeviceLockManager getInstance(final Context context) {
        if (sDeviceLockManager == null) {
            sDeviceLockManager = new DeviceLockManager(context.getApplicationContext());
        }
        return sDeviceLockManager;
    }
    private Context mContext;
    /**
     * Caller waiting on the enable query; set for each request and cleared by
     * iuiDataListener_DeviceLock_on_off after it reports.
     */
    private IDeviceLockEnableLockLoad mIDeviceLockEnableLockLoad;
    /**
     * Caller waiting on the update request; cleared by iuiDataListener_UpdateLock after it
     * reports. It uses the same interface as the enable query, so success also receives an IsLock
     * value here.
     */
    private IDeviceLockEnableLockLoad mIDeviceUpdateOrderLock;

    public DeviceLockManager(final Context mContext) {
        this.mContext = mContext;
    }

    private ActivityHttpHelper<BaseResultWrapper<DeviceLockerEnableResponeInfo>> mIsLockHttpHelper;//是否加锁


    /**
     * 查询设备锁接口是否开启，新订单是否要设置加锁
     */
    public void deviceLockEnableLockLoad(IDeviceLockEnableLockLoad iDeviceLockEnableLockLoad, long orderId) {
        try {
            // Stored before sending so the listener can find it; overwriting it drops any caller
            // still waiting on an earlier enable query.
            this.mIDeviceLockEnableLockLoad = iDeviceLockEnableLockLoad;
            if (mIsLockHttpHelper == null) {
                // The anonymous TypeToken subclass captures the full generic response type at
                // runtime, which erasure would otherwise lose; the helper is built once and reused
                // for later queries.
                TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>>() {
                };
                mIsLockHttpHelper = new ActivityHttpHelper<BaseResultWrapper<DeviceLockerEnableResponeInfo>>(typeToken);
            }
            // Re-attached on every call so this helper's responses reach the enable-query
            // listener.
            mIsLockHttpHelper.UpdateUIDataListener(iuiDataListener_DeviceLock_on_off);
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            DeviceLockerEnableRequestInfo request = new DeviceLockerEnableRequestInfo();
            request.OrderID = orderId;
            // Posts the OrderID as a parameter map built by BaseHttpRequest, using the app-wide
            // POST timeout from MyValues.
            mIsLockHttpHelper.sendPostRequest(
                    (new HttpConstants().DEVICE_LOCKER_ENABLE),
                    baseRequest.toMapPrames(request),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // A failure while building or sending is only printed; this path calls neither success
            // nor failed, so the stored callback stays set without being notified.
            e.printStackTrace();
        }
    }

    private IUIDataListener iuiDataListener_DeviceLock_on_off = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object obj) {
            // The loading dialog is closed even when no caller is waiting, so it is not left on
            // screen.
            CommSmallLoadingDialog.dismissDialog();
            if (mIDeviceLockEnableLockLoad == null) {
                return;
            }
            BaseResultWrapper<DeviceLockerEnableResponeInfo> wrapper = (BaseResultWrapper<DeviceLockerEnableResponeInfo>) obj;
            // Only code 1 counts as success. For example, code 1 with IsLock true calls
            // success(true), while code 0 with msg set shows msg as a long toast and then calls
            // failed().
            if (wrapper != null && wrapper.code == 1) {
                CLog.d(DeviceLockManager.class.getSimpleName(), "是否开启设备锁请求成功！");
                boolean islock = wrapper.data.IsLock;
                mIDeviceLockEnableLockLoad.success(islock);
            } else {
                CLog.d(DeviceLockManager.class.getSimpleName(), "是否开启设备锁请求失败！");
                if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                    ToastUtils.showLong(wrapper.msg);
                }
                mIDeviceLockEnableLockLoad.failed();
            }
            // Cleared after reporting, so a repeated response returns early instead of notifying
            // the same caller again.
            mIDeviceLockEnableLockLoad = null;
        }

        @Override
        public void uiDataError(Exception e) {
            // Errors show no toast and report only failed().
            CLog.d(DeviceLockManager.class.getSimpleName(), "是否开启设备锁请求异常！");
            CommSmallLoadingDialog.dismissDialog();
            if (mIDeviceLockEnableLockLoad == null) {
                return;
            }
            mIDeviceLockEnableLockLoad.failed();
            mIDeviceLockEnableLockLoad = null;
        }
    };

    /**
     * Handles responses like the enable-query listener but reports to the update caller; success
     * carries the IsLock value the server returns.
     */
    private IUIDataListener iuiDataListener_UpdateLock = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object obj) {
            CommSmallLoadingDialog.dismissDialog();
            if (mIDeviceUpdateOrderLock == null) {
                return;
            }
            BaseResultWrapper<DeviceLockerEnableResponeInfo> wrapper = (BaseResultWrapper<DeviceLockerEnableResponeInfo>) obj;
            if (wrapper != null && wrapper.code == 1) {
                CLog.d(DeviceLockManager.class.getSimpleName(), "更新订单设备锁请求成功！");
                boolean islock = wrapper.data.IsLock;
                mIDeviceUpdateOrderLock.success(islock);
            } else {
                CLog.d(DeviceLockManager.class.getSimpleName(), "更新订单设备锁请求失败！");
                if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                    ToastUtils.showLong(wrapper.msg);
                }
                mIDeviceUpdateOrderLock.failed();
            }
            mIDeviceUpdateOrderLock = null;
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(DeviceLockManager.class.getSimpleName(), "更新订单设备锁请求异常！");
            CommSmallLoadingDialog.dismissDialog();
            if (mIDeviceUpdateOrderLock == null) {
                return;
            }
            mIDeviceUpdateOrderLock.failed();
            mIDeviceUpdateOrderLock = null;
        }
    };
    private ActivityHttpHelper<BaseResultWrapper<DeviceLockerEnableResponeInfo>> mUpdateLockHttpHelper;//更新订单设备锁


    /**
     * 更新订单的设备锁开关
     */
    public void updateOrderLock(IDeviceLockEnableLockLoad iDeviceUpdateOrderLock, long orderId, boolean isEnable) {
        try {
            // Overwrites any update caller that is still waiting.
            this.mIDeviceUpdateOrderLock = iDeviceUpdateOrderLock;
            if (mUpdateLockHttpHelper == null) {
                TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>> typeToken =
                        new TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>>() {
                        };
                mUpdateLockHttpHelper = new ActivityHttpHelper<BaseResultWrapper<DeviceLockerEnableResponeInfo>>(typeToken);
            }
            mUpdateLockHttpHelper.UpdateUIDataListener(iuiDataListener_UpdateLock);
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            // Carries both the order and the requested on/off state; the response type is shared
            // with the enable query.
            UpdateLockerRequest request = new UpdateLockerRequest();
            request.OrderID = orderId;
            request.IsEnable = isEnable;
            mUpdateLockHttpHelper.sendPostRequest(
                    (new HttpConstants().DEVICE_UPDATE_ORDER_LOCKER),
                    baseRequest.toMapPrames(request),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // As in the enable query, an exception is only printed and the stored callback is left
            // set without being notified.
            e.printStackTrace();
        }
    }

}

/*
 * Sends a pattern password to the server either to set the device lock or to change it, and
 * reports the outcome to the view. load records the operation type in mTypePort, wraps the
 * password in a request and hands both to the model with the shared listener. The listener later
 * reads mTypePort to pick its log text and failure message. Because mTypePort is a single field,
 * calling load again before the first reply arrives changes how that first reply is reported. Both
 * listener callbacks close the shared small loading dialog first.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.DeviceLock9RequestInfo;
import com.gallelia.ddy.ui.my.contract.DeviceLock9IncludeGuideViewContract;
import com.gallelia.ddy.ui.my.model.DeviceLock9IncludeGuideViewModel;

/**
 * Description: 设置密码锁
 */
public class DeviceLock9IncludeGuideViewPresenter implements DeviceLock9IncludeGuideViewContract.IPresenter {
    private DeviceLock9IncludeGuideViewContract.IView mIView;
    private DeviceLock9IncludeGuideViewModel mModel;

    public DeviceLock9IncludeGuideViewPresenter(DeviceLock9IncludeGuideViewContract.IView mIView) {
        this.mIView = mIView;
        mModel = new DeviceLock9IncludeGuideViewModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load(String Password, int typePort) {
        // Stored before the request goes out so the listener, which only receives the server
        // result, can tell which operation the reply belongs to.
        mTypePort = typePort;
        //设置密码锁
        DeviceLock9RequestInfo deviceLockSetLockRequestInfo = new DeviceLock9RequestInfo();
        deviceLockSetLockRequestInfo.GraphicalPwd = Password;
        // typePort is also forwarded to the model, so the same value drives both the request and
        // how its reply is reported.
        mModel.loadToSer(iuiDataListener, deviceLockSetLockRequestInfo, typePort);
    }

    private int mTypePort;//0为设置锁，1为修改密码锁

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
            // Only a non-null wrapper with code 1 counts as success; any other code, or a null
            // wrapper, falls to the else branch.
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                if (mTypePort == Constants.OPEN_DEVICE_LOCK_PWD) {
                    CLog.d(DeviceLock9IncludeGuideViewPresenter.class.getSimpleName(), "设置设备锁成功！");
                }
                if (mTypePort == Constants.AMEND_DEVICE_LOCK_PWD) {
                    CLog.d(DeviceLock9IncludeGuideViewPresenter.class.getSimpleName(), "修改设备锁成功！");
                }
                mIView.success(baseResultWrapper.msg);
            } else {
                // A null wrapper gets no toast and no view callback. A non-null one toasts its
                // message only when it has text, but always reports it through failed, even if
                // empty.
                if (baseResultWrapper != null) {
                    if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                    mIView.failed(baseResultWrapper.msg);
                }
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CommSmallLoadingDialog.dismissDialog();
            // The failure text comes from mTypePort; a value matching neither constant logs
            // nothing and makes no view call.
            if (mTypePort == Constants.OPEN_DEVICE_LOCK_PWD) {
                CLog.d(DeviceLock9IncludeGuideViewPresenter.class.getSimpleName(), "设置设备锁失败！");
                mIView.failed("设置设备锁失败！");
            }
            if (mTypePort == Constants.AMEND_DEVICE_LOCK_PWD) {
                CLog.d(DeviceLock9IncludeGuideViewPresenter.class.getSimpleName(), "修改设备锁失败！");
                mIView.failed("修改设备锁失败！");
            }
        }
    };

    @Override
    public void destory() {
        mModel.destory();
    }
}

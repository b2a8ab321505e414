/*
 * Checks an entered pattern password with the server to unlock the device lock and tells the view
 * whether it worked. load wraps the code in a check request and passes it to the model with the
 * listener field. Both callbacks dismiss the small loading dialog and then call exactly one of
 * success or failed.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.DeviceLock9CheckRequestInfo;
import com.gallelia.ddy.ui.my.contract.DeviceLock9ViewContract;
import com.gallelia.ddy.ui.my.model.DeviceLock9ViewModel;

public class DeviceLock9ViewPresenter implements DeviceLock9ViewContract.IPresenter {
    private DeviceLock9ViewContract.IView mIView;
    private DeviceLock9ViewModel mModel;

    public DeviceLock9ViewPresenter(DeviceLock9ViewContract.IView mIView) {
        this.mIView = mIView;
        mModel = new DeviceLock9ViewModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load(String openlockCode) {
        DeviceLock9CheckRequestInfo deviceLockSetLockRequestInfo = new DeviceLock9CheckRequestInfo();
        deviceLockSetLockRequestInfo.GraphicalPwd = openlockCode;
        mModel.loadToSer(iuiDataListener, deviceLockSetLockRequestInfo);
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
            // Success needs a non-null wrapper with code 1. Other codes pass the server message
            // through, and a null wrapper is reported as failure with an empty message.
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(DeviceLock9ViewPresenter.class.getSimpleName(), "解锁成功！");
                mIView.success(baseResultWrapper.msg);
            } else {
                mIView.failed(baseResultWrapper != null ? baseResultWrapper.msg : "");
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(DeviceLock9ViewPresenter.class.getSimpleName(), "解锁异常！");
            // Every error gets this fixed text rather than anything taken from the exception.
            mIView.failed("解锁失败！");
        }
    };

    @Override
    public void destory() {
        mModel.destory();
    }
}

/*
 * Asks the server to turn the device lock off and passes the result to the view through
 * successClosedLock or failedClosedLock. load sends a newly created request with no fields set.
 * Each callback dismisses the small loading dialog before calling the view exactly once.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.ClosedDeviceLockRequestInfo;
import com.gallelia.ddy.ui.my.contract.DeviceLockManagerActivityContract;
import com.gallelia.ddy.ui.my.model.DeviceLockManagerActivityModel;

/**
 * Description: 设备锁管理
 */
public class DeviceLockManagerActivityPresenter implements DeviceLockManagerActivityContract.IPresenter {
    private DeviceLockManagerActivityContract.IView mIView;
    private DeviceLockManagerActivityModel mModel;

    public DeviceLockManagerActivityPresenter(DeviceLockManagerActivityContract.IView mIView) {
        this.mIView = mIView;
        mModel = new DeviceLockManagerActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load() {
        //关闭设备锁
        ClosedDeviceLockRequestInfo requestInfo = new ClosedDeviceLockRequestInfo();
        mModel.loadToSer(iuiDataListener, requestInfo);
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
            // Only code 1 on a non-null wrapper counts as closed.
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(DeviceLockManagerActivityPresenter.class.getSimpleName(), "关闭密码锁成功！");
                mIView.successClosedLock(baseResultWrapper.msg);
            } else {
                // Any other code passes the server message on; a null wrapper is reported with an
                // empty string.
                mIView.failedClosedLock(baseResultWrapper != null ? baseResultWrapper.msg : "");
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(DeviceLockManagerActivityPresenter.class.getSimpleName(), "关闭密码锁异常！");
            // Errors always get this fixed text, independent of the exception.
            mIView.failedClosedLock("关闭密码锁失败！");
        }
    };

    @Override
    public void destory() {
        mModel.destory();
    }
}

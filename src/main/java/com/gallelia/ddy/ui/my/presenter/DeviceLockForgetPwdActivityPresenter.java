/*
 * Submits a phone number and SMS verification code to the server for the forgotten device-lock
 * password flow. load fills the request and hands it to the model with the listener field. The
 * view is called only on success. On a rejected reply the server message is toasted when it has
 * text, and on an error only a log line is written. In every case the small loading dialog is
 * dismissed.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.DeviceLockForgetPwdRequestInfo;
import com.gallelia.ddy.ui.my.contract.DeviceLockForgetPwdActivityContract;
import com.gallelia.ddy.ui.my.model.DeviceLockForgetPwdActivityModel;

/**
 * 设备锁忘记密码 Presenter
 */

public class DeviceLockForgetPwdActivityPresenter implements DeviceLockForgetPwdActivityContract.IPresenter {
    private DeviceLockForgetPwdActivityContract.IView mIView;
    private DeviceLockForgetPwdActivityModel mModel;

    public DeviceLockForgetPwdActivityPresenter(DeviceLockForgetPwdActivityContract.IView mIView) {
        this.mIView = mIView;
        mModel = new DeviceLockForgetPwdActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load(String phoneNumber, String verifyno) {
        DeviceLockForgetPwdRequestInfo deviceLockForgetPwdRequestInfo = new DeviceLockForgetPwdRequestInfo();
        deviceLockForgetPwdRequestInfo.PhoneNumber = phoneNumber;
        deviceLockForgetPwdRequestInfo.SMSVerifyCode = verifyno;
        mModel.loadToSer(iuiDataListener, deviceLockForgetPwdRequestInfo);
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) data;
            // Success requires a non-null wrapper whose code is 1; everything else, including a
            // null wrapper, goes to the else branch.
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(DeviceLockForgetPwdActivityPresenter.class.getSimpleName(), "设备锁忘记密码接口请求成功！");
                mIView.success(baseResultWrapper.msg);
            } else {
                CLog.d(DeviceLockForgetPwdActivityPresenter.class.getSimpleName(), "设备锁忘记密码接口请求失败！");
                // A null wrapper only produces the log line above, with neither a toast nor a view
                // call.
                if (baseResultWrapper != null) {
                    if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CLog.d(DeviceLockForgetPwdActivityPresenter.class.getSimpleName(), "设备锁忘记密码接口请求异常！");
            // Dismissed after logging. Order does not matter here because nothing else follows in
            // this callback.
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void destory() {
        mModel.destory();
    }
}

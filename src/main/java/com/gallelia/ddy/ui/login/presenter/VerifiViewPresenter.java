/*
 * Presents the SMS verification-code view. getVerifiCationCode forwards the request and its
 * useWhere value to the model together with the shared listener. For any non-null reply the
 * listener toasts the server message if there is one and dismisses the loading dialog; code 1 only
 * adds a log line. Errors log and dismiss the dialog.
 */
package com.gallelia.ddy.ui.login.presenter;

import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.bean.request.VerifiCodeRequestInfo;
import com.gallelia.ddy.ui.login.contract.VerifiViewContract;
import com.gallelia.ddy.ui.login.model.VerifiViewModel;

public class VerifiViewPresenter implements VerifiViewContract.IPresenter {

    private VerifiViewContract.IView mIView;
    private VerifiViewModel mModel;

    public VerifiViewPresenter(VerifiViewContract.IView mIView) {
        this.mIView = mIView;
        this.mModel = new VerifiViewModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void getVerifiCationCode(VerifiCodeRequestInfo info, int useWhere) {
        mModel.requestVerifiCode(iuiDataListener, info, useWhere);
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper mInfo = (BaseResultWrapper) result;
            // A null result skips everything, including the dialog dismissal, because the
            // dismissal is inside this check.
            if (mInfo != null) {
                if (mInfo.code == 1) {
                    CLog.d(VerifiViewPresenter.class.getSimpleName(), "验证码获取成功！");
                }
                // The message is shown for success and failure codes alike, so the server text is
                // the only feedback the user gets.
                if (!StringUtils.isEmpty(mInfo.msg)) {
                    ToastUtils.showLong(mInfo.msg);
                }
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(VerifiViewPresenter.class.getSimpleName(), "验证码获取异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void destory() {
        mModel.destory();
    }
}

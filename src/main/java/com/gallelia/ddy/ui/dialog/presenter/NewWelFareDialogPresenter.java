/*
 * Claims the new-user welfare for the logged-in UCID and reacts to the server's answer. On code 1
 * it shows any message, tells the view of success, refreshes the user info, and when OrderManager
 * has no group selected it opens the shared small loading dialog and requests the group order
 * list. A failed code, a null result or a network error tells the view it failed and closes that
 * loading dialog. loadGetNewUserWelfare starts the flow, and destory forwards to the model.
 */
package com.gallelia.ddy.ui.dialog.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.contract.NewWelFareDialogContract;
import com.gallelia.ddy.ui.dialog.model.NewWelFareDialogModel;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.ysj.bean.request.NewUserWelfareRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.NewUserWelfareResponeInfo;
import com.gallelia.ddy.ui.ysj.presenter.YSJIndextViewPresenter;

public class NewWelFareDialogPresenter implements NewWelFareDialogContract.IPresenter {
    private NewWelFareDialogContract.IView mIView;
    private NewWelFareDialogModel mModel;

    public NewWelFareDialogPresenter(NewWelFareDialogContract.IView mIView) {
        this.mIView = mIView;

        mModel = new NewWelFareDialogModel();
    }

    @Override
    public void start() {

    }

    /*获取新人福利*/
    private IUIDataListener mDataListener_NewUserWelfare = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper data = (BaseResultWrapper) o;
            // A null result falls into the failure branch, which shows no toast because there is
            // no message.
            if (data != null && data.code == 1) {
                CLog.d(YSJIndextViewPresenter.class.getSimpleName(), "获取新人福利成功！");
                if (!TextUtils.isEmpty(data.msg))
                    ToastUtils.showLong(data.msg);

                mIView.getWelfareSuccess();

                NewUserWelfareResponeInfo info = (NewUserWelfareResponeInfo) data.data;
                /*刷新当前用户信息*/
                new LoginActivityModel(mIView.getMyContext()).requestUserInfoToSer(LoginManager.getInstance().getUCID());

                // GroupId 0 or -1 both mean no group is set, so the group list is fetched;
                // FreashType 1 is set before the request is sent.
                if (OrderManager.getInstance().GroupId == 0 || OrderManager.getInstance().GroupId == -1)
                {
                    /*获取群组列表*/
                    OrderManager.getInstance().FreashType = 1;
                    CommSmallLoadingDialog.showDialog(mIView.getMyContext(), mIView.getMyContext().getString(R.string.request_ing));
                    OrderManager.getInstance().getGroupOrderListRequest();
                }
            } else {
                if (data != null && !TextUtils.isEmpty(data.msg))
                    ToastUtils.showLong(data.msg);
                mIView.getWelfareFailed();
                // Closes the shared small loading dialog, whoever opened it.
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception error) {
            CLog.d(YSJIndextViewPresenter.class.getSimpleName(), "获取新人福利异常！");
            ToastUtils.showLong("获取新人福利异常！");
            mIView.getWelfareFailed();
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void loadGetNewUserWelfare() {
        NewUserWelfareRequestInfo param = new NewUserWelfareRequestInfo();
        // The request UCID is read from the stored login info, not from getUCID() as in the
        // refresh above.
        param.UCID = LoginManager.getInstance().getInfo().UCID;
        mModel.loadGetNewUserWelfareToSer(mDataListener_NewUserWelfare, param);
    }

    @Override
    public void destory() {
        mModel.destory();
    }
}

/*
 * Changes the logged-in user's avatar. load builds a request holding the current UCID and passes
 * it with the new image URL to PersonalCenterActivityModel. The shared listener then reports the
 * outcome to the view through headResult, shows any server message, and closes the small loading
 * dialog. destory forwards to the model, and start does nothing.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.bean.request.AmendHeadRequestInfo;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;
import com.gallelia.ddy.ui.my.model.PersonalCenterActivityModel;

public class PersonalCenterActivityPresenter implements PersonalCenterActivityContract.IPresenter {

    private PersonalCenterActivityContract.IView mIView;
    private PersonalCenterActivityModel mModel;

    public PersonalCenterActivityPresenter(PersonalCenterActivityContract.IView view) {
        mIView = view;
        mModel = new PersonalCenterActivityModel();
    }

    /**
     * Handles the avatar response. A wrapper code of 1 counts as success, and any other code or a
     * null wrapper counts as failure. Both branches close the loading dialog. On a request error
     * the view gets no headResult call at all; only the dialog is dismissed.
     */
    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(PersonalCenterActivityPresenter.class.getSimpleName(), "修改头像成功！");
                mIView.headResult(true);
                if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                    ToastUtils.showLong(baseResultWrapper.msg);
                }

                CommSmallLoadingDialog.dismissDialog();
            } else {
                CLog.d(PersonalCenterActivityPresenter.class.getSimpleName(), "修改头像失败！");
                mIView.headResult(false);

                // A null wrapper still reports failure to the view, but it shows no toast because
                // there is no message to read.
                if (baseResultWrapper != null) {
                    if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }

                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(PhoneBindActivityPresenter.class.getSimpleName(), "修改头像异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void load(String headUrl) {
        AmendHeadRequestInfo info = new AmendHeadRequestInfo();
        // getInfo() is dereferenced directly, so a login must exist before load is called.
        info.UCID = LoginManager.getInstance().getInfo().UCID;
        // The UCID travels in the request object, while headUrl is passed to the model as a
        // separate argument.
        mModel.loadToSer(iuiDataListener, info, headUrl);
    }

    @Override
    public void destory() {
        // Lets the model release its pending request when the screen goes away.
        mModel.destory();
    }

    @Override
    public void start() {

    }
}

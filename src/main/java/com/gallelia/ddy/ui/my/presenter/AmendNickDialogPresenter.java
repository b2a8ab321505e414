/*
 * Sends a nickname change for the logged-in user and reports the result to the dialog view. One
 * listener field handles replies for every load call. A reply with code 1 calls amendSuccess. A
 * non-null reply with any other code toasts the server message if it is non-empty and calls
 * amendFailed. An exception calls amendFailed with a fixed message.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.bean.request.AmendNickRequestInfo;
import com.gallelia.ddy.ui.my.contract.AmendNickDialogContract;
import com.gallelia.ddy.ui.my.model.AmendNickDialogModel;

public class AmendNickDialogPresenter implements AmendNickDialogContract.IPresenter {

    public AmendNickDialogContract.IView mIView;
    public AmendNickDialogModel mModel;

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            final BaseResultWrapper res = (BaseResultWrapper) object;
            // A null reply reaches neither amendSuccess nor amendFailed, so the view gets no
            // callback in that case.
            if (res == null || res.code != 1) {
                if (res != null) {
                    if (!TextUtils.isEmpty(res.msg)) {
                        ToastUtils.showLong(res.msg);
                    }
                    // amendFailed receives the raw server message, which may be empty or null.
                    mIView.amendFailed(res.msg);
                }
            } else {
                CLog.d(AmendNickDialogPresenter.class.getSimpleName(), "修改昵称成功！");
                mIView.amendSuccess(res.msg);
            }
        }

        @Override
        public void uiDataError(Exception ex) {
            CLog.d(AmendNickDialogPresenter.class.getSimpleName(), "修改昵称异常！");
            // The exception path passes a fixed failure text instead of a server message and shows
            // no toast.
            mIView.amendFailed("昵称修改失败！");
        }
    };

    public AmendNickDialogPresenter(AmendNickDialogContract.IView view) {
        mIView = view;
        mModel = new AmendNickDialogModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load(String newName) {
        AmendNickRequestInfo amendNickRequestInfo = new AmendNickRequestInfo();
        amendNickRequestInfo.NickName = newName;
        // The UCID is read from LoginManager at call time; getInfo() is dereferenced directly, so
        // this needs a logged-in user.
        amendNickRequestInfo.UCID = LoginManager.getInstance().getInfo().UCID;
        mModel.loadToSer(iuiDataListener, amendNickRequestInfo);
    }

    @Override
    public void destory() {
        if (mModel != null) {
            mModel.destory();
        }
    }
}

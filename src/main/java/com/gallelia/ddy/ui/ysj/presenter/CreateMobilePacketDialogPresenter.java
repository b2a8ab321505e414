/*
 * Presenter for a dialog that creates or renames a group. It forwards each request to
 * CreateMobilePacketDialogModel and turns the server reply into the view's success or failed
 * callback. load uses the shared iuiDataListener field, which counts only code 1 as success.
 * createGroup and renameGroup each pass a new listener that also counts an empty msg as success.
 * In every listener, a null reply produces no view callback at all.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.my.presenter.AmendNickDialogPresenter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.contract.CreateMobilePacketDialogConstract;
import com.gallelia.ddy.ui.ysj.model.CreateMobilePacketDialogModel;

/**
 * 创建分组管理器Presenter
 */
public class CreateMobilePacketDialogPresenter implements CreateMobilePacketDialogConstract.IPresenter {
    private CreateMobilePacketDialogConstract.IView mIView;
    /**
     * Created in the constructor and released only through destory, which passes the call on to
     * the model.
     */
    private CreateMobilePacketDialogModel mModel;

    public CreateMobilePacketDialogPresenter(CreateMobilePacketDialogConstract.IView iView) {
        this.mIView = iView;
        mModel = new CreateMobilePacketDialogModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void load(String groupName, String groupRemark) {
        mModel.loadToSer(iuiDataListener, groupName, groupRemark);
    }

    @Override
    public void destory() {
        mModel.destory();
    }

    /**
     * Initialised with the instance, before the constructor body runs. It reads mIView only when a
     * reply arrives, so the view set in the constructor is the one it uses.
     */
    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            BaseResultWrapper result = (BaseResultWrapper) object;
            // With code other than 1 and a non-null result, msg goes to failed even if it is
            // empty. A null result leaves the dialog with no callback.
            if (result != null && result.code == 1) {
                CLog.d(AmendNickDialogPresenter.class.getSimpleName(), "创建分组成功！");
                mIView.success(result.msg);
            } else if (result != null) {
                mIView.failed(result.msg);
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(CreateMobilePacketDialogPresenter.class.getSimpleName(), "创建分组异常！");
            // The exception is not shown; the view always gets the same fixed failure text.
            mIView.failed("创建分组失败！");
        }
    };

    /**
     * 重命名分组
     */
    public void renameGroup(String newGroupName, GroupInfo groupInfo) {
        mModel.renameGroup(newGroupName, groupInfo, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper result = (BaseResultWrapper) object;
                // A null reply returns early, so the view gets neither success nor failed.
                if (result == null) return;
                // Example: code 0 with msg "" still counts as success and calls success(""). Code
                // 0 with msg "exists" calls failed("exists").
                if (result.code == 1 || TextUtils.isEmpty(result.msg)) {
                    CLog.d(AmendNickDialogPresenter.class.getSimpleName(), "修改分组成功！");
                    mIView.success(result.msg);
                } else {
                    mIView.failed(result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(CreateMobilePacketDialogPresenter.class.getSimpleName(), "修改分组异常！");
                // Fixed failure text, matching the create path's error handling.
                mIView.failed("修改分组失败！");
            }
        });
    }

    /**
     * 创建分组
     *
     * @param groupName
     * @param groupRemark
     */
    public void createGroup(String groupName, String groupRemark) {
        mModel.loadToSer(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper result = (BaseResultWrapper) object;
                if (result == null) return;
                // Same rule as renameGroup: code 1 or an empty message is treated as success.
                if (result.code == 1 || TextUtils.isEmpty(result.msg)) {
                    mIView.success(result.msg);
                } else {
                    mIView.failed(result.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(CreateMobilePacketDialogPresenter.class.getSimpleName(), "创建分组异常！");
                mIView.failed("创建分组失败！");
            }
        }, groupName, "");
    }
}

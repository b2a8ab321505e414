/*
 * Checks whether a newer app version exists. versionUpdateCheck calls SettingActivityModel, then
 * closes the loading dialog and asks UpDateVersionUtil to compare the returned UpdateInfo with the
 * installed version. The view then shows an update dialog, an already-latest dialog or a failure
 * toast.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.tools.utils.UpDateVersionUtil;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.contract.SettingActivityContract;
import com.gallelia.ddy.ui.my.model.SettingActivityModel;

public class SettingActivityPresenter implements SettingActivityContract.IPresenter {
    private SettingActivityContract.IView mIView;
    private final SettingActivityModel mIModel;

    public SettingActivityPresenter(SettingActivityContract.IView view) {
        mIView = view;
        mIModel = new SettingActivityModel();
    }

    @Override
    public void versionUpdateCheck() {
        mIModel.versionUpdateCheck(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // The loading dialog is closed on every outcome, including the error callback.
                CommSmallLoadingDialog.dismissDialog();
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                // Only code 1 carries an UpdateInfo. A null wrapper or any other code shows the
                // version_check_fail string.
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    UpdateInfo mUpdateModel = (UpdateInfo) baseResultWrapper.data;
                    if (UpDateVersionUtil.isNewVersion(mUpdateModel)) {
                        //显示最新版本信息
                        mIView.showVersionUpdateDialog(mUpdateModel);
                    } else {
                        //已是最新版本
                        mIView.showVersionLatestDialog();
                    }
                } else {
                    mIView.showToast(BaseApplication.getInstance().getString(R.string.version_check_fail));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // A request error only closes the dialog and prints the stack trace, and the user
                // sees no message.
                CommSmallLoadingDialog.dismissDialog();
                e.printStackTrace();
            }
        });
    }
}

/*
 * Loads the extension list for a device order and the service-component list, and passes each
 * result to the view. Both calls go through one ExtendViewModel owned by this presenter, and a
 * response code of 1 means success. A successful extension load also copies the pay type of the
 * "PLCZ" entry into the logged-in user's info. It then saves that info to shared preferences.
 */
package com.gallelia.ddy.ui.extend.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponent;
import com.gallelia.ddy.ui.extend.contract.ExtendViewContract;
import com.gallelia.ddy.ui.extend.model.ExtendViewModel;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.util.List;

public class ExtendViewPresenter implements ExtendViewContract.IPresenter {

    private ExtendViewContract.IView iView;

    private ExtendViewModel model;

    public ExtendViewPresenter(ExtendViewContract.IView iView) {
        this.iView = iView;
        model = new ExtendViewModel();
    }

    @Override
    public void load(long DeviceOrderId) {
        model.requestExtendInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                final BaseResultWrapper<List<ExtendInfo>> msg = (BaseResultWrapper<List<ExtendInfo>>) o;
                if (msg != null && 1 == msg.code) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求成功！");
                    // The view receives the list before the PLCZ scan runs, so the view is already
                    // updated when the save below takes place.
                    iView.success(msg.data);
                    for (ExtendInfo e : msg.data) {
                        // Only the first "PLCZ" entry counts, because the loop breaks right after
                        // saving.
                        if (TextUtils.equals(e.ServiceCode, "PLCZ")) {
                            // The UserInfo from LoginManager is changed in place, so the new
                            // PlczService is visible in memory at once. saveClass then writes it
                            // under file "share_name_file", key "user_Info".
                            UserInfo info = LoginManager.getInstance().getInfo();
                            info.PlczService = e.SeveicePayType;
                            SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", info);
                            break;
                        }
                    }
                } else {
                    LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求失败！");
                    // A failed code shows the server message only when it is non-empty. The view
                    // is not notified either way.
                    if( msg != null && !TextUtils.isEmpty(msg.msg)){
                        ToastUtils.showLong(msg.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Transport errors are only logged; the view is not told.
                LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求异常！");
            }
        }, DeviceOrderId);
    }

    @Override
    public void loadComponents() {
        model.requestComponents(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // The raw cast relies on the model building this request's helper with the type
                // List<RepDDYComponent>.
                BaseResultWrapper<List<RepDDYComponent>> resultWrapper = (BaseResultWrapper) o;
                if (resultWrapper != null && 1 == resultWrapper.code) {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "扩展服务组件列表接口请请求成功！");
                    // data reaches the view as received, which may be null or empty.
                    iView.successComponents(resultWrapper.data);
                } else {
                    LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展服务组件列表接口请求异常！");
                    if( resultWrapper != null && !TextUtils.isEmpty(resultWrapper.msg)){
                        ToastUtils.showLong(resultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展服务组件列表接口请求异常！");
            }
        });
    }
}

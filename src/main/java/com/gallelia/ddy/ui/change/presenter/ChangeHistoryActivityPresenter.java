/*
 * Presents a user's device-change records and deletes them, passing each request to a
 * SmartChangeActivityModel and turning its callbacks into view calls. Both requests treat a
 * wrapper code of 1 as success. Any other code, or a null result, counts as failure, and a
 * non-empty server message is then shown as a long toast.
 */
package com.gallelia.ddy.ui.change.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.change.bean.response.ChangeDeviceRecordResponse;
import com.gallelia.ddy.ui.change.contract.ChangeHistoryActivityContract;
import com.gallelia.ddy.ui.change.model.SmartChangeActivityModel;

public class ChangeHistoryActivityPresenter implements ChangeHistoryActivityContract.IPresenter {

    private ChangeHistoryActivityContract.IView iView;

    /**
     * Built once per presenter, and every request goes through this instance.
     */
    private final SmartChangeActivityModel model;

    public ChangeHistoryActivityPresenter(ChangeHistoryActivityContract.IView iIView) {
        this.iView = iIView;

        model = new SmartChangeActivityModel();

    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void mindChangeDeviceRecord(long userOrderId) {
        // On success the view receives the record payload. On any failure, whether a bad result or
        // an exception, requestListFail() runs so the view can leave its loading state.
        model.mindChangeDeviceRecord(userOrderId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<ChangeDeviceRecordResponse> obj = (BaseResultWrapper<ChangeDeviceRecordResponse>) o;
                if (null != obj && obj.code == 1) {
                    iView.requestSuccess(obj.data);
                } else {
                    iView.requestListFail();
                    if (null != obj && !TextUtils.isEmpty(obj.msg))
                        ToastUtils.showLong(obj.msg);
                }
            }

            @Override
            public void uiDataError(Exception exception) {
                iView.requestListFail();
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void deleteMindChangeDeviceRecord(boolean isAll, final long userOrderId, final int dataPosition) {
        model.deleteMindChangeDeviceRecord(isAll, userOrderId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper obj = (BaseResultWrapper) o;
                if (null != obj && obj.code == 1) {
                    iView.deleteSuccess(userOrderId, dataPosition);
                } else {
                    if (null != obj && !TextUtils.isEmpty(obj.msg))
                        ToastUtils.showLong(obj.msg);
                }
            }

            @Override
            public void uiDataError(Exception exception) {
                // Delete errors are printed and the user is shown a short notice.
                exception.printStackTrace();
                ToastUtils.showLong("网络异常，请稍后重试");
            }
        });
    }
}

/*
 * Loads the list of devices the user can pick for a change and forwards the result to the view.
 * load() hands the shared listener to the model. The listener first closes the small loading
 * dialog, then reports either success, with the order list and the daily maximum and remaining
 * limits, or failure, with the server message.
 */
package com.gallelia.ddy.ui.change.presenter;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.change.bean.response.FilterMindChangeDeviceResponeInfo;
import com.gallelia.ddy.ui.change.contract.SelectDeviceActivityContract;
import com.gallelia.ddy.ui.change.model.SmartChangeActivityModel;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;

public class SelectDeviceActivityPresenter implements SelectDeviceActivityContract.IPresenter {
    /**
     * Created as a field initializer, before the constructor sets mIView; it reads mIView only
     * when a response arrives.
     */
    private IUIDataListener mIUIDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            CommSmallLoadingDialog.dismissDialog();
            BaseResultWrapper<FilterMindChangeDeviceResponeInfo> obj = (BaseResultWrapper<FilterMindChangeDeviceResponeInfo>) o;
            if (null != obj && obj.code == 1) {
                CLog.d(SelectDeviceActivityPresenter.class.getSimpleName(),"获取全部设备成功！");
                FilterMindChangeDeviceResponeInfo data = obj.data;
                // A successful wrapper with null data reaches neither view callback, and neither
                // does a null wrapper.
                if (null != data) {
                    mIView.getDataSuccess(obj.msg,data.OrderList,data.MaxAccountLimitByDay,data.LeaveAccountLimitByDay);
                }
            } else if (null != obj) {
                mIView.getDataFail(obj.msg);
            }
        }

        @Override
        public void uiDataError(Exception exception) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.d(SelectDeviceActivityPresenter.class.getSimpleName(),"获取全部设备异常！");
            // An exception carries no server text, so an empty message is passed.
            mIView.getDataFail("");
        }
    };

    private SelectDeviceActivityContract.IView mIView;
    private SmartChangeActivityModel mModel;

    public SelectDeviceActivityPresenter(SelectDeviceActivityContract.IView iView) {
        mIView = iView;
        mModel = new SmartChangeActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void load(boolean isFirst,int mLeaveAccountLimitByDay) {
        mModel.loadToSer(isFirst, mLeaveAccountLimitByDay, mIUIDataListener);
    }
}

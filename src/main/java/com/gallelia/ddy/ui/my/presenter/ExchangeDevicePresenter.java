/*
 * Presenter linking an exchange-device view to ExchangeDeviceDialogModel. It forwards three
 * requests to the model: month-card exchanges, month order list pages and service orders. Each
 * asynchronous IUIDataListener result is turned into calls on the view. Every success callback
 * casts the result to BaseResultWrapper and treats only code 1 as success. Any other code, or a
 * null wrapper, goes to the view's failed with the server message or an empty string, and a
 * transport error goes to failed with a fixed text. A successful exchange also asks the server
 * again for the logged-in user's info.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.bean.response.ExchangeCardResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.ServicesOrderListRespone;
import com.gallelia.ddy.ui.my.contract.ExchangeDeviceContract;
import com.gallelia.ddy.ui.my.model.ExchangeDeviceDialogModel;

public class ExchangeDevicePresenter implements ExchangeDeviceContract.IPresenter {

    /**
     * Receives every result of the three requests; it must stay usable until the model's callbacks
     * have fired.
     */
    private ExchangeDeviceContract.IView mIView;
    private ExchangeDeviceDialogModel mModel;

    public ExchangeDevicePresenter(ExchangeDeviceContract.IView iView){
        mIView = iView;
        mModel = new ExchangeDeviceDialogModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void exchangeMonthCard(long orderId, String mCode) {
        mModel.exchangeMonthCard(iuiDataListener,orderId,mCode);
    }

    /**
     * Field initialisers run before the constructor body, so this single listener already exists
     * when exchangeMonthCard first passes it to the model, and every exchange reports through it.
     */
    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            // Code 1 is the only success value: a wrapper with code 0 and a message takes the else
            // branch, and that message reaches failed.
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "兑换成功！");
                mIView.success(baseResultWrapper.msg);
                ExchangeCardResponeInfo exchange = (ExchangeCardResponeInfo) baseResultWrapper.data;

                // 重新请求用户信息
                LoginActivityModel loginActivityModel = new LoginActivityModel(mIView.getMyContext());
                loginActivityModel.requestUserInfoToSer(LoginManager.getInstance().getUCID());

            } else {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "兑换失败！");
                // A null wrapper is reported as an empty string, so the view never receives a null
                // message from this branch.
                mIView.failed(baseResultWrapper != null ? baseResultWrapper.msg : "");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "兑换异常！");
            // Every exception, whatever its kind, is reported with the same fixed text; the
            // exception itself is not passed on.
            mIView.failed("兑换超时!");
        }
    };

    @Override
    public void getMonthOrderList(int currentPage) {
        // A fresh listener is created per call, and currentPage is handed to the model unchanged.
        mModel.getMonthOrderList(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取成功！");
                    // Null data gives setListData a null list rather than an empty one; otherwise
                    // the data is read as OrderlistResponeInfo and its order list is passed.
                    mIView.setListData(baseResultWrapper.data == null? null : ((OrderlistResponeInfo)(baseResultWrapper.data)).getOrderList());
                } else {
                    CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取失败！");
                    mIView.failed(baseResultWrapper != null ? baseResultWrapper.msg : "");
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取异常！");
                mIView.failed("订单获取失败！");
            }
        },currentPage);
    }

    @Override
    public void getServiceOrders(String ucid) {
        mModel.getServiceOrders(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取成功！");
                    // The data is cast without a null check, so a code-1 reply with no data
                    // reaches setServiceOrders as null.
                    mIView.setServiceOrders((ServicesOrderListRespone)baseResultWrapper.data);
                } else {
                    CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取失败！");
                    mIView.failed(baseResultWrapper != null ? baseResultWrapper.msg : "");
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.d(ExchangeDevicePresenter.class.getSimpleName(), "订单获取异常！");
                mIView.failed("订单获取失败！");
            }
        },ucid);
    }

    @Override
    public void destory() {
        // Only the model is released; the view reference is kept.
        mModel.destory();
    }
}

/*
 * Loads an order list for an abnormal-order view and sends message-reminder settings. requestData
 * asks YSJIndextViewModel for orders with the arguments 2 and -1L, and on a code-1 result passes
 * the order list to setListData. setMsgRemind posts a list of RemindRequestInfo through
 * OrderAbnormalModel. In both, a failure code shows the server message as a long toast when it is
 * non-empty, and transport errors are only printed, so the view is not told in those cases.
 * destroy calls destory on the YSJIndextViewModel when it is present.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.gallelia.ddy.ui.my.bean.request.RemindRequestInfo;
import com.gallelia.ddy.ui.my.contract.OrderAbnormalContract;
import com.gallelia.ddy.ui.my.model.OrderAbnormalModel;
import com.gallelia.ddy.ui.ysj.model.YSJIndextViewModel;

import java.util.ArrayList;

public class OrderAbnormalPresenter {

    private OrderAbnormalContract.IView iView;
    private YSJIndextViewModel mModel;
    private OrderAbnormalModel mOrderAbnormalModel;

    public OrderAbnormalPresenter(OrderAbnormalContract.IView iView) {
        this.iView = iView;
        mOrderAbnormalModel = new OrderAbnormalModel();
        mModel = new YSJIndextViewModel();
    }

    public void requestData() {

        mModel.sendGetRequest(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    // On success with null data the view is not called and keeps whatever list it
                    // already shows.
                    if (null != baseResultWrapper.data) {
                        ArrayList<OrderInfoRespone> dataList = ((OrderlistResponeInfo) (baseResultWrapper.data)).getOrderList();
                        iView.setListData(dataList);
                    }
                } else {
                    if (null != baseResultWrapper && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        }, 2, -1L);
    }

    public void destroy() {
        if (null != mModel)
            mModel.destory();
    }

    /**
     * 设置消息提醒
     */
    public void setMsgRemind(ArrayList<RemindRequestInfo> list) {
        // The list is passed to the model unchanged, with a listener created per call.
        mOrderAbnormalModel.setMsgRemind(list, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
                // A code-1 result triggers nothing; the caller gets no confirmation through the
                // view.
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {

                } else {
                    if (null != baseResultWrapper && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });


    }


}

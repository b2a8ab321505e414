/*
 * Declares the view, presenter and model roles of the cloud phone home card. The presenter
 * declares order actions keyed by order id, such as rename, detail, restart, stop, log, delete and
 * expiry-remind suppression, plus the red dot check and maintenance lookup. The model declares the
 * matching requests, each reporting back through the IUIDataListener passed with it, and the view
 * declares the outcomes it can show, such as refreshed details, failures, logs and maintenance
 * notices. The notice query alone takes a Handler and an IOrderNoticeLisener instead of an
 * IUIDataListener.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;
import android.os.Handler;

import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.DeviceMaintainCfg;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.ysj.bean.OrderNoticeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.HookLogInfo;
import com.gallelia.ddy.ui.ysj.presenter.FunctionRedHelper;

import java.util.List;

/**
 * 云手机首页卡片接口
 */
public interface YSJCloundHomepageContract {

    interface IView {
        /**
         * 重新获取订单详情
         */
        void getDeatil(boolean isAlter);

        /**
         * 修改备注成功
         */
        void alterRelete();

        /**
         * 关机失败
         */
        void stopFail();

        /**
         * 获取详情失败
         */
        void detailFail();

        /**
         * 刷新订单详情
         */
        void reFresh(OrderInfoRespone info);

        /**
         * 显示订单日志
         */
        void ShowInfoLog(List<HookLogInfo> mData);

        /**
         * The Context the card lives in, for callers that need one.
         */
        Context getCurrentContext();

        /**
         * The order the card currently shows, read from the view.
         */
        OrderInfoRespone getOrderInfo();

        /**
         * 维护信息
         */
        void maintainMsg(List<DeviceMaintainCfg> mMaintainCfgs);
    }

    /**
     * Adds the card's order actions on top of the shared IBasePresenter contract.
     */
    interface IPresenter extends IBasePresenter {
        /**
         * 修改备注
         */
        void sendAlterRequest(long OrderId, String Name);

        /**
         * 订单详情
         */
        void sendDetail(long OrderId);

        /**
         * 重启
         */
        void sendRestart(long OrderId);

        /**
         * 关机
         */
        void sendStop(long OrderId);

        /**
         * 订单日志
         */
        void sendOrderLog(long OrderId);

        /**
         * 删除订单
         */
        void sendOrderDelete(long OrderId);

        /**
         * 不再提醒到期
         */
        void sendDontShowExpireRemind(long orderId);

        /**
         * 检查功能红点
         */
        void checkFunctionRed(Handler handler, OrderInfoRespone info, FunctionRedHelper.IFunctionRedCallback callback);

        /**
         * 获取维护信息
         */
        void getMaintainMsg();
    }

    /**
     * Every request here except the maintenance lookup and the notice query names the order by its
     * id.
     */
    interface IModel {
        /**
         * 修改备注（备注放在 pRequshId）
         */
        void sendGetRequest(IUIDataListener pUIDataListener, long pOrderID, String pRequshId);

        void sendOrderDetialRequest(IUIDataListener pUIDataListener, long pOrderId);

        /**
         * Unlike the other order requests, start also carries the user token.
         */
        void sendStartRequest(IUIDataListener pUIDataListener, long pOrderId, String pUserToken);

        void sendStopRequest(IUIDataListener pUIDataListener, long pOrderId);

        void sendLogRequest(IUIDataListener pUIDataListener, long pOrderId);

        /**
         * 通过设备控制通道查询通知
         */
        void sendNoticeRequest(Handler mHandler, IOrderNoticeLisener lisener, String deviceHost, String Extra);

        void sendDeleteRequest(IUIDataListener pUIDataListener, long pOrderId);

        void sendDontShowExpireRemindRequest(IUIDataListener pUIDataListener, long pOrderId);

        /**
         * Takes no order id, so the maintenance info is not tied to one card.
         */
        void getMaintainMsg(IUIDataListener pUIDataListener);

        /**
         * 订单通知回调：success 或 error 之后总有 finish
         */
        interface IOrderNoticeLisener {
            void success(OrderNoticeInfo info);

            void error();

            /**
             * Called last, after success or error, so shared cleanup belongs here rather than in
             * both branches.
             */
            void finish();
        }
    }
}

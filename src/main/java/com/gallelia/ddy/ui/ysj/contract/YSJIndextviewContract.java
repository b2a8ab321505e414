/*
 * Declares the view, presenter and model roles of the cloud phone home page. The presenter claims
 * the new-user welfare, runs the welfare tip countdown and asks for the extend and clone services,
 * while the view shows the welfare result, hides the tip, or opens the batch purchase dialog or
 * the more menu with the extend info.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;

/**
 * 云手机首页接口
 */
public interface YSJIndextviewContract {

    interface IView {
        Context getMyContext();

        /**
         * 领取新人福利成功
         */
        void getWelfareSuccess();

        /**
         * 领取新人福利失败
         */
        void getWelfareFailed();

        /**
         * 隐藏福利提示
         */
        void hideWelfareToast();

        /**
         * 显示批量操作购买弹框
         */
        void showBatchDialog(ExtendInfo extendInfo);

        /**
         * 显示更多菜单
         */
        void showMoreMenu(ExtendInfo extendInfo);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 领取新人福利
         */
        void loadGetNewUserWelfare();

        void setStart(int type);

        /**
         * 福利提示倒计时
         */
        void startCountDown();

        /**
         * Cancels the countdown started by startCountDown and hides the tip in one call, so
         * callers need not pair the two themselves.
         */
        void cancelCountDownAndHideWelfareToast();

        /**
         * 请求扩展服务（批量操作）
         */
        void requestExtendService(UserInfo info);

        /**
         * 获取克隆服务
         */
        void getCloneService();
    }

    interface IModel {
        /**
         * Takes a page size and the pSinCeId value along with the listener that receives the page.
         */
        void sendGetRequest(IUIDataListener pUIDataListener, int pPageSize, long pSinCeId);

        /**
         * 创建订单
         */
        void sendGetAddRequest(IUIDataListener pUIDataListener);

        /**
         * Unlike the card contract's start request, this one carries no user token.
         */
        void sendStartRequest(IUIDataListener pUIDataListener, long pOrderId);
    }
}

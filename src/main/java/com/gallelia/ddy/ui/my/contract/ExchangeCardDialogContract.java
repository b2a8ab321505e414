package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 卡码兑换弹窗接口规范
 */
public interface ExchangeCardDialogContract {

    interface IView {
        /**
         * 兑换成功（或已跳转到选择设备/服务页面）
         * @param msg 服务器返回的提示，跳转下一页面时为null
         */
        void success(String msg);

        /**
         * 兑换失败
         * @param msg 失败提示
         */
        void failed(String msg);

        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 兑换卡码
         * @param redeemCode 卡码
         */
        void load(String redeemCode);
    }
}

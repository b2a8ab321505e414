/*
 * Pairs the create-group dialog's view, which reports a success or failure message and supplies a
 * Context, with a presenter whose load takes a group name and a remark.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 创建分组弹框接口
 */
public interface CreateMobilePacketDialogConstract {

    interface IView {
        Context getMyContext();

        void success(String pMsg);

        void failed(String pMsg);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 创建分组
         */
        void load(String groupName, String groupRemark);
    }
}

/*
 * Pairs the message list view, which receives a result or null, with a presenter that loads
 * bulletins by type and marks one as read.
 */
package com.gallelia.ddy.ui.message.contract;

import com.gallelia.ddy.ui.message.bean.BulletinListResponeInfo;

/**
 * 消息列表页面接口规范
 */
public interface MessageIndexContract {

    interface IView {
        /**
         * 显示消息列表与系统消息，null表示无数据
         */
        void setList(BulletinListResponeInfo list);
    }

    interface IPresenter {
        /**
         * 获取消息列表
         *
         * @param msgType 消息类型，0为全部
         */
        void getData(int msgType);

        /**
         * 设置消息已读
         */
        void readMsg(int bulletinId);
    }
}

package com.zalrezo.ddy.jzwh.pptdj.inf.mq;

/**
 * 客服未读消息回调
 */
public interface IMqCallBack {

    /**
     * @param unReadMsg 未读消息条数
     */
    void UnReadMsg(int unReadMsg);
}

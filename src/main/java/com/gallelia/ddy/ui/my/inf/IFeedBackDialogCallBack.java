package com.gallelia.ddy.ui.my.inf;

/**
 * 意见反馈-问题类型选择回调
 */
public interface IFeedBackDialogCallBack {
    /**
     * @param data 选中的问题类型
     */
    void callBack(String data);
}

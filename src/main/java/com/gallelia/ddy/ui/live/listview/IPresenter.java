/*
 * Two lifecycle hooks for a list presenter: subscriber starts it and unsubcriber stops it.
 */
package com.gallelia.ddy.ui.live.listview;

/**
 * 直播内设备列表presenter的订阅/取消订阅
 */
public interface IPresenter {

    void subscriber();

    void unsubcriber();
}

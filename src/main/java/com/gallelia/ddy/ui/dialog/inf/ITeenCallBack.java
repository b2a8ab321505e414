package com.gallelia.ddy.ui.dialog.inf;

/**
 * 防沉迷弹窗回调
 */
public interface ITeenCallBack {
}

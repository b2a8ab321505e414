package com.gallelia.ddy.ui.dialog.inf;

/**
 * 新手引导弹窗回调
 */
public interface NewUserCallback {
}

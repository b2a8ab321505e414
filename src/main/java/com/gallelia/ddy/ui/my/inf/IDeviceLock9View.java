package com.gallelia.ddy.ui.my.inf;

/**
 * 设备锁手势密码结果回调（解锁、设置、修改密码锁）
 */
public interface IDeviceLock9View {
    /**
     * 成功
     * @param msg 服务器返回的提示或密码
     */
    void LockSuccess(String msg);

    /**
     * 失败
     * @param msg 失败提示
     */
    void LockFail(String msg);
}

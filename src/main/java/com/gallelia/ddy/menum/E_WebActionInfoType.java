package com.gallelia.ddy.menum;

/**
 * 网页标题栏按钮的动作类型（WebActionInfo.type）
 */
public enum E_WebActionInfoType {
    /**
     * 打开指定网址（action 为地址）
     */
    E_APPOINT_URL(1),
    /**
     * 关闭页面
     */
    E_FINISH(2),
    /**
     * 网页后退
     */
    E_GO_BACK(3),
    /**
     * 执行网页 JS 方法（action 为方法）
     */
    E_WEB_METHOD(4),
    /**
     * 打开原生弹窗（action 为弹窗标识）
     */
    E_EACH_DIALOG(5),
    /**
     * 打开原生页面（action 为页面标识）
     */
    E_TO_ACTIVITY(6);

    private final int intValue;

    E_WebActionInfoType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}

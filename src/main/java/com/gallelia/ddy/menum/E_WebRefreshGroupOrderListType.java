/*
 * Lists the position rules a web page can send with a refresh-order-list request as values 1 to 5,
 * and getIntValue returns that number. Values 1 and 3 both return to the first item of the current
 * group.
 */
package com.gallelia.ddy.menum;

/**
 * 网页通知刷新分组订单列表后的定位方式（JsCallAndroid.RefreshGroupOrderList 的 ShowPostionType）
 */
public enum E_WebRefreshGroupOrderListType {
    /**
     * 购买：刷新当前组并回到第一个
     */
    E_BUY(1),
    /**
     * 续费：刷新当前组并停在原位置
     */
    E_RENEW(2),
    /**
     * 时长卡兑换月卡：刷新当前组并回到第一个
     */
    E_LONG_CARD_EXCHANGE(3),
    /**
     * 不论分组，刷新后回到第一个
     */
    E_TO_ONE_POSTION(4),
    /**
     * 不论分组，刷新后停在原位置
     */
    E_TO_ORIGINAL_POSTION_ITEM(5);

    private final int intValue;

    E_WebRefreshGroupOrderListType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}

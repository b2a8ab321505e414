/*
 * Holds one code string exactly as given, and toString returns that same string so the item prints
 * as its code.
 */
package com.gallelia.ddy.ui.redeem.bean;

/**
 * 批量兑换中的单个卡密 item。
 */
public class RedeemCodeItem {

    private final String rawCode;

    public RedeemCodeItem(String rawCode) {
        this.rawCode = rawCode;
    }

    /**
     * 获取原始卡密字符串，不做 trim / 大小写转换。
     */
    public String getRawCode() {
        return rawCode;
    }

    @Override
    public String toString() {
        return rawCode;
    }
}

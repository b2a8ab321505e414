/*
 * Maps server result codes to enum constants, and keeps negative values for client-side failures
 * that have no server code. valueOf(int) scans every constant in declaration order and returns the
 * first positive match, otherwise a fallback constant.
 */
package com.zalrezo.ddysdk.order.base.constants;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 订单接口错误码：DOE_NET_WRAPPER_CODE_x 对应服务器返回的 code x，value() 取回该数值
 */
public enum DdyOrderErrorConstants implements NoProGuard {

    /**
     * 通用错误（请求异常）
     */
    DOE_EXCEPTION(-1),
    /**
     * 返回数据为空
     */
    DOE_NET_WRAPPER_CODE_NULL(-2),
    /**
     * 没有对应常量的其他服务器错误码
     */
    DOE_NET_WRAPPER_CODE_OTHER(-3),
    /**
     * 5  时长不足
     */
    DOE_NET_WRAPPER_CODE_5(5),
    /**
     * 10  月卡已过期
     */
    DOE_NET_WRAPPER_CODE_10(10),
    /**
     * 15  登录失效
     */
    DOE_NET_WRAPPER_CODE_15(15),
    /**
     * 20  联网中
     */
    DOE_NET_WRAPPER_CODE_20(20),
    /**
     * 21  系统正在更新
     */
    DOE_NET_WRAPPER_CODE_21(21),
    /**
     * 22  上级停止调度
     */
    DOE_NET_WRAPPER_CODE_22(22),
    /**
     * 24  初始化环境中
     */
    DOE_NET_WRAPPER_CODE_24(24),
    /**
     * 25  安全验证：新设备登录
     */
    DOE_NET_WRAPPER_CODE_25(25),
    /**
     * 26  安全验证：异地登录
     */
    DOE_NET_WRAPPER_CODE_26(26),
    /**
     * 27  安全验证：风险保护
     */
    DOE_NET_WRAPPER_CODE_27(27),
    /**
     * 28  人脸验证
     */
    DOE_NET_WRAPPER_CODE_28(28),
    /**
     * 100  更换设备次数已用完
     */
    DOE_NET_WRAPPER_CODE_APP_100(100);

    private final int value;

    DdyOrderErrorConstants(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * 服务器 code 转成错误常量，没有对应常量的返回 DOE_NET_WRAPPER_CODE_OTHER
     */
    public static DdyOrderErrorConstants valueOf(int code) {
        for (DdyOrderErrorConstants constants : values()) {
            // The positive check keeps client-side constants out of server-code lookup. For
            // example, code 26 returns DOE_NET_WRAPPER_CODE_26, while code -2 returns
            // DOE_NET_WRAPPER_CODE_OTHER rather than DOE_NET_WRAPPER_CODE_NULL.
            if (constants.value == code && constants.value > 0) {
                return constants;
            }
        }
        // Also reached for code 0 and for success code 1, which have no constant.
        return DOE_NET_WRAPPER_CODE_OTHER;
    }
}

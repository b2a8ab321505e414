package com.gallelia.ddy.ui.my.bean.response;

/**
 * 设备锁解锁校验返回信息（结果只看 code 和 msg，data 不读取）
 */
public class DeviceLock9CheckResponeInfo {
}

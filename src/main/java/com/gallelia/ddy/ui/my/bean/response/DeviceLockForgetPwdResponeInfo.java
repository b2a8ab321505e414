package com.gallelia.ddy.ui.my.bean.response;

/**
 * 设备锁忘记密码返回信息（结果只看 code 和 msg，data 不读取）
 */
public class DeviceLockForgetPwdResponeInfo {
}

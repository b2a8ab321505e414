package com.gallelia.ddy.ui.my.bean.response;

/**
 * 修改昵称返回信息（结果只看 code 和 msg，data 不读取）
 */
public class AmendNickResponeInfo {
}

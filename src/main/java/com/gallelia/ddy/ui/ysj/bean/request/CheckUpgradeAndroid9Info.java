/*
 * Request body naming the order to check for an Android 9 upgrade.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 检查是否需要升级安卓9请求
 */
public class CheckUpgradeAndroid9Info extends BaseRequestValueInfo {

    public long OrderId;//订单ID

}

package com.gallelia.ddy.ui.manage.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.manage.bean.response.OrderGroupResponeInfo;

/**
 * 选择云机列表中的云机：在订单信息上加选中状态和所属分组
 */
public class SelectDeviceOrderInfo extends OrderInfoRespone implements NoProGuard {

    public boolean bSelected;//是否选中
    /**
     * 所属分组，由 OrderGroupResponeInfo 设置；反向引用，不参与序列化
     */
    public transient OrderGroupResponeInfo belongGroup;
}

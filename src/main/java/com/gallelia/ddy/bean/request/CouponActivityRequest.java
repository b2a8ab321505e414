/*
 * Request for a coupon campaign, identified by Key plus the inherited user identity.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 优惠券活动请求
 */
public class CouponActivityRequest extends BaseRequestValueInfo {
    public String Key;//活动 key
}

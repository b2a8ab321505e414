/*
 * Request value that adds an order ID and an integer IsEnableXposed flag to BaseRequestValueInfo.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class ChangShaEnableXposedRequest extends BaseRequestValueInfo {
    public long OrderId;
    public int IsEnableXposed;
}

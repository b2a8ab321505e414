/*
 * Pairs an order ID with a selection flag, both set by the constructor.
 */
package com.gallelia.ddy.ui.my.bean.request;

public class RemindRequestInfo {
    public long orderID;
    public boolean IsSel;

    public RemindRequestInfo(long orderID, boolean isSel) {
        this.orderID = orderID;
        IsSel = isSel;
    }
}

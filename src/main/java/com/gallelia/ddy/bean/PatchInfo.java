/*
 * Extends OrderInfoRespone with two extra private values, an integer Status and a PatchCheck flag,
 * each reached only through its getter and setter.
 */
package com.gallelia.ddy.bean;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

public class PatchInfo extends OrderInfoRespone {

    private int Status = 0;

    private boolean PatchCheck = false;

    public boolean isPatchCheck() {
        return PatchCheck;
    }

    public void setPatchCheck(boolean patchCheck) {
        PatchCheck = patchCheck;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}

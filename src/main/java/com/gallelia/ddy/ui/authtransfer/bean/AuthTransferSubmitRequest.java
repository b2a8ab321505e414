/*
 * Request value holding a receiver phone, a list of order ids, and an authorization duration with
 * its unit.
 */
package com.gallelia.ddy.ui.authtransfer.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

import java.util.List;

public class AuthTransferSubmitRequest extends BaseRequestValueInfo {

    public String ReceiverPhone;

    public List<Long> OrderIds;

    public int DurationUnit;

    public int AuthDuration;
}

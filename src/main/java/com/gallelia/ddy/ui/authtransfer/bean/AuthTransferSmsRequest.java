/*
 * Request value carrying one VerifyCode string, on top of BaseRequestValueInfo.
 */
package com.gallelia.ddy.ui.authtransfer.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class AuthTransferSmsRequest extends BaseRequestValueInfo {

    public String VerifyCode;
}

/*
 * Public fields for one service's name, code, device counts, expiry, purchase URL and popup tip;
 * the class implements NoProGuard.
 */
package com.gallelia.ddy.ui.extend.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 服务模板
 */
public class UserExServiceInfo implements NoProGuard {

    public String Name;
    public String Code;
    public int Num;//设备台数
    public int MaxSyncNum;//同步台数
    public String ExpireTime;
    public String BuyExServiceUrl;
    public String BuyPopupTip;

}

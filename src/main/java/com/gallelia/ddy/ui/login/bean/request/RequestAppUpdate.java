/*
 * Update-check request that fills itself at construction with the running app's version code and
 * its UMENG_CHANNEL metadata value, so callers only create and send it.
 */
package com.gallelia.ddy.ui.login.bean.request;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.MetaDataUtils;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 检查版本更新请求对象，创建时带上当前版本号与渠道
 */
public class RequestAppUpdate extends BaseRequestValueInfo {
    /**
     * 当前内部版本号（versionCode）
     */
    public int VersionInner;
    /**
     * 渠道（UMENG_CHANNEL）
     */
    public String Channel;

    public RequestAppUpdate() {
        VersionInner = AppUtils.getAppVersionCode();
        Channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
    }
}

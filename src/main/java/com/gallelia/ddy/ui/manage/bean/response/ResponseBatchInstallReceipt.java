package com.gallelia.ddy.ui.manage.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 上报安装结果的返回，调用方只看返回码，不读取内容
 */
public class ResponseBatchInstallReceipt implements NoProGuard {
}

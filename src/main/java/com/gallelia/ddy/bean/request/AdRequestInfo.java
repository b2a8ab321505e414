/*
 * Ad list request carrying the locally stored data version, plus the inherited UCID and UserToken.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 广告列表请求
 */
public class AdRequestInfo extends BaseRequestValueInfo {
    public long DataVersion;//本地广告数据版本，0 表示全量
}

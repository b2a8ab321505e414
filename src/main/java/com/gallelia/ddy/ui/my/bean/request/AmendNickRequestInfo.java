package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 修改昵称请求对象
 */
public class AmendNickRequestInfo extends BaseRequestValueInfo {
    /**
     * 新昵称
     */
    public String NickName;
}

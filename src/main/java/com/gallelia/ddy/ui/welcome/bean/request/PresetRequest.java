package com.gallelia.ddy.ui.welcome.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 预设配置请求对象
 */
public class PresetRequest extends BaseRequestValueInfo {
    /**
     * 已保存的公告ID，没有时为0
     */
    public int BulletinId;
}

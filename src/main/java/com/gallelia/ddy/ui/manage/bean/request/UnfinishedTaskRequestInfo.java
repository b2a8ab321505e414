package com.gallelia.ddy.ui.manage.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 查询未完成上传任务的请求参数，只带用户信息
 */
public class UnfinishedTaskRequestInfo extends BaseRequestValueInfo {
}

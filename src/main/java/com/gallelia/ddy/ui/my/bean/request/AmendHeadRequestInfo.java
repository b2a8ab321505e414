package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 修改头像请求对象（头像文件随上传一起提交，这里只带基础参数）
 */
public class AmendHeadRequestInfo extends BaseRequestValueInfo {
}

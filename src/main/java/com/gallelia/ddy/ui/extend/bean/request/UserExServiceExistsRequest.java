/*
 * Request values carrying ServeiceCode and TenantId on top of BaseRequestValueInfo's common
 * fields.
 */
package com.gallelia.ddy.ui.extend.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class UserExServiceExistsRequest extends BaseRequestValueInfo {

    public String ServeiceCode;//服务代码
    public long TenantId = 1;//代理商ID 1默认

}

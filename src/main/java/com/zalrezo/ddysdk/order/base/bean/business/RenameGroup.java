/*
 * Group rename or delete request naming the group id and name.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 重命名 / 删除分组请求
 */
public class RenameGroup extends BaseRequestInfo {
    public long GroupID;//分组id
    public String GroupName;//分组名称
}

/*
 * Request body that renames one group, chosen by its id.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 分组重命名请求
 */
public class RenameGroupInfo extends BaseRequestValueInfo {

    public long GroupID;//分组ID
    public String GroupName;//新名称

}

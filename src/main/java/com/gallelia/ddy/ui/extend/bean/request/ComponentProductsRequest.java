/*
 * Request values for fetching one component's products, narrowed by a name filter and split into
 * pages.
 */
package com.gallelia.ddy.ui.extend.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 分类
 */
public class ComponentProductsRequest extends BaseRequestValueInfo {

    public int ComponentID;
    public String SearchName = "";//搜索名称
    public int PageSize = 20;//个数
    public int CurrentPage = 0;//开始页 从0开始
}

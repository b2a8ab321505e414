/*
 * Paging state: the page size defaults to 20, and the last page is flagged by an int rather than a
 * boolean.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 分页信息
 */
public class PageDInfo implements NoProGuard {

    public int CurrentPage;//当前页
    public int PageSize = 20;//每页条数
    public int IsLastPage;//1为最后一页

}

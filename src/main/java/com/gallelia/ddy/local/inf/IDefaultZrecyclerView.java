/*
 * Paged list screens implement this so shared code can reach their list widget.
 */
package com.gallelia.ddy.local.inf;

import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;

/**
 * 分页列表界面：提供承载数据的列表控件
 */
public interface IDefaultZrecyclerView {

    DefaultCusPAARecyclerView getList();
}

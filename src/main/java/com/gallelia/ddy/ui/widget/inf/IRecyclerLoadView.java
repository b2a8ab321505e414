package com.gallelia.ddy.ui.widget.inf;

import com.base.widget.adapter.IAdapterHelp;

/**
 * 可加载数据的列表视图,presenter通过它拿到适配器填充数据
 */
public interface IRecyclerLoadView {

    /**
     * 当前列表的适配器
     */
    IAdapterHelp getAdapter();
}

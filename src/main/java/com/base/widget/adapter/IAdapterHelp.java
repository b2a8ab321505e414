package com.base.widget.adapter;

import java.util.List;

/**
 * 列表适配器的数据操作
 */
public interface IAdapterHelp<T> {

    /**
     * 当前持有的数据
     */
    List<T> getData();

    /**
     * 当前数据条数
     */
    int getCount();

    /**
     * 用新数据替换全部数据并刷新
     */
    void notifyDataSetChanged(List<T> data);

    /**
     * 追加一页数据并刷新
     */
    void addBatchDataNotifyDataSetChanged(List<T> data);
}

/*
 * Supplies count, item and id for ListView-style adapters over a list held by reference, leaving
 * getView to subclasses.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView适配器基类，子类只需实现getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mData;

    public BasicAdapter(Context mContext, List<T> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items move.
        return position;
    }
}

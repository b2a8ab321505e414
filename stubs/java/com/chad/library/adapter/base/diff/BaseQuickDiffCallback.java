// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): only the members this app calls.
package com.chad.library.adapter.base.diff;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A DiffUtil.Callback that compares the adapter's current list with a new one, item by item.
 * The adapter hands it the old list in setNewDiffData.
 */
public abstract class BaseQuickDiffCallback<T> extends DiffUtil.Callback {

    private final List<T> mNewList;
    private List<T> mOldList = new ArrayList<>();

    public BaseQuickDiffCallback(@Nullable List<T> newList) {
        mNewList = newList == null ? new ArrayList<T>() : newList;
    }

    public List<T> getNewList() {
        return mNewList;
    }

    public void setOldList(@Nullable List<T> oldList) {
        mOldList = oldList == null ? new ArrayList<T>() : oldList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return getChangePayload(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    /**
     * Payload handed to convertPayloads for a changed row; null rebinds the whole row.
     */
    @Nullable
    protected Object getChangePayload(T oldItem, T newItem) {
        return null;
    }
}

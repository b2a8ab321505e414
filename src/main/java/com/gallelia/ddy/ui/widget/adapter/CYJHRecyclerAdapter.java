/*
 * Generic RecyclerView adapter that owns its item list and implements IAdapterHelp, so list code
 * can replace or append data. onCreateViewHolder calls the subclass's onCreateView and then
 * createViewHolder, and wires an optional item click listener. onBindViewHolder passes the whole
 * list to onMyBindViewHolder. Both notify methods copy incoming data into the owned list and then
 * refresh everything.
 */
package com.gallelia.ddy.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.widget.adapter.IAdapterHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用RecyclerView适配器: 子类只负责创建条目View、ViewHolder和绑定数据
 */
public abstract class CYJHRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IAdapterHelp<T> {

    /**
     * 条目点击回调
     */
    public interface IOnItemCilick {
        void onItemClick(View v, int position);
    }

    protected Context mContext;
    /**
     * The notify methods copy into this list instead of keeping the caller's list, so later
     * changes to the caller's list only show after another notify call.
     */
    protected List<T> mData = new ArrayList<>();
    private IOnItemCilick mOnItemClick;

    public CYJHRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 创建条目View
     */
    public abstract View onCreateView(ViewGroup parent, int viewType);

    /**
     * 用条目View创建ViewHolder
     */
    public abstract RecyclerView.ViewHolder createViewHolder(View view, int viewType);

    /**
     * 绑定数据
     */
    public abstract void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<T> data);

    public void setOnItemClick(IOnItemCilick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Lets a subclass built with a null context still have one before onCreateView runs.
        if (mContext == null) {
            // 构造时没有context时使用父布局的
            mContext = parent.getContext();
        }
        View view = onCreateView(parent, viewType);
        final RecyclerView.ViewHolder holder = createViewHolder(view, viewType);
        // 设置了条目点击时在创建时绑定,ViewHolder自己设置的点击事件优先
        if (mOnItemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so inserts or removals since binding
                    // still map to the right item. NO_POSITION, reported while changes are
                    // pending, is ignored.
                    int position = holder.getAdapterPosition();
                    if (mOnItemClick != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClick.onItemClick(v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subclasses get the full list and index into it themselves.
        onMyBindViewHolder(holder, position, mData);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * 替换全部数据,传入的可以是当前持有的集合
     */
    @Override
    public void notifyDataSetChanged(List<T> data) {
        // Passing mData itself skips the clear, which would otherwise empty the list before
        // copying it. Passing null empties the list.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据
     */
    @Override
    public void addBatchDataNotifyDataSetChanged(List<T> data) {
        // Appending mData to itself is skipped. Null appends nothing but still triggers the
        // refresh.
        if (data != null && data != mData) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
}

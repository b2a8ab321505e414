/*
 * Shows update notes as a plain vertical list with one TextView row per string. Each row is built
 * in code rather than inflated, with a fixed 14sp size, dark grey color and 3dp top and bottom
 * padding.
 */
package com.gallelia.ddy.ui.update.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 版本更新内容列表，每行一条更新说明
 */
public class VersionUpdateContentAdapter extends RecyclerView.Adapter<VersionUpdateContentAdapter.ViewHolder> {

    private final Context mContext;
    private final List<String> mList;

    public VersionUpdateContentAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        // 3dp is converted to pixels for the current screen. For example, a density of 2.0 gives
        // 6px, and the cast truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This is reached only when getItemCount is above zero, so a null list never gets here.
        holder.contentTv.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView contentTv;

        ViewHolder(TextView itemView) {
            super(itemView);
            contentTv = itemView;
        }
    }
}

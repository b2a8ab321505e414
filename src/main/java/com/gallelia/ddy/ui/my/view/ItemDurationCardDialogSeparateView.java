/*
 * A RecyclerView holder for a separator row in the duration-card dialog. It only inflates its
 * layout and keeps the bound item for getData.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.RemindTypeInfo;

public class ItemDurationCardDialogSeparateView extends RecyclerView.ViewHolder {
    private Context mContext;
    private RemindTypeInfo data;

    public ItemDurationCardDialogSeparateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_duration_card_dialog_separate_view, parent, false));
        mContext = context;
    }

    public ItemDurationCardDialogSeparateView(View itemView) {
        super(itemView);
    }

    public RemindTypeInfo getData() {
        return data;
    }

    /**
     * Does nothing, so unlike the other rows this one stays visible even when bound to null.
     */
    public void refresh() {
    }

    public void swapData(RemindTypeInfo data) {
        this.data = data;
        refresh();
    }
}

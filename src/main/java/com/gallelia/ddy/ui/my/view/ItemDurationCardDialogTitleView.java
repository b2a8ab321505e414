/*
 * A RecyclerView holder for a section title row in the duration-card dialog. swapData sets the
 * title from the item's text, then refresh shows the row when an item is bound and hides it
 * otherwise.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.RemindTypeInfo;

public class ItemDurationCardDialogTitleView extends RecyclerView.ViewHolder {
    private Context mContext;
    private TextView tvTilte;
    private RemindTypeInfo data;

    public ItemDurationCardDialogTitleView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_duration_card_dialog_title_view, parent, false));
        mContext = context;
    }

    public ItemDurationCardDialogTitleView(View itemView) {
        super(itemView);
        // This holds the title TextView whose text swapData sets.
        tvTilte = itemView.findViewById(R.id.pop_mes_time_meal_text);
    }

    public RemindTypeInfo getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * data must be non-null because its text is read before refresh. The GONE branch in refresh is
     * therefore reached only when refresh is called before any bind.
     */
    public void swapData(RemindTypeInfo data) {
        this.data = data;
        tvTilte.setText(data.text);
        refresh();
    }
}

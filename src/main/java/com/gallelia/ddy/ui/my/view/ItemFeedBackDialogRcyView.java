/*
 * A RecyclerView row holder that shows one question-type string and reports taps on the row. The
 * inflater constructor inflates the row layout and hands it to the view constructor, which caches
 * the text view. swapData stores the string, sets its text, attaches the click handler and then
 * calls refresh, which hides the row only when the stored string is null.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

/**
 * <p>问题反馈-类型弹框</p>
 */
public class ItemFeedBackDialogRcyView extends RecyclerView.ViewHolder{

    private TextView mTxtQuestionType;

    private String data;

    public ItemFeedBackDialogRcyView(View itemView) {
        super(itemView);
        mTxtQuestionType = itemView.findViewById(R.id.item_feed_back_dialog_rcy_view_txt_question_type);
    }

    public ItemFeedBackDialogRcyView(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_feed_back_dialog_rcy_view, parent, false));
    }

    public String getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void swapData(final Context context, final String data, final OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, final int postion) {
        this.data = data;
        // An empty or null string skips setText, so the text view keeps whatever it showed for an
        // earlier binding of this recycled holder.
        if(!TextUtils.isEmpty(data)){
            mTxtQuestionType.setText(data);
        }
        // With a null listener no handler is set here, so any handler attached in an earlier
        // binding stays on the view.
        if (onRecyclerViewItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string and position captured at bind time are reported, not values read
                    // at click time.
                    onRecyclerViewItemClickListener.onItemClick(v, data, postion);
                }
            });
        }
        refresh();
    }
}

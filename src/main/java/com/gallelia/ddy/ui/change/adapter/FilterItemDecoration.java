/*
 * Adds equal horizontal space on both sides of every RecyclerView item and no vertical space,
 * converting the given dp margin to pixels once at construction.
 */
package com.gallelia.ddy.ui.change.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ConvertUtils;

public class FilterItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public FilterItemDecoration(int margin) {
        this.margin = ConvertUtils.dp2px(margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, 0, margin, 0);
    }
}

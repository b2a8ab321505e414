/*
 * Adds horizontal spacing to the items of a RecyclerView. Every item gets a left margin, and only
 * the last item also gets a right margin, so the list has equal gaps between items and at both
 * ends.
 */
package com.gallelia.ddy.ui.game.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ConvertUtils;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public HorizontalItemDecoration(int margin) {
        // The dp value is converted once through ConvertUtils.dp2px here. getItemOffsets then uses
        // the stored pixel value directly.
        this.margin = ConvertUtils.dp2px(margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Needs an adapter to be set on the RecyclerView. If getAdapter() returns null, this call
        // throws.
        int itemCount = parent.getAdapter().getItemCount();
        int currentPosition = parent.getChildAdapterPosition(view);
        // With 3 items, positions 0 and 1 get only a left margin and position 2 gets left and
        // right margins.
        if (currentPosition == itemCount - 1) {
            outRect.set(margin, 0, margin, 0);
        } else {
            outRect.set(margin, 0, 0, 0);
        }
    }
}

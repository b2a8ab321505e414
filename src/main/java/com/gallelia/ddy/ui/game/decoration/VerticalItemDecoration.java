/*
 * Adds a fixed vertical gap of 12 dp below every RecyclerView item except the last one, so spacing
 * appears only between rows and never after the final row.
 */
package com.gallelia.ddy.ui.game.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ConvertUtils;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int margin = ConvertUtils.dp2px(12.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount();
        int currentPosition = parent.getChildAdapterPosition(view);
        // With 4 items, positions 0 to 2 get the bottom margin and position 3 gets none.
        if (currentPosition != itemCount - 1) {
            outRect.set(0, 0, 0, margin);
        }
    }
}

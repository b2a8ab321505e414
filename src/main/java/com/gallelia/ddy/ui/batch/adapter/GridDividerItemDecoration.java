/*
 * Gives each grid cell offsets so that neighbouring cells are space pixels apart horizontally and
 * vertically. The column count is read from the GridLayoutManager on every call, and it is 1 for
 * any other layout manager. The left and right offsets are split by column so every cell loses the
 * same width. Every row below the first gets a top gap.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：格子之间留出相同的间隔，列数从 GridLayoutManager 实时读取，列数变化后仍然均分
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridDividerItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get no offsets and outRect
        // is left as it is.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than GridLayoutManager is treated as a single column.
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Assumes each item takes exactly one span.
        int column = position % spanCount;
        // 每个格子左右分摊间隔，保证各列宽度一致
        outRect.left = column * space / spanCount;
        // With space 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // column 2 gets 20 and 0. Each cell loses 20, and each gap between cells adds up to 30.
        outRect.right = space - (column + 1) * space / spanCount;
        // 第一行以下的格子顶部留间隔
        outRect.top = position >= spanCount ? space : 0;
        // There is no bottom offset, so vertical gaps come only from the top offsets of later rows
        // and the last row has nothing below it.
        outRect.bottom = 0;
    }
}

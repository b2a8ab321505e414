/*
 * Reports a list item click with its view and a string payload, with or without the item position.
 */
package com.gallelia.ddy.ui.ysj.inf;

import android.view.View;

/**
 * 列表条目点击回调
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, String data);

    void onItemClick(View view, String data, int position);
}

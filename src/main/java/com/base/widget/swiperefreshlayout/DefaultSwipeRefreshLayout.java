/*
 * A SwipeRefreshLayout that sets its progress spinner to cycle through three stock Android colors
 * when built. It only provides the constructor used when inflating from XML.
 */
package com.base.widget.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 带默认进度颜色的下拉刷新布局
 */
public class DefaultSwipeRefreshLayout extends SwipeRefreshLayout {

    public DefaultSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
    }
}

/*
 * Thin subclass of DefaultSwipeRefreshLayout that only forwards the XML inflation constructor and
 * adds no behavior.
 */
package com.gallelia.ddy.local;

import android.content.Context;
import android.util.AttributeSet;

import com.base.widget.swiperefreshlayout.DefaultSwipeRefreshLayout;

public class LocalDefaultSwipeRefreshLayout extends DefaultSwipeRefreshLayout {
    public LocalDefaultSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}

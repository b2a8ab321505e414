/*
 * FrameLayout meant to sit inside a scroll view. When fixed, onMeasure forces its height to the
 * space the nearest ScrollView or NestedScrollView ancestor has left below this view's offset.
 * When not fixed, it measures as a normal FrameLayout. setFixed asks for a new layout only when
 * the state actually changes.
 */
package com.gallelia.ddy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

/**
 * 放在滚动容器中的内容容器: 固定时高度撑满滚动容器可见区域(内部列表自己滚动),
 * 不固定时按内容高度展开
 */
public class StretchContainer extends FrameLayout {

    private boolean isFixed;

    public StretchContainer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixed(boolean fixed) {
        if (isFixed != fixed) {
            isFixed = fixed;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isFixed) {
            int available = getAvailableHeight();
            if (available > 0) {
                // Forces an exact height only when space remains. If no scroll ancestor is found
                // or the result is 0 or less, the parent's spec is kept.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 所在滚动容器的高度减去本控件在其中的偏移
     */
    private int getAvailableHeight() {
        int offset = 0;
        View child = this;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            // Adds the top of each level up the chain, giving this view's distance from the scroll
            // view's content top as of the last layout.
            offset += child.getTop();
            if (parent instanceof NestedScrollView || parent instanceof android.widget.ScrollView) {
                // Example: a 1000px scroll view with 20px padding top and bottom, holding this
                // view 300px down, gives 1000 - 20 - 20 - 300 = 660px.
                return parentView.getHeight() - parentView.getPaddingTop() - parentView.getPaddingBottom() - offset;
            }
            child = parentView;
            parent = parentView.getParent();
        }
        return 0;
    }
}

/*
 * NestedScrollView that can be locked. While fixed, it jumps back to the top and refuses touch
 * interception, its own touch scrolling and nested scrolls started by children, so inner lists
 * scroll by themselves. Unlocking restores the superclass behaviour without moving the scroll
 * position.
 */
package com.gallelia.ddy.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

/**
 * 首页滚动容器: 固定时自身不滚动并回到顶部,由内部列表自己滚动
 */
public class StickyScrollView extends NestedScrollView {

    private boolean isFixed;

    public StickyScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fixed true 不可滚动
     */
    public void setFixed(boolean fixed) {
        isFixed = fixed;
        if (fixed) {
            // Resets to the top only when locking; unlocking keeps the current offset.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isFixed) {
            // Not intercepting lets child views receive the whole gesture.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isFixed) {
            // Returning false also tells the parent this view did not consume the event.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull android.view.View child, @NonNull android.view.View target, int axes, int type) {
        // 固定时不接收子列表的嵌套滚动
        if (isFixed) {
            return false;
        }
        return super.onStartNestedScroll(child, target, axes, type);
    }
}

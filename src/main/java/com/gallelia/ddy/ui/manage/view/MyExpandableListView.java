/*
 * Reports the list's effective on-screen visibility to one listener, deriving it from two
 * framework hooks and filtering repeats. Changes on the view or an ancestor are judged through
 * isShown, window changes also require the window itself to be visible, and both paths end in
 * notifyVisibility.
 */
package com.gallelia.ddy.ui.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 可见性变化时通知监听者的 ExpandableListView：自身、父布局或窗口的可见性变化都会重新判断是否显示
 */
public class MyExpandableListView extends ExpandableListView {

    /**
     * Only one listener is kept; setting another replaces it, and a null listener still lets
     * lastVisible track state.
     */
    private onVisibilityChangedListener onVisibilityChangedListener;
    /**
     * 上次通知的可见状态，状态不变时不重复通知
     */
    private Boolean lastVisible;

    public interface onVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVisibilityChangedListener(onVisibilityChangedListener listener) {
        this.onVisibilityChangedListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        notifyVisibility(isShown());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The incoming window visibility is tested explicitly together with isShown, so a window
        // turning invisible always reports false.
        notifyVisibility(visibility == View.VISIBLE && isShown());
    }

    private void notifyVisibility(boolean visible) {
        // lastVisible starts as a null Boolean, so the first call always notifies; after that, for
        // example true followed by true again, the second call returns early.
        if (lastVisible != null && lastVisible == visible) {
            return;
        }
        lastVisible = visible;
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onVisibilityChanged(visible);
        }
    }
}

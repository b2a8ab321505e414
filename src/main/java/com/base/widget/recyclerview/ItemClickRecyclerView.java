/*
 * Reports single taps on list items without consuming any touch. An item-touch listener feeds
 * every intercepted event to a GestureDetector and always declines interception. The detector's
 * single-tap callback finds the child under the finger and passes it, with its adapter position,
 * to the listener set through setOnItemClick.
 */
package com.base.widget.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持条目单击回调的 RecyclerView。点击位置取自 getChildAdapterPosition，
 * 布局尚未完成时可能为 -1（RecyclerView.NO_POSITION）。
 */
public class ItemClickRecyclerView extends RecyclerView {

    public interface IOnItemCilick {
        void onItemClick(View childView, int position);
    }

    /**
     * Null until setOnItemClick is called; until then taps are detected but dropped.
     */
    private IOnItemCilick mOnItemClick;

    public ItemClickRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void setOnItemClick(IOnItemCilick onItemClick) {
        mOnItemClick = onItemClick;
    }

    private void init(Context context) {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the gap between items finds no child, gives null, and is ignored.
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && mOnItemClick != null) {
                    mOnItemClick.onItemClick(child, getChildAdapterPosition(child));
                }
                return false;
            }
        });
        // 只观察触摸，不拦截，子控件自己的点击照常生效
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }
}

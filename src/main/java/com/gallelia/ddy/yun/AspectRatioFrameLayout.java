/*
 * Sizes itself to a fixed proportion and reports every touch event to an optional listener before
 * normal dispatch. When both proportions are positive, onMeasure takes the larger of the two
 * incoming sizes, replaces it with an EXACTLY spec derived from the smaller one, and then lets
 * FrameLayout measure its children with the changed spec. Otherwise it measures exactly as a plain
 * FrameLayout.
 */
package com.gallelia.ddy.yun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可控制高宽比例的FrameLayout
 */
public class AspectRatioFrameLayout extends FrameLayout {

    // 宽高比
    private float mWidthProportion;
    private float mHeightProportion;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the values and does not request a layout, so they take effect at the next
     * measure pass; zero or a negative value in either one turns the ratio off.
     */
    public void setProportion(float widthProportion, float heightProportion) {
        mWidthProportion = widthProportion;
        mHeightProportion = heightProportion;
    }

    private OnTouchDispatchListener mOnTouchDispatchListener;

    public void setOnTouchDispatchListener(OnTouchDispatchListener onTouchDispatchListener) {
        this.mOnTouchDispatchListener = onTouchDispatchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event passes through here, including those a child later consumes. The listener
        // returns nothing, so it can observe events but never stop or replace normal dispatch.
        if (mOnTouchDispatchListener != null) {
            mOnTouchDispatchListener.onTouchDispatch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightProportion > 0 && mWidthProportion > 0) {
            int screenOrientation = getResources().getConfiguration().orientation;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // With proportions 16 and 9 and an incoming 1080 x 1920, the else branch forces height
            // to (int)(1080 * 9 / 16) = 607. With 1920 x 1080, width becomes (int)(1080 * 9 / 16)
            // = 607. The cast truncates.
            if (width > height) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * mHeightProportion / mWidthProportion), MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mHeightProportion / mWidthProportion), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnTouchDispatchListener {
        void onTouchDispatch(View v, MotionEvent event);
    }
}

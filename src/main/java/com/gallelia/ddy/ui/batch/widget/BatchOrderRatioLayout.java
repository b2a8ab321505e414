/*
 * Relative layout whose height follows its width at a ratio read from the RatioLayout attributes.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalrezo.ddyun.R;

public class BatchOrderRatioLayout extends RelativeLayout {
    /**
     * Both ratio parts are fixed at construction; another ratio needs a new view.
     */
    private final int ratioWidth;
    private final int ratioHeight;
    public BatchOrderRatioLayout(Context context) {
        this(context,null);
    }

    public BatchOrderRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BatchOrderRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // Both default to 1, which gives a square.
        ratioWidth = a.getInt(R.styleable.RatioLayout_ratioWidth, 1);
        ratioHeight = a.getInt(R.styleable.RatioLayout_ratioHeight, 1);
        a.recycle();
    }

    /**
     * Height is width times ratioHeight over ratioWidth in integer division, forced as EXACTLY; a
     * 300 px width at 16:9 gives 300 * 9 / 16 = 168.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不去改变宽度的大小
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth, MeasureSpec.EXACTLY));
    }
}

/*
 * A RecyclerView whose height can be capped by a maxHeight attribute from XML. When the cap is
 * positive, measuring uses it as an upper bound in place of the parent's height spec; otherwise
 * measuring is unchanged.
 */
package com.gallelia.ddy.ui.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The cap stays 0 when the attribute is unset, and the one-argument constructor never
        // sets it.
        this.mMaxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, this.mMaxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalHeightMeasureSpec = heightMeasureSpec;
        // Example: with a cap of 300 px the spec becomes AT_MOST 300, so the list takes its
        // content height but no more than 300 px. The parent's own height spec is replaced.
        int finalHeight = View.MeasureSpec.makeMeasureSpec(this.mMaxHeight, View.MeasureSpec.AT_MOST);
        // If the attribute is given as match_parent or wrap_content, getLayoutDimension returns a
        // negative constant, so no cap applies.
        if (this.mMaxHeight > 0) finalHeightMeasureSpec = finalHeight;
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }
}

/*
 * Builds a vertical LinearLayout that holds a newly created Toolbar, sized to the theme's action
 * bar height, above the inflated page layout, which takes all remaining height. The root and the
 * toolbar are handed out through the two getters.
 */
package com.gallelia.ddy.ui.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * 把页面布局和顶部Toolbar组合成一个内容View
 */
public class ToolbarHelper {

    private final LinearLayout mContentView;
    private final Toolbar mToolBar;

    public ToolbarHelper(Context context, int layoutResId) {
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Toolbar高度取主题的actionBarSize
        mToolBar = new Toolbar(context);
        // The toolbar gets a fixed height from the theme instead of wrapping its content.
        mContentView.addView(mToolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarSize(context)));

        // 页面布局占满剩余空间
        View userView = LayoutInflater.from(context).inflate(layoutResId, mContentView, false);
        // Height 0 with weight 1 makes the page fill whatever the toolbar leaves. These params
        // replace the ones inflated from the layout's root.
        mContentView.addView(userView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static int getActionBarSize(Context context) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to WRAP_CONTENT when the theme does not define actionBarSize, which still
        // works as a height in the params above.
        int size = typedArray.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        typedArray.recycle();
        return size;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public View getContentView() {
        return mContentView;
    }
}

/*
 * Places a game name and a tag in one row, narrowing the name so that the tag keeps its measured
 * width. The children are taken by position in onFinishInflate: a TextView first and the tag
 * second.
 */
package com.gallelia.ddy.ui.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;

public class GameNameLayout extends LinearLayout {

    private TextView tvName;
    private View viewTag;

    public GameNameLayout(Context context) {
        this(context, null);
    }

    public GameNameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameNameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvName = (TextView) getChildAt(0);
        viewTag = getChildAt(1);
    }

    /**
     * Tag and name are first measured unconstrained. The name's room is the given width minus the
     * tag and a 6dp gap, and only a longer name is re-measured to exactly that room. Example:
     * 300px given, a 60px tag and an 18px gap at density 3 leave 222px. The height is set to the
     * name's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //视图需要的宽度
        viewTag.measure(0,0);
        int nameWidth=width-viewTag.getMeasuredWidth()-ConvertUtils.dp2px(6f);
        tvName.measure(0,0);
        if(tvName.getMeasuredWidth()>nameWidth){
            tvName.measure(MeasureSpec.makeMeasureSpec(nameWidth,MeasureSpec.EXACTLY),0);
        }
        setMeasuredDimension(widthMeasureSpec,MeasureSpec.makeMeasureSpec(tvName.getMeasuredHeight(),MeasureSpec.EXACTLY));
    }
}

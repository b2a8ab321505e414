/*
 * Small 3x3 dot grid that mirrors which gesture-lock nodes are connected. autoLinkage records node
 * numbers 1 to 9 and a highlight colour, clearLinkage turns every node off, and both trigger a
 * redraw. onDraw fits a centred square grid into the padded area. It fills connected dots with the
 * chosen colour and draws the rest as outlines in NODE_COLOR.
 */
package com.gallelia.ddy.ui.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 手势密码的小九宫格预览: 跟随Lock9View绘制的节点同步点亮
 */
public class LinkageGroup extends FrameLayout {

    private static final int NODE_COLOR = Color.parseColor("#D8D8D8");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index i stands for node i + 1, counted row by row from the top left.
     */
    private final boolean[] mLinked = new boolean[9];
    /**
     * Kept after clearLinkage and replaced by the next autoLinkage call.
     */
    private int mLinkColor = NODE_COLOR;

    public LinkageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so this is needed for the dots to appear.
        setWillNotDraw(false);
    }

    /**
     * 点亮已连接的节点
     *
     * @param data      节点编号1~9
     * @param lineColor 点亮的颜色
     */
    public void autoLinkage(int[] data, int lineColor) {
        mLinkColor = lineColor;
        for (int i = 0; i < mLinked.length; i++) {
            mLinked[i] = false;
        }
        if (data != null) {
            for (int id : data) {
                // Numbers outside 1 to 9 are ignored, duplicates just set the same node again, and
                // null leaves every node off.
                if (id >= 1 && id <= 9) {
                    mLinked[id - 1] = true;
                }
            }
        }
        invalidate();
    }

    /**
     * 清除所有点亮的节点
     */
    public void clearLinkage() {
        for (int i = 0; i < mLinked.length; i++) {
            mLinked[i] = false;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 300x240 inner area gives cells of 80, a grid 240 wide centred with 30px free
        // on each side, and a dot radius of 24.
        float cell = Math.min(width, height) / 3f;
        float left = getPaddingLeft() + (width - cell * 3) / 2f;
        float top = getPaddingTop() + (height - cell * 3) / 2f;
        float radius = cell * 0.3f;
        for (int i = 0; i < 9; i++) {
            // Node index i sits in column i % 3 and row i / 3, so i = 4 lands in the centre cell.
            float cx = left + cell * (i % 3 + 0.5f);
            float cy = top + cell * (i / 3 + 0.5f);
            if (mLinked[i]) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mLinkColor);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                // The outline is a fifth of the radius, but never thinner than 1px on very small
                // views.
                mPaint.setStrokeWidth(Math.max(1f, radius * 0.2f));
                mPaint.setColor(NODE_COLOR);
            }
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}

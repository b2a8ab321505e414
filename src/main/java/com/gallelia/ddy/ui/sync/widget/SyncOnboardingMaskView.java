/*
 * Draws a one-color overlay over the whole view and, when a hole rectangle is set, subtracts a
 * rounded rectangle from it so the target beneath shows through. setHole stores the rectangle and
 * invalidates, and onDraw rebuilds the paths on each draw.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalrezo.ddyun.R;

/**
 * 同步向导蒙层 View：全屏绘制 overlay 半透明遮罩，并在高亮目标位置"挖"出圆角镂空区域。
 */
public class SyncOnboardingMaskView extends View {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mFullPath = new Path();
    private final Path mHolePath = new Path();
    private final Path mResultPath = new Path();
    private final RectF mHoleRect = new RectF();

    /**
     * When false, onDraw fills the whole view with no cutout.
     */
    private boolean mHasHole = false;
    private float mHoleRadius;

    public SyncOnboardingMaskView(Context context) {
        this(context, null);
    }

    public SyncOnboardingMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncOnboardingMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaskPaint.setColor(ContextCompat.getColor(context, R.color.overlay_onboarding));
        mMaskPaint.setStyle(Paint.Style.FILL);
        mHoleRadius = context.getResources().getDimension(R.dimen.onboarding_hole_radius);
    }

    /**
     * @param rect 高亮目标在本 View 坐标系下的矩形；null 表示不 cutout（全覆盖）
     */
    public void setHole(RectF rect) {
        if (rect == null) {
            mHasHole = false;
        } else {
            mHasHole = true;
            // RectF.set copies the values, so later changes to the caller's rect do not move the
            // hole.
            mHoleRect.set(rect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero and nothing is drawn.
        if (w == 0 || h == 0) {
            return;
        }
        if (!mHasHole) {
            canvas.drawRect(0, 0, w, h, mMaskPaint);
            return;
        }
        mFullPath.reset();
        mFullPath.addRect(0, 0, w, h, Path.Direction.CW);
        mHolePath.reset();
        mHolePath.addRoundRect(mHoleRect, mHoleRadius, mHoleRadius, Path.Direction.CW);
        mResultPath.reset();
        // DIFFERENCE leaves the full rectangle minus the rounded hole, and that remainder is
        // filled with the mask paint.
        mResultPath.op(mFullPath, mHolePath, Path.Op.DIFFERENCE);
        canvas.drawPath(mResultPath, mMaskPaint);
    }
}

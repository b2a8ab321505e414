/*
 * Draws a rounded-rectangle highlight around a target area: a glow stroke that slowly pulses, plus
 * a steady outline on top. setHole stores the area and starts a repeating animator. The animator's
 * update listener turns each frame's fraction into mPhase and redraws, and onDraw reads mPhase to
 * pick the glow's blur radius and alpha. A null hole, or detaching the view, cancels the animator
 * and drops it.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.zalrezo.ddyun.R;

/**
 * 新手引导专用的脉冲焦点视图：在目标控件周围绘制若隐若现的发光光晕。
 *
 * 通过 Paint.setShadowLayer 产生半透明色的发光淡晕，动画只做非常细微的"呼吸"效果
 * （透明度与光晕半径随时间在较小范围内缓慢变化），而不是粗暴的尺寸缩放。
 */
public class SyncOnboardingPulseView extends View {

    private final Paint mGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mPulseColor;
    private float mRadius;
    /**
     * Follows a cosine of the animator fraction, so it rises from 0 to 1 and falls back once per
     * 1400 ms cycle.
     */
    private float mPhase = 0f;   // 0~1
    private ValueAnimator mAnimator;
    private boolean mVisible = false;

    public SyncOnboardingPulseView(Context context) {
        this(context, null);
    }

    public SyncOnboardingPulseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncOnboardingPulseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPulseColor = ContextCompat.getColor(context, R.color.onboarding_pulse);
        mRadius = context.getResources().getDimension(R.dimen.onboarding_hole_radius);
        // 描边边框，用来高亮目标控件本身
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mPulseColor);
        mStrokePaint.setStrokeWidth(dp(1.5f));
        // 使用软件图层以渲染 shadowLayer 光晕
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** 设置目标区域。null 则隐藏。 */
    public void setHole(RectF holeRect) {
        if (holeRect == null) {
            if (mVisible) {
                mVisible = false;
                stopPulse();
                invalidate();
            }
            return;
        }
        mVisible = true;
        mRect.set(holeRect);
        // startPulse returns early while an animator is running, so another setHole call only
        // moves the rect and redraws without restarting the pulse.
        startPulse();
        invalidate();
    }

    private void startPulse() {
        if (mAnimator != null && mAnimator.isRunning()) return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1400);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(va -> {
            // 用余弦曲线让起止点自然衔接，避免在 0/1 处出现尖峰
            mPhase = 0.5f - (float) Math.cos(((float) va.getAnimatedValue()) * 2f * Math.PI) * 0.5f;
            invalidate();
        });
        mAnimator.start();
    }

    private void stopPulse() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mVisible) return;

        // 动画只做细微的呼吸——shadowRadius 在 8-14dp 之间小幅变化、透明度在 90-240 之间波动，
        // 保证目标控件始终清晰可辨，只有半透明的发光淡晕在缓慢"脉动"，不会出现刺眼的尺寸震荡。
        float shadowRadius = dp(8f) + mPhase * dp(6f);
        int alpha = (int) (90 + mPhase * 150); // 90~240，保持足够显眼
        // Keeps the RGB of the pulse colour and replaces its alpha byte with the computed one. For
        // example, alpha 165 puts 0xA5 in the top byte.
        int glowColor = (alpha << 24) | (mPulseColor & 0xFFFFFF);

        mGlowPaint.setStyle(Paint.Style.STROKE);
        mGlowPaint.setStrokeWidth(dp(2f));
        mGlowPaint.setColor(glowColor);
        // 半透明色 + 零偏移的 shadowLayer → 发光淡晕，半透明，不会实心遮罩目标
        mGlowPaint.setShadowLayer(shadowRadius, 0, 0, glowColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mGlowPaint);

        // 再叠一层描边边框，让目标控件的边界始终清晰可辨
        mStrokePaint.setAlpha(255);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mStrokePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the endless animator from invalidating a detached view. Attaching again does
        // not restart the pulse until setHole is called.
        stopPulse();
    }

    private float dp(float dp) {
        // Converts dp to pixels by screen density, e.g. 1.5dp at density 3 is 4.5px.
        return dp * getResources().getDisplayMetrics().density;
    }
}

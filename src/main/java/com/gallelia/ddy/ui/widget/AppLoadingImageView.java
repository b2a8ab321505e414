/*
 * Loading spinner that rotates around its centre, one full turn per second, for as long as it is
 * attached and actually shown. The attach, detach and visibility callbacks all pass through
 * updateAnimation, which either starts the single infinite RotateAnimation or clears it. As a
 * result the spin stops when the view is hidden or leaves the window and resumes when both
 * conditions hold again.
 */
package com.gallelia.ddy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 加载中图标: 显示时一直旋转,隐藏或移出窗口时停止
 */
public class AppLoadingImageView extends AppCompatImageView {

    // 旋转一圈的时间
    private static final long ROTATE_DURATION = 1000;

    public AppLoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the superclass detach runs, so no infinite animation is left set on a
        // view that is off-window.
        stopRotate();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks every ancestor's visibility, and onVisibilityChanged fires for
        // ancestor changes too, so hiding a parent stops the spin as well.
        if (isAttachedToWindow() && isShown()) {
            startRotate();
        } else {
            stopRotate();
        }
    }

    private void startRotate() {
        // An animation that is already set means the view is spinning. Returning here keeps
        // repeated callbacks from restarting it and snapping the icon back to 0°.
        if (getAnimation() != null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ROTATE_DURATION);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    private void stopRotate() {
        if (getAnimation() != null) {
            clearAnimation();
        }
    }
}

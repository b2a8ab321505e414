/*
 * Scales each ViewPager page by its distance from the centre, so the current card is full size and
 * its neighbours shrink.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 首页卡片切换效果：当前卡片正常大小，两侧卡片缩小
 */
public class CardTransformer implements ViewPager.PageTransformer {

    /**
     * 两侧卡片的最小缩放
     */
    private static final float MIN_SCALE = 0.9f;

    /**
     * At position 0.5 the scale is 0.9 + 0.1 × 0.5 = 0.95; at 0 it is 1 and at ±1 it is 0.9, the
     * same as off-screen pages, so cards do not jump when crossing the edge.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        float scale;
        if (position < -1 || position > 1) {
            // 屏幕外的卡片
            scale = MIN_SCALE;
        } else {
            // position 从 0 到 ±1 时由 1 缩小到 MIN_SCALE
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}

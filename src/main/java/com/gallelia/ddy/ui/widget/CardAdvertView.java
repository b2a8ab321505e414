/*
 * Auto-rotating ad banner built on a ViewPager that is added in code; its adapter reads the shared
 * mData list. setData replaces the list and refreshes the pager, hiding the view when the list is
 * empty. Otherwise it restarts a Runnable that advances one page every five seconds and wraps back
 * to the first. The Runnable reschedules itself only while there are at least two ads. Attach and
 * detach restart or cancel it, so rolling follows the window lifecycle. A tap reports the tapped
 * ad's list index through Callback.
 */
package com.gallelia.ddy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.tools.glide.GlideManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备页顶部轮播广告: 多张时自动轮播,点击回调广告在列表中的位置
 */
public class CardAdvertView extends FrameLayout {

    /**
     * 广告点击回调
     */
    public interface Callback {
        /**
         * @param path 被点击广告在列表中的下标
         */
        void event(int path);
    }

    // 自动轮播间隔
    private static final long ROLL_INTERVAL = 5000;

    private ViewPager mViewPager;
    /**
     * Owned copy of the ads that is also read by the adapter; it is final, so it is cleared and
     * refilled rather than replaced.
     */
    private final List<AdBaseInfo> mData = new ArrayList<>();
    private Callback mListener;
    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                // Advances with wrap-around: with 3 ads, page 2 goes to (2 + 1) % 3 = 0 with a
                // smooth scroll.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                // Reposts itself for the next step. If the list has shrunk to one ad or none, the
                // chain simply ends.
                postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public CardAdvertView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The adapter is set once here, before any data, and from then on reflects mData through
        // notifyDataSetChanged.
        mViewPager.setAdapter(new AdvertAdapter());
        // 没有数据前不显示
        setVisibility(GONE);
    }

    public void setListener(Callback listener) {
        mListener = listener;
    }

    /**
     * 设置广告列表,为空时隐藏
     */
    public void setData(List<AdBaseInfo> list) {
        // Cancels any pending step first, so an old chain cannot move the pager while the data is
        // being swapped.
        stopRoll();
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        // Must come after the list change. Because getItemPosition returns POSITION_NONE, the
        // pager drops and rebuilds every page.
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mData.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Each new data set starts at the first ad without animation.
        mViewPager.setCurrentItem(0, false);
        startRoll();
    }

    private void startRoll() {
        // Removing first guarantees at most one pending Runnable, even though both setData and
        // attach call this.
        removeCallbacks(mRollRunnable);
        if (mData.size() > 1) {
            postDelayed(mRollRunnable, ROLL_INTERVAL);
        }
    }

    private void stopRoll() {
        removeCallbacks(mRollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes rolling when the view returns to a window, because detach cancelled it.
        startRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRoll();
        super.onDetachedFromWindow();
    }

    private class AdvertAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page is a new centre-cropped ImageView whose picture is loaded from the ad's
            // Img through GlideManager.
            GlideManager.glide(container.getContext(), imageView, mData.get(position).Img);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the position captured when the page was built. Any data change
                        // recreates all pages, so this stays equal to the current list index.
                        mListener.event(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 数据变化时重新创建页面
            return POSITION_NONE;
        }
    }
}

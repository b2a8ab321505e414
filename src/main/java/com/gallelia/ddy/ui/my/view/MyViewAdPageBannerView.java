/*
 * A RelativeLayout that shows rotating ad images in a ViewPager with a row of dot indicators,
 * acting as the view side of a presenter. The two constructors taking attributes inflate the
 * layout and then create the presenter, which drives the view through refreshDataUI,
 * addSelectPointUI, setViewPagerForIndex and getCurrentItemIndex. Page scroll states tell the
 * presenter to resume or pause rotation. Touches handled by this layout cancel the pending
 * rotation callback.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.ui.my.adapter.MyViewAdPageBannerViewAdapter;
import com.gallelia.ddy.ui.my.contract.MyViewAdPageBannerViewContract;
import com.gallelia.ddy.ui.my.presenter.MyViewAdPageBannerViewPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>广告图轮播</p>
 */
public class MyViewAdPageBannerView extends RelativeLayout implements MyViewAdPageBannerViewContract.IView {

    private ViewPager mVpg;
    private View mRlaIndicator;
    private LinearLayout mLlaDotLayout;

    private MyViewAdPageBannerViewPresenter mPresenter;

    /**
     * ViewPager的当前选中页
     */
    private int currentItem = 0;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 底部小点的图片
     */
    private List<ImageView> dotViewsList;
    /**
     * 广告图片数据
     */
    private MyViewAdPageBannerViewAdapter adapter;

    /**
     * Only calls super: no layout, list or presenter is created, so code that touches mVpg or
     * dotViewsList needs one of the other constructors.
     */
    public MyViewAdPageBannerView(Context context) {
        super(context);
    }

    public MyViewAdPageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
    }

    public MyViewAdPageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initData();
    }

    /**
     * dotViewsList is created before the presenter starts, since presenter callbacks such as
     * addSelectPointUI and onRemove use it.
     */
    private void initData() {
        CLog.i(MyViewAdPageBannerView.class.getSimpleName(),"initData");
        dotViewsList = new ArrayList<>();
        mPresenter = new MyViewAdPageBannerViewPresenter(this);
        mPresenter.initData();
    }

    /**
     * Must run before initData, because presenter callbacks use mVpg and the dot layout found
     * here.
     */
    private void initView() {
        CLog.i(MyViewAdPageBannerView.class.getSimpleName(),"initView");
        LayoutInflater.from(mContext).inflate(R.layout.my_view_ad_page_banner_view, this);
        mVpg = findViewById(R.id.my_view_ad_page_banner_view_vpg);
        mRlaIndicator = findViewById(R.id.my_view_ad_page_banner_view_rla_indicator);
        mLlaDotLayout = findViewById(R.id.my_view_ad_page_banner_view_lla_dot_layout);
    }

    @Override
    public void setAdNameForIndex(AdBaseInfo curBaseInfo) {

    }

    @Override
    public void refreshDataUI(List<AdBaseInfo> adInfoList) {
        // The first call builds the adapter around the list it is given; later calls ignore their
        // argument and only notify the adapter, so updates must go into the list first passed in.
        if (adapter == null) {
            adapter = new MyViewAdPageBannerViewAdapter(adInfoList, mContext, new MyViewAdPageBannerViewAdapter.OnRemoveListener() {
                @Override
                public void onRemove(int position) {
                    // Removing the dot at the same index from both the layout and the list keeps
                    // dots lined up with pages.
                    mLlaDotLayout.removeViewAt(position);
                    dotViewsList.remove(position);
                }
            });
            mVpg.setFocusable(true);
            mVpg.setAdapter(adapter);
            mVpg.setOnPageChangeListener(new MyPageChangeListener());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addSelectPointUI(int count, int index) {
        // Adds count dots and highlights the one at index; for count 3 and index 0 the dots are
        // on, off, off.
        dotViewsList.clear();
        for (int i = 0; i < count; i++) {
            ImageView imgPoint = new ImageView(mContext);
            if (i == index) {
                imgPoint.setImageResource(R.drawable.btn_ad_person_slider_item_on);
            } else {
                imgPoint.setImageResource(R.drawable.btn_ad_person_slider_item);
            }
            // Each dot is a 6dp square with a 4dp left margin, converted to pixels.
            int dotSize = ConvertUtils.dp2px(6);
            int dotMargin = ConvertUtils.dp2px(4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = dotMargin;
            mLlaDotLayout.addView(imgPoint, params);
            dotViewsList.add(imgPoint);
        }

        // Zero or one dot hides both the dot row and its container, since a single ad has no other
        // page to switch to.
        if (dotViewsList.size() <= 1) {
            mLlaDotLayout.setVisibility(View.GONE);
            mRlaIndicator.setVisibility(View.GONE);
        } else {
            mLlaDotLayout.setVisibility(View.VISIBLE);
            mRlaIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCurrentItemIndex() {
        // Holds the index last set by onPageSelected, and starts at 0.
        return currentItem;
    }

    @Override
    public void setViewPagerForIndex(int currentItem) {
        mVpg.setCurrentItem(currentItem);
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Rotation resumes when the pager is idle and pauses while the user drags. Settling changes
            // nothing.
            switch (state) {
                // 完全静止
                case ViewPager.SCROLL_STATE_IDLE:
                    mPresenter.startLoopPlayAdImg();
                    break;
                // 正在滑动
                case ViewPager.SCROLL_STATE_DRAGGING:
                    mPresenter.pauseLoopPlayAdImg();
                    break;
                // 将要滑动--你好像越界了
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The index is stored first so getCurrentItemIndex reflects the new page; any
            // exception while re-marking the dots is swallowed.
            currentItem = index;
            /**
             * 小点的当前选中状态
             */
            try {
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == index) {
                        dotViewsList.get(i).setImageResource(R.drawable.btn_ad_person_slider_item_on);
                    } else {
                        dotViewsList.get(i).setImageResource(R.drawable.btn_ad_person_slider_item);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
    /**
     * Every case only breaks, so all events pass unchanged to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            //用户按下
            case MotionEvent.ACTION_DOWN:
                break;
            //滑动
            case MotionEvent.ACTION_MOVE:
                break;
            //用户抬起
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触摸时取消轮播的回调
        if(mPresenter!=null){
            mPresenter.removeCallbackForHandler();
        }
        return super.onTouchEvent(event);
    }

    public ViewPager getViewPager() {
        return mVpg;
    }
}

/*
 * Shows a full-screen, transparent, two-page guide that cuts a padded hole around a view in the
 * host activity and places a text bubble and an arrow above or below that hole. Static fields hold
 * the one tracked dialog and its listener, and showDialog dismisses any earlier dialog first. Each
 * page change tells the listener through onPrepareSlide, then tries to find the anchor on the next
 * frame and again at 120 ms and 360 ms. Once the anchor is found, the code follows its layout
 * changes. Dismissal cancels pending tries, clears the static fields under the class lock and
 * calls onDismissed outside that lock.
 */
package com.gallelia.ddy.ui.sync.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.sync.widget.SyncOnboardingMaskView;
import com.gallelia.ddy.ui.sync.widget.SyncOnboardingPulseView;

import java.util.Arrays;
import java.util.List;

/**
 * 同步功能新手引导（两页）
 */
public class SyncOnboardingDialog extends CommonDialog implements View.OnClickListener {

    /**
     * onPrepareSlide runs before a page's text is set and before its anchor is looked up, so the
     * host can prepare that view. onDismissed runs after dismiss has cleared the static fields.
     */
    public interface OnboardingSlideListener {
        void onPrepareSlide(int page);
        void onDismissed();
    }

    /**
     * One page: title and description string resources, the id of the view found in the host
     * activity, and whether the bubble sits above the hole.
     */
    private static class Slide {
        final int titleResId, descResId, anchorViewId;
        final boolean bubbleAbove;

        Slide(int t, int d, int a, boolean above) {
            titleResId = t; descResId = d; anchorViewId = a; bubbleAbove = above;
        }
    }

    /**
     * List order is page order, and its size decides which page is last in onClick and goToSlide.
     */
    private static final List<Slide> SLIDES = Arrays.asList(
            new Slide(R.string.onboarding_page1_title, R.string.onboarding_page1_desc,
                    R.id.multiSelectBtn, false),
            new Slide(R.string.onboarding_page2_title, R.string.onboarding_page2_desc,
                    R.id.btn_sync_operate, true));

    /**
     * Both fields are read and written under the class lock in showDialog, dismissIfShowing and
     * dismiss.
     */
    private static SyncOnboardingDialog mDialog;
    private static OnboardingSlideListener mListener;

    private SyncOnboardingMaskView mMaskView;
    private SyncOnboardingPulseView mPulseView;
    private ImageView mArrowView;
    private LinearLayout mBubbleWrap;
    private TextView mTvTitle, mTvDesc, mBtnAction;
    private View[] mIndicators;
    private int mPage;
    /**
     * The slide that mLocateRunnable reads, so a delayed run left over from the previous page
     * still places the latest slide.
     */
    private Slide mLocateSlide;
    /**
     * The anchor that currently holds mLayoutListener, kept so the listener can be removed before
     * it moves to another view and on dismiss.
     */
    private View mCurrentTarget;

    /**
     * Locates the current page's slide rather than the slide it was attached for, so a layout
     * change on an old anchor places the current page.
     */
    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int orr, int ob) {
            locateAnchor(SLIDES.get(mPage));
        }
    };

    private final Runnable mLocateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocateSlide != null) {
                locateAnchor(mLocateSlide);
            }
        }
    };

    public SyncOnboardingDialog(Context context) {
        super(context, R.style.Dialog_CenterOverlay);
        // The dialog only closes through back press, the mask or the action button.
        setCanceledOnTouchOutside(false);
    }

    public static synchronized SyncOnboardingDialog showDialog(Context context,
                                                                OnboardingSlideListener listener) {
        // The old dialog's dismiss clears mDialog and mListener and calls the old listener. The
        // new listener is stored only afterwards so that cleanup cannot wipe it.
        if (mDialog != null) {
            try { mDialog.dismiss(); } catch (Exception ignored) {}
            mDialog = null;
        }
        mListener = listener;
        mDialog = new SyncOnboardingDialog(context);
        mDialog.show();
        StatisticsManager.getInstance().BuriedPoint("onboarding_show");
        return mDialog;
    }

    public static synchronized void dismissIfShowing() {
        if (mDialog != null) {
            // A normal dismiss clears mDialog itself. The field is reset here only when dismiss
            // throws.
            try { mDialog.dismiss(); } catch (Exception ignored) { mDialog = null; }
        }
    }

    @Override
    public void initDataBeforView() {
        super.initDataBeforView();
        // The window fills the screen from the top-left, has no dim and has a transparent
        // background, so what shows around the hole comes from the layout's own views.
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_sync_onboarding);
        mMaskView = findViewById(R.id.onboarding_mask);
        mPulseView = findViewById(R.id.onboarding_pulse);
        mArrowView = findViewById(R.id.onboarding_arrow);
        mBubbleWrap = findViewById(R.id.onboarding_bubble_wrap);
        mTvTitle = findViewById(R.id.onboarding_title);
        mTvDesc = findViewById(R.id.onboarding_desc);
        mBtnAction = findViewById(R.id.onboarding_btn);
        mIndicators = new View[]{
                findViewById(R.id.onboarding_indicator_1),
                findViewById(R.id.onboarding_indicator_2)};

        // Both the mask and the button lead to onClick, which advances the page or dismisses.
        mMaskView.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
    }

    @Override
    public void initListener() { }

    @Override
    public void initData() {
        mPage = 0;
        goToSlide(0);
    }

    @Override
    public void onClick(View v) {
        // The statistic is logged after goToSlide, so page_index is the new page: the first click
        // logs 1.
        if (mPage < SLIDES.size() - 1) {
            goToSlide(mPage + 1);
            StatisticsManager.getInstance().BuriedPoint(
                    "onboarding_page_view",
                    StatisticsManager.params("page_index", mPage));
        } else {
            dismiss();
        }
    }

    private void goToSlide(int page) {
        // mPage is set before the listener runs and before any locating, because mLayoutListener
        // reads it.
        mPage = page;
        Slide slide = SLIDES.get(page);
        if (mListener != null) {
            mListener.onPrepareSlide(page);
        }
        mTvTitle.setText(slide.titleResId);
        mTvDesc.setText(slide.descResId);
        // The label depends on whether this is the last page.
        mBtnAction.setText(page < SLIDES.size() - 1 ? "下一页" : "我知道了");
        updateIndicators(page);
        locateAnchorWithRetry(slide);
    }

    /**
     * The active dot is 16dp wide and the others are 6dp, all 6dp high. The active dot is white
     * and the others are white with 0x66 alpha.
     */
    private void updateIndicators(int page) {
        for (int i = 0; i < mIndicators.length; i++) {
            boolean active = (i == page);
            android.widget.LinearLayout.LayoutParams lp =
                    (android.widget.LinearLayout.LayoutParams) mIndicators[i].getLayoutParams();
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    active ? 16 : 6, getContext().getResources().getDisplayMetrics());
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    6, getContext().getResources().getDisplayMetrics());
            mIndicators[i].setLayoutParams(lp);
            mIndicators[i].setBackgroundColor(active ? Color.WHITE : 0x66FFFFFF);
        }
    }

    private void locateAnchorWithRetry(Slide slide) {
        // Pending tries from the previous page are dropped first, and then the three new tries are
        // queued. Each try that finds the anchor recomputes the whole layout.
        mMaskView.removeCallbacks(mLocateRunnable);
        mLocateSlide = slide;
        // 分多次延迟尝试定位锚点
        mMaskView.post(mLocateRunnable);
        mMaskView.postDelayed(mLocateRunnable, 120L);
        mMaskView.postDelayed(mLocateRunnable, 360L);
    }

    private void locateAnchor(Slide slide) {
        Activity activity = NiceUtil.scanForActivity(getContext());
        View anchor = activity == null ? null : activity.findViewById(slide.anchorViewId);
        // A missing, hidden or zero-width anchor clears both holes and hides the arrow and bubble.
        // Any listener on an earlier target stays attached.
        if (anchor == null || anchor.getVisibility() != View.VISIBLE || anchor.getWidth() == 0) {
            mMaskView.setHole(null);
            mPulseView.setHole(null);
            mArrowView.setVisibility(View.GONE);
            mBubbleWrap.setVisibility(View.GONE);
            return;
        }

        // Detaching before attaching keeps one listener on one view, even when the same anchor is
        // located again.
        detachLayoutListener();
        mCurrentTarget = anchor;
        anchor.addOnLayoutChangeListener(mLayoutListener);

        // 转换为蒙层坐标系
        int[] loc = new int[2];
        // Mask-local coordinates are screen coordinates minus the mask's screen origin. Example:
        // anchor at (40,300) sized 100x50, mask at (0,24) and pad 8 give a hole of
        // (32,268)-(148,334).
        anchor.getLocationOnScreen(loc);
        int[] maskLoc = new int[2];
        mMaskView.getLocationOnScreen(maskLoc);

        int pad = (int) getContext().getResources().getDimension(R.dimen.onboarding_hole_padding);
        RectF hole = new RectF(
                loc[0] - maskLoc[0] - pad,
                loc[1] - maskLoc[1] - pad,
                loc[0] - maskLoc[0] + anchor.getWidth() + pad,
                loc[1] - maskLoc[1] + anchor.getHeight() + pad);

        mMaskView.setHole(hole);
        mPulseView.setHole(hole);
        positionBubble(hole, slide.bubbleAbove);
        positionArrow(hole, slide.bubbleAbove);
        mBubbleWrap.setVisibility(View.VISIBLE);
    }

    /**
     * The bubble is measured at its exact width with unbounded height to get its height before
     * layout. With bottom gravity, margins count up from the mask's bottom edge.
     */
    private void positionBubble(RectF hole, boolean above) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBubbleWrap.getLayoutParams();
        int bubbleW = (int) getContext().getResources().getDimension(R.dimen.onboarding_bubble_width);
        int gap = (int) getContext().getResources().getDimension(R.dimen.onboarding_gap);
        int maskW = mMaskView.getWidth();
        int maskH = mMaskView.getHeight();

        mBubbleWrap.measure(
                View.MeasureSpec.makeMeasureSpec(bubbleW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleH = mBubbleWrap.getMeasuredHeight();

        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The bubble is centred horizontally, with the margin floored at 0 when the bubble is
        // wider than the mask.
        lp.leftMargin = Math.max(0, (maskW - bubbleW) / 2);

        if (above) {
            lp.bottomMargin = (int) (maskH - hole.top + gap);
        } else {
            // The bubble's top goes gap below the hole. Example: maskH 2000, hole.bottom 334, gap
            // 12 and bubbleH 200 give a margin of 1454, so the top lands at 2000-1454-200 = 346 =
            // 334+12.
            lp.bottomMargin = (int) (maskH - hole.bottom - gap - bubbleH);
        }
        // Clamped to 0..maskH-bubbleH so the bubble stays inside the mask vertically.
        lp.bottomMargin = Math.max(0, Math.min(lp.bottomMargin, maskH - bubbleH));
        mBubbleWrap.setLayoutParams(lp);
    }

    private void positionArrow(RectF hole, boolean above) {
        int arrowSize = (int) getContext().getResources().getDimension(R.dimen.onboarding_arrow_size);
        int maskH = mMaskView.getHeight();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mArrowView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The arrow is centred on the hole's horizontal middle, and unlike the bubble its margins
        // are not clamped.
        lp.leftMargin = (int) (hole.centerX() - arrowSize / 2f);

        if (above) {
            // 气泡在上方，箭头指向下方高亮区（小箭头朝下）
            lp.bottomMargin = (int) (maskH - hole.top + 2);
            mArrowView.setRotation(180);
        } else {
            // 气泡在下方，箭头指向上方高亮区（小箭头朝上）
            lp.bottomMargin = (int) (maskH - hole.bottom - 2 - arrowSize);
            mArrowView.setRotation(0);
        }
        mArrowView.setLayoutParams(lp);
        mArrowView.setVisibility(View.VISIBLE);
    }

    private void detachLayoutListener() {
        if (mCurrentTarget != null) {
            mCurrentTarget.removeOnLayoutChangeListener(mLayoutListener);
            mCurrentTarget = null;
        }
    }

    /**
     * Retries, layout tracking and the pulse hole are cleared before the window goes away. The
     * listener is read and cleared under the lock but called outside it.
     */
    @Override
    public void dismiss() {
        StatisticsManager.getInstance().BuriedPoint("onboarding_dismiss");
        mMaskView.removeCallbacks(mLocateRunnable);
        detachLayoutListener();
        mPulseView.setHole(null);
        super.dismiss();
        OnboardingSlideListener l;
        synchronized (SyncOnboardingDialog.class) {
            mDialog = null;
            l = mListener;
            mListener = null;
        }
        if (l != null) {
            l.onDismissed();
        }
    }

    /**
     * Back press takes the same path as the buttons, including the statistic, cleanup and
     * onDismissed.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }
}

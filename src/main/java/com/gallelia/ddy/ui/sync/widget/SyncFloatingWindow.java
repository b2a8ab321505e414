/*
 * Hosts a rounded floating panel that the user can drag by its header and resize from a corner
 * handle, showing a grid of device cards, a header with master code and menu buttons, a
 * collapsible toolbar and a status line. Button and card taps are forwarded to a single
 * OnWindowActionListener, and size changes are announced through OnSizeChangeListener. attachTo
 * inserts the panel into a FrameLayout and sizes and centers it once the parent has been measured.
 * setDevices fills the adapter and, until the user has resized by hand, recomputes the height from
 * the item count. The aspect flag is shared by the grid's span count, the adaptive height math and
 * the aspect icon.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.sync.adapter.SyncSlaveAdapter;
import com.gallelia.ddy.ui.sync.core.SyncLog;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;

import java.util.List;
import java.util.Set;

public class SyncFloatingWindow extends FrameLayout {

    /**
     * All size limits are in dp and go through dp() before use. Resizing clamps width to 320–480
     * dp and height to 240–600 dp, and the other sizing paths reuse the minimums.
     */
    private static final int DEFAULT_WIDTH_DP = 320;
    private static final int MIN_WIDTH_DP = 320;
    private static final int MIN_HEIGHT_DP = 240;
    private static final int MAX_WIDTH_DP = 480;
    private static final int MAX_HEIGHT_DP = 600;

    /**
     * Compared against the hypotenuse of raw pixel deltas, so this is 6 px, not 6 dp.
     */
    private static final int DRAG_THRESHOLD = 6;
    private static final int RESIZE_HANDLE_SIZE = 32;

    private static final String TAG = "SyncSession";

    /**
     * Becomes true when a resize gesture ends and is never cleared here; once set, setDevices
     * stops adjusting the height.
     */
    private boolean mUserResized = false;

    private LinearLayout mHeader;
    private TextView mMasterCode;
    private View mBtnAspect;
    private ImageView mIvAspectIcon;
    private View mBtnQuality;
    private TextView mTvQualityIcon;
    private Button mBtnClose;
    private TextView mTvStatus;
    private Button mBtnFilter;
    private Button mBtnExpand;
    private View mToolbar;
    private TextView mTvPauseLabel;
    private View mBtnRefresh;
    private View mBtnPause;
    private ImageView mIvPauseIcon;
    private View mBtnExit;
    private View mBtnExitGroup;
    private RecyclerView mGrid;
    private View mResizeHandle;

    private SyncSlaveAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Drives the grid columns (4 when true, 3 when false), the cell aspect ratio in
     * applyAdaptiveHeight and the aspect icon.
     */
    private boolean mIsPortrait = true;
    private String mQuality = "普通";
    private boolean mPaused = false;
    private int mSlaveCount = 0;
    private int mDeviceCount = 0;

    /**
     * Each click handler in init checks for a null listener first, so taps before a listener is
     * set are silently dropped. The menu callbacks receive the tapped view as an anchor.
     */
    public interface OnWindowActionListener {
        void onCheckClick(long orderId);
        void onThumbClick(long orderId);
        void onRefresh();
        void onPauseToggle();
        void onExit();
        void onClose();
        void onAspectMenuClick(View anchor);
        void onQualityMenuClick(View anchor);
        void onFilterClick(View anchor);
    }

    private OnWindowActionListener mListener;
    private OnSizeChangeListener mSizeListener;

    /**
     * Fired after attachTo's first sizing, after setAspect changes the orientation and after a
     * resize gesture finishes.
     */
    public interface OnSizeChangeListener {
        void onSizeChanged();
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.mSizeListener = listener;
    }

    void notifySizeChanged() {
        if (mSizeListener != null) mSizeListener.onSizeChanged();
    }

    public SyncFloatingWindow(Context context) {
        super(context);
        init();
    }

    public SyncFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from both constructors. Inflating with attachToRoot true makes the layout's views
     * children of this frame, which the findViewById calls below depend on.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sync_floating_window, this, true);
        setClipChildren(true);
        setClipToOutline(true);
        // Together with setClipToOutline, this clips the panel and its children to a rectangle
        // with 16 dp rounded corners that follows the current size.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp(16));
            }
        });

        mHeader = findViewById(R.id.fab_header);
        mMasterCode = findViewById(R.id.master_code);
        mBtnAspect = findViewById(R.id.btn_aspect);
        mIvAspectIcon = findViewById(R.id.iv_aspect_icon);
        mBtnQuality = findViewById(R.id.btn_quality);
        mTvQualityIcon = findViewById(R.id.tv_quality_icon);
        mBtnClose = findViewById(R.id.btn_close);
        mTvStatus = findViewById(R.id.tv_status);
        mBtnFilter = findViewById(R.id.btn_filter);
        mBtnExpand = findViewById(R.id.btn_expand);
        mToolbar = findViewById(R.id.fab_toolbar);
        mTvPauseLabel = findViewById(R.id.tv_pause_label);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mBtnPause = findViewById(R.id.btn_pause);
        mIvPauseIcon = findViewById(R.id.iv_pause_icon);
        mBtnExit = findViewById(R.id.btn_exit);
        mBtnExitGroup = findViewById(R.id.btn_exit_group);
        mGrid = findViewById(R.id.fab_grid);
        mResizeHandle = findViewById(R.id.fab_resize);

        // Toggles the toolbar and rotates the arrow, with 180° meaning expanded, then resizes the
        // window by the toolbar's height difference.
        mBtnExpand.setOnClickListener(v -> {
            boolean willExpand = mToolbar.getVisibility() != VISIBLE;
            // Measured before the visibility change. A toolbar that is hidden or not yet laid out
            // counts as 0.
            int heightBefore = mToolbar != null && mToolbar.getVisibility() == VISIBLE
                    && mToolbar.getHeight() > 0 ? mToolbar.getHeight() : 0;
            mToolbar.setVisibility(willExpand ? VISIBLE : GONE);
            mBtnExpand.setRotation(willExpand ? 180f : 0f);
            // Grow or shrink the window by the toolbar's height change once it has been laid out
            post(() -> {
                int heightAfter = mToolbar != null && mToolbar.getVisibility() == VISIBLE
                        && mToolbar.getHeight() > 0 ? mToolbar.getHeight() : 0;
                int diff = heightAfter - heightBefore;
                if (diff != 0) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // For example, expanding a 48 dp toolbar gives a diff of +48 dp; a 580 dp
                    // window would reach 628 dp and is capped at 600 dp.
                    lp.height = Math.max(dp(MIN_HEIGHT_DP), Math.min(dp(MAX_HEIGHT_DP), lp.height + diff));
                    setLayoutParams(lp);
                }
            });
        });

        mAdapter = new SyncSlaveAdapter();
        // mIsPortrait is still true here, so the grid always starts with 4 columns.
        int spanCount = mIsPortrait ? 4 : 3;
        mLayoutManager = new GridLayoutManager(getContext(), spanCount);
        mGrid.setLayoutManager(mLayoutManager);
        mGrid.setAdapter(mAdapter);
        // Adds 28 dp below the last row. Change animations are switched off right after, so a
        // rebound card updates in place rather than cross-fading.
        mGrid.addItemDecoration(new LastRowBottomOffsetDecoration(dp(28)));
        ((SimpleItemAnimator) mGrid.getItemAnimator()).setSupportsChangeAnimations(false);

        // The id from the adapter is passed to the window listener unchanged.
        mAdapter.setOnCardActionListener(new SyncSlaveAdapter.OnCardActionListener() {
            @Override
            public void onCheckClick(long deviceId) {
                if (mListener != null) mListener.onCheckClick(deviceId);
            }

            @Override
            public void onThumbClick(long deviceId) {
                if (mListener != null) mListener.onThumbClick(deviceId);
            }
        });

        mBtnClose.setOnClickListener(v -> {
            if (mListener != null) mListener.onClose();
        });
        mBtnAspect.setOnClickListener(v -> {
            if (mListener != null) mListener.onAspectMenuClick(v);
        });
        mBtnQuality.setOnClickListener(v -> {
            if (mListener != null) mListener.onQualityMenuClick(v);
        });
        mBtnFilter.setOnClickListener(v -> {
            if (mListener != null) mListener.onFilterClick(v);
        });
        mBtnRefresh.setOnClickListener(v -> {
            if (mListener != null) mListener.onRefresh();
        });
        mBtnPause.setOnClickListener(v -> {
            if (mListener != null) mListener.onPauseToggle();
        });
        mBtnExit.setOnClickListener(v -> {
            if (mListener != null) mListener.onExit();
        });
        // Both exit views trigger the same onExit callback.
        mBtnExitGroup.setOnClickListener(v -> {
            if (mListener != null) mListener.onExit();
        });

        enableDragMove();
        enableDragResize();

        // Brings the icons into line with the initial field values. The quality label shows "HD"
        // for "高清" and the raw string otherwise.
        mIvAspectIcon.setImageResource(mIsPortrait
                ? R.drawable.ic_fab_aspect_portrait
                : R.drawable.ic_fab_aspect_landscape);
        mTvQualityIcon.setText("高清".equals(mQuality) ? "HD" : mQuality);
        mIvPauseIcon.setImageResource(R.drawable.ic_fab_pause);
        mBtnExpand.setRotation(180f);
    }

    public void setOnWindowActionListener(OnWindowActionListener listener) {
        this.mListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return mGrid;
    }

    public SyncSlaveAdapter getAdapter() {
        return mAdapter;
    }

    public boolean isPortrait() {
        return mIsPortrait;
    }

    /**
     * Both arrow getters look the view up on every call rather than caching it.
     */
    public View getQualityArrow() {
        return findViewById(R.id.iv_quality_arrow);
    }

    public View getAspectArrow() {
        return findViewById(R.id.iv_aspect_arrow);
    }

    /**
     * Returns null when the panel is detached or its parent is not a View; every positioning
     * method then does nothing.
     */
    private View getParentView() {
        ViewParent parent = getParent();
        return (parent instanceof View) ? (View) parent : null;
    }

    /**
     * Runs after a drag. It shrinks a window larger than its parent, recenters it if it is fully
     * outside, and otherwise only nudges it so part of it stays reachable.
     */
    public void ensureVisibleOnScreen() {
        View parentView = getParentView();
        if (parentView == null) return;
        int parentWidth = parentView.getWidth();
        int parentHeight = parentView.getHeight();
        int windowWidth = getWidth();
        int windowHeight = getHeight();
        // Sizes are 0 before the first layout, so nothing is done until both views have been
        // measured.
        if (parentWidth <= 0 || parentHeight <= 0 || windowWidth <= 0 || windowHeight <= 0) return;

        // For example, with a 1000×700 px window in a 900×1200 px parent at density 1, the width
        // becomes 900 and the height stays 700. Shrinking never goes below the minimums, so a
        // parent smaller than those can still be overflowed.
        boolean tooBig = windowWidth > parentWidth || windowHeight > parentHeight;
        if (tooBig) {
            windowWidth = Math.max(dp(MIN_WIDTH_DP), Math.min(windowWidth, parentWidth));
            windowHeight = Math.max(dp(MIN_HEIGHT_DP), Math.min(windowHeight, parentHeight));
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = windowWidth;
            lp.height = windowHeight;
            setLayoutParams(lp);
        }

        float x = getX();
        float y = getY();
        float right = x + windowWidth;
        float bottom = y + windowHeight;

        // True only when no pixel of the window overlaps the parent. The new size set above is
        // used here even though layout has not run yet.
        boolean allOffScreen = right < 0 || x > parentWidth || bottom < 0 || y > parentHeight;

        if (allOffScreen) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            // With TOP|START gravity the laid-out position is the parent's origin, so the
            // setX/setY centering math below is relative to the parent's top-left.
            lp.gravity = Gravity.TOP | Gravity.START;
            setLayoutParams(lp);
            setX((parentWidth - windowWidth) / 2f);
            setY((parentHeight - windowHeight) / 2f);
        } else {
            // Keep at least a quarter of the window inside the parent horizontally and at the bottom
            float minVisibleW = windowWidth / 4f;
            float minVisibleH = windowHeight / 4f;
            float newX;
            float newY;

            // For example, a 400 px wide window at x = -350 has right = 50, which is below the
            // quarter width of 100, so x becomes -300. At x = 850 in a 900 px parent, x becomes
            // 800. The second assignment wins when both apply.
            newX = right < minVisibleW ? minVisibleW - windowWidth : x;
            newX = x > parentWidth - minVisibleW ? parentWidth - minVisibleW : newX;
            // The top edge may not go above the parent, so the header stays grabbable. The bottom
            // only has to keep a quarter of the height visible.
            newY = y < 0 ? 0 : y;
            newY = y > parentHeight - minVisibleH ? parentHeight - minVisibleH : newY;
            if (newX != x || newY != y) {
                setX(newX);
                setY(newY);
            }
        }
    }

    /**
     * Stricter than ensureVisibleOnScreen: the whole window is clamped inside the parent and it is
     * never resized.
     */
    public void ensurePositionOnScreen() {
        View parentView = getParentView();
        if (parentView == null) return;
        int parentWidth = parentView.getWidth();
        int parentHeight = parentView.getHeight();
        int windowWidth = getWidth();
        int windowHeight = getHeight();

        if (parentWidth <= 0 || parentHeight <= 0 || windowWidth <= 0 || windowHeight <= 0) {
            return;
        }

        float x = getX();
        float y = getY();
        float right = x + windowWidth;
        float bottom = y + windowHeight;

        boolean allOffScreen = right < 0 || x > parentWidth || bottom < 0 || y > parentHeight;

        if (allOffScreen) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.START;
            setLayoutParams(lp);
            setX((parentWidth - windowWidth) / 2f);
            setY((parentHeight - windowHeight) / 2f);
        } else {
            float newX = x;
            float newY = y;
            // When the window is wider or taller than the parent, the right or bottom rule yields
            // a negative value, and the Math.max below pins it to 0.
            if (x < 0) newX = 0;
            if (right > parentWidth) newX = parentWidth - windowWidth;
            if (y < 0) newY = 0;
            if (bottom > parentHeight) newY = parentHeight - windowHeight;
            if (newX != x || newY != y) {
                setX(Math.max(0, newX));
                setY(Math.max(0, newY));
            }
        }
    }

    /**
     * Moves the panel into the given parent, detaching it from any earlier parent first, and
     * starts it at 320×360 dp anchored top-left until the parent has a size.
     */
    public void attachTo(FrameLayout parent) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                dp(DEFAULT_WIDTH_DP), dp(360));
        lp.gravity = Gravity.TOP | Gravity.START;
        parent.addView(this, lp);
        // Once the parent has a size, center the window at 80% of the parent's height
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b,
                                       int oldL, int oldT, int oldR, int oldB) {
                int pw = parent.getWidth();
                int ph = parent.getHeight();
                if (pw > 0 && ph > 0) {
                    // Removed on the first pass with a measured parent, so the centering runs once
                    // per attach and later layouts keep the user's position.
                    removeOnLayoutChangeListener(this);
                    // For example, with a 1080×2000 px parent at density 3, w = min(960, 1080) =
                    // 960 and h = max(720, 1600) = 1600, placed at (60, 200).
                    int w = Math.min(dp(MIN_WIDTH_DP), pw);
                    int h = (int) Math.max(dp(MIN_HEIGHT_DP), ph * 0.8f);
                    ViewGroup.LayoutParams lpCenter = getLayoutParams();
                    lpCenter.width = w;
                    lpCenter.height = h;
                    setLayoutParams(lpCenter);
                    setX((pw - w) / 2f);
                    setY((ph - h) / 2f);
                    notifySizeChanged();
                }
            }
        });
    }

    public void setDevices(List<SyncControlAddr> devices) {
        setDevices(devices, false);
    }

    /**
     * A null list counts as zero devices. The height is only recalculated when the user has not
     * resized by hand and the caller has not asked to skip it.
     */
    public void setDevices(List<SyncControlAddr> devices, boolean skipAutoExpand) {
        mAdapter.setData(devices);
        mDeviceCount = devices != null ? devices.size() : 0;

        if (mUserResized || skipAutoExpand) return;
        applyAdaptiveHeight(mDeviceCount);
    }

    /**
     * Estimates the height that fits itemCount cards, adding header, toolbar and grid padding,
     * then clamps it between the minimum height and 80% of the parent. The width used is the
     * window's own, not the parent's.
     */
    private void applyAdaptiveHeight(int itemCount) {
        View parentView = getParentView();
        if (parentView == null) return;
        int parentH = parentView.getHeight();
        int parentW = getWidth();
        if (parentH <= 0 || parentW <= 0) {
            // Re-posts itself until both the parent height and the window width are known.
            post(() -> applyAdaptiveHeight(itemCount));
            return;
        }
        int maxH = (int) (parentH * 0.8f);
        int cols = mIsPortrait ? 4 : 3;
        float aspect = mIsPortrait ? 16f / 9f : 9f / 16f;
        // Card width after 24 dp of outer padding and 8 dp per column. For example, with a 320 px
        // window at density 1 in portrait: (320 - 24 - 32) / 4 = 66.
        int innerW = Math.max(1, (parentW - dp(24) - dp(8) * cols) / cols);
        int cellH = (int) (innerW * aspect) + dp(8);
        // Ceiling division with at least one row. For example, 10 items in 4 columns give (10 + 3)
        // / 4 = 3 rows.
        int rows = Math.max(1, (itemCount + cols - 1) / cols);
        int gridH = rows * cellH + dp(16);
        int toolbarH = (mToolbar != null && mToolbar.getVisibility() == VISIBLE
                && mToolbar.getHeight() > 0)
                ? mToolbar.getHeight() : 0;
        int headerH = dp(56);
        int targetH = headerH + toolbarH + gridH;
        // Continuing the example: cellH = (int)(66 × 16/9) + 8 = 125, gridH = 3 × 125 + 16 = 391,
        // and 56 + 0 + 391 = 447. That lies between 240 and 80% of a 1000 px parent (800), so it
        // is kept.
        targetH = Math.max(dp(MIN_HEIGHT_DP), Math.min(targetH, maxH));

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Skipping equal heights avoids a needless relayout on repeated setDevices calls.
        if (lp.height != targetH) {
            lp.height = targetH;
            setLayoutParams(lp);
        }
    }

    public void setSelectedIds(Set<Long> selected) {
        mAdapter.setSelectedIds(selected);
    }

    public void switchMaster(long masterId, String code) {
        mMasterCode.setText(code);
        mAdapter.setMasterId(masterId);
    }

    public void setMasterId(long masterId) {
        mAdapter.setMasterId(masterId);
    }

    /**
     * Stores the values and swaps the status text, its color, the pause/play icon and the optional
     * button label. Only the unpaused text includes slaveCount.
     */
    public void setStatus(int slaveCount, boolean paused) {
        mSlaveCount = slaveCount;
        mPaused = paused;
        if (paused) {
            mTvStatus.setText(R.string.sync_status_paused);
            mTvStatus.setTextColor(0xFFFF9500);
            mIvPauseIcon.setImageResource(R.drawable.ic_fab_play);
            if (mTvPauseLabel != null) mTvPauseLabel.setText(R.string.sync_btn_resume);
        } else {
            mTvStatus.setText(getContext().getString(R.string.sync_in_progress_count, slaveCount));
            mTvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
            mIvPauseIcon.setImageResource(R.drawable.ic_fab_pause);
            if (mTvPauseLabel != null) mTvPauseLabel.setText(R.string.sync_btn_pause);
        }
    }

    /**
     * Returns early when unchanged. Otherwise it updates the columns, the adapter's cell shape and
     * the icon. The height is not recomputed here; the size listener is told instead.
     */
    public void setAspect(boolean portrait) {
        if (mIsPortrait == portrait) return;
        mIsPortrait = portrait;

        mLayoutManager.setSpanCount(portrait ? 4 : 3);
        mAdapter.setPortrait(portrait);
        mIvAspectIcon.setImageResource(portrait
                ? R.drawable.ic_fab_aspect_portrait
                : R.drawable.ic_fab_aspect_landscape);
        notifySizeChanged();
    }

    /**
     * Applies the same label rule as init: "HD" for "高清", the raw string for anything else.
     */
    public void setQuality(String quality) {
        mQuality = quality;
        mTvQualityIcon.setText("高清".equals(quality) ? "HD" : quality);
    }

    public void setSlaveOffline(long orderId, boolean offline) {
        mAdapter.setOffline(orderId, offline);
    }

    /**
     * Moves the window by the difference between the current and touch-down pointer positions,
     * added to the position recorded at touch-down.
     */
    private void enableDragMove() {
        mHeader.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;
            private float startX, startY;
            private boolean dragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let touches on header buttons reach the buttons themselves
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && isPointOnButton(v, event)) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the header moves with the
                        // window, which would make view-relative coordinates shift during the
                        // drag.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = getX();
                        startY = getY();
                        dragging = false;
                        // While dragging, the window is drawn from a hardware layer and the parent
                        // stops clipping, so it can be drawn past the parent's edges. Both are
                        // restored on UP/CANCEL.
                        setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        setParentClipChildren(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once the threshold is crossed, dragging stays true, so small moves back
                        // toward the start point still move the window.
                        if (dragging || Math.hypot(dx, dy) > DRAG_THRESHOLD) {
                            dragging = true;
                            setX(startX + dx);
                            setY(startY + dy);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A tap without movement leaves the position alone. A real drag briefly
                        // disables the header buttons and then corrects the position on screen.
                        if (dragging) {
                            setSuppressClick(true);
                            postDelayed(() -> setSuppressClick(false), 200);
                            ensureVisibleOnScreen();
                        }
                        setLayerType(View.LAYER_TYPE_NONE, null);
                        setParentClipChildren(true);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Applies to the direct parent only and requests a layout so the clipping change takes effect.
     */
    private void setParentClipChildren(boolean clip) {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(clip);
            parent.requestLayout();
        }
    }

    /**
     * Only direct header children that are Button instances are checked, from the last child
     * backwards.
     */
    private boolean isPointOnButton(View header, MotionEvent event) {
        float tx = event.getX();
        float ty = event.getY();
        if (header instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) header;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View child = vg.getChildAt(i);
                // Event coordinates are relative to the header, so subtracting the child's
                // left/top turns them into child-local coordinates for the bounds check.
                if (child instanceof Button && pointInView(child, tx - child.getLeft(), ty - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean pointInView(View v, float x, float y) {
        return x >= 0 && x <= v.getWidth() && y >= 0 && y <= v.getHeight();
    }

    /**
     * Makes the close, expand and filter buttons non-clickable; the callers re-enable them 200 ms
     * later with a delayed post.
     */
    private void setSuppressClick(boolean suppress) {
        mBtnClose.setClickable(!suppress);
        mBtnExpand.setClickable(!suppress);
        mBtnFilter.setClickable(!suppress);
    }

    /**
     * Resizes the window from the handle: width and height follow the pointer delta from
     * touch-down, and the top edge is held fixed.
     */
    private void enableDragResize() {
        mResizeHandle.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;
            private int startW, startH;
            private float startY;
            private boolean resizing = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startW = getWidth();
                        startH = getHeight();
                        startY = getY();
                        resizing = false;
                        // Grid clicks are disabled for the whole gesture and re-enabled on
                        // UP/CANCEL, whether or not a resize happened.
                        mGrid.setClickable(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (resizing || Math.hypot(dx, dy) > DRAG_THRESHOLD) {
                            resizing = true;
                            // For example, starting at 320 dp wide and dragging 200 dp right gives
                            // 520, capped at 480 dp; dragging left never goes below 320 dp.
                            int nw = (int) Math.max(dp(MIN_WIDTH_DP), Math.min(dp(MAX_WIDTH_DP), startW + dx));
                            int nh = (int) Math.max(dp(MIN_HEIGHT_DP), Math.min(dp(MAX_HEIGHT_DP), startH + dy));
                            // Do not grow past the parent's right and bottom edges
                            View pv = getParentView();
                            if (pv != null) {
                                int maxW = pv.getWidth() - (int) getX();
                                int maxH = pv.getHeight() - (int) getY();
                                if (maxW > 0) nw = Math.min(nw, maxW);
                                if (maxH > 0) nh = Math.min(nh, maxH);
                            }
                            ViewGroup.LayoutParams lp = getLayoutParams();
                            lp.width = nw;
                            lp.height = nh;
                            setLayoutParams(lp);
                            // Restores the top position recorded at touch-down after the new
                            // layout params are applied, so the window grows downward from a fixed
                            // top.
                            setY(startY);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mGrid.setClickable(true);
                        if (resizing) {
                            // From now on setDevices leaves the height to the user.
                            mUserResized = true;
                            setSuppressClick(true);
                            postDelayed(() -> setSuppressClick(false), 200);
                            SyncLog.d(TAG, "resize done: w=" + getWidth() + ", h=" + getHeight());
                            notifySizeChanged();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Rounds to the nearest pixel. For example, 5 dp at density 2.75 gives 13.75 + 0.5, which
     * truncates to 14.
     */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /** Adds extra bottom space below every item of the grid's last row. */
    private static class LastRowBottomOffsetDecoration extends RecyclerView.ItemDecoration {
        /**
         * Extra bottom padding in pixels, converted from dp by the creator. A value of 0 or less
         * turns the decoration off.
         */
        private final int mOffsetPx;

        LastRowBottomOffsetDecoration(int offsetPx) {
            this.mOffsetPx = offsetPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // For example, 10 items in 4 columns give lastRowStart = (9 / 4) × 4 = 8, so positions
            // 8 and 9 get the offset. Without a GridLayoutManager, a span count of 1 means only
            // the last item does.
            int itemCount = state.getItemCount();
            if (itemCount == 0 || mOffsetPx <= 0) return;
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            int spanCount = lm instanceof GridLayoutManager
                    ? ((GridLayoutManager) lm).getSpanCount() : 1;
            int lastRowStart = ((itemCount - 1) / spanCount) * spanCount;
            // A view that is not bound to an adapter position reports NO_POSITION (-1), which is
            // below lastRowStart, so it gets no offset.
            int position = parent.getChildAdapterPosition(view);
            if (position >= lastRowStart) {
                outRect.bottom += mOffsetPx;
            }
        }
    }
}

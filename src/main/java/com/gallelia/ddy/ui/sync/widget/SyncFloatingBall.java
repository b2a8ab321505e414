/*
 * Shows a draggable floating ball inside a FrameLayout and keeps it against a screen edge. Touch
 * events build a drag target, and a Choreographer callback eases the view toward it each frame. On
 * release the ball snaps to an edge and its position is saved as a fraction of the parent size. A
 * CountDownTimer chain then moves it from shown to half-hidden to hidden, or to invisible in
 * gesture mode. The adsorption state and side fields are shared, and applyAdsorptionVisual reads
 * them to push the ball partly off-screen. During a drag, a Choreographer probe and a window
 * FrameMetrics listener collect timings that are logged on release.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.view.FrameMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddyun.R;

/**
 * 同步控制界面小球
 */
public class SyncFloatingBall extends FrameLayout {

    private static final String TAG = "SyncSession";
    private float mTargetX;
    private float mTargetY;
    private boolean mChaseRunning;
    private boolean mFrameProbeRunning;

    // 同步小球拖拽探针：监听小球拖拽真实帧间隔
    private static final boolean DRAG_PROBE = true;

    private long mFrameCount;
    private long mTotalFrameNs;
    private long mLastFrameNs;
    private long mMaxFrameNs;

    private long mDragStartNs;

    /**
     * Frame probe: on each frame while mFrameProbeRunning is set, it adds the interval since the
     * previous frame to the total and tracks the maximum. The first frame after ACTION_DOWN only
     * records a timestamp, because mLastFrameNs is reset to 0 there. It re-posts itself, so it
     * keeps running until stopChase clears the flag.
     */
    private final Choreographer.FrameCallback mFrameProbe = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mFrameProbeRunning) return;
            if (mLastFrameNs != 0L) {
                long frameDurNs = frameTimeNanos - mLastFrameNs;
                mTotalFrameNs += frameDurNs;
                mFrameCount++;
                if (frameDurNs > mMaxFrameNs) mMaxFrameNs = frameDurNs;
            }
            mLastFrameNs = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    /**
     * Move-event timings: the gap between consecutive ACTION_MOVE events, the time spent handling
     * each one, and how many were handled.
     */
    private long mLastMoveNs;
    private long mMoveCount;
    private long mTotalGapNs;
    private long mTotalHandleNs;

    // FrameMetrics真实帧渲染数据
    private long mFrameDurSumNs;
    private long mFrameMetricsMaxNs;
    private int mFrameMetricsCount;
    /**
     * Sum of MotionEvent history sizes, i.e. how many batched samples arrived inside the move
     * events.
     */
    private long mHistPoints;

    private Window.OnFrameMetricsAvailableListener mFrameMetricsListener;

    /** 收起 */
    private static final float VISIBLE_RATIO_HALF_LR = 0.5f;
    /**
     * Fraction of the ball left visible when collapsed: 0.5 keeps half of it on screen, 0.35 keeps
     * 35%.
     */
    private static final float VISIBLE_RATIO_HALF_TB = 0.5f;
    private static final float VISIBLE_RATIO_ALL_LR = 0.35f;
    private static final float VISIBLE_RATIO_ALL_TB = 0.35f;

    /** 吸附（上下左右） */
    private static final int AD_STATE_SHOW = 1;
    /** 半隐藏 */
    private static final int AD_STATE_MIDDLE = 2;
    /** （侧边）隐藏 */
    private static final int AD_STATE_HIDE = 3;
    /** 完全隐藏 */
    private static final int AD_STATE_GESTURE_HIDE = 4;

    /** 手势模式下完全隐藏时延 5s */
    private static final int SNAP_DELAY_GESTURE_MS = 5000;
    /** 自动半隐藏开始时延 3s */
    private static final int SNAP_DELAY_SHOW_MS = 3000;
    /** 半隐藏 */
    private static final int SNAP_DELAY_MIDDLE_MS = 3000;

    /** 长按退出时间: 0.5s*/
    private static final int LONG_PRESS_TIMEOUT = 500;

    /** 拖拽阈值（点击+退出） */
    private static final int CLICK_THRESHOLD = 8;
    /** 是否正在拖拽 */
    private boolean mIsDragging = false;

    private float mLastRawX;
    private float mLastRawY;

    /** 用于判断是否为长按退出 */
    private long mDownTime;

    /** 吸附定时器 */
    private CountDownTimer mSnapTimer;
    /** 吸附状态 */
    private int mAdsorptionState = AD_STATE_SHOW;
    /** 吸附方向 1左2右3上4下  */
    private int mAdsorptionSide = 2;

    private OnBallClickListener mClickListener;
    private OnBallExitListener mExitListener;

    /**
     * Motion summed since ACTION_DOWN until it passes CLICK_THRESHOLD and the touch becomes a
     * drag.
     */
    private float mDragAccumX;
    private float mDragAccumY;

    public interface OnBallClickListener {
        void onBallClick();
    }

    public interface OnBallExitListener {
        void onBallExit();
    }

    public SyncFloatingBall(Context context) {
        super(context);
        init();
    }

    public SyncFloatingBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sync_floating_ball, this, true);
        setClickable(true);
    }

    public void setOnBallClickListener(OnBallClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnBallExitListener(OnBallExitListener listener) {
        this.mExitListener = listener;
    }

    public void onOrientationChange(boolean portrait) {
        if (!(getParent() instanceof FrameLayout)) return;
        // Posted so the parent has been laid out at its new size. The saved fractional position is
        // rescaled, clamped inside, and the collapsed offset is reapplied. Example: saved x 0.9 in
        // a parent 1920 wide gives 1728, clamped to pw - w.
        post(() -> {
            // 读取SP 并且setxy
            readSetPos();

            View parent = (View) getParent();
            int mPW = parent.getWidth();
            int mPH = parent.getHeight();
            int w = getWidth();
            int h = getHeight();
            if (mPW <= 0 || mPH <= 0 || w <= 0 || h <= 0) return;

            float newX = Math.max(0, Math.min(getX(), mPW - w));
            float newY = Math.max(0, Math.min(getY(), mPH - h));

            // 按百分比（左上角）
            FrameLayout.LayoutParams lpNew = (FrameLayout.LayoutParams) getLayoutParams();
            // With START|TOP gravity, setX/setY are offsets from the parent's top-left corner.
            lpNew.gravity = Gravity.START | Gravity.TOP;
            setLayoutParams(lpNew);

            setX(newX);
            setY(newY);

            // 旋转 重新吸边
            applyAdsorptionVisual();
        });
    }

    /**
     * 添加到 FrameLayout，从SP读取小球初始位置（无则取默认），
     * 按设置的透明度与隐藏类型初始化吸附状态
     */
    public void attachTo(FrameLayout root) {
        // A view can have only one parent, so it is detached from any previous root before
        // addView.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.TOP;

        root.addView(this, lp);

        root.setClipChildren(false);

        if (getContext() instanceof Activity) {
            try {
                Window w = ((Activity) getContext()).getWindow();
                // Drops the listener from an earlier attachTo so the window never holds two of
                // them.
                if (mFrameMetricsListener != null) {
                    w.removeOnFrameMetricsAvailableListener(mFrameMetricsListener);
                }
                mFrameMetricsListener = (window, frameMetrics, dropCountSinceLastInvocation) -> {
                    if (!mFrameProbeRunning) return;
                    long durNs = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
                    mFrameDurSumNs += durNs;
                    if (durNs > mFrameMetricsMaxNs) mFrameMetricsMaxNs = durNs;
                    mFrameMetricsCount++;
                };
                // Callbacks run on the main looper, the same thread that resets and reads these
                // counters in onTouchEvent. On failure the field is cleared so
                // onDetachedFromWindow skips removal.
                w.addOnFrameMetricsAvailableListener(mFrameMetricsListener, new Handler(Looper.getMainLooper()));
            } catch (Throwable t) {
                Log.w(TAG, "frameMetrics probe attach failed: " + t);
                mFrameMetricsListener = null;
            }
        }

        // 透明度设置
        int alpha = LiveControlUtls.getInstance().getAlpha();
        // The setting is a 0–100 percentage, e.g. 80 gives alpha 0.8.
        setAlpha(alpha / 100f);
        // 退出手势状态下不吸边
        post(() -> {
            // Posted so that parent and ball sizes are known; readSetPos and the snap helpers
            // return early on zero sizes. Gesture mode forces the left side and makes the ball
            // invisible. Otherwise the ball is snapped to its nearest edge, then kept shown or put
            // straight into the hidden state.
            readSetPos();
            boolean isGestureHide = LiveControlUtls.getInstance().getIsGesture();
            int hideType = LiveControlUtls.getInstance().getHideType();

            if (isGestureHide) {
                mAdsorptionSide = 1;
                setAdsorptionState(AD_STATE_GESTURE_HIDE);
            } else if (hideType == LiveControlUtls.FLOAT_HIDE_TYPE_NO) {
                updateSnapSide();
                snapToSide();
                setAdsorptionState(AD_STATE_SHOW);
                setAdsorptionTimer(AD_STATE_SHOW);
            } else {
                updateSnapSide();
                snapToSide();
                setAdsorptionState(AD_STATE_HIDE);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean probe = DRAG_PROBE;
        switch (event.getAction()) {
            // ACTION_DOWN records the start point and cancels the snap timer so the ball cannot
            // collapse mid-touch. It also resets every probe counter and starts the frame probe
            // unless it is already running.
            case MotionEvent.ACTION_DOWN:
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                mDragAccumX = 0f;
                mDragAccumY = 0f;
                mIsDragging = false;
                mDownTime = event.getEventTime();
                stopSnapTimer();
                if (probe) {
                    mDragStartNs = System.nanoTime();
                    mLastMoveNs = 0L;
                    mMoveCount = 0L;
                    mTotalGapNs = 0L;
                    mTotalHandleNs = 0L;
                    //Frame
                    mLastFrameNs = 0L;
                    mFrameCount = 0L;
                    mTotalFrameNs = 0L;
                    mMaxFrameNs = 0L;
                    // FrameMetrics数据初始化
                    mFrameDurSumNs = 0L;
                    mFrameMetricsMaxNs = 0L;
                    mFrameMetricsCount = 0;
                    mHistPoints = 0L;
                    if (!mFrameProbeRunning) {
                        mFrameProbeRunning = true;
                        Choreographer.getInstance().postFrameCallback(mFrameProbe);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Captured before handling so that mTotalHandleNs measures only this event's work.
                long now = probe ? System.nanoTime() : 0L;
                if (probe) {
                    if (mLastMoveNs != 0L) {
                        mTotalGapNs += now - mLastMoveNs;
                    }
                    mLastMoveNs = now;
                    mHistPoints += event.getHistorySize();
                }
                // Raw screen coordinates are used because the view itself moves. The delta from
                // the previous event is passed on, so updateDragTarget receives per-event
                // increments.
                updateDragTarget(event.getRawX() - mLastRawX, event.getRawY() - mLastRawY);
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                if (probe) {
                    mTotalHandleNs += System.nanoTime() - now;
                    mMoveCount++;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // The chase may lag behind the finger, so after a drag the ball jumps to the exact
                // target before snapping.
                stopChase();
                if (mIsDragging) {
                    setX(mTargetX);
                    setY(mTargetY);
                    // Averages are divided by mMoveCount, which is guarded here; the frame
                    // averages print 0 when no frames were counted.
                    if (probe && mMoveCount > 0) {
                        long dragDur = System.nanoTime() - mDragStartNs;
                        Log.w(TAG, "DRAGPROBE dragDur=" + (dragDur / 1_000_000L) + "ms moves=" + mMoveCount
                                + " hist=" + mHistPoints
                                + " avgGap=" + String.format("%.1f", (double) mTotalGapNs / mMoveCount / 1e6) + "ms"
                                + " avgHandle=" + String.format("%.3f", (double) mTotalHandleNs / mMoveCount / 1e6) + "ms"
                                + " frameAvg=" + (mFrameCount == 0 ? "0" : String.format("%.1f", (double) mTotalFrameNs / mFrameCount / 1e6)) + "ms"
                                + " frameMax=" + (mMaxFrameNs / 1e6) + "ms"
                                + " realAvg=" + (mFrameMetricsCount == 0 ? "0" : String.format("%.1f", (double) mFrameDurSumNs / mFrameMetricsCount / 1e6)) + "ms"
                                + " realMax=" + (mFrameMetricsMaxNs / 1e6) + "ms");
                    }

                    // Order matters: the side is chosen from the ball's center, snapToSide uses
                    // that side, and savePosPercent stores the snapped edge position.
                    updateSnapSide();
                    snapToSide();
                    savePosPercent();
                    setAdsorptionState(AD_STATE_SHOW);
                    setAdsorptionTimer(AD_STATE_SHOW);
                } else {
                    // Not a drag: a press of at least 500 ms calls the exit listener and stops.
                    // Example: held 600 ms exits, held 200 ms counts as a tap.
                    long pressTime = event.getEventTime() - mDownTime;

                    if (mExitListener != null && pressTime >= LONG_PRESS_TIMEOUT) {
                        mExitListener.onBallExit();
                        break;
                    }

                    // 非拖拽 隐藏状态下点击
                    if (mAdsorptionState == AD_STATE_HIDE) {
                        setAdsorptionState(AD_STATE_SHOW);
                        setAdsorptionTimer(AD_STATE_SHOW);
                        break;
                    }
                    // 非拖拽 半隐藏状态下点击
                    if (mAdsorptionState == AD_STATE_MIDDLE) {
                        setAdsorptionState(AD_STATE_SHOW);
                        setAdsorptionTimer(AD_STATE_SHOW);
                        break;
                    }

                    // Only a tap on a fully shown ball reaches the click listener; taps on
                    // collapsed states just reveal the ball and restart the timer.
                    if (mClickListener != null) {
                        mClickListener.onBallClick();
                    }
                    setAdsorptionTimer(AD_STATE_SHOW);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel finishes a drag the same way as release but leaves the state unchanged,
                // then restarts the timer for the current state.
                stopChase();
                if (mIsDragging) {
                    setX(mTargetX);
                    setY(mTargetY);
                    updateSnapSide();
                    snapToSide();
                    savePosPercent();
                }
                setAdsorptionTimer(mAdsorptionState);
                break;
        }
        return true;
    }

    /**
     * Once dragging, each delta moves the target. Before that, deltas accumulate and dragging
     * starts only when the straight-line distance exceeds 8 px. Example: dx 5, dy 7 gives about
     * 8.6 and starts a drag.
     */
    private void updateDragTarget(float dx, float dy) {
        if (mIsDragging) {
            mTargetX += dx;
            mTargetY += dy;
            return;
        }
        mDragAccumX += dx;
        mDragAccumY += dy;
        if (Math.hypot(mDragAccumX, mDragAccumY) <= CLICK_THRESHOLD) return;
        mIsDragging = true;
        // 拖动时自动显示出来
        if (mAdsorptionState != AD_STATE_SHOW) {
            setAdsorptionState(AD_STATE_SHOW);
        }
        // The target starts from the current position plus the accumulated motion, so the movement
        // made before the threshold is not lost.
        mTargetX = getX() + mDragAccumX;
        mTargetY = getY() + mDragAccumY;
        // The chase callback is posted only once per drag; it re-posts itself while mChaseRunning
        // is set.
        if (!mChaseRunning) {
            mChaseRunning = true;
            mLastChaseFrameNs = 0L;
            Choreographer.getInstance().postFrameCallback(mChaseFrame);
        }
    }

    /**
     * Each frame moves the ball by a share of the remaining distance equal to frame time / 40 ms,
     * capped at 1. Example: a 16 ms frame gives 0.4, so a target 100 px away is approached by 40
     * px. Within 0.5 px combined it lands exactly on the target.
     */
    private final Choreographer.FrameCallback mChaseFrame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mChaseRunning) return;
            if (mIsDragging) {
                // The first frame has no previous timestamp and assumes 16 ms; max(1) keeps the
                // step above zero.
                long dtNs = mLastChaseFrameNs == 0L ? 16_000_000L : Math.max(1L, frameTimeNanos - mLastChaseFrameNs);
                float cx = getX();
                float cy = getY();
                float dx = mTargetX - cx;
                float dy = mTargetY - cy;
                if (Math.abs(dx) + Math.abs(dy) < 0.5f) {
                    setX(mTargetX);
                    setY(mTargetY);
                } else {
                    float alpha = Math.min(1f, dtNs / 40_000_000f);
                    setX(cx + dx * alpha);
                    setY(cy + dy * alpha);
                }
            }
            mLastChaseFrameNs = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };
    private long mLastChaseFrameNs;

    private void stopChase() {
        // Both frame callbacks see their flag cleared on their next frame and stop re-posting, so
        // releasing a drag also ends the frame probe.
        mChaseRunning = false;
        mFrameProbeRunning = false;
    }

    /**
     * 根据状态应用 显示/隐藏
     */
    private void setAdsorptionState(int state) {
        // Returns early when the state is unchanged, so visibility and position are reapplied only
        // on transitions. The gesture-hide state becomes INVISIBLE rather than GONE.
        if (mAdsorptionState == state) return;
        mAdsorptionState = state;
        setVisibility(state == AD_STATE_GESTURE_HIDE ? INVISIBLE : VISIBLE);
        applyAdsorptionVisual();
    }

    /**
     * 根据 mAdsorptionState 与 mAdsorptionSide 更新 X/Y。
     */
    private void applyAdsorptionVisual() {
        View p = (View) getParent();
        if (p == null) return;
        int pw = p.getWidth();
        int ph = p.getHeight();
        int w = getWidth();
        int h = getHeight();
        if (pw <= 0 || ph <= 0 || w <= 0 || h <= 0) {
            // Until sizes are known, it retries after the next layout pass instead of computing
            // with zeros.
            post(this::applyAdsorptionVisual);
            return;
        }

        if (mAdsorptionState == AD_STATE_SHOW) {
            // The shown state only clamps the ball fully inside the parent.
            float x = Math.max(0, Math.min(getX(), pw - w));
            float y = Math.max(0, Math.min(getY(), ph - h));
            setX(x);
            setY(y);
            return;
        }

        // 收起比例（全半隐藏）：本控件作用数值。。
        int hideTypeV = LiveControlUtls.getInstance().getHideType();
        // 横向
        float lr = (mAdsorptionState == AD_STATE_MIDDLE || hideTypeV == LiveControlUtls.FLOAT_HIDE_TYPE_HALF) ? VISIBLE_RATIO_HALF_LR
                : VISIBLE_RATIO_ALL_LR;
        // 纵向
        float tb = (mAdsorptionState == AD_STATE_MIDDLE || hideTypeV == LiveControlUtls.FLOAT_HIDE_TYPE_HALF) ? VISIBLE_RATIO_HALF_TB
                : VISIBLE_RATIO_ALL_TB;

        float x = getX();
        float y = getY();
        switch (mAdsorptionSide) {
            case 1:
                x = -w * (1f - lr);
                break;
            case 2:
                x = pw - w + w * (1f - lr);
                break;
            case 3:
                y = -h * (1f - tb);
                break;
            case 4:
                y = ph - h + h * (1f - tb);
                break;
            default:
                break;
        }
        setX(x);
        setY(y);
    }

    /**
     * 重置吸附计时：手势模式下 5s 后完全隐藏；
     * 否则 3s 后由吸附转半隐藏，再 3s 后转隐藏
     */
    private void setAdsorptionTimer(int type) {
        boolean isGestureHide = LiveControlUtls.getInstance().getIsGesture();
        // 不是手势且hidetype1不启用
        if (!isGestureHide && LiveControlUtls.getInstance().getHideType() == LiveControlUtls.FLOAT_HIDE_TYPE_NO) return;

        stopSnapTimer();
        // 5000 ms in gesture mode unless scheduling the MIDDLE step, otherwise 3000 ms. Interval
        // equals duration, so the timer acts only through onFinish.
        int delayMs = (type != AD_STATE_MIDDLE && isGestureHide) ? SNAP_DELAY_GESTURE_MS : SNAP_DELAY_SHOW_MS;
        mSnapTimer = new CountDownTimer(delayMs, delayMs) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // isGestureHide was captured when the timer was scheduled. From SHOW, onFinish
                // goes to MIDDLE and chains another 3 s timer; from MIDDLE it goes to HIDE.
                if (isGestureHide) {
                    setAdsorptionState(AD_STATE_GESTURE_HIDE);
                } else if (mAdsorptionState == AD_STATE_SHOW) {
                    setAdsorptionState(AD_STATE_MIDDLE);
                    setAdsorptionTimer(AD_STATE_MIDDLE);
                } else if (mAdsorptionState == AD_STATE_MIDDLE) {
                    setAdsorptionState(AD_STATE_HIDE);
                }
            }
        }.start();
    }

    private void stopSnapTimer() {
        // Cancelling prevents a pending onFinish from changing the state after a new touch or
        // detach.
        if (mSnapTimer != null) {
            mSnapTimer.cancel();
        }
        mSnapTimer = null;
    }

    /**
     * 贴边只改 x/y，不改 mAdsorptionState。
     */
    private void snapToSide() {
        View p = (View) getParent();
        if (p == null) return;
        int pw = p.getWidth();
        int ph = p.getHeight();
        int w = getWidth();
        int h = getHeight();
        if (pw <= 0 || ph <= 0 || w <= 0 || h <= 0) return;

        // Moves the ball flush against the chosen edge and clamps the other axis so the ball stays
        // fully inside.
        switch (mAdsorptionSide) {
            case 1:
                setX(0);
                setY(Math.max(0, Math.min(getY(), ph - h)));
                break;
            case 2:
                setX(pw - w);
                setY(Math.max(0, Math.min(getY(), ph - h)));
                break;
            case 3:
                setY(0);
                setX(Math.max(0, Math.min(getX(), pw - w)));
                break;
            case 4:
                setY(ph - h);
                setX(Math.max(0, Math.min(getX(), pw - w)));
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前小球中心点，判断吸附方向。
     * 左1 右2 上3 下4，选择距离最近的一侧。
     */
    private void updateSnapSide() {
        View p = (View) getParent();
        if (p == null) return;
        int pw = p.getWidth();
        int ph = p.getHeight();
        int w = getWidth();
        int h = getHeight();
        if (pw <= 0 || ph <= 0 || w <= 0 || h <= 0) return;

        float cx = getX() + w / 2f;
        float cy = getY() + h / 2f;
        float leftDist = cx;
        float rightDist = pw - cx;
        float topDist = cy;
        float bottomDist = ph - cy;

        // Gesture mode always uses the left edge, whatever the ball's position.
        if (LiveControlUtls.getInstance().getIsGesture()) {
            mAdsorptionSide = 1;
            return;
        }
        int adsorptionTypeV = LiveControlUtls.getInstance().getAdsorptionType();
        // Type 2 allows only left or right. Otherwise the nearest of the four edges wins, with
        // ties going to left, right, top, then bottom. Example: parent 1080x1920, center (900,100)
        // gives distances 900, 180, 100, 1820, so top (3) is chosen.
        if (adsorptionTypeV == LiveControlUtls.FLOAT_ADSORPTION_TYPE_2) {
            mAdsorptionSide = (leftDist <= rightDist) ? 1 : 2;
        } else {
            float min = Math.min(Math.min(leftDist, rightDist), Math.min(topDist, bottomDist));
            if (min == leftDist) {
                mAdsorptionSide = 1;
            } else if (min == rightDist) {
                mAdsorptionSide = 2;
            } else if (min == topDist) {
                mAdsorptionSide = 3;
            } else {
                mAdsorptionSide = 4;
            }
        }
    }

    private void savePosPercent() {
        View p = (View) getParent();
        if (p == null) return;
        int pw = p.getWidth();
        int ph = p.getHeight();
        if (pw <= 0 || ph <= 0) return;
        // Stored as a fraction of the parent size so the position survives size or orientation
        // changes, e.g. x 972 / 1080 = 0.9.
        SPUtils.getInstance().put("SP_KEY_SYNC_FLOAT_POS_X", getX() / pw);
        SPUtils.getInstance().put("SP_KEY_SYNC_FLOAT_POS_Y", getY() / ph);
    }

    private void readSetPos() {
        View p = (View) getParent();
        if (p == null) return;
        int pw = p.getWidth();
        int ph = p.getHeight();
        if (pw <= 0 || ph <= 0) return;
        // Without saved values the defaults place the ball at 90% of the width and 10% of the
        // height.
        float xp = SPUtils.getInstance().getFloat("SP_KEY_SYNC_FLOAT_POS_X", 0.9f);
        float yp = SPUtils.getInstance().getFloat("SP_KEY_SYNC_FLOAT_POS_Y", 0.1f);
        setX(xp * pw);
        setY(yp * ph);
    }


    /**
     * 通过手势展示  告知移动位置 在左
     */
    public void showByGesture(float y) {
        // Acts only when fully hidden by gesture. It centers the ball vertically on y, clamped
        // inside the parent, at the left edge. Example: y 500 and h 100 give top 450. Without
        // sizes, y is used as the top unchanged.
        if (mAdsorptionState != AD_STATE_GESTURE_HIDE) return;
        View p = (View) getParent();
        if (p == null) return;
        int ph = p.getHeight();
        int h = getHeight();
        if (ph > 0 && h > 0) {
            float cy = Math.max(0, Math.min(y - h / 2f, ph - h));
            setX(0);
            setY(cy);
        } else {
            setX(0);
            setY(y);
        }
        mAdsorptionSide = 1;
        setAdsorptionState(AD_STATE_SHOW);
        setAdsorptionTimer(AD_STATE_SHOW);
    }

    public boolean isGestureHide() {
        return mAdsorptionState == AD_STATE_GESTURE_HIDE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling keeps a pending timer from touching the detached view; the metrics listener
        // is unregistered from the window.
        stopSnapTimer();
        if (mFrameMetricsListener != null && getContext() instanceof Activity) {
            try {
                ((Activity) getContext()).getWindow().removeOnFrameMetricsAvailableListener(mFrameMetricsListener);
            } catch (Throwable ignored) {
            }
            mFrameMetricsListener = null;
        }
    }
}

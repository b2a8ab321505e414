/*
 * Draws a 3×3 pattern grid and records the order in which a finger passes over nodes 1 to 9. Touch
 * events go through findNode and hitNode, which append to mHitIds, insert a skipped middle node
 * and report each step to the GestureCallback; onDraw then renders lines and nodes from that same
 * list. Node positions are recomputed from the current size and padding on every call, so the
 * geometry always follows the laid-out view. On finger up or cancel, the callback's answer and
 * setting mode together decide whether the pattern is cleared or kept until the next touch down.
 */
package com.gallelia.ddy.ui.widget.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码: 节点编号1~9(从左到右,从上到下),手指划过的节点依次连线
 */
public class Lock9View extends View {

    /**
     * 手势回调
     */
    public interface GestureCallback {
        /**
         * 连上一个新节点
         *
         * @param data 当前已连接的节点编号
         */
        void onNodeConnected(int[] data);

        /**
         * 手势结束
         *
         * @param hitIds 连接的节点编号
         * @return true:清除手势重新绘制, false:保留手势继续下一步操作
         */
        boolean onGestureFinished(int[] hitIds);
    }

    private static final int NODE_COLOR = Color.parseColor("#D8D8D8");

    // 连线和选中节点的颜色
    public int lineColor = Color.parseColor("#3D8BFF");

    private final Paint mNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Connected node ids in touch order, with no repeats; both touch handling and drawing read it.
     */
    private final List<Integer> mHitIds = new ArrayList<>();
    private GestureCallback mCallback;
    private boolean isSettingMode;
    // 手指当前位置,用于绘制最后一段连线
    private float mTouchX;
    private float mTouchY;
    /**
     * True only between a touch down on this view and the matching up or cancel; it gates move
     * handling and the trailing line.
     */
    private boolean isDrawing;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setGestureCallback(GestureCallback callback) {
        mCallback = callback;
    }

    /**
     * 设置模式下手势结束后连线一直保留,直到下一次绘制
     */
    public void setSettingMode(boolean settingMode) {
        isSettingMode = settingMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 保持正方形
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // For example, width 600 exact with height unspecified gives 600×600; width 600 and height
        // 800, both bounded, also gives 600.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else {
            size = Math.min(width, height);
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // A cell is a third of the smaller padded side, so the grid stays square even when the
        // view is not.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float nodeX(int id) {
        // Column is (id-1)%3 and row is (id-1)/3; with 100px cells and no padding, node 5 sits at
        // (150,150).
        return getPaddingLeft() + cellSize() * (((id - 1) % 3) + 0.5f);
    }

    private float nodeY(int id) {
        return getPaddingTop() + cellSize() * (((id - 1) / 3) + 0.5f);
    }

    private float nodeRadius() {
        return cellSize() * 0.22f;
    }

    /**
     * 触摸点所在的节点,不在任何节点上时返回0
     */
    private int findNode(float x, float y) {
        // The hit area is 1.3 times the drawn radius, 0.286 of a cell, which is under half a cell,
        // so neighbouring hit circles never overlap and at most one node matches.
        float radius = nodeRadius() * 1.3f;
        for (int id = 1; id <= 9; id++) {
            float dx = x - nodeX(id);
            float dy = y - nodeY(id);
            if (dx * dx + dy * dy <= radius * radius) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Builds a new array on each call, so a callback can keep it without seeing later changes.
     */
    private int[] hitArray() {
        int[] result = new int[mHitIds.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = mHitIds.get(i);
        }
        return result;
    }

    private void hitNode(int id) {
        // 0 means the finger is between nodes, and a node already in the pattern can't be used
        // twice.
        if (id == 0 || mHitIds.contains(id)) {
            return;
        }
        // 跨过的中间节点自动连上
        if (!mHitIds.isEmpty()) {
            int last = mHitIds.get(mHitIds.size() - 1);
            int lastRow = (last - 1) / 3, lastCol = (last - 1) % 3;
            int row = (id - 1) / 3, col = (id - 1) % 3;
            // The midpoint is a grid node only when both the row sum and the column sum are even:
            // 1 to 9 gives rows 0+2 and columns 0+2, so middle = 1*3+1+1 = 5; 1 to 3 gives 2; 1 to
            // 2 is skipped.
            if ((lastRow + row) % 2 == 0 && (lastCol + col) % 2 == 0) {
                int middle = ((lastRow + row) / 2) * 3 + (lastCol + col) / 2 + 1;
                if (middle != last && middle != id && !mHitIds.contains(middle)) {
                    // The middle node is added before id and gets no callback of its own; the
                    // single onNodeConnected below already lists both.
                    mHitIds.add(middle);
                }
            }
        }
        mHitIds.add(id);
        if (mCallback != null) {
            mCallback.onNodeConnected(hitArray());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view pass the touch on.
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 新的一次绘制
                mHitIds.clear();
                isDrawing = true;
                // Stops scrolling parents from taking over the gesture in the middle of a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                hitNode(findNode(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    hitNode(findNode(mTouchX, mTouchY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDrawing) {
                    isDrawing = false;
                    if (!mHitIds.isEmpty()) {
                        // With no callback the pattern is cleared; a gesture that touched no node
                        // reaches no callback at all.
                        boolean clear = mCallback == null || mCallback.onGestureFinished(hitArray());
                        // In setting mode the pattern stays even when the callback asks for a
                        // clear, until the next touch down empties it.
                        if (clear && !isSettingMode) {
                            mHitIds.clear();
                        }
                    }
                }
                break;
        }
        // Redraws on every event so the trailing segment follows the finger.
        invalidate();
        // Consuming the down event is what makes the later move and up events arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = nodeRadius();
        // 连线
        if (!mHitIds.isEmpty()) {
            mLinePaint.setColor(lineColor);
            mLinePaint.setStrokeWidth(radius * 0.25f);
            for (int i = 1; i < mHitIds.size(); i++) {
                int from = mHitIds.get(i - 1);
                int to = mHitIds.get(i);
                canvas.drawLine(nodeX(from), nodeY(from), nodeX(to), nodeY(to), mLinePaint);
            }
            if (isDrawing) {
                int last = mHitIds.get(mHitIds.size() - 1);
                // Loose segment from the last node to the finger, drawn only while a gesture is in
                // progress.
                canvas.drawLine(nodeX(last), nodeY(last), mTouchX, mTouchY, mLinePaint);
            }
        }
        // 节点
        for (int id = 1; id <= 9; id++) {
            boolean hit = mHitIds.contains(id);
            mNodePaint.setStyle(Paint.Style.STROKE);
            mNodePaint.setStrokeWidth(radius * 0.08f);
            mNodePaint.setColor(hit ? lineColor : NODE_COLOR);
            // Each node is a ring plus a filled dot at 0.35 of its radius; both switch to the line
            // colour once the node is hit.
            canvas.drawCircle(nodeX(id), nodeY(id), radius, mNodePaint);
            mNodePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(nodeX(id), nodeY(id), radius * 0.35f, mNodePaint);
        }
    }
}

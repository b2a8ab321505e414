/*
 * Draws a pill-shaped button whose background is painted in onDraw before the text, which is why
 * the inherited background is cleared at construction. The normal style is a solid fill with white
 * text. The progress style is a light fill, a fill clipped to the progress fraction, and a 1dp
 * outline. The static helpers switch style, and setProgressText stores a clamped progress, sets
 * the label and recolors the text; both trigger a redraw. In progress style the text turns white
 * only once progress reaches 100, when the whole button is filled.
 */
package com.gallelia.ddy.ui.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带下载进度的按钮：圆角背景上按进度填充，文字居中显示状态（下载、暂停、安装、打开……）
 */
public class ProgressButton extends AppCompatTextView {

    // 普通样式：实心背景，白色文字
    private static final int NORMAL_BACKGROUND = Color.parseColor("#2F7BFF");
    private static final int NORMAL_TEXT = Color.WHITE;
    // 进度样式：浅色底，描边与进度同色
    private static final int PROGRESS_BACKGROUND = Color.parseColor("#E6EFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#2F7BFF");
    private static final int PROGRESS_TEXT = Color.parseColor("#2F7BFF");
    // 进度满时文字为白色，保证在填充色上可见
    private static final int PROGRESS_FULL_TEXT = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    // 0~100
    private float mProgress;
    /**
     * Chooses which of the two drawings onDraw makes and which text color applies; it starts false
     * from the constructor.
     */
    private boolean isProgressStyle;

    public ProgressButton(Context context, AttributeSet attrs) {
        // Delegates with the standard text view style attribute so theme text attributes still
        // apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // 背景由onDraw绘制
        setBackground(null);
        // Applies the normal style so the text color is set before any caller picks a style.
        applyStyle(false);
    }

    /**
     * 普通样式（未下载、下载失败）
     */
    public static void progressButtonNormalStyle(ProgressButton progressButton) {
        if (progressButton != null) {
            progressButton.applyStyle(false);
        }
    }

    /**
     * 进度样式（下载中、暂停、已下载、可打开）
     */
    public static void progressButtonProgressStyle(ProgressButton progressButton) {
        if (progressButton != null) {
            progressButton.applyStyle(true);
        }
    }

    /**
     * 设置文字与进度
     *
     * @param text     显示的文字
     * @param progress 进度 0~100，超出范围按边界处理
     */
    public void setProgressText(String text, float progress) {
        // Clamps into 0..100; for example, 130 becomes 100 and -5 becomes 0, which keeps the clip
        // width inside the view.
        mProgress = Math.max(0F, Math.min(100F, progress));
        setText(text);
        // Text color depends on progress, so it must be refreshed after mProgress changes.
        updateTextColor();
        invalidate();
    }

    private void applyStyle(boolean progressStyle) {
        isProgressStyle = progressStyle;
        updateTextColor();
        invalidate();
    }

    private void updateTextColor() {
        if (!isProgressStyle) {
            setTextColor(NORMAL_TEXT);
        } else if (mProgress >= 100F) {
            setTextColor(PROGRESS_FULL_TEXT);
        } else {
            // Below 100 the text keeps the progress color, even where it overlaps the part already
            // filled.
            setTextColor(PROGRESS_TEXT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A radius of half the height turns both ends into semicircles.
        float radius = height / 2F;
        // Stroke width is one density unit, so 1dp in pixels; for example, 3px on a density-3
        // screen.
        float stroke = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
        if (!isProgressStyle) {
            mPaint.setColor(NORMAL_BACKGROUND);
            mRect.set(0, 0, width, height);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        } else {
            mPaint.setColor(PROGRESS_BACKGROUND);
            mRect.set(0, 0, width, height);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            // 进度部分：裁剪到进度宽度后画同样的圆角矩形
            if (mProgress > 0F) {
                canvas.save();
                // Clips to the progress fraction; at width 300 and progress 40 the fill covers x
                // 0..120, and the clipped round rect keeps its rounded left end.
                canvas.clipRect(0, 0, width * mProgress / 100F, height);
                mPaint.setColor(PROGRESS_COLOR);
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                // Restoring drops the clip so the outline drawn next spans the whole button.
                canvas.restore();
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(PROGRESS_COLOR);
            // Insets the outline by half the stroke so the full stroke width lands inside the view
            // instead of half being cut off at the edges.
            mRect.set(stroke / 2F, stroke / 2F, width - stroke / 2F, height - stroke / 2F);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // The text is drawn last, on top of the painted background.
        super.onDraw(canvas);
    }
}

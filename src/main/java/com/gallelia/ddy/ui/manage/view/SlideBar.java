/*
 * Draws a vertical strip of letters, one per equal-height row, and reports which letter the finger
 * is over. The measured height is the letter count times the height of "#" plus spacing, so
 * setLetters asks for a new layout as well as a redraw. dispatchTouchEvent maps the touch Y to
 * mIndex and sets mIsTouch. onDraw reads both to color the selected letter and to bold the letters
 * while the strip is touched.
 */
package com.gallelia.ddy.ui.manage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddyun.R;

import java.util.ArrayList;
import java.util.List;

public class SlideBar extends View
{

    private Paint mPaint = new Paint();
    private Rect mRectBound;// 字符大小矩形
    private int mTextSpace;// 字符间隔
    private int mTextSize;//字符大小
    private int mIndex = 0;// 当前所处的字符下标

    private int mDefaultColor = Color.BLACK;//默认颜色;
    private int mChooseColor = Color.MAGENTA;// 滑动选中的颜色;

    private OnTouchLetterChangeListener mOnTouchLetterChangeListener;

    /**
     * Holds the list passed to setLetters itself, not a copy, and getLetters returns that same
     * list.
     */
    private List<String> mLetters = new ArrayList<>();

    private boolean mIsTouch = false;// 判断是否滑动中

    public SlideBar(Context context)
    {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mRectBound = new Rect();

        // Values from XML take priority. Without them the spacing is 4sp and the text size is
        // 16sp, which is 8 and 32 pixels at a scaled density of 2.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBar);
        // The sp defaults are converted to pixels and truncated to int.
        mTextSpace = typedArray.getDimensionPixelSize(R.styleable.SlideBar_textSpace, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics()));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.SlideBar_android_textSize, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mDefaultColor = typedArray.getColor(R.styleable.SlideBar_defaultColor, Color.BLACK);
        mChooseColor = typedArray.getColor(R.styleable.SlideBar_selectColor, Color.MAGENTA);
        typedArray.recycle();
    }

    public void setDefaultColor(int color)
    {
        mDefaultColor = color;
    }

    public void setChooseColor(int color)
    {
        mChooseColor = color;
    }

    public void setTextSize(int size)
    {
        this.mTextSize = size;
    }

    public List<String> getLetters()
    {
        return mLetters;
    }

    public void setLetters(List<String> letters)
    {
        // 设置完letter 需要重新恢复原来的状态
        this.mIndex = 0;

        this.mLetters = letters;
        // Both calls are needed: the height depends on how many letters there are, and the colors
        // depend on the reset index.
        this.postInvalidate();
        this.requestLayout();
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener
            listener)
    {
        this.mOnTouchLetterChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //得到绘制字体的大小
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds("#", 0, 1, mRectBound);
        //获取字体默认的限定的宽和高
        int textWidth = mRectBound.width() + mTextSpace;
        int textHeight = mRectBound.height() + mTextSpace;
        //设置真实的宽和高（加上内边距）
        int width = getPaddingLeft() + textWidth + getPaddingRight();
        int height = getPaddingTop() + textHeight * mLetters.size() + getPaddingBottom();
        setMeasuredDimension(measureHandler(widthMeasureSpec, width),
                measureHandler(heightMeasureSpec, height));
    }

    /**
     * Applies the parent's constraint to the desired size. EXACTLY takes the spec size, AT_MOST
     * caps the desired size (832 against a 600 limit gives 600), and UNSPECIFIED keeps the desired
     * size.
     */
    private int measureHandler(int spec, int measurement)
    {
        int result = measurement;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        switch (specMode)
        {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(measurement, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (CollectionUtils.isEmpty(mLetters))
        {
            return;
        }
        // 获取view的高度和宽度
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int len = mLetters.size();
        //获得一个格子的高度
        int singleHeight = height / len;
        for (int i = 0; i < len; i++)
        {
            mPaint.setTypeface(Typeface.DEFAULT);
            // 设置对齐方式
            mPaint.setTextAlign(Paint.Align.CENTER);
            // 设置抗锯齿
            mPaint.setAntiAlias(true);
            // 设置字体大小
            mPaint.setTextSize(mTextSize);
            if (i == mIndex)// 当前选择的就设置颜色
            {
                mPaint.setColor(mChooseColor);
            }
            else// 为选择的设置默认颜色
            {
                mPaint.setColor(mDefaultColor);
            }

            if (mIsTouch)
            {
                // 滑动中字体加粗
                mPaint.setFakeBoldText(true);
            }
            else
            {
                mPaint.setFakeBoldText(false);
            }
            float px = width / 2;
            //设置y坐标
            float py = (i + 1) * singleHeight - mPaint.measureText(mLetters.get(i)) / 2;
            canvas.drawText(mLetters.get(i), px, py, mPaint);
            // Clears every paint setting, which is why typeface, alignment, anti-aliasing, size
            // and color are set again on each pass and onMeasure sets the text size before
            // measuring.
            mPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        //触摸位置对应的字母下标
        final int index = (int) (event.getY() / getHeight() * mLetters.size());
        //上次点击下标
        int lastIndex = mIndex;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
            mIsTouch = true;
            // Only moving onto a different row within the list updates mIndex, notifies the
            // listener and redraws, so dragging within one row fires once.
            if (index != lastIndex && index >= 0 && index < mLetters.size())
            {
                mIndex = index;
                if (mOnTouchLetterChangeListener != null)
                {
                    mOnTouchLetterChangeListener.onTouchLetterChange(mIsTouch, mLetters.get(index));
                }
                invalidate();
            }
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            mIsTouch = false;
            // On lift or cancel, the listener hears the current letter with touch set to false, as
            // long as mIndex is still within the list.
            if (mOnTouchLetterChangeListener != null && mIndex >= 0 && mIndex < mLetters.size())
            {
                mOnTouchLetterChangeListener.onTouchLetterChange(mIsTouch, mLetters.get(mIndex));
            }
            invalidate();
        }
        return true;
    }

    /**
     * 跳到指定字母
     *
     * @param letter
     */
    public void selectLetter(String letter)
    {
        int index = mLetters.indexOf(letter);
        // A letter that is not in the list leaves the selection unchanged. A found letter only
        // triggers a redraw and does not call the listener.
        if (index != -1)
        {
            this.mIndex = index;
            postInvalidate();
        }
    }

    /**
     * 选择改变监听
     */
    public interface OnTouchLetterChangeListener
    {
        /**
         * 监听
         *
         * @param touch  是否选中
         * @param letter 当前选中字母
         */
        void onTouchLetterChange(boolean touch, String letter);
    }
}

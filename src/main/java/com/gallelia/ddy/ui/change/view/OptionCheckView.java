/*
 * Compound option view that inflates its layout into itself and shows a text label, a left mark
 * tied to the checked state, and an optional right mark. XML attributes set the initial text,
 * checked state and right mark, and the setters change them later.
 */
package com.gallelia.ddy.ui.change.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrezo.ddyun.R;

public class OptionCheckView extends RelativeLayout {

    private ImageView leftFlag, rightFlag;
    private CheckedTextView itemName;
    private float textSize;

    /**
     * Each constructor forwards to init(), passing zeros for the style arguments it does not take.
     */
    public OptionCheckView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public OptionCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public OptionCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public OptionCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The inflated layout must be attached to this view first, since the findViewById calls
        // below search it.
        LayoutInflater.from(context).inflate(R.layout.option_check_view, this, true);

        // When attrs is null, as with the one-argument constructor, the defaults below apply: no
        // right mark, no text, and unchecked.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OptionCheckView, defStyleAttr, defStyleRes);
        final boolean right = array.getBoolean(R.styleable.OptionCheckView_rightFlag, false);
        final CharSequence text = array.getText(R.styleable.OptionCheckView_android_text);
        final boolean checked = array.getBoolean(R.styleable.OptionCheckView_android_checked, false);

        itemName = (CheckedTextView) findViewById(R.id.itemName);
        itemName.setText(text);
        textSize = itemName.getTextSize();
        leftFlag = (ImageView) findViewById(R.id.leftFlag);
        rightFlag = (ImageView) findViewById(R.id.rightFlag);
        setChecked(checked);
        setRightFlag(right);

        // Recycled only after all attributes have been read.
        array.recycle();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLeftFlag(boolean show) {
        leftFlag.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightFlag(boolean show) {
        rightFlag.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Keeps the left mark and the label's checked state in step; calling setLeftFlag alone can
     * make them differ.
     */
    public void setChecked(boolean checked) {
        setLeftFlag(checked);
        itemName.setChecked(checked);
    }

    public void setText(String text) {
        this.itemName.setText(text);
    }

    public String getText() {
        // Surrounding whitespace is trimmed, so a label of " A " reads back as "A".
        return itemName.getText().toString().trim();
    }

    public void setItemMatch() {
        if (itemName != null) {
            itemName.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Changes only the label's horizontal padding and keeps its current top and bottom.
     */
    public void setPadding(int left, int right) {
        if (itemName != null) {
            int top = itemName.getPaddingTop();
            int bottom = itemName.getPaddingBottom();
            itemName.setPadding(left, top, right, bottom);
        }
    }
}

/*
 * Text field for one clipboard entry that switches between the full editable text when focused and
 * a shortened line ending in "..." when not, using a static width shared by every row. Its own
 * focus listener runs first, passes the change to the one extra listener set through
 * addOnFocusChangeListener, and only then replaces the text. setClipboardBean must be called
 * before focus can change; exactlyWidth is filled in by ClipboardLayout and reset to 0 by
 * ClipboardDialog on dismiss.
 */
package com.gallelia.ddy.ui.clipboard.widght;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.gallelia.ddy.db.ClipboardBean;

/**
 * <pre>
 *     剪切板记录的输入框
 *     1、有焦点时显示完整内容以便编辑，系统剪切板中有文字时优先取用
 *     2、无焦点时宽度固定为 exactlyWidth，内容超出时通过 TextPaint 的 measureText
 *        求出可显示的字符数，显示为 subString(0, cnt) + "..."
 * </pre>
 */

public class ClipboardEditText extends AppCompatEditText {


    /**
     * 无焦点时内容可显示的宽度，所有实例共用，0 表示尚未测量
     */
    static int exactlyWidth = 0;

    /**
     * Holds a single outside listener; a later addOnFocusChangeListener call replaces the earlier
     * one.
     */
    private OnFocusChangeListener onFocusChangeListener;
    private ClipboardBean clipboardBean;


    public ClipboardEditText(Context context) {
        super(context);
        init();
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        setOnFocusChangeListener(new OnFocusChangeListener() {

            /* ## 焦点变化时调用，分别处理显示文字逻辑 ##*/
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus change needs the bean, so a row that gains focus before
                // setClipboardBean fails at once.
                if (clipboardBean == null) {
                    throw new IllegalStateException("clipboardBean is null");
                }
                // The outside listener is told before the setText calls below, so on losing focus
                // it still reads the user's edited text, not the shortened form.
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, v.hasFocus());
                }
                if (hasFocus) { //获得焦点后需要显示该记录最原始的文字（查看全文）利于编辑等操作。
                    // Reading the system clipboard also empties it, so copied text is pulled into
                    // an entry only on the first focus after copying.
                    String clipboardContent = getClipboardContent();
                    if (!TextUtils.isEmpty(clipboardContent)) {
                        setText(clipboardContent); //从ClipData中获取
                    } else {
                        setText(clipboardBean.content); //原始

                    }
                } else {
                    //在内容确定的情况下获取其实际占用的width，在这里根据measureText计算是否需要subString，
                    //如果需要sub，在后面追加"..."
                    float measureText = getPaint().measureText(clipboardBean.content);
                    if (exactlyWidth < measureText) {
                        int subCount = getSubCount();
                        String substring = clipboardBean.content.substring(0, subCount) + "...";
                        setText(substring);
                    } else {
                        setText(clipboardBean.content);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While focused, the normal spec applies so the full text can lay out; when unfocused, the
        // width is pinned once it has been measured.
        if (!hasFocus() && exactlyWidth != 0) {//没有焦点时，需要我们对整体宽度
            //进行固定
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(exactlyWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 求出加上"..."后仍能放进 exactlyWidth 的字符数
     *
     * @return 截取的字符数
     */
    private int getSubCount() {
        TextPaint paint = getPaint();
        String content = clipboardBean.content;
        int i;
        // Example: if exactlyWidth is 200 and the 8-character prefix plus "..." is the first to
        // measure 200 or more, 7 is returned.
        for (i = 5; i < content.length(); i++) {//暂定才用5个字符为基准；这里不会出现数组越界
            String substring = content.substring(0, i) + "...";
            float measureText = paint.measureText(substring);
            if (measureText >= exactlyWidth) {
                return i - 1;
            }
        }
        // No prefix reached the width, so the full length is returned.
        return i;
    }


    public void addOnFocusChangeListener(OnFocusChangeListener l) {
        this.onFocusChangeListener = l;
    }

    public void setClipboardBean(ClipboardBean clipboardBean) {
        this.clipboardBean = clipboardBean;
    }

    /**
     * 按 exactlyWidth 刷新非焦点状态下显示的文字，内容超出时截断并追加"..."
     */
    public void updateClipboardText() {
        if (TextUtils.isEmpty(clipboardBean.content)) { //优先处理空string问题
            setText("");
        } else {
            float measureText = getPaint().measureText(clipboardBean.content);
            // Unlike the focus-loss path, content exactly as wide as exactlyWidth is shortened
            // here as well.
            if (exactlyWidth <= measureText) {
                int subCount = getSubCount();
                String substring = clipboardBean.content.substring(0, subCount);
                setText(substring + "...");
            } else {
                setText(clipboardBean.content);
            }
        }
    }


    /**
     * 获取剪切板最新内容
     *
     * @return 剪切板中第一条非空文字，没有时为 null
     */
    private String getClipboardContent() {
        final ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip != null) {
            int itemCount = primaryClip.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                ClipData.Item item = primaryClip.getItemAt(i);
                CharSequence text = item.getText();
                // The first non-empty item ends the search; the clip is then replaced by an empty
                // plain-text clip so the same text is not taken again.
                if (TextUtils.isEmpty(text)) {
                    continue;
                } else {
                    //在获取了最新的copy内容之后，把ClipData移除
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                    return text.toString();
                }
            }
        }
        return null;
    }

}

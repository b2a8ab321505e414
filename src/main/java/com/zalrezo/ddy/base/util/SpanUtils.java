package com.zalrezo.ddy.base.util;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/** 富文本构建工具，包装 blankj SpanUtils */
public final class SpanUtils {

    private final com.blankj.utilcode.util.SpanUtils span;

    public SpanUtils() {
        this.span = new com.blankj.utilcode.util.SpanUtils();
    }

    private SpanUtils(TextView textView) {
        this.span = com.blankj.utilcode.util.SpanUtils.with(textView);
    }

    /** create() 时把结果设置到 textView */
    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        span.append(text);
        return this;
    }

    public SpanUtils appendImage(int resourceId, int align) {
        span.appendImage(resourceId, align);
        return this;
    }

    public SpanUtils appendSpace(int size) {
        span.appendSpace(size);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        span.setForegroundColor(color);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        span.setClickSpan(clickSpan);
        return this;
    }

    public SpannableStringBuilder create() {
        return span.create();
    }
}

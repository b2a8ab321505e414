/*
 * WebView for bulletin HTML that reports any single tap on its content to one listener. Both
 * constructors create a GestureDetector, which watches every touch alongside the normal WebView
 * handling. configure must be called separately by the owner. It turns off zoom, scrollbars and
 * the background, and blocks every in-page navigation, so tapping a link produces only the tap
 * callback.
 */
package com.gallelia.ddy.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公告内容WebView: 显示html文本,点击内容任意位置回调点击事件
 */
public class BulletinWebView extends WebView {

    /**
     * Null until setOnViewClickListener is called; taps are ignored until then.
     */
    private OnClickListener mOnViewClickListener;
    private GestureDetector mGestureDetector;

    public BulletinWebView(Context context) {
        super(context);
        init(context);
    }

    public BulletinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onClick(BulletinWebView.this);
                }
                // The detector's return value is not used, because onTouchEvent always returns the
                // WebView's own result.
                return false;
            }
        });
    }

    /**
     * 初始化设置: 文字编码、不缩放、页面内链接不跳转
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        // With the wide viewport off, the page is laid out at the view's own width, so bulletin
        // text wraps to fit instead of needing zoom.
        settings.setUseWideViewPort(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接统一由点击回调处理
                return true;
            }
        });
    }

    /**
     * 点击内容的回调
     */
    public void setOnViewClickListener(OnClickListener listener) {
        mOnViewClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes here; every event still goes to the superclass, so the
        // WebView's normal touch handling is kept.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}

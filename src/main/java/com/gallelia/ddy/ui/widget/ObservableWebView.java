/*
 * Plain WebView subclass with only the layout-inflation constructor, so it can be declared in XML
 * but not built from code with just a Context.
 */
package com.gallelia.ddy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的WebView
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

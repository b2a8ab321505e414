// Plain stand-in for the Baidu ARM cloud-phone SDK view (closed, not served): a black view; no stream is drawn.
package com.baidu.armvm.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view the BgsSdk would draw the remote screen into; here it stays a plain black surface.
 */
public class SdkView extends FrameLayout {

    public SdkView(Context context) {
        this(context, null);
    }

    public SdkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }
}

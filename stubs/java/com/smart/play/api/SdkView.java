// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.play.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view the remote screen would be drawn into; here a plain black surface. */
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

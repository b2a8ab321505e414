// Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, JitPack only, not served): a plain FrameLayout without shadow drawing.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Lays out its children like a FrameLayout; the shadow attributes of layouts are ignored.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

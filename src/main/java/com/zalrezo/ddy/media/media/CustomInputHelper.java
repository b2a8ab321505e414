/*
 * Manages two custom input views placed at the top and bottom of a container, created only when
 * LiveControlUtls says the external IME is used. showInput forwards to the bottom view in
 * landscape and to the top view otherwise, release detaches and drops both, and setHwyControl
 * updates the control on each view that exists.
 */
package com.zalrezo.ddy.media.media;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.utils.LiveControlUtls;

//自定义输入框帮助类
public class CustomInputHelper {
    private static final String TAG = "CustomInputHelper";

    private CustomInputView topInputView;
    private CustomInputView bottomInputView;

    public CustomInputHelper(Context context, ViewGroup container, IHwyControl control) {
        // Without the external IME both views stay null, so the other methods do nothing.
        if (!LiveControlUtls.getInstance().isUseOutIme()) {
            return;
        }
        //竖屏
        topInputView = new CustomInputView(context);
        //横屏
        bottomInputView = new CustomInputView(context);
        // Both views share one container and control, differing only in gravity.
        topInputView.setContainer(container, control, Gravity.TOP);
        bottomInputView.setContainer(container, control, Gravity.BOTTOM);
    }

    public void release(ViewGroup container) {
        if (topInputView != null) {
            // Removed only if still attached to this container; the reference is dropped either
            // way, so later calls skip it.
            if (topInputView.getParent() == container) {
                container.removeView(topInputView);
            }
            topInputView = null;
        }
        if (bottomInputView != null) {
            if (bottomInputView.getParent() == container) {
                container.removeView(bottomInputView);
            }
            bottomInputView = null;
        }

    }

    public void showInput(boolean show) {
        if (!LiveControlUtls.getInstance().isUseOutIme()) {
            return;
        }
        //判断横屏竖屏
        if (bottomInputView != null && bottomInputView.getResources() != null
                && bottomInputView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            bottomInputView.showInput(show);
        } else if (topInputView != null) {
            // Used in portrait and whenever the landscape check fails.
            topInputView.showInput(show);
        }

    }

    public void setHwyControl(IHwyControl hwyControl) {
        if (topInputView != null) {
            topInputView.setHwyControl(hwyControl);
        }
        if (bottomInputView != null) {
            bottomInputView.setHwyControl(hwyControl);
        }
    }
}

/*
 * Walks the chain of base contexts from the given context until it reaches an Activity, and stops
 * at the first context that is not a wrapper.
 */
package com.zalrezo.ddy.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 从 Context（可能被 ContextWrapper 层层包装）中找出所属的 Activity。
 */
public class NiceUtil {

    /**
     * 找不到 Activity（如 Application 或 Service 的 Context）时返回 null。
     */
    public static Activity scanForActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper whose base is itself would loop forever here. A null base ends the while
            // loop instead and also yields null.
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }
}

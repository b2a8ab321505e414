/*
 * Wraps a click listener in a new listener that hands every click, with its view, straight to the
 * given one.
 */
package com.gallelia.ddy.local;

import android.content.Context;
import android.view.View;

public class OnClickListenerWrapper {

    public static View.OnClickListener getLoadViewOnClick(final Context context,
                                                          final View.OnClickListener clickListener) {
        // A null listener is passed back as null instead of being wrapped.
        if (clickListener == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        };
    }
}

/*
 * Reports touches on this layout as ScreenClickEvent on EventBus without consuming them, and logs
 * the intercept calls it receives.
 */
package com.gallelia.ddy.ui.ysj.view.live;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddy.base.utils.CLog;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;

import org.greenrobot.eventbus.EventBus;

public class LiveTouchCheckView extends LinearLayout {

    public LiveTouchCheckView(Context context) {
        super(context);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Posted for every MotionEvent the listener receives, not only taps, so one drag
                // produces a down, several moves and an up.
                EventBus.getDefault().post(new LiveEvent.ScreenClickEvent());
                // Returning false leaves the event unconsumed, so normal touch handling goes on.
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        CLog.i(LiveTouchCheckView.class.getSimpleName(), "onInterceptHoverEvent:" + event.getAction());
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only logs; the default interception result is kept.
        CLog.i(LiveTouchCheckView.class.getSimpleName(), "onInterceptTouchEvent:" + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

}

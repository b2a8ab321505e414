/*
 * Customizes Umeng notification clicks. A custom-action click shows the message's custom text as a
 * long toast. An open-app click first posts a NotificationClick event with the message extras,
 * then lets the base class launch the app.
 */
package com.gallelia.ddy.push.reciver;

import android.content.Context;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

public class MyPushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        ToastUtils.showLong(msg.custom);
    }

    /**
     * 打开App前发送通知点击事件
     */
    @Override
    public void launchApp(Context context, UMessage msg) {
        // Posted before super.launchApp, so subscribers receive the extras before the app is
        // opened.
        EventBus.getDefault().post(new MyEvent.NotificationClick(msg.extra));
        super.launchApp(context, msg);
    }
}

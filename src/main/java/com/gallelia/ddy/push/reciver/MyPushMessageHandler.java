/*
 * Handles Umeng custom messages. It parses the raw message's "extra" object into PushInfo and,
 * when its data is non-empty, opens the push screen through HookPushManager and records a click
 * with UTrack. Any exception is caught and logged, so a bad message is dropped.
 */
package com.gallelia.ddy.push.reciver;

import android.content.Context;
import android.util.Log;

import com.zalrezo.ddy.base.utils.JsonUtil;
import com.gallelia.ddy.bean.PushInfo;
import com.gallelia.ddy.manager.HookPushManager;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

public class MyPushMessageHandler extends UmengMessageHandler {

    /**
     * 处理自定义消息
     */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        if (msg == null) {
            return;
        }
        try {
            Log.e("HuaWeiLivePushPresenter", "MyPushMessageHandler#onMessage msg= " + msg.getRaw().toString());

            // getJSONObject throws when the raw message has no "extra" object. The catch below
            // then drops the message.
            PushInfo info = JsonUtil.parsData(msg.getRaw().getJSONObject("extra").toString(), PushInfo.class);

            if (info == null) {
                return;
            }
            // Both null and empty data stop the handling here.
            if (TextUtils.isEmpty(info.data)) {
                return;
            }
            HookPushManager.toPushShowActivity(context, info);
            UTrack.getInstance(context).trackMsgClick(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(MyPushMessageHandler.class.getSimpleName(), e.getMessage());
        }
    }
}

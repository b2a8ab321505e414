/*
 * Handles Umeng push messages delivered to this service. It reads the JSON body from the intent
 * and parses it into PushInfo. When the data is present, it hands the message to HookPushManager
 * to show a screen and then records a click with UTrack. A missing body, a failed parse or null
 * data ends handling quietly. Any exception is caught and logged.
 */
package com.gallelia.ddy.push.reciver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrezo.ddy.base.utils.JsonUtil;
import com.gallelia.ddy.bean.PushInfo;
import com.gallelia.ddy.manager.HookPushManager;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 自己实现的推送服务
 */
public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getCanonicalName();
    private int msgType;

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            Log.e("HuaWeiLivePushPresenter", "MyPushIntentService#onMessage msg= " + message);
            if (message == null) {
                return;
            }

            PushInfo info = JsonUtil.parsData(message, PushInfo.class);
            if (info == null) {
                return;
            }
            // Only null data is rejected here; an empty string still goes on to
            // toPushShowActivity.
            if (info.data == null) {
                return;
            }
            HookPushManager.toPushShowActivity(context, info);
            // The same body string is wrapped as a UMessage. Tracking runs only if
            // toPushShowActivity returned without throwing.
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }
}

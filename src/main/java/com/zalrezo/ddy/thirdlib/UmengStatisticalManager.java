/*
 * Wraps the analytics and push SDK behind static methods shared by the whole app. preInit is meant
 * to run before init, which configures analytics and then calls initPush to create the push agent,
 * attach the message and click handlers and register for a device token. The push agent is kept in
 * one static field that later calls read: the alias and tag methods return silently while it is
 * still null, but setService uses it directly. Page and event calls forward to the analytics
 * agent, and onEvent also records numeric events through StatisticsManager.
 */
package com.zalrezo.ddy.thirdlib;

import android.content.Context;
import android.util.Log;

import com.gallelia.ddy.manager.StatisticsManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;

/**
 * 友盟统计、推送 配置管理类
 *
 */

public class UmengStatisticalManager {
    public static final String TAG = "UmengStatisticalManager";
    private static String appSecret = "YOUR_UMENG_APP_SECRET";
    private static PushAgent mPushAgent;

    /**
     * 在sdk初始化前先调用统计的预初始化接口。
     *
     * @param appKey  友盟 appKey
     * @param channel 渠道名称
     */
    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void init(Context context, UmengMessageHandler handler, UmengNotificationClickHandler clickHandler) {

        // Any exception from configuration or push setup is printed and swallowed, so a failed
        // init can leave mPushAgent null without the caller knowing.
        try {
            Log.i("youmen", "init");
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, appSecret);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            //超过指定时间未退出应用，重启时生成新的会话id.
            MobclickAgent.setSessionContinueMillis(1000 * 40);

            initPush(context, handler, clickHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * 初始化推送
     */
    public static void initPush(Context context, UmengMessageHandler handler, UmengNotificationClickHandler clickHandler) {

        // Stored before registering, so alias and tag calls made while registration is still
        // pending already find a non-null agent.
        mPushAgent = PushAgent.getInstance(context);
        //关闭应用包监听
        mPushAgent.setPackageListenerEnable(false);
        //设置消息接收处理
        mPushAgent.setMessageHandler(handler);
        //设置消息点击监听
        mPushAgent.setNotificationClickHandler(clickHandler);

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回 device token
                Log.i("youmen", "device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("youmen", "register failed: " + s + " " + s1);
            }
        });
    }


    /**
     * Reads mPushAgent without a null check, so it must only be called after initPush has run.
     */
    public static void setService(Class className) {
        mPushAgent.setPushIntentServiceClass(className);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        // 统计点击次数
        int actionId = 0;
        try {
            // Numeric event ids are shifted into a separate range for StatisticsManager. For
            // example, eventId "15" becomes 9000015, while a non-numeric id throws, leaves
            // actionId at 0 and skips the second report.
            actionId = 9000000 + Integer.valueOf(eventId);
        } catch (Exception e) {

        }
        if (actionId != 0) {
            StatisticsManager.getInstance().BuriedPoint(actionId);
        }
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    // 向友盟推送注册用户信息，userId绑定为userId，userType固定绑定为USER_ID。
    public static void setAlias(String ucid) {
        try {
            if (mPushAgent == null) return;
            // The callback ignores its result, so a failed bind goes unreported; the same holds
            // for the delete and add-tag calls below.
            mPushAgent.setAlias(ucid, "USER_ID", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 向友盟推送删除用户别名，userType固定为USER_ID。
    public static void removePushAgentByUCID(String ucid) {
        try {
            if (mPushAgent == null) return;
            mPushAgent.deleteAlias(ucid, "USER_ID", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 向友盟推送添加推送tag
    public static void setPushTag(String... tags) {
        try {
            if (mPushAgent == null) return;
            mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuccess, ITagManager.Result result) {

                }
            }, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 向友盟推送删除推送tag
    public static void removePushTag() {
        try {
            if (mPushAgent == null) return;
            // Deletion takes two asynchronous steps: the current tag list is fetched first, and
            // only when that succeeds with at least one tag are all of them deleted in a single
            // call.
            mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean isSuccess, List<String> tags) {
                    if (!isSuccess || tags == null || tags.isEmpty()) return;
                    mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {

                        }
                    }, tags.toArray(new String[0]));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initGetOaid(Context context, OnGetOaidListener onGetOaidListener) {
        // The OAID is delivered later through the listener rather than returned here.
        UMConfigure.getOaid(context, onGetOaidListener);
    }
}

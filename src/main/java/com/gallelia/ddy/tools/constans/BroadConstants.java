/*
 * Holds the string keys for the app's broadcasts: intent action names, plus the extra names that
 * carry a push message, an update's progress and status, and a permission type. Sender and
 * receiver must use the same constant for a broadcast to reach its receiver.
 */
package com.gallelia.ddy.tools.constans;

import com.zalrezo.ddy.base.util.AppUtils;

public class BroadConstants {

    /**
     * The package name is appended when the class loads, so this action text differs for each
     * installed package name.
     */
    public static final String BROADCAST_ACTION_PUSH_ACTION = "broadcast_action_push_action_".concat(AppUtils.getAppPackageName());
    public static final String BROADCAST_ACTION_PUSH_ACTION_MSG = "broadcast_action_push_action_msg";
    public static final String BROADCAST_ACTION_MONTH_CARD_EXPIRE = "broadcast_action_moth_card_expire";//月卡过期
    public static final String UPDATE_VERSION_BROADCAST_FILTER = "updateVersionBroadcastFilter";//升级通知
    public static final String UPDATE_VERSION_BROADCAST_FILTER_PROGRESS_NUM = "updateVersionBroadcastFilterProgressNum";
    public static final String UPDATE_VERSION_BROADCAST_FILTER_STATUS_FLAG = "updateVersionBroadcastFilterStatusFlag";

    //直播音频线程广播
    public static final String BROADCAST_ACTION_LIVE_AUDIO_THREAD = "broadcast_action_live_audio_thread";

    //百度 权限通知
    public static final String BROADCAST_ACTION_BAIDU_PERMISSION = "broadcast_action_baidu_permission";
    public static final String BROADCAST_ACTION_BAIDU_PERMISSION_TYPE = "broadcast_action_baidu_permission_type";
}

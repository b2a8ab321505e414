/*
 * Handles incoming push messages and prunes stored ones. toPushShowActivity runs under a
 * class-wide lock, skips any message pushDao reports as already existing, and dispatches on the
 * type field. An empty type or 2001 parses order data, sends a refresh broadcast and posts an
 * order-refresh event; 2002 posts the raw data as a sticky coupon-dialog event; 2003 parses
 * unread-coupon data and posts it as a sticky count event; other types are ignored.
 * clearExpiredMessages deletes stored messages older than three days, but sweeps at most once per
 * three days, using a last-check time in seconds kept in shared preferences.
 */
package com.gallelia.ddy.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.gallelia.ddy.bean.JpushOrderInfo;
import com.gallelia.ddy.bean.PushInfo;
import com.gallelia.ddy.db.PushDao;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * des:处理华为推送工具类
 */
public class HookPushManager {

    /**
     * One DAO shared by all the static methods, for both the duplicate check and the expiry sweep.
     */
    private static PushDao pushDao = new PushDao();

    /**
     * 处理推送消息，按类型分发
     */
    public static void toPushShowActivity(Context context, PushInfo pushInfo) {
        // Locking on the class serializes concurrent pushes, so one message's duplicate check and
        // dispatch finish before the next message starts.
        synchronized (HookPushManager.class) {
            try {
                CLog.i(CLog.class.getSimpleName(), "HookPushManager----toPushShowActivity --- 3");
                boolean isExist = pushDao.isExist(pushInfo);
                if (!isExist) {
                    if (TextUtils.isEmpty(pushInfo.type) || TextUtils.equals(pushInfo.type, "2001")) {
//                        2001    推送数据是 JpushOrderInfo 的数据
                        JpushOrderInfo pushData = (JpushOrderInfo) getPushData(pushInfo.data, JpushOrderInfo.class);
                        if (pushData == null) {
                            return;
                        } else {
//                            发送刷新订单广播
                            IntentUtils.sendPushMsg(pushData);
                        }
                        Log.e("HuaWeiLivePushPresenter","HookPushManager#toPushShowActivity status= "+pushData.orderStatus+" orderId= "+pushData.orderId);
                        // Posted after the broadcast, so the same order is announced both by
                        // broadcast and by this EventBus event.
                        EventBus.getDefault().post(new MyEvent.FefreshOrderInfo(Integer.valueOf(pushData.orderId)));
                    } else if (TextUtils.equals(pushInfo.type, "2002")) {
//                        2002    推送优惠券弹窗
                        if (TextUtils.isEmpty(pushInfo.data)) return;
                        //发送弹窗事件
                        EventBus.getDefault().postSticky(new MyEvent.ShowCouponDialog( pushInfo.data));
                    } else if (TextUtils.equals(pushInfo.type, "2003")) {
//                        2003    推送数据是 NoReadCouponResponeInfo 的数据
                        NoReadCouponResponeInfo pushData = (NoReadCouponResponeInfo) getPushData(pushInfo.data, NoReadCouponResponeInfo.class);
                        // Like the 2002 case, this event is posted sticky, so EventBus keeps the
                        // latest one and delivers it to subscribers that register later, such as a
                        // screen opened after the push arrived.
                        if (pushData == null) {
                            return;
                        } else {
                            //发送未读优惠券数量更新事件
                            EventBus.getDefault().postSticky(new MyEvent.UpdateCouponNum(pushData));
                        }
                    }
                }
            } catch (Exception e) {
                CLog.i(CLog.class.getSimpleName(), "HookPushManager----toPushShowActivity --- 10");
                e.printStackTrace();
            }
        }
        // Reached only when the block ends without a return; the early returns for missing data
        // leave the method before this log.
        CLog.i(CLog.class.getSimpleName(), "HookPushManager----toPushShowActivity --- 8");
    }


    /**
     * 清理华为推送过期的消息
     */
    public static void clearExpiredMessages() {
        Log.i("pushManager", "clearExpiredMessages");
        // The default last-check time of 0 makes the first call sweep.
        if (isCheckPushExpire()) {
            try {
                delOldPushByTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除三天前的华为推送消息
     */
    public static void delOldPushByTime() {
        List<PushInfo> pushInfosAll = pushDao.queryAll();
        long timeOverflow = get3DaysAgoTime();
        for (PushInfo pushInfo : pushInfosAll) {
            // messageTime is read as seconds, and entries at or before the cutoff are removed. For
            // example, with now at 1,000,000 s the cutoff is 740,800 s, so a message stamped
            // 740,800 is deleted and one stamped 740,801 is kept. A non-numeric time throws
            // NumberFormatException and stops the loop.
            if (Long.parseLong(pushInfo.messageTime) - timeOverflow <= 0) {
                pushDao.deletePushInfo(pushInfo);
            }
        }
        // Recorded only after the whole loop completes, so a sweep stopped by an exception is
        // retried on the next call.
        SharepreferenceUtils.setSharedPreferencesToLong("lastCheckPushTime", System.currentTimeMillis() / 1000);
    }

    /**
     * 获取三天前的时间戳（单位：秒）
     */
    private static long get3DaysAgoTime() {
        // 259,200 seconds; the product fits in an int before it is widened to long.
        long timeOverflow = 86400 * 3;
        long currentTime = System.currentTimeMillis() / 1000;
        return (currentTime - timeOverflow);
    }

    /**
     * 判断是否符合检查推送的条件
     */
    public static boolean isCheckPushExpire() {
        long lastCheckTime = SharepreferenceUtils.getSharedPreferencesToLong("lastCheckPushTime", 0);
        // True when no check has been recorded or the last check is at least three days old. For
        // example, a last check at 800,000 s against a cutoff of 740,800 s gives false.
        if (lastCheckTime <= get3DaysAgoTime()) return true;
        return false;
    }

    /**
     * 将推送过来的 json 数据解析为对象
     */
    public static Object getPushData(String data, Class clz) {
        Log.e("HuaWeiLivePushPresenter","refreshOrder: 广播 json= "+data );
        // Null or empty data yields null, which callers treat as nothing to dispatch; callers cast
        // the result to clz themselves.
        if (TextUtils.isEmpty(data)) return null;
        return JsonUtil.parsData(data, clz);
    }

}

/*
 * Sends sync-session diagnostics as order log records over HTTP without blocking callers or
 * throwing into them. report() and both reportOnce() overloads build a text message with
 * buildMsg(); submit() then counts the point and queues a post on one daemon background thread.
 * reportOnce() first drops any call whose point code and source id were already seen. The dedup
 * set and per-point counters are shared static state cleared by reset(), and counts() renders the
 * counters for summaries. The HTTP helper is created lazily and is used only on the background
 * thread.
 */
package com.gallelia.ddy.ui.sync.core;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.bean.OrderReceiptRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 群控诊断日志上报。
 *
 * <p>以 ReceiptType=2 提交订单日志，ErrorCode=埋点常量(1001~1022)，
 * ErrorMsg="[群控会话] &lt;描述&gt;[&lt;name&gt;] sid=&lt;traceId&gt; &lt;k=v ...&gt;"。</p>
 *
 * <p>去重走 {@link #reportOnce}：同点同 sourceId 只报一次，直到 {@link #reset}。</p>
 *
 * <p>隔离：上报器自身异常只 {@link CLog}，不抛给调用方。</p>
 */
public final class SyncDiagReporter {

    private static final String SCENE = "[群控会话]";

    private static final String TAG = "SyncAlert";

    /** 上报器单线程后台投递，非 main */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "SyncDiagReport");
                    t.setDaemon(true);
                    return t;
                }
            });

    /** 上报客户端 | 首次使用时创建 */
    private static ActivityHttpHelper sHttp;

    /** 已报记录 | "code:sourceId" */
    private static final Set<String> sReportedOnce = ConcurrentHashMap.newKeySet();

    /** 每点累计提交次数 | 点名→次数 */
    private static final Map<String, AtomicInteger> sCounts = new ConcurrentHashMap<>();

    /** 上报回调 | 成败只打 CLog */
    private static final IUIDataListener sListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object data) {
            CLog.i(TAG, "sync diag report success");
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.e(TAG, "sync diag report error: " + e);
        }
    };

    private SyncDiagReporter() {}

    /**
     * 上报一条诊断。args 为 "k1,v1,k2,v2..." 成对键值，v 任意类型 toString。
     *
     * @param point      埋点（决定 ErrorCode）
     * @param phoneOrder 源设备 orderId
     * @param args       关键字段键值
     */
    public static void report(Point point, long phoneOrder, Object... args) {
        // Not deduplicated: every call is counted and posted.
        submit(point, phoneOrder, buildMsg(point, args));
    }

    /**
     * 同 Point 同 orderId 只报一次。
     *
     * @param point      埋点
     * @param phoneOrder 源设备 orderId（同时作去重源标识）
     * @param args       关键字段键值
     */
    public static void reportOnce(Point point, long phoneOrder, Object... args) {
        // Uses the order id as text for the source id, so dedup applies per point per order.
        reportOnce(point, phoneOrder, String.valueOf(phoneOrder), args);
    }

    /**
     * {@code Point+sourceId} 首次才报。
     *
     * @param point      埋点
     * @param phoneOrder 源设备 orderId
     * @param sourceId   去重源标识
     * @param args       关键字段键值
     */
    public static void reportOnce(Point point, long phoneOrder,
                                  String sourceId, Object... args) {
        // Set.add on the concurrent key set is an atomic check-and-insert. Among racing callers
        // with the same key, such as "1018:12345", only one proceeds; the skipped calls are not
        // counted either.
        if (!sReportedOnce.add(point.code + ":" + sourceId)) return;
        submit(point, phoneOrder, buildMsg(point, args));
    }

    /**
     * 清空去重集与计数
     */
    public static void reset() {
        // After this, each point can be reported once more per source id, and counts() returns an
        // empty string until new submits arrive.
        sReportedOnce.clear();
        sCounts.clear();
    }

    /**
     * 按点累计次数串 | 如 "sync_fd_alert=12,sync_orient_timeout=3"
     *
     * @return 点名=次数 逗号串 | 0次点不出
     */
    public static String counts() {
        StringBuilder sb = new StringBuilder(32);
        // Entries come out in ConcurrentHashMap iteration order, not in submit order or code
        // order.
        for (Map.Entry<String, AtomicInteger> e : sCounts.entrySet()) {
            int n = e.getValue().get();
            if (n > 0) {
                if (sb.length() > 0) sb.append(',');
                sb.append(e.getKey()).append('=').append(n);
            }
        }
        return sb.toString();
    }

    /** 拼消息 | 场景标记 + 描述[点名] + sid + 键值对 */
    private static String buildMsg(Point point, Object... args) {
        StringBuilder msg = new StringBuilder(48);
        msg.append(SCENE).append(' ')
                .append(point.zh).append('[').append(point.name).append(']');
        String sid = SyncLog.getTraceId();
        // sid is left out when there is no trace id.
        if (!sid.isEmpty()) msg.append(" sid=").append(sid);
        if (args != null) {
            // Walks the args in pairs: an odd trailing key is dropped, a null key skips its pair,
            // and a null value prints as null. For example, FD_ALERT with ("count", 980, "level",
            // "alert") and trace id t1 gives "[群控会话] FD数告警[sync_fd_alert] sid=t1 count=980
            // level=alert".
            for (int i = 0; i + 1 < args.length; i += 2) {
                if (args[i] != null) {
                    msg.append(' ').append(args[i]).append('=').append(args[i + 1]);
                }
            }
        }
        return msg.toString();
    }

    /** 计数 → 组 vo(ReceiptType=2) → 后台投递 | 任何异常只打 CLog */
    private static void submit(final Point point, final long phoneOrder,
                               final String errorMsg) {
        // Counted on the caller's thread before queuing, so counts include posts that later fail
        // or are rejected.
        sCounts.computeIfAbsent(point.name, k -> new AtomicInteger()).incrementAndGet();
        try {
            sExecutor.execute(() -> {
                try {
                    // Built on the first task run, on the single worker thread.
                    if (sHttp == null) {
                        TypeToken<BaseResultWrapper> paser = new TypeToken<BaseResultWrapper>() {
                        };
                        sHttp = new ActivityHttpHelper<>(paser);
                    }
                    OrderReceiptRequestInfo vo = new OrderReceiptRequestInfo();
                    // Every diagnostic uses ReceiptType 2; the point's numeric code goes in
                    // ErrorCode and the caller's order id in OrderId.
                    vo.ReceiptType = 2;
                    vo.OrderId = phoneOrder;
                    vo.ErrorCode = point.code;
                    vo.ErrorMsg = errorMsg;
                    // Read when the task runs, so it reflects the login state at send time rather
                    // than at report time.
                    vo.UCID = LoginManager.getInstance().getUCID();
                    // 经 BaseHttpRequest.toMapPrames 序列化为 Map 后提交
                    BaseHttpRequest req = new BaseHttpRequest();
                    // The listener is set again before each post; the shared sListener only logs
                    // the outcome.
                    sHttp.UpdateUIDataListener(sListener);
                    sHttp.sendPostRequest(new HttpConstants().ORDERLOGRECORD,
                            req.toMapPrames(vo), MyValues.getInstance().getPostTimeOut());
                } catch (Throwable t) {
                    // Any failure while building or sending is logged here, so nothing propagates
                    // out of the task.
                    CLog.e(TAG, "sync diag submit error: " + t);
                }
            });
        } catch (Throwable t) {
            // 任务被拒绝(如线程池已关闭)
            CLog.e(TAG, "sync diag submit rejected: " + t);
        }
    }

    /** 诊断埋点: code 作 ErrorCode，name/zh 拼入 ErrorMsg */
    public enum Point {
        /**
         * code becomes ErrorCode and the dedup key prefix, name is the bracketed tag and the
         * sCounts key, and zh is the description that opens the message.
         */
        SESSION_ENTER(1001, "sync_session_enter", "进入群控会话"),
        MASTER_START_FAIL(1002, "sync_master_start_fail", "主控OrderStart失败"),
        MASTER_CONNECT(1003, "sync_master_connect", "主控连接成功"),
        MASTER_FIRST_FRAME(1004, "sync_master_first_frame", "主控首帧"),
        INIT_SLAVES_FALLBACK(1005, "sync_init_slaves_fallback", "从控连接兜底(首帧超时)"),
        ORIENT_TIMEOUT(1006, "sync_orient_timeout", "阿里方向超时"),
        SWITCH_START(1007, "sync_switch_start", "切换主控开始"),
        SWITCH_FAIL(1008, "sync_switch_fail", "切换主控失败"),
        SWITCH_DONE(1009, "sync_switch_done", "切换主控完成"),
        SWITCH_SLOW(1010, "sync_switch_slow", "切换主控耗时过长"),
        MASTER_OFFLINE(1011, "sync_master_offline", "主控离线"),
        OFFLINE_RESET_FIRSTFRAME(1012, "sync_offline_reset_firstframe", "首帧复位离线标记"),
        SLAVE_CONNECT_FAIL(1013, "sync_slave_connect_fail", "从控连接失败"),
        SLAVE_OFFLINE(1014, "sync_slave_offline", "从控离线"),
        SLAVE_RECONNECT_TIMEOUT(1015, "sync_slave_reconnect_timeout", "从控重连超时"),
        BROADCAST_DROP(1016, "sync_broadcast_drop", "广播背压丢弃"),
        GESTURE_FLUSH(1017, "sync_gesture_flush", "滞留手势补发"),
        FD_ALERT(1018, "sync_fd_alert", "FD数告警"),
        ACK_TIMEOUT(1019, "sync_ack_timeout", "ACK失步率高"),
        EXIT_SUMMARY(1020, "sync_exit_summary", "群控会话退出汇总"),
        MASTER_UNAVAILABLE(1021, "sync_master_unavailable", "主控不可用退出"),
        MASTER_EXPIRED(1022, "sync_master_expired", "主控过期退出");

        /** ErrorCode 数值 */
        public final int code;

        /** 英文标签(消息中 [name]，也是计数键) */
        public final String name;

        /** 中文描述(消息中描述位) */
        public final String zh;

        Point(int code, String name, String zh) {
            this.code = code;
            this.name = name;
            this.zh = zh;
        }
    }
}

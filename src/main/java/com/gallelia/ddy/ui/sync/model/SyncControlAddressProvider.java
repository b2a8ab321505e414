/*
 * Fetches a control address and token for each selected order and hands the caller one
 * SyncControlAddr per input device, in input order. The batch order-list request runs first; if it
 * fails, returns nothing, or has no selected order with both host and token, every device goes
 * through per-order start requests instead. The fallback runs strictly one request at a time: each
 * response handler adds its entry and then calls requestNext, which claims the next index. Shared
 * state for a run is a result list and AtomicInteger counters passed down the recursion, and the
 * callback fires once when the index passes the end.
 */
package com.gallelia.ddy.ui.sync.model;

import android.text.TextUtils;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddysdk.order.DdyOrderBusinessHelper;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.business.GroupOrderListRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.sync.core.SyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 控制地址与令牌的请求提供者，统一封装"设备列表 → 控制地址+令牌"的拉取策略，
 * 上层只负责拿到逐订单的快照对象。
 * <p>
 * 拉取策略：
 * <ol>
 *   <li>优先 {@code orderGroupOrderList} —— 批量接口，一次请求拿回订单列表，
 *       后续按 orderId 直接命中。</li>
 *   <li>该接口失败或选中订单全无有效地址时，降级逐订单 {@code start} 接口，
 *       单订单失败不阻塞其它订单的地址拉取。</li>
 * </ol>
 * <p>
 * 两条路径最终都产出 {@link SyncControlAddr}，保证类型契约一致。
 * <p>
 * 业务前提：
 * <ul>
 *   <li>登录态由 {@link LoginManager} 提供 UCID + Token，本类不持有 token</li>
 *   <li>调用前先执行 {@code DomainUtils.switchHostIpPort(false, null)}</li>
 * </ul>
 */
public class SyncControlAddressProvider {
    /** 日志 tag */
    private static final String TAG = "SyncAddr";
    /** 单例实例，volatile 保证双检锁可见性 */
    private static volatile SyncControlAddressProvider sInstance;

    private SyncControlAddressProvider() {
    }

    /** 获取单例实例（双检锁） */
    public static SyncControlAddressProvider getInstance() {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
        // and the second check inside the lock stops two threads from both constructing it.
        if (sInstance == null) {
            synchronized (SyncControlAddressProvider.class) {
                if (sInstance == null) {
                    sInstance = new SyncControlAddressProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通过 orderGroupOrderList 批量接口拉取选中设备的控制地址与令牌，失败时降级逐订单 start。
     *
     * @param devices  目标设备订单列表
     * @param callback 结果回调；不会回调 null 集合
     */
    public void requestControlAddresses(final List<OrderInfoRespone> devices,
                                        final DdyOrderContract.TCallback<List<SyncControlAddr>> callback) {
        // The host switch runs before the empty check, so it happens even when no request follows.
        DomainUtils.switchHostIpPort(false, null);
        // A null or empty list ends at once with an empty success list, so the callback never
        // receives null and no network call is made.
        if (devices == null || devices.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<SyncControlAddr>());
            }
            return;
        }
        final int total = devices.size();
        // 用 HashSet 存选中的 orderId —— 只关心"是否在选中集合内"，O(1) 查询。
        final Set<Long> selectedIds = new HashSet<>(total);
        for (OrderInfoRespone od : devices) {
            selectedIds.add(od.OrderId);
        }
        SyncLog.i(TAG, "requestAddrs: devices=" + total + ", via OrderList");
        // Credentials are read from LoginManager on each call rather than stored, so a re-login
        // between calls is picked up.
        String ucid = LoginManager.getInstance().getUCID();
        String userToken = LoginManager.getInstance().getUserToken();
        // 拉订单列表寻找选中 orderId，命中即复用其 host/token。
        DdyOrderBusinessHelper.getInstance().orderGroupOrderList(ucid, userToken, -1L, new DdyOrderContract.TCallback<GroupOrderListRespone>() {
            @Override
            public void onFail(DdyOrderErrorConstants errorConstant, String msg) {
                // On failure the whole original device list goes to the start fallback, not just a
                // subset.
                SyncLog.w(TAG, "OrderList fail code=" + errorConstant + ", msg=" + msg + ", fallback to Start");
                // 批量接口失败，降级逐订单 start。
                fallbackStartBatch(devices, callback);
            }

            @Override
            public void onSuccess(GroupOrderListRespone resp) {
                // A null response, a null list, or an empty list all take the same fallback as a
                // failed request.
                if (resp == null || resp.OrderList == null || resp.OrderList.isEmpty()) {
                    SyncLog.w(TAG, "OrderList resp empty, fallback to Start");
                    fallbackStartBatch(devices, callback);
                    return;
                }
                // 选中订单中哪怕有一个有合法地址就算 OrderList 能用，否则整体降级。
                boolean selectedHasValidAddr = false;
                // A single usable selected entry is enough to stay on this path. Example: three
                // devices selected and only one has host and token in the list, so that one
                // succeeds, the other two become failed entries, and none of them is retried
                // through start.
                for (OrderInfoRespone each : resp.OrderList) {
                    if (selectedIds.contains(each.OrderId)
                            && !TextUtils.isEmpty(each.DeviceTcpHost)
                            && !TextUtils.isEmpty(each.AntiControlToken)) {
                        selectedHasValidAddr = true;
                        break;
                    }
                }
                if (!selectedHasValidAddr) {
                    SyncLog.w(TAG, "OrderList fields empty for selected, fallback to Start");
                    fallbackStartBatch(devices, callback);
                    return;
                }
                // 建 orderId→item 的快速索引，避免逐 device 二次遍历 OrderList。
                Map<Long, OrderInfoRespone> byId = new HashMap<>(resp.OrderList.size());
                // If the list repeats an order id, HashMap.put keeps the later entry.
                for (OrderInfoRespone e : resp.OrderList) {
                    byId.put(e.OrderId, e);
                }
                List<SyncControlAddr> results = new ArrayList<>(total);
                int successCount = 0;
                int failCount = 0;
                // Iterating the caller's devices, not the response list, keeps results the same
                // length and order as the input, including repeated devices.
                for (OrderInfoRespone d : devices) {
                    OrderInfoRespone matched = byId.get(d.OrderId);
                    // 查不到或字段不全时记为失败占位，维持与入参一一对应。
                    if (matched == null || TextUtils.isEmpty(matched.DeviceTcpHost)
                            || TextUtils.isEmpty(matched.AntiControlToken)) {
                        results.add(buildFailed(d, "OrderList missing fields"));
                        failCount++;
                        continue;
                    }
                    // The snapshot is built from the list entry, so display and status fields come
                    // from the server copy rather than the caller's object.
                    results.add(SyncControlAddr.from(matched));
                    successCount++;
                }
                SyncLog.i(TAG, "requestAddrs: done via OrderList total=" + total
                        + ", success=" + successCount + ", fail=" + failCount);
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
    }

    /**
     * 逐订单调用 requestOrderStart 拉取地址（OrderList 路径的降级方案）。
     * <p>
     * 采用串行递归 {@code requestNext}：每完成一个订单再发起下一个，并记录 progress=i/N 的进度。
     */
    private void fallbackStartBatch(final List<OrderInfoRespone> devices,
                                    final DdyOrderContract.TCallback<List<SyncControlAddr>> callback) {
        // The result list and counters are created once here and shared by every step of the
        // recursion; AtomicInteger serves as a mutable holder that the anonymous listeners can
        // update through final references.
        final int total = devices.size();
        final List<SyncControlAddr> result = new ArrayList<>(total);
        final AtomicInteger successCount = new AtomicInteger(0);
        final AtomicInteger failCount = new AtomicInteger(0);
        final AtomicInteger index = new AtomicInteger(0);
        SyncLog.i(TAG, "fallbackStart: devices=" + total);
        // Starting at index 0 means this method must not run twice with the same state objects.
        requestNext(devices, index, total, result, successCount, failCount, callback);
    }

    /**
     * 串行递归拉地址。
     * <p>
     * 终止条件：index 追到 total 时回调聚合结果。
     * <p>
     * orderStatus 非 2 的订单不发起 start 请求，直接记为失败。
     *
     * @param devices      订单列表（全集）
     * @param index        当前处理到的索引，每次递归 +1
     * @param total        总数
     * @param result       聚合结果 list，成功/失败都丢进来，保留最终列表一一对应
     * @param successCount 成功计数，只用于拼日志
     * @param failCount    失败计数，只用于拼日志
     * @param callback     聚合完成后的最终回调
     */
    private void requestNext(final List<OrderInfoRespone> devices,
                             final AtomicInteger index,
                             final int total,
                             final List<SyncControlAddr> result,
                             final AtomicInteger successCount,
                             final AtomicInteger failCount,
                             final DdyOrderContract.TCallback<List<SyncControlAddr>> callback) {
        // getAndIncrement claims the current slot and advances in one step. With total = 2, calls
        // see i = 0 and 1 for the two orders, and the third call sees i = 2 and delivers the
        // result.
        int i = index.getAndIncrement();
        if (i >= total) {
            SyncLog.i(TAG, "fallbackStart: done total=" + total
                    + ", success=" + successCount.get() + ", fail=" + failCount.get());
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }
        final OrderInfoRespone order = devices.get(i);
        // Only status 2 is sent to start; any other status adds a failed entry and moves straight
        // to the next index without a network call.
        if (order.OrderStatus != 2) {
            SyncLog.w(TAG, order.OrderId, "fallbackStart: skip, orderStatus=" + order.OrderStatus);
            result.add(buildFailed(order, "订单未就绪(status="
                    + order.OrderStatus + ")"));
            failCount.incrementAndGet();
            requestNext(devices, index, total, result, successCount, failCount, callback);
            return;
        }
        SyncLog.i(TAG, order.OrderId, "fallbackStart: requesting, progress="
                + (i + 1) + "/" + total);
        // Each request reads credentials fresh from LoginManager; the next order is requested only
        // from inside this listener, which keeps the calls serial.
        new HttpRequestModel().requestOrderStart(order.OrderId,
                LoginManager.getInstance().getUCID(),
                LoginManager.getInstance().getUserToken(),
                "", new IUIDataListener() {
                    @Override
                    public void uiDataError(Exception e) {
                        // A null exception or null message falls back to the literal "exception"
                        // so the fail reason is never null here.
                        String err = (e == null || e.getMessage() == null) ? "exception" : e.getMessage();
                        SyncLog.e(TAG, order.OrderId, "fallbackStart: fail, err=" + err);
                        result.add(buildFailed(order, err));
                        failCount.incrementAndGet();
                        requestNext(devices, index, total, result, successCount, failCount, callback);
                    }

                    @Override
                    public void uiDataSuccess(Object o) {
                        // Any response other than code 1 with non-null data counts as failure; in
                        // that case the fail reason is the server message, which may itself be
                        // null.
                        BaseResultWrapper wrapper = (BaseResultWrapper) o;
                        if (wrapper == null || wrapper.code != 1 || wrapper.data == null) {
                            String err = wrapper == null ? "wrapper==null" : wrapper.msg;
                            SyncLog.e(TAG, order.OrderId, "fallbackStart: fail, err=" + err);
                            result.add(buildFailed(order, err));
                            failCount.incrementAndGet();
                            requestNext(devices, index, total, result, successCount, failCount, callback);
                            return;
                        }
                        DdyOrderStatusAlterRespone alter = (DdyOrderStatusAlterRespone) wrapper.data;
                        // Host and token are both required here, although SyncControlAddr.from
                        // with an alter response marks available from the host alone, so an entry
                        // built by this method always has both.
                        if (TextUtils.isEmpty(alter.DeviceTcpHost) || TextUtils.isEmpty(alter.AntiControlToken)) {
                            SyncLog.e(TAG, order.OrderId,
                                    "fallbackStart: fail, err=DeviceTcpHost or token empty");
                            result.add(buildFailed(order, "DeviceTcpHost or token empty"));
                            failCount.incrementAndGet();
                        } else {
                            SyncControlAddr addr = SyncControlAddr.from(order, alter);
                            SyncLog.i(TAG, order.OrderId,
                                    "fallbackStart: success, host=" + addr.deviceTcpHost
                                            + ", type=" + addr.yunDeviceType);
                            result.add(addr);
                            successCount.incrementAndGet();
                        }
                        // Reached from both branches, so the chain advances whether this order
                        // succeeded or failed.
                        requestNext(devices, index, total, result, successCount, failCount, callback);
                    }
                });
    }

    /**
     * 由原始 OrderInfoRespone 构造失败占位对象，保证上层拿到的列表和入参设备一一对应。
     */
    private SyncControlAddr buildFailed(OrderInfoRespone order, String failReason) {
        // Copies only id, remark, phone name, order status and clone status; the other fields stay
        // at their SyncControlAddr defaults, including defendStatus at -1 and a null host.
        SyncControlAddr addr = new SyncControlAddr();
        addr.orderId = order.OrderId;
        addr.orderRemark = order.OrderRemark;
        addr.phoneName = order.PhoneName;
        addr.available = false;
        addr.failReason = failReason;
        addr.orderStatus = order.OrderStatus;
        addr.cloneStatus = order.DeviceCloneStatus;
        return addr;
    }
}

package com.gallelia.ddy.ui.sync.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

/**
 * "控制地址+令牌"快照对象，记录单个订单拿到的连接信息。
 * <p>
 * 与 {@link com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone} 的区别：
 * 这里只抽必要字段，并提供不可用的占位对象，便于上层统一处理。
 * <p>
 * 字段含义：
 * <ul>
 *   <li>{@link #orderId} 订单号</li>
 *   <li>{@link #deviceTcpHost} 控制服务地址</li>
 *   <li>{@link #antiControlToken} 反控令牌</li>
 *   <li>{@link #yunDeviceType} 云设备类型</li>
 *   <li>{@link #deviceSigner} 设备签名，仅由 {@code DdyOrderStatusAlterRespone} 构造时有值，否则为 null</li>
 *   <li>{@link #available} 是否拿到有效地址</li>
 *   <li>{@link #failReason} 拿地址失败时的原因</li>
 *   <li>{@link #defendStatus} 防护态：-1 表示没有防护信息，否则取 {@code DefendOrderInfo.DefendStatus}</li>
 *   <li>{@link #cloneStatus} 克隆态，由 {@code DeviceCloneStatus} 直映</li>
 * </ul>
 * <p>
 * 实现 {@link NoProGuard}，字段不参与混淆。
 */
public class SyncControlAddr implements NoProGuard {
    /** 订单号 */
    public long orderId;
    /** 控制服务地址 */
    public String deviceTcpHost;
    /** 反控令牌（AntiControlToken） */
    public String antiControlToken;
    /** 云设备类型 */
    public int yunDeviceType;
    /**
     * 设备签名，由 {@code DdyOrderStatusAlterRespone#DeviceSigner} 给出；
     * 基于 OrderInfoRespone 单参构造时留 null。
     */
    public String deviceSigner;
    /** 是否拿到有效地址 */
    public boolean available = true;
    /** 失败原因文案；{@code available==true} 时为空 */
    public String failReason;
    /** 订单状态，取自 {@code OrderInfoRespone#OrderStatus} */
    public int orderStatus;
    /**
     * 防护状态，取自 {@code DefendOrderInfo#DefendStatus}；
     * -1 表示没有防护信息。
     */
    public int defendStatus = -1;
    /** 克隆态，缺省为 0，由 {@code OrderInfoRespone#DeviceCloneStatus} 映射。 */
    public int cloneStatus = 0;

    // ==== 展示用字段（透传自 OrderInfoRespone） ====

    /** 订单备注 */
    public String orderRemark;
    /** 订单号前缀 */
    public String orderIdPrefix;
    /** 订单号后缀 */
    public String orderIdSuffix;
    /** 手机名称 */
    public String phoneName;

    /** 成功态：基于 OrderList 路径拿到地址。{@code deviceSigner} 在该路径拉不到，留 null。 */
    public static SyncControlAddr from(OrderInfoRespone src) {
        // Each factory starts from a fresh instance, so the defaults (available=true,
        // defendStatus=-1, cloneStatus=0) hold until the factory overwrites them.
        SyncControlAddr dst = new SyncControlAddr();
        dst.orderId = src.OrderId;
        dst.deviceTcpHost = src.DeviceTcpHost;
        dst.antiControlToken = src.AntiControlToken;
        dst.yunDeviceType = src.YunDeviceType;
        // OrderList 路径不带设备签名，留 null 表"未拉到"
        dst.deviceSigner = null;
        fillDisplayFields(dst, src);
        // Both host and token must be non-empty; TextUtils.isEmpty treats null and "" alike, so
        // either missing marks the entry unavailable.
        dst.available = !TextUtils.isEmpty(src.DeviceTcpHost)
                && !TextUtils.isEmpty(src.AntiControlToken);
        dst.orderStatus = src.OrderStatus;
        fillDefendStatus(dst, src);
        fillCloneStatus(dst, src);
        return dst;
    }

    /**
     * 成功态：基于单订单 {@code start} 拿地址，可拿 {@code DeviceSigner}。
     * 入参 {@code alterResp} 是启控接口返回的 {@code DdyOrderStatusAlterRespone}。
     */
    public static SyncControlAddr from(OrderInfoRespone src,
                                      DdyOrderStatusAlterRespone alterResp) {
        SyncControlAddr dst = new SyncControlAddr();
        dst.orderId = src.OrderId;
        dst.deviceTcpHost = alterResp.DeviceTcpHost;
        dst.antiControlToken = alterResp.AntiControlToken;
        dst.yunDeviceType = alterResp.YunDeviceType;
        // This is the only factory that sets deviceSigner.
        dst.deviceSigner = alterResp.DeviceSigner;
        fillDisplayFields(dst, src);
        // Only the host decides availability here; the provider calls this factory only after
        // checking that both host and token are non-empty.
        dst.available = !TextUtils.isEmpty(alterResp.DeviceTcpHost);
        // 状态字段从原始 OrderInfoRespone 取
        dst.orderStatus = src.OrderStatus;
        fillDefendStatus(dst, src);
        fillCloneStatus(dst, src);
        return dst;
    }

    /**
     * 占位态：构造一个 available=false 的对象，便于上层统一遍历展示。
     */
    public static SyncControlAddr placeholder(OrderInfoRespone src) {
        SyncControlAddr dst = new SyncControlAddr();
        dst.orderId = src.OrderId;
        fillDisplayFields(dst, src);
        dst.available = false;
        // Fixed reason text; because available is false, toString appends it as fail=.
        dst.failReason = "未选中";
        dst.orderStatus = src.OrderStatus;

        fillDefendStatus(dst, src);
        fillCloneStatus(dst, src);

        return dst;
    }

    private static void fillDefendStatus(SyncControlAddr dst, OrderInfoRespone src) {
        // A null DefendOrderInfo gives -1, the same as the field default, so -1 always means no
        // defend info.
        dst.defendStatus = src.DefendOrderInfo != null ? src.DefendOrderInfo.DefendStatus : -1;
    }

    private static void fillCloneStatus(SyncControlAddr dst, OrderInfoRespone src) {
        // Copied as is, with no value mapping.
        dst.cloneStatus = src.DeviceCloneStatus;
    }

    /** 填展示字段（OrderRemark/OrderIdPrefix/OrderIdSuffix/PhoneName），成功与占位分支都要填。 */
    private static void fillDisplayFields(SyncControlAddr dst, OrderInfoRespone src) {
        dst.orderRemark = src.OrderRemark;
        dst.orderIdPrefix = src.OrderIdPrefix;
        dst.orderIdSuffix = src.OrderIdSuffix;
        dst.phoneName = src.PhoneName;
    }

    @Override
    public String toString() {
        // The token and signer are never printed. For example, an unselected order 5 prints
        // "SyncControlAddr{orderId=5, host=null, type=0, available=false, fail=未选中}".
        return "SyncControlAddr{orderId=" + orderId + ", host=" + deviceTcpHost
                + ", type=" + yunDeviceType + ", available=" + available
                + (available ? "" : ", fail=" + failReason) + "}";
    }
}

// Part of the backend stand-in (not a rebuilt service): what the live session (HuaWeiLiveActivity)
// reports and asks beyond the order endpoints: order receipts after a connect or a failed start,
// the media layer's error records, and the per-order device-lock switch asked before a start.
// State is kept in memory; answers are computed from it and from the request.
package stub.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveRoutes {

    /** One receipt or error record as the app sent it (fields of OrderReceiptRequestInfo). */
    public static class Receipt {
        public final String path;
        public final String ucid;
        public final long orderId;
        public final int receiptType;
        public final int errorCode;
        public final String errorMsg;

        Receipt(String path, Map<String, String> form) {
            this.path = path;
            this.ucid = form.get("UCID");
            this.orderId = longOf(form.get("OrderId"));
            this.receiptType = (int) longOf(form.get("ReceiptType"));
            this.errorCode = (int) longOf(form.get("ErrorCode"));
            this.errorMsg = form.get("ErrorMsg");
        }
    }

    private final List<Receipt> receipts = new ArrayList<>();
    private final Set<Long> lockedOrders = new HashSet<>();

    /** Registers the live-session endpoints on the server and returns the state behind them. */
    public static LiveRoutes install(BackendServer server) {
        LiveRoutes routes = new LiveRoutes();
        // 连接成功/失败回执（ReceiptType 1 成功，2 失败）
        server.route("/HWYOrder/OrderReceipt", (form, body) -> routes.receipt("/HWYOrder/OrderReceipt", form));
        // 媒体层的异常记录
        server.route("/HWYOrder/OrderLogRecord", (form, body) -> routes.receipt("/HWYOrder/OrderLogRecord", form));
        // 设备锁是否开启
        server.route("/Device/LockerEnable", (form, body) -> routes.lockerEnable(form));
        return routes;
    }

    /** Every receipt and error record received so far, in arrival order. */
    public synchronized List<Receipt> receipts() {
        return new ArrayList<>(receipts);
    }

    /** Turns the device lock of an order on or off. */
    public synchronized void setLocked(long orderId, boolean locked) {
        if (locked) {
            lockedOrders.add(orderId);
        } else {
            lockedOrders.remove(orderId);
        }
    }

    private synchronized Object receipt(String path, Map<String, String> form) {
        if (longOf(form.get("OrderId")) <= 0) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "订单不存在", null);
        }
        receipts.add(new Receipt(path, form));
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", null);
    }

    private synchronized Object lockerEnable(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (ucid == null || ucid.isEmpty()) {
            return BackendServer.result(OrderRoutes.CODE_LOGIN_INVALID, "登录已失效，请重新登录", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsLock", lockedOrders.contains(longOf(form.get("OrderID"))));
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", data);
    }

    private static long longOf(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

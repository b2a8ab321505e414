// Part of the backend stand-in (not a rebuilt service): what the live session (HuaWeiLiveActivity)
// reports beyond the order endpoints: order receipts after a connect or a failed start, the
// media layer's error records (the device lock asked before a start is CodeRoutes'), and the stream
// server's (ESS) control proxies that camera lending signals through (api/CtrlProxy).
// State is kept in memory; answers are computed from it and from the request.
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
    /** The control proxy ("host:port") of each server area (AreaNo); an area without one is refused. */
    public final Map<Integer, String> ctrlProxies = new java.util.concurrent.ConcurrentHashMap<>();

    /** Registers the live-session endpoints on the server and returns the state behind them. */
    static LiveRoutes install(BackendServer server) {
        LiveRoutes routes = new LiveRoutes();
        // 连接成功/失败回执（ReceiptType 1 成功，2 失败）
        server.route("/HWYOrder/OrderReceipt", (form, body) -> routes.receipt("/HWYOrder/OrderReceipt", form));
        // 媒体层的异常记录
        server.route("/HWYOrder/OrderLogRecord", (form, body) -> routes.receipt("/HWYOrder/OrderLogRecord", form));
        // 流媒体服务（ess 主机）：区域的控制代理地址
        server.route("/api/CtrlProxy", (form, body) -> routes.ctrlProxy(form));
        return routes;
    }

    /** Every receipt and error record received so far, in arrival order. */
    public synchronized List<Receipt> receipts() {
        return new ArrayList<>(receipts);
    }

    private synchronized Object receipt(String path, Map<String, String> form) {
        if (longOf(form.get("OrderId")) <= 0) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "订单不存在", null);
        }
        receipts.add(new Receipt(path, form));
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", null);
    }

    private Object ctrlProxy(Map<String, String> form) {
        String url = ctrlProxies.get((int) longOf(form.get("AreaNo")));
        if (url == null) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "该区域暂无可用的控制代理", null);
        }
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("CtrlProxyUrl", url);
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

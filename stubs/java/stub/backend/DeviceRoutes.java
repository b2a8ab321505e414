// Part of the backend stand-in (not a rebuilt service): the one-device actions of the detail sheet
// that OrderRoutes does not serve (delete a stopped or expired phone, device log records), over the
// phones that OrderRoutes keeps, in the JSON shapes the app's response beans read.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceRoutes {

    /** One device log as the app's LogsRecordRequest.LogsBean sends it. */
    public static class LogRecord {
        public String ucid;
        public long orderId;
        public String errorMsg;
        public String screenShot;
    }

    private final OrderRoutes orders;
    private final List<LogRecord> logs = new ArrayList<>();

    private DeviceRoutes(OrderRoutes orders) {
        this.orders = orders;
    }

    /** The whole stand-in, for its login check. */
    private BackendServer server;

    /** Registers the endpoints on the server, over the phones of the given order routes. */
    static DeviceRoutes install(BackendServer server, OrderRoutes orders) {
        DeviceRoutes routes = new DeviceRoutes(orders);
        routes.server = server;
        server.route("/HWYOrder/Delete", (form, body) -> routes.delete(form));
        server.route("/HWYOrder/DeleteExpireOrder", (form, body) -> routes.deleteExpired(form));
        server.route("/HWYOrder/OrderLogsRecord", (form, body) -> routes.logsRecord(form));
        return routes;
    }

    /** The device logs received so far. */
    public synchronized List<LogRecord> logs() {
        return new ArrayList<>(logs);
    }

    /** Deletes a phone that is shut down (status 4); any other status is refused. */
    private synchronized Object delete(Map<String, String> form) {
        Object refused = check(form);
        if (refused != null) return refused;
        OrderRoutes.Phone phone = orders.find(form);
        if (phone.OrderStatus != 4) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "设备未到期，不能删除", null);
        }
        orders.phones(form.get("UCID")).remove(phone);
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", new LinkedHashMap<>());
    }

    /** Deletes a phone whose card has expired (status -4 or 15, in its data-save period). */
    private synchronized Object deleteExpired(Map<String, String> form) {
        Object refused = check(form);
        if (refused != null) return refused;
        OrderRoutes.Phone phone = orders.find(form);
        if (phone.OrderStatus != -4 && phone.OrderStatus != 15) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "设备未过期，不能删除", null);
        }
        orders.phones(form.get("UCID")).remove(phone);
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", null);
    }

    /** Stores the device logs of the account's phones; Logs arrives as JSON text. */
    private synchronized Object logsRecord(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String text = form.get("Logs");
        if (text == null || text.isEmpty()) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "日志为空", null);
        }
        JsonArray array = new JsonParser().parse(text).getAsJsonArray();
        List<LogRecord> received = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            LogRecord record = new LogRecord();
            record.ucid = ucid;
            record.orderId = item.has("OrderId") ? item.get("OrderId").getAsLong() : 0;
            if (!owns(ucid, record.orderId)) {
                return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "订单不存在：" + record.orderId, null);
            }
            record.errorMsg = item.has("ErrorMsg") ? item.get("ErrorMsg").getAsString() : null;
            record.screenShot = item.has("ScreenShot") ? item.get("ScreenShot").getAsString() : null;
            received.add(record);
        }
        logs.addAll(received);
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", null);
    }

    private Object check(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        return orders.find(form) == null ? OrderRoutes.noOrder(form) : null;
    }

    private boolean owns(String ucid, long orderId) {
        for (OrderRoutes.Phone phone : orders.phones(ucid)) {
            if (phone.OrderId == orderId) {
                return true;
            }
        }
        return false;
    }
}

// Part of the backend stand-in (not a rebuilt service): the batch endpoints of the order layer that
// OrderRoutes does not serve (HWYOrder/BatchStart), acting on the phones OrderRoutes keeps in memory.
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchRoutes {

    private final OrderRoutes orders;

    private BatchRoutes(OrderRoutes orders) {
        this.orders = orders;
    }

    /** The whole stand-in, for its login check. */
    private BackendServer server;

    /** Registers the batch endpoints on the server; they act on the phones of the given order routes. */
    static BatchRoutes install(BackendServer server, OrderRoutes orders) {
        BatchRoutes routes = new BatchRoutes(orders);
        routes.server = server;
        server.route("/HWYOrder/BatchStart", (form, body) -> routes.batchStart(form));
        return routes;
    }

    /** The group a phone is in (0 = the default group), for tests to look at. */
    public long groupOf(long orderId) {
        OrderRoutes.Phone phone = orders.phone(orderId);
        return phone == null ? -1 : phone.groupId;
    }

    /**
     * Starts every listed phone that is shut down (status 4): it runs (status 2). Expired phones and
     * phones under risk protection stay as they are; if none could start the request is refused.
     */
    private Object batchStart(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        synchronized (orders) {
            List<OrderRoutes.Phone> list = new ArrayList<>();
            String ids = form.get("OrderIDs");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                OrderRoutes.Phone found = null;
                for (OrderRoutes.Phone phone : orders.phones(ucid)) {
                    if (String.valueOf(phone.OrderId).equals(id.trim())) {
                        found = phone;
                    }
                }
                if (found == null) {
                    return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "订单不存在：" + id.trim(), null);
                }
                list.add(found);
            }
            int started = 0;
            for (OrderRoutes.Phone phone : list) {
                if (phone.OrderStatus == 4 && !phone.IsRiskProtection) {
                    phone.OrderStatus = 2;
                    started++;
                }
            }
            if (started == 0) {
                return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "没有可启动的设备", null);
            }
            return BackendServer.result(OrderRoutes.CODE_OK, "成功", null);
        }
    }
}

// Part of the backend stand-in (not a rebuilt service): the extend services behind the home grid's
// synchronized (one-drives-many) control, per account and service code, kept in memory and answered
// in the shape of com.gallelia.ddy.ui.extend.bean.response.UserExServiceInfo. No account owns a
// service until a test sets one (setService), so the sync service stays unpaid.
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyncRoutes {

    /** The purchase page of a service, under the stand-in's address, followed by the service code. */
    public static final String BUY_PATH = "/h5/buyExService/";

    /** One account's holding of one service code. */
    private static class Holding {
        int num;
        int maxSyncNum;
    }

    private final Map<String, Holding> holdings = new LinkedHashMap<>();
    private final String base;

    private SyncRoutes(String base) {
        this.base = base;
    }

    /** Registers the sync-service endpoints on the server and returns the state behind them. */
    static SyncRoutes install(BackendServer server) {
        SyncRoutes routes = new SyncRoutes(server.url());
        server.route("/exs/UserExServiceExists", (form, body) -> routes.serviceExists(form));
        return routes;
    }

    /** Gives an account a service: num devices, syncing at most maxSyncNum at once. */
    public synchronized void setService(String ucid, String code, int num, int maxSyncNum) {
        Holding holding = new Holding();
        holding.num = num;
        holding.maxSyncNum = maxSyncNum;
        holdings.put(ucid + "/" + code, holding);
    }

    private synchronized Object serviceExists(Map<String, String> form) {
        String ucid = form.get("UCID");
        String code = form.get("ServeiceCode");
        if (ucid == null || ucid.isEmpty() || code == null || code.isEmpty()) {
            return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "参数错误", null);
        }
        Holding holding = holdings.get(ucid + "/" + code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Code", code);
        data.put("Num", holding == null ? 0 : holding.num);
        data.put("MaxSyncNum", holding == null ? 0 : holding.maxSyncNum);
        data.put("ExpireTime", holding == null ? "" : "2099-12-31 00:00:00");
        data.put("BuyExServiceUrl", base + BUY_PATH + code);
        data.put("BuyPopupTip", holding == null ? "开通同步操作服务后，可一台控制多台云手机" : "");
        return BackendServer.result(OrderRoutes.CODE_OK, "成功", data);
    }
}

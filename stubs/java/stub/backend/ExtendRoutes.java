// Part of the backend stand-in (not a rebuilt service): extension services (App/DDYComponents,
// App/DDYComponentProducts, exs/ObtainExServices: the catalogue of services one can buy, with what one
// phone holds (its own and those a code gave it, CodeRoutes), or with DeviceOrderId 0 what the
// account's phones hold) and the game-discovery
// catalogue (DiscoveryGame/*), kept in memory. Tests add components, products, groups, games and
// banners; the app lists and reads them. Nothing is ever marked bought here.
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ExtendRoutes {

    public static final int CODE_OK = 1;
    public static final int CODE_NOT_FOUND = 2;

    /** One game of the catalogue, with the field names of the app's GameItem / GameDetailBean. */
    public static class Game {
        public String ID;
        public String GameName;
        public String GameSummary;
        public String GameIntroduction;
        public String GameTag;
        public int GroupID;
        public long GamePackageSize;
        public String GameFirstChar;
        public String CoverImgUrl;
        public String PackageName;
        public String DownloadUrl;
        public String GameVersion;
        public String GameLatestUpdateTime;
        /** The introduction images (GameDetail's gameIntroImg), in order. */
        public final transient List<String> introImgs = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    /** One component (a block of products on the extend tab), field names as RepDDYComponent reads them. */
    public static class Component {
        public int Id;
        public String ComponentName;
        public int Direction;
        public int ComponentPos;
        public boolean IsShowName = true;
        public int Sort;
        transient List<Product> products = new ArrayList<>();
    }

    /** One product of a component, field names as RepDDYComponentProduct.RepListBean reads them. */
    public static class Product {
        public int Id;
        public int ComponentId;
        public String ProductName;
        public String ProductDesc;
        public String BuyUrl;
        public String ProductIco;
        public String SubIco;
        public int Sort;
    }

    private final List<Component> components = new ArrayList<>();
    /** The services one can buy, by ServiceCode (ServiceCode, ServiceName, ServiceDesc, BuyExServiceUrl, ServiceSort). */
    private final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
    private int nextComponentId = 1;
    private int nextProductId = 1;
    private final OrderRoutes orders;

    /** One authorisation or transfer the app submitted. */
    public static class Grant {
        public String ucid;
        public String receiverPhone;
        public long orderId;
        public boolean transfer;
        public int durationUnit;
        public int authDuration;
    }

    /** Authorisations and transfers accepted, in order. */
    public final List<Grant> grants = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, String> sentCodes = new LinkedHashMap<>();
    private final java.util.Set<String> verified = new java.util.HashSet<>();
    private int nextCode = 123456;

    private final Map<String, String> groups = new LinkedHashMap<>();
    private final List<Game> games = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    /** Statistics reported by the app: "GameName:ActionType" per report. */
    public final List<String> stats = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int nextId = 1;
    private BackendServer server;

    private ExtendRoutes(OrderRoutes orders) {
        this.orders = orders;
    }

    /** Registers the routes; one phone's services (exs/ObtainExServices) are read from OrderRoutes' phones. */
    static ExtendRoutes install(BackendServer server, OrderRoutes orders) {
        ExtendRoutes routes = new ExtendRoutes(orders);
        routes.server = server;
        // 客户端按编号查询的服务：批量操作、设备克隆、隐藏ROOT、摇一摇、扫一扫
        routes.addService("PLCZ", "批量操作");
        routes.addService("SBKL", "设备克隆");
        routes.addService("NROOT", "隐藏ROOT");
        routes.addService("EYYY", "摇一摇");
        routes.addService("ESYS", "扫一扫");
        server.route("/App/DDYComponents", (form, body) -> routes.components(form));
        server.route("/App/DDYComponentProducts", (form, body) -> routes.products(form));
        server.route("/exs/ObtainExServices", (form, body) -> routes.exServices(form));
        server.route("/AuthTransfer/GetVerifyStatus", (form, body) -> routes.verifyStatus(form));
        server.route("/AuthTransfer/SendVerifyCode", (form, body) -> routes.sendCode(form));
        server.route("/AuthTransfer/VerifyCode", (form, body) -> routes.verifyCode(form));
        server.route("/AuthTransfer/Auth", (form, body) -> routes.grant(form, false));
        server.route("/AuthTransfer/Transfer", (form, body) -> routes.grant(form, true));
        server.route("/DiscoveryGame/HomePage", (form, body) -> routes.home(form));
        server.route("/DiscoveryGame/SearchPage", (form, body) -> routes.search(form));
        server.route("/DiscoveryGame/GameDetail", (form, body) -> routes.detail(form));
        server.route("/DiscoveryGame/DiscoveryGameStat", (form, body) -> routes.stat(form));
        return routes;
    }

    /** Adds a service to the catalogue; it is bought on its page on the stand-in. */
    public synchronized void addService(String code, String name) {
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("ServiceCode", code);
        service.put("ServiceName", name);
        service.put("ServiceDesc", name);
        service.put("BuyExServiceUrl", server.url() + "/H5/BuyExService/" + code);
        service.put("ServiceSort", catalogue.size());
        catalogue.put(code, service);
    }

    /** Adds a component shown at a position (1 = the extend tab) and returns it. */
    public synchronized Component addComponent(int pos, String name, int direction) {
        Component component = new Component();
        component.Id = nextComponentId++;
        component.ComponentPos = pos;
        component.ComponentName = name;
        component.Direction = direction;
        component.Sort = components.size();
        components.add(component);
        return component;
    }

    /** Adds a product to a component and returns it. */
    public synchronized Product addProduct(Component component, String name, String buyUrl) {
        Product product = new Product();
        product.Id = nextProductId++;
        product.ComponentId = component.Id;
        product.ProductName = name;
        product.ProductDesc = name + " desc";
        product.BuyUrl = buyUrl;
        product.Sort = component.products.size();
        component.products.add(product);
        return product;
    }

    private synchronized Object components(Map<String, String> form) {
        int pos = intOf(form.get("Pos"));
        List<Component> list = new ArrayList<>();
        for (Component component : components) {
            if (component.ComponentPos == pos) list.add(component);
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    private synchronized Object products(Map<String, String> form) {
        Component component = null;
        for (Component c : components) {
            if (c.Id == intOf(form.get("ComponentID"))) component = c;
        }
        if (component == null) return BackendServer.result(CODE_NOT_FOUND, "组件不存在", null);
        String search = form.getOrDefault("SearchName", "");
        int size = Math.max(1, intOf(form.getOrDefault("PageSize", "20")));
        int page = intOf(form.get("CurrentPage"));
        List<Product> matched = new ArrayList<>();
        for (Product product : component.products) {
            if (search.isEmpty() || product.ProductName.contains(search)) matched.add(product);
        }
        int from = Math.min(matched.size(), page * size);
        int to = Math.min(matched.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RecCount", matched.size());
        data.put("IsLastPage", to >= matched.size());
        data.put("RepList", new ArrayList<>(matched.subList(from, to)));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /**
     * The services one phone holds, or with DeviceOrderId 0 those the account's phones hold (once per
     * service), then the rest of the catalogue, unbought (SeveicePayType 0).
     */
    private synchronized Object exServices(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        long orderId = form.get("DeviceOrderId") == null ? 0 : Long.parseLong(form.get("DeviceOrderId"));
        List<OrderRoutes.Phone> phones = new ArrayList<>();
        if (orderId == 0) {
            phones.addAll(orders.phones(ucid));
        } else {
            OrderRoutes.Phone phone = orders.phone(orderId);
            if (phone == null) return BackendServer.result(OrderRoutes.CODE_NOT_FOUND, "订单不存在", null);
            phones.add(phone);
        }
        Map<Object, Object> byCode = new LinkedHashMap<>();
        for (OrderRoutes.Phone phone : phones) {
            for (Map<String, Object> service : held(phone)) {
                Map<String, Object> item = new LinkedHashMap<>(service);
                item.put("OrderId", orderId);
                byCode.putIfAbsent(service.get("ServiceCode"), item);
            }
        }
        // 未购买的服务也在列表里，客户端据此进入购买页
        for (Map<String, Object> service : catalogue.values()) {
            Map<String, Object> item = new LinkedHashMap<>(service);
            item.put("SeveicePayType", 0);
            item.put("OrderId", orderId);
            Map<String, Object> held = (Map<String, Object>) byCode.get(service.get("ServiceCode"));
            if (held != null) {
                item.putAll(held);
            }
            byCode.put(service.get("ServiceCode"), item);
        }
        return BackendServer.result(CODE_OK, "成功", new ArrayList<>(byCode.values()));
    }

    /** A phone's services: its own, then those a service code gave it (in use, SeveicePayType 1). */
    private List<Map<String, Object>> held(OrderRoutes.Phone phone) {
        List<Map<String, Object>> list = new ArrayList<>(phone.ExServiceInfos);
        for (String code : server.codes.servicesOf(phone.OrderId)) {
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("ServiceCode", code);
            service.put("ServiceName", catalogue.containsKey(code) ? catalogue.get(code).get("ServiceName") : code);
            service.put("SeveicePayType", 1);
            list.add(service);
        }
        return list;
    }

    private static int intOf(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The SMS code last sent for the account's bound phone, or null. */
    public synchronized String sentCode(String ucid) {
        return sentCodes.get(ucid);
    }

    /** Marks the account as having passed today's SMS check (as if done earlier or on another device). */
    public synchronized void markVerified(String ucid) {
        verified.add(ucid);
    }

    /** Whether the account passed the SMS check. */
    public synchronized boolean isVerified(String ucid) {
        return verified.contains(ucid);
    }

    private synchronized Object verifyStatus(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsVerified", verified.contains(ucid));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object sendCode(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        sentCodes.put(ucid, String.valueOf(nextCode++));
        return BackendServer.result(CODE_OK, "验证码已发送", null);
    }

    private synchronized Object verifyCode(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String code = sentCodes.get(ucid);
        if (code == null || !code.equals(form.get("VerifyCode"))) {
            return BackendServer.result(CODE_NOT_FOUND, "验证码错误", null);
        }
        sentCodes.remove(ucid);
        verified.add(ucid);
        return BackendServer.result(CODE_OK, "验证成功", null);
    }

    /** Records an authorisation or transfer of the sender's own phones, once the sender passed the SMS check. */
    private Object grant(Map<String, String> form, boolean transfer) {
        String ucid = form.get("UCID");
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        synchronized (this) {
            if (!verified.contains(ucid)) return BackendServer.result(CODE_NOT_FOUND, "请先完成短信验证", null);
        }
        String ids = form.getOrDefault("OrderIds", "[]").replaceAll("[\\[\\]\\s]", "");
        List<OrderRoutes.Phone> own = orders.phones(ucid);
        List<Grant> accepted = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            OrderRoutes.Phone phone = null;
            for (OrderRoutes.Phone p : own) {
                if (p.OrderId == Long.parseLong(id)) phone = p;
            }
            if (phone == null) return BackendServer.result(CODE_NOT_FOUND, "订单不存在：" + id, null);
            Grant grant = new Grant();
            grant.ucid = ucid;
            grant.receiverPhone = form.get("ReceiverPhone");
            grant.orderId = phone.OrderId;
            grant.transfer = transfer;
            grant.durationUnit = intOf(form.get("DurationUnit"));
            grant.authDuration = intOf(form.get("AuthDuration"));
            accepted.add(grant);
        }
        if (accepted.isEmpty()) return BackendServer.result(CODE_NOT_FOUND, "请选择设备", null);
        grants.addAll(accepted);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** Adds a banner of the discovery home for this game. */
    public synchronized void addBanner(String gameId, String imgUrl) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("ID", banners.size() + 1);
        banner.put("GameID", gameId);
        banner.put("ImgType", 0);
        banner.put("ImgUrl", imgUrl);
        banner.put("Sort", banners.size());
        banners.add(banner);
    }

    /** Adds a game group and returns its id. */
    public synchronized String addGroup(String name) {
        String id = String.valueOf(groups.size() + 1);
        groups.put(id, name);
        return id;
    }

    /** Adds a game to a group and returns it (the id is set). */
    public synchronized Game addGame(String groupId, String name, String firstChar, String packageName) {
        Game game = new Game();
        game.ID = String.valueOf(nextId++);
        game.GroupID = Integer.parseInt(groupId);
        game.GameName = name;
        game.GameFirstChar = firstChar;
        game.PackageName = packageName;
        game.GameSummary = name + " summary";
        game.GameIntroduction = name + " introduction";
        game.GameVersion = "1.0";
        game.GamePackageSize = 1024 * 1024;
        game.GameLatestUpdateTime = "2026-01-01 10:00:00";
        // 安装包由替身自己在回环地址上提供
        String path = "/DiscoveryGame/Apk/" + game.ID + ".apk";
        game.DownloadUrl = server.url() + path;
        server.route(path, (form, body) -> "APK of " + packageName);
        games.add(game);
        return game;
    }

    /** The discovery home: its banners, and every group with its games. */
    private synchronized Object home(Map<String, String> form) {
        List<Object> groupInfos = new ArrayList<>();
        for (Map.Entry<String, String> entry : groups.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("ID", entry.getKey());
            group.put("GroupName", entry.getValue());
            group.put("DisplayMode", 0);
            List<Game> inGroup = new ArrayList<>();
            for (Game game : games) {
                if (entry.getKey().equals(String.valueOf(game.GroupID))) inGroup.add(game);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("homeGroups", group);
            info.put("homeGameinfos", inGroup);
            groupInfos.add(info);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("homeImgInfos", new ArrayList<>(banners));
        data.put("homeGroupInfos", groupInfos);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object search(Map<String, String> form) {
        String name = form.getOrDefault("GameName", "");
        String group = form.getOrDefault("GameID", "");
        List<Game> found = new ArrayList<>();
        TreeSet<String> chars = new TreeSet<>();
        for (Game game : games) {
            if (!group.isEmpty() && !group.equals(String.valueOf(game.GroupID))) continue;
            if (!name.isEmpty() && !game.GameName.contains(name)) continue;
            found.add(game);
            chars.add(game.GameFirstChar);
        }
        List<Object> groupInfos = new ArrayList<>();
        for (Map.Entry<String, String> entry : groups.entrySet()) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("ID", entry.getKey());
            info.put("GroupName", entry.getValue());
            groupInfos.add(info);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("searchGroupInfos", groupInfos);
        data.put("searchGamesInfos", found);
        data.put("firstCharArray", new ArrayList<>(chars));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object detail(Map<String, String> form) {
        Game game = game(form.get("GameID"));
        if (game == null) return BackendServer.result(CODE_NOT_FOUND, "游戏不存在", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gameDetail", game);
        List<Object> imgs = new ArrayList<>();
        for (String url : game.introImgs) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("ID", imgs.size() + 1);
            img.put("GameID", Integer.parseInt(game.ID));
            img.put("ImgType", 1);
            img.put("ImgUrl", url);
            img.put("Sort", imgs.size());
            imgs.add(img);
        }
        data.put("gameIntroImg", imgs);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object stat(Map<String, String> form) {
        stats.add(form.get("GameName") + ":" + form.get("ActionType"));
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private Game game(String id) {
        for (Game game : games) {
            if (game.ID.equals(id)) return game;
        }
        return null;
    }
}

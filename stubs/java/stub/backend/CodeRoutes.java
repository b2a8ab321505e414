// Part of the backend stand-in (not a rebuilt service): the device lock (gesture pattern per account,
// the phones it protects, an SMS code to reset a forgotten pattern), card codes the stand-in issues
// (month cards: new phones or renewals; service codes: an extension service on a phone), patch codes
// pushed to phones, and QR tokens of other clients authorised by a scan. Kept in memory per account
// (UCID) and answered in the JSON shapes of the app's beans (DeviceLockerEnableResponeInfo,
// ExchangeCardResponeInfo, ExchangeMonthCardsRespone, ExchangeRenewMonthCardsRespone,
// ServicesOrderListRespone, PatchResponse); the other requests read only code and msg.
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CodeRoutes {

    /** Success. */
    public static final int CODE_OK = 1;
    /** A refusal the app shows as msg (wrong pattern, wrong code, no lock). */
    public static final int CODE_REFUSED = 2;

    /** The lock of one account: its pattern (null while off) and the phones it protects. */
    public static class Lock {
        public String pattern;
        public final Set<Long> protectedOrders = new LinkedHashSet<>();
    }

    private final Map<String, Lock> locks = new LinkedHashMap<>();
    /** The phones of the stand-in, whose IsLock shows which phones the lock protects (may be null). */
    private OrderRoutes orders;
    private final Map<String, String> resetCodes = new LinkedHashMap<>();
    /** Card codes the stand-in has issued: code -> month-card type; a redeemed code is removed. */
    private final Map<String, Integer> cards = new LinkedHashMap<>();
    /** Service codes the stand-in has issued: code -> the extension service (ServiceCode) it buys. */
    private final Map<String, String> serviceCards = new LinkedHashMap<>();
    /** Extension services given to phones: OrderId -> ServiceCodes. */
    private final Map<Long, List<String>> services = new LinkedHashMap<>();
    /** Redeemed codes: code -> the account that redeemed it. */
    private final Map<String, String> redeemed = new LinkedHashMap<>();
    /** Renewals applied per phone (OrderId -> codes used on it). */
    private final Map<Long, List<String>> renewals = new LinkedHashMap<>();
    /** Patch codes the stand-in has issued. */
    private final Set<String> patches = new LinkedHashSet<>();
    /** Patches pushed to a phone: OrderId -> 1 while running, 2 once done (a status query finds it done). */
    private final Map<Long, Integer> patchStatus = new LinkedHashMap<>();
    /** Patch codes pushed per phone, in order. */
    private final Map<Long, List<String>> patched = new LinkedHashMap<>();
    /** QR login tokens shown by other clients: token -> the "UCID/OrderId" that authorised it ("" while waiting). */
    private final Map<String, String> qrTokens = new LinkedHashMap<>();
    private int nextPatch = 1;
    private int nextCard = 1;
    private long nextOrderId = 500001;
    private final com.google.gson.Gson gson = new com.google.gson.Gson();
    private int nextResetCode = 4821;

    /**
     * Registers the lock, card-code and patch endpoints on the server and returns the state behind them;
     * marks the protected phones (IsLock) among the phones that orders keeps.
     */
    static CodeRoutes install(BackendServer server, OrderRoutes orders) {
        CodeRoutes routes = new CodeRoutes();
        routes.orders = orders;
        server.route("/Device/LockerEnable", (form, body) -> routes.lockerEnable(form));
        server.route("/Device/LockerCreate", (form, body) -> routes.lockerCreate(form));
        server.route("/Device/LockerUpdate", (form, body) -> routes.lockerUpdate(form));
        server.route("/Device/LockerClear", (form, body) -> routes.lockerClear(form));
        server.route("/Device/OrderLockerClear", (form, body) -> routes.orderLockerClear(form));
        server.route("/Device/LockerCheck", (form, body) -> routes.lockerCheck(form));
        server.route("/Device/SendLockerResetMsg", (form, body) -> routes.sendResetMsg(form));
        server.route("/Device/LockerReset", (form, body) -> routes.lockerReset(form));
        // 激活码
        server.route("/App/ExchangeMonthCards", (form, body) -> routes.exchangeMonthCards(form));
        server.route("/App/ExchangeRenewMonthCards", (form, body) -> routes.exchangeRenewMonthCards(form));
        server.route("/App/ExchangeCard", (form, body) -> routes.exchangeCard(form));
        server.route("/App/ExchangeMonthCard", (form, body) -> routes.exchangeMonthCard(form));
        server.route("/exs/ExServicesOrderList", (form, body) -> routes.servicesOrderList(form));
        // 扫码授权
        server.route("/QRCodeAuth/SubmitScanQrCode", (form, body) -> routes.submitScanQrCode(form));
        // 补丁码
        server.route("/App/PatchCode", (form, body) -> routes.patchCode(form));
        server.route("/App/PushPatch", (form, body) -> routes.pushPatch(form));
        server.route("/App/PatchOrder", (form, body) -> routes.patchOrder(form));
        return routes;
    }

    /** The pattern an account's lock holds, or null while its lock is off. */
    public synchronized String pattern(String ucid) {
        Lock lock = locks.get(ucid);
        return lock == null ? null : lock.pattern;
    }

    /** Turns an account's lock on with this pattern (as if set earlier). */
    public synchronized void setPattern(String ucid, String pattern) {
        lock(ucid).pattern = pattern;
    }

    /** Turns an account's lock on with this pattern over one more phone (as if saved earlier). */
    public synchronized void protect(String ucid, String pattern, long orderId) {
        Lock lock = lock(ucid);
        lock.pattern = pattern;
        lock.protectedOrders.add(orderId);
    }

    /** The phones an account's lock protects (the OrderIDs last saved), in order. */
    public synchronized List<Long> protectedOrders(String ucid) {
        Lock lock = locks.get(ucid);
        return lock == null ? new ArrayList<>() : new ArrayList<>(lock.protectedOrders);
    }

    /** The reset code last sent by SMS to an account's bound phone, or null. */
    public synchronized String resetCode(String ucid) {
        return resetCodes.get(ucid);
    }

    /** Issues a new month-card code of this card type and returns it. */
    public synchronized String issueCard(int cardType) {
        String code = String.format("DDY%02d%06d", cardType, nextCard++);
        cards.put(code, cardType);
        return code;
    }

    /** A new QR token, as another client shows it while it waits to be authorised. */
    public synchronized String issueQrToken() {
        String token = "qr" + (1000 + qrTokens.size());
        qrTokens.put(token, "");
        return token;
    }

    /** Who authorised a QR token ("UCID/OrderId"), "" while it waits, null if unknown. */
    public synchronized String qrAuthorisedBy(String token) {
        return qrTokens.get(token);
    }

    /** Issues a new patch code and returns it. */
    public synchronized String issuePatch() {
        String code = String.format("PATCH%04d", nextPatch++);
        patches.add(code);
        return code;
    }

    /** Starts a patch on a phone (as if pushed earlier); it runs until the next status query. */
    public synchronized void startPatch(long orderId, String code) {
        patched.computeIfAbsent(orderId, k -> new ArrayList<>()).add(code);
        patchStatus.put(orderId, 1);
    }

    /** The patch codes pushed to a phone, in order. */
    public synchronized List<String> patchesOf(long orderId) {
        List<String> list = patched.get(orderId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Issues a code for an extension service and returns it. */
    public synchronized String issueServiceCard(String serviceCode) {
        String code = String.format("EXS%06d", nextCard++);
        serviceCards.put(code, serviceCode);
        return code;
    }

    /** Gives a phone an extension service, as if a service code was redeemed on it earlier. */
    public synchronized void giveService(long orderId, String serviceCode) {
        services.computeIfAbsent(orderId, k -> new ArrayList<>()).add(serviceCode);
    }

    /** The extension services a phone has been given, in order (ExtendRoutes lists them as the phone's). */
    public synchronized List<String> servicesOf(long orderId) {
        List<String> list = services.get(orderId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The account a code was redeemed by, or null while it is unused (or unknown). */
    public synchronized String redeemedBy(String code) {
        return redeemed.get(code);
    }

    /** The codes used to renew a phone, in order. */
    public synchronized List<String> renewalsOf(long orderId) {
        List<String> list = renewals.get(orderId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private Lock lock(String ucid) {
        return locks.computeIfAbsent(ucid == null ? "" : ucid, k -> new Lock());
    }

    private synchronized Object lockerEnable(Map<String, String> form) {
        Lock lock = lock(form.get("UCID"));
        long orderId = longOf(form.get("OrderID"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsLock", lock.pattern != null && (orderId <= 0 || lock.protectedOrders.contains(orderId)));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object lockerCreate(Map<String, String> form) {
        Lock lock = lock(form.get("UCID"));
        String pattern = form.get("GraphicalPwd");
        if (lock.pattern != null) {
            return BackendServer.result(CODE_REFUSED, "设备锁已开启", null);
        }
        if (pattern == null || pattern.length() < 4) {
            return BackendServer.result(CODE_REFUSED, "图形密码至少4个点", null);
        }
        lock.pattern = pattern;
        lock.protectedOrders.clear();
        return BackendServer.result(CODE_OK, "设置设备锁成功", null);
    }

    private synchronized Object lockerUpdate(Map<String, String> form) {
        Lock lock = lock(form.get("UCID"));
        String pattern = form.get("GraphicalPwd");
        if (lock.pattern == null) {
            return BackendServer.result(CODE_REFUSED, "设备锁未开启", null);
        }
        if (pattern == null || pattern.length() < 4) {
            return BackendServer.result(CODE_REFUSED, "图形密码至少4个点", null);
        }
        lock.pattern = pattern;
        return BackendServer.result(CODE_OK, "修改设备锁成功", null);
    }

    private synchronized Object lockerClear(Map<String, String> form) {
        Lock lock = lock(form.get("UCID"));
        if (lock.pattern == null) {
            return BackendServer.result(CODE_REFUSED, "设备锁未开启", null);
        }
        lock.pattern = null;
        lock.protectedOrders.clear();
        return BackendServer.result(CODE_OK, "关闭设备锁成功", null);
    }

    /** Saves which phones the lock protects: OrderID holds their ids joined by commas (empty for none). */
    private synchronized Object orderLockerClear(Map<String, String> form) {
        String ucid = form.get("UCID");
        Lock lock = lock(ucid);
        if (lock.pattern == null) {
            return BackendServer.result(CODE_REFUSED, "设备锁未开启", null);
        }
        lock.protectedOrders.clear();
        String ids = form.get("OrderID");
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (longOf(id) > 0) {
                    lock.protectedOrders.add(longOf(id));
                }
            }
        }
        if (orders != null) {
            for (OrderRoutes.Phone phone : orders.phones(ucid)) {
                phone.IsLock = lock.protectedOrders.contains(phone.OrderId);
            }
        }
        return BackendServer.result(CODE_OK, "保存成功", null);
    }

    private synchronized Object lockerCheck(Map<String, String> form) {
        Lock lock = lock(form.get("UCID"));
        if (lock.pattern == null) {
            return BackendServer.result(CODE_REFUSED, "设备锁未开启", null);
        }
        if (!lock.pattern.equals(form.get("GraphicalPwd"))) {
            return BackendServer.result(CODE_REFUSED, "图形密码错误", null);
        }
        return BackendServer.result(CODE_OK, "解锁成功", null);
    }

    private synchronized Object sendResetMsg(Map<String, String> form) {
        String code = String.valueOf(nextResetCode++);
        resetCodes.put(form.get("UCID"), code);
        return BackendServer.result(CODE_OK, "验证码已发送", null);
    }

    private synchronized Object lockerReset(Map<String, String> form) {
        String ucid = form.get("UCID");
        String code = resetCodes.get(ucid);
        if (code == null || !code.equals(form.get("SMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        resetCodes.remove(ucid);
        Lock lock = lock(ucid);
        lock.pattern = null;
        lock.protectedOrders.clear();
        return BackendServer.result(CODE_OK, "设备锁已重置", null);
    }

    private List<String> codesOf(String json) {
        List<String> list = new ArrayList<>();
        if (json != null && json.startsWith("[")) {
            for (com.google.gson.JsonElement e : gson.fromJson(json, com.google.gson.JsonArray.class)) {
                list.add(e.getAsString().trim());
            }
        }
        return list;
    }

    private void redeem(String ucid, String code) {
        cards.remove(code);
        redeemed.put(code, ucid);
    }

    /** Looks a card code up: its CardType (0 is redeemed here at once) and UseType 0 (new phone or renewal). */
    private synchronized Object exchangeCard(Map<String, String> form) {
        String code = form.get("ExchangeCode");
        String serviceCode = code == null ? null : serviceCards.get(code.trim());
        if (serviceCode != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ServiceCode", serviceCode);
            data.put("CardType", 0);
            data.put("UseType", 0);
            return BackendServer.result(CODE_OK, "卡码有效", data);
        }
        Integer cardType = code == null ? null : cards.get(code.trim());
        if (cardType == null) {
            return BackendServer.result(CODE_REFUSED, "卡码无效或已使用", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ServiceCode", "");
        data.put("CardType", cardType);
        data.put("UseType", 0);
        if (cardType == 0) {
            redeem(form.get("UCID"), code.trim());
            return BackendServer.result(CODE_OK, "兑换成功", data);
        }
        return BackendServer.result(CODE_OK, "卡码有效", data);
    }

    /** Redeems a month-card code: OrderID 0 gives a new phone, another OrderID renews that phone of the account. */
    private synchronized Object exchangeMonthCard(Map<String, String> form) {
        String ucid = form.get("UCID");
        String code = form.get("ExchangeCode") == null ? "" : form.get("ExchangeCode").trim();
        if (serviceCards.containsKey(code)) {
            return exchangeService(form, ucid, code);
        }
        Integer cardType = cards.get(code);
        if (cardType == null) {
            return BackendServer.result(CODE_REFUSED, "卡码无效或已使用", null);
        }
        long orderId = longOf(form.get("OrderID"));
        if (orderId > 0) {
            OrderRoutes.Phone phone = orders == null ? null : orders.phone(orderId);
            if (orders != null && (phone == null || !orders.phones(ucid).contains(phone))) {
                return BackendServer.result(CODE_REFUSED, "设备不存在", null);
            }
            if (phone != null && phone.MonthCardType != cardType) {
                return BackendServer.result(CODE_REFUSED, "卡码与设备类型不符", null);
            }
            redeem(ucid, code);
            renewals.computeIfAbsent(orderId, k -> new ArrayList<>()).add(code);
            if (phone != null) {
                phone.RemainingDuration += 30 * 24 * 60;
            }
        } else {
            redeem(ucid, code);
            addPhone(ucid, cardType);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ServiceCode", "");
        data.put("CardType", cardType);
        data.put("UseType", 0);
        return BackendServer.result(CODE_OK, "兑换成功", data);
    }

    /** A service code goes onto one phone of the account that doesn't have that service yet. */
    private Object exchangeService(Map<String, String> form, String ucid, String code) {
        long orderId = longOf(form.get("OrderID"));
        String serviceCode = serviceCards.get(code);
        if (!servicePhones(ucid, serviceCode).contains(orderId)) {
            return BackendServer.result(CODE_REFUSED, "该设备不能兑换此服务", null);
        }
        serviceCards.remove(code);
        redeemed.put(code, ucid);
        services.computeIfAbsent(orderId, k -> new ArrayList<>()).add(serviceCode);
        return BackendServer.result(CODE_OK, "兑换成功", null);
    }

    /** The phones of the account that can still take the service. */
    private List<Long> servicePhones(String ucid, String serviceCode) {
        List<Long> ids = new ArrayList<>();
        if (orders != null) {
            for (OrderRoutes.Phone phone : orders.phones(ucid)) {
                List<String> has = services.get(phone.OrderId);
                if (has == null || !has.contains(serviceCode)) {
                    ids.add(phone.OrderId);
                }
            }
        }
        return ids;
    }

    /** The phones a service code can go onto (ServicesOrderListRespone). */
    private synchronized Object servicesOrderList(Map<String, String> form) {
        List<Object> list = new ArrayList<>();
        for (long id : servicePhones(form.get("UCID"), form.get("ServiceCode"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("OrderId", id);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ExtendServiceOrders", list);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private void addPhone(String ucid, int cardType) {
        if (orders != null) {
            OrderRoutes.Phone phone = new OrderRoutes.Phone();
            phone.OrderId = nextOrderId++;
            phone.OrderIdPrefix = "V-";
            phone.MonthCardType = cardType;
            phone.OrderStatus = 1;
            phone.RemainingDuration = 30 * 24 * 60;
            orders.phones(ucid).add(phone);
        }
    }

    /** Authorises a waiting QR token for the account and the phone it was scanned from (once). */
    private synchronized Object submitScanQrCode(Map<String, String> form) {
        String token = form.get("QrCodeToken");
        if (token == null || !"".equals(qrTokens.get(token))) {
            return BackendServer.result(CODE_REFUSED, "二维码已失效", null);
        }
        qrTokens.put(token, form.get("UCID") + "/" + longOf(form.get("OrderId")));
        return BackendServer.result(CODE_OK, "扫码成功", null);
    }

    private List<String> unusable(List<String> codes) {
        List<String> invalid = new ArrayList<>();
        for (String code : codes) {
            if (!cards.containsKey(code)) {
                invalid.add(code);
            }
        }
        return invalid;
    }

    /** New phones, one per code: code 0 with InvalidCodes when any code can't be used (nothing is redeemed then). */
    private synchronized Object exchangeMonthCards(Map<String, String> form) {
        String ucid = form.get("UCID");
        List<String> codes = codesOf(form.get("ExchangeCodes"));
        Map<String, Object> data = new LinkedHashMap<>();
        List<String> invalid = unusable(codes);
        data.put("InvalidCodes", invalid);
        if (codes.isEmpty() || !invalid.isEmpty()) {
            return BackendServer.result(0, codes.isEmpty() ? "请输入激活码" : "激活码不可用", data);
        }
        for (String code : codes) {
            int cardType = cards.get(code);
            redeem(ucid, code);
            addPhone(ucid, cardType);
        }
        return BackendServer.result(CODE_OK, "激活成功", data);
    }

    /**
     * Renews the chosen phones, one code each in the order given: code 0 with InvalidCodes when any
     * code can't be used; otherwise phones left without a code come back as InvalidDevice.
     */
    private synchronized Object exchangeRenewMonthCards(Map<String, String> form) {
        String ucid = form.get("UCID");
        List<String> codes = codesOf(form.get("ExchangeCodes"));
        List<String> devices = codesOf(form.get("RenewDevice"));
        Map<String, Object> data = new LinkedHashMap<>();
        List<String> invalid = unusable(codes);
        List<String> successCodes = new ArrayList<>();
        List<String> successDevices = new ArrayList<>();
        List<String> invalidDevices = new ArrayList<>();
        data.put("InvalidCodes", invalid);
        data.put("SuccessCodes", successCodes);
        data.put("SuccessDevice", successDevices);
        data.put("InvalidDevice", invalidDevices);
        if (codes.isEmpty() || !invalid.isEmpty()) {
            return BackendServer.result(0, codes.isEmpty() ? "请输入激活码" : "激活码不可用", data);
        }
        for (int i = 0; i < devices.size(); i++) {
            String device = devices.get(i);
            OrderRoutes.Phone phone = orders == null ? null : orders.phone(longOf(device));
            if (i >= codes.size() || (orders != null && (phone == null || !orders.phones(ucid).contains(phone)))) {
                invalidDevices.add(device);
                continue;
            }
            String code = codes.get(i);
            redeem(ucid, code);
            renewals.computeIfAbsent(longOf(device), k -> new ArrayList<>()).add(code);
            if (phone != null) {
                phone.RemainingDuration += 30 * 24 * 60;
            }
            successCodes.add(code);
            successDevices.add(device);
        }
        return BackendServer.result(CODE_OK, "续费完成", data);
    }

    private List<Long> idsOf(String json) {
        List<Long> ids = new ArrayList<>();
        for (String id : codesOf(json)) {
            ids.add(longOf(id));
        }
        return ids;
    }

    private static Map<String, Object> patchAnswer(long orderId, String code, int status) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("OrderId", orderId);
        item.put("PatchCode", code);
        item.put("Status", status);
        return item;
    }

    /** Checks patch codes: one answer per code in the order given, Status 1 usable, 0 not. */
    private synchronized Object patchCode(Map<String, String> form) {
        List<Object> list = new ArrayList<>();
        for (String code : codesOf(form.get("PatchCodes"))) {
            list.add(patchAnswer(0, code, patches.contains(code) ? 1 : 0));
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    /** Pushes the usable patch codes to the phones; each phone's patch then runs (Status 1). */
    private synchronized Object pushPatch(Map<String, String> form) {
        List<String> codes = new ArrayList<>();
        for (String code : codesOf(form.get("PatchCodes"))) {
            if (patches.contains(code)) {
                codes.add(code);
            }
        }
        if (codes.isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "补丁码无效", null);
        }
        List<Object> list = new ArrayList<>();
        for (long orderId : idsOf(form.get("OrderIds"))) {
            patched.computeIfAbsent(orderId, k -> new ArrayList<>()).addAll(codes);
            patchStatus.put(orderId, 1);
            list.add(patchAnswer(orderId, String.join("\n", codes), 1));
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    /** The patch status of the phones: a running patch is found done (Status 2) by the next query. */
    private synchronized Object patchOrder(Map<String, String> form) {
        List<Object> list = new ArrayList<>();
        for (long orderId : idsOf(form.get("OrderIds"))) {
            Integer status = patchStatus.get(orderId);
            if (status == null) {
                continue;
            }
            list.add(patchAnswer(orderId, null, status));
            if (status == 1) {
                patchStatus.put(orderId, 2);
            }
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    private static long longOf(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

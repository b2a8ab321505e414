// Part of the backend stand-in (not a rebuilt service): the cloud phones (orders) and order groups of
// each account, kept in memory, answering the endpoints of the order SDK layer
// (com.zalrezo.ddysdk.order: OrderConstants, HttpRequestModel, HttpBusinessModel) in the JSON shapes
// that its response beans read. Every account (UCID) starts with three phones the first time it asks.
package stub.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.device.CloudPhoneStandIn;

public class OrderRoutes {

    /** Success. */
    public static final int CODE_OK = 1;
    /** Any other refusal, such as an unknown order or group (the app shows msg). */
    public static final int CODE_NOT_FOUND = 2;
    /** Month card expired (DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_10). */
    public static final int CODE_CARD_EXPIRED = 10;
    /** Risk protection, verify again (DOE_NET_WRAPPER_CODE_27); data carries VerifyAgainUrl. */
    public static final int CODE_RISK_PROTECTION = 27;

    /** How long a reboot, reset, repair or device change keeps its busy status before running again. */
    static final long BUSY_MILLIS = 5000;
    /** A month card with at most this many hours left carries a renewal reminder. */
    static final int REMIND_HOURS = 72;

    private static final int PAGE_SIZE = 20;

    /** One cloud phone, with the field names the app's OrderInfoRespone reads. */
    public static class Phone {
        public long OrderId;
        public String OrderIdPrefix;
        public String OrderIdSuffix;
        public String OrderRemark;
        public String PhoneName;
        public String OrderCreateTime;
        public int OrderStatus;
        public int MonthCardType;
        public int YunDeviceType;
        public int KernelVersion;
        public int ServerAreaId;
        public String DeviceHost;
        public String DeviceTcpHost;
        public String AntiControlToken;
        public int RemainingMonthCard;
        public int RemainingDuration;
        public String ProtectTime;
        public boolean IsLock;
        public boolean IsRiskProtection;
        public String VerifyAgainUrl;
        public int DeviceCloneStatus;
        public int RoComCphNonRoot;
        public int AbnormalRemind;
        public int AuthTransferStatus;
        public long NewMsgTimeSpan;
        public List<Map<String, Object>> ExServiceInfos = new ArrayList<>();
        /** The renewal reminder while the card is about to end (null otherwise); settle() computes it. */
        public Map<String, Object> MonthCardRemindInfo;
        /** Server-side only: the group the phone is in (0 = none) and when a busy status ends. */
        transient long groupId;
        transient long busyUntil;
        /** Server-side only: the user asked not to be reminded of this phone's end (DontShowExpireRemind). */
        public transient boolean remindOff;
        /** Server-side only: Xposed enabled on the phone (HWYOrder/EnableXposed). */
        public transient boolean xposedEnabled;
        /** Server-side only: the model inside the phone and its data size in bytes; a clone plan takes them over. */
        public transient String deviceModel;
        public transient long dataSize;
        /** The encoder version of the phone's stream (2 offers the frame-rate choices), sent by start. */
        public transient int EncodeVer = 1;
        /** Server-side only: the phone stand-in behind the order (attach), or null. */
        public transient CloudPhoneStandIn device;
    }

    /** One order group of an account. */
    static class Group {
        long id;
        String name;
    }

    private static class Account {
        final List<Phone> phones = new ArrayList<>();
        final List<Group> groups = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private long nextOrderId = 100001;
    private long nextGroupId = 1;
    private int nextHost = 1;

    /** The whole stand-in, for its login check. */
    private BackendServer server;
    /** The app market's shortcuts and folders (AppMarket/*), installed with the order routes. */
    public AppMarketRoutes market;

    /** Registers every order endpoint on the server and returns the state behind them. */
    static OrderRoutes install(BackendServer server) {
        OrderRoutes routes = new OrderRoutes();
        routes.server = server;
        // 订单列表与详情
        server.route("/HWYOrder/OrderList", (form, body) -> routes.orderList(form));
        server.route("/HWYOrder/MonthOrderList", (form, body) -> routes.monthOrderList(form));
        server.route("/HWYOrder/OrderDetail", (form, body) -> routes.detail(form));
        // 启动、重启、重置与各种状态变更
        server.route("/HWYOrder/Start", (form, body) -> routes.start(form));
        server.route("/HWYOrder/Reboot", (form, body) -> routes.reboot(form));
        server.route("/HWYOrder/Reset", (form, body) -> routes.alter(form, 7, true));
        server.route("/HWYOrder/ChangeDevice", (form, body) -> routes.changeDevice(form));
        server.route("/HWYOrder/ManualChangeDevice", (form, body) -> routes.alter(form, 12, false));
        server.route("/HWYOrder/RetryDataRecovery", (form, body) -> routes.alter(form, 12, false));
        server.route("/HWYOrder/AttemptRepair", (form, body) -> routes.alter(form, 13, false));
        server.route("/HWYOrder/EditOrderRemark", (form, body) -> routes.editRemark(form));
        server.route("/HWYOrder/End", (form, body) -> routes.end(form));
        server.route("/HWYOrder/BatchEnd", (form, body) -> routes.batchEnd(form));
        server.route("/HWYOrder/BatchDelete", (form, body) -> routes.batchDelete(form));
        server.route("/HWYOrder/EnableXposed", (form, body) -> routes.enableXposed(form));
        server.route("/HWYOrder/DontShowExpireRemind", (form, body) -> routes.dontShowExpireRemind(form));
        server.route("/Order/CheckUpgradeAndroid9", (form, body) -> routes.checkUpgradeAndroid9(form));
        // 分组
        server.route("/OrderGroup/GroupList", (form, body) -> routes.groupList(form));
        server.route("/OrderGroup/SingleGroupList", (form, body) -> routes.singleGroupList(form));
        server.route("/OrderGroup/OrderList", (form, body) -> routes.groupOrderList(form));
        server.route("/OrderGroup/CreateGroup", (form, body) -> routes.createGroup(form));
        server.route("/OrderGroup/DeleteGroup", (form, body) -> routes.deleteGroup(form));
        server.route("/OrderGroup/RenameGroup", (form, body) -> routes.renameGroup(form));
        server.route("/OrderGroup/BatchAttachGroup", (form, body) -> routes.attachGroup(form));
        // 订单附带的配置
        server.route("/Device/GetImageQualityCfg", (form, body) -> routes.imageQualityCfg(form));
        routes.market = AppMarketRoutes.install(server);
        return routes;
    }

    /** The phones of an account (seeded on first use), for tests to look at or change. */
    public synchronized List<Phone> phones(String ucid) {
        List<Phone> list = account(ucid).phones;
        for (Phone phone : list) {
            settle(phone);
        }
        return list;
    }

    /**
     * Adds what the account's phones tell its UserInfo (login answers and Account/UserInfo): the
     * reminders of cards about to end, of type 1 (VIP) and of the others.
     */
    synchronized void userFields(String ucid, Map<String, Object> info) {
        List<Object> vip = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (Phone phone : phones(ucid)) {
            if (phone.MonthCardRemindInfo != null) {
                (phone.MonthCardType == 1 ? vip : others).add(phone.MonthCardRemindInfo);
            }
        }
        info.put("VMonthCardRemindInfo", vip);
        info.put("GMonthCardRemindInfo", others);
    }

    /** One phone of any account, or null. */
    public synchronized Phone phone(long orderId) {
        for (Account account : accounts.values()) {
            for (Phone phone : account.phones) {
                if (phone.OrderId == orderId) {
                    settle(phone);
                    return phone;
                }
            }
        }
        return null;
    }

    /**
     * Puts a phone stand-in behind the order, as the data centre assigns a device to it: the order's
     * control and signalling addresses become the stand-in's, and the stand-in reaches its owner's
     * cloud storage.
     */
    public synchronized void attach(Phone phone, CloudPhoneStandIn device) {
        phone.DeviceTcpHost = device.host();
        phone.DeviceHost = device.wsUrl();
        phone.device = device;
        for (Map.Entry<String, Account> account : accounts.entrySet()) {
            if (account.getValue().phones.contains(phone)) {
                device.storage = server.storage.of(account.getKey());
            }
        }
    }

    /** Creates a group of an account holding the given phones and returns its id. */
    public synchronized long createGroup(String ucid, String name, long... orderIds) {
        Account account = account(ucid);
        Group group = new Group();
        group.id = nextGroupId++;
        group.name = name;
        account.groups.add(group);
        for (Phone phone : account.phones) {
            for (long id : orderIds) {
                if (phone.OrderId == id) {
                    phone.groupId = group.id;
                }
            }
        }
        return group.id;
    }

    /** The group names of an account by id, in creation order. */
    public synchronized Map<Long, String> groups(String ucid) {
        Map<Long, String> names = new LinkedHashMap<>();
        for (Group group : account(ucid).groups) {
            names.put(group.id, group.name);
        }
        return names;
    }

    // ---------------------------------------------------------------- orders

    private synchronized Object orderList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        int status = intOf(form.get("OrderStatus"));
        long last = longOf(form.get("lastOrderId"));
        List<Phone> list = new ArrayList<>();
        for (Phone phone : phones(form.get("UCID"))) {
            // 0 与 100 表示全部状态；lastOrderId 之后为下一页
            boolean statusOk = status == 0 || status == 100 || phone.OrderStatus == status;
            if (statusOk && phone.OrderId > last && list.size() < PAGE_SIZE) {
                list.add(phone);
            }
        }
        return BackendServer.result(CODE_OK, "成功", orderListData(list));
    }

    private synchronized Object monthOrderList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        int cardType = intOf(form.get("CardType"));
        List<Phone> list = new ArrayList<>();
        for (Phone phone : phones(form.get("UCID"))) {
            // 0 与 -1 都是全部卡类型
            if (cardType <= 0 || phone.MonthCardType == cardType) {
                list.add(phone);
            }
        }
        return BackendServer.result(CODE_OK, "成功", orderListData(list));
    }

    private synchronized Object detail(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        return BackendServer.result(CODE_OK, "成功", phone);
    }

    private synchronized Object start(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        Object refused = refuse(phone);
        if (refused != null) return refused;
        phone.OrderStatus = 2;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderId", phone.OrderId);
        data.put("PhoneName", phone.PhoneName);
        data.put("YunDeviceType", phone.YunDeviceType);
        data.put("DeviceCode", "CPH-" + phone.OrderId);
        data.put("DeviceSigner", "");
        data.put("AntiControlToken", phone.AntiControlToken);
        data.put("DeviceHost", phone.DeviceHost);
        data.put("DeviceTcpHost", phone.DeviceTcpHost);
        data.put("AdbUrl", phone.DeviceHost);
        data.put("PullStreamTcpUrl", phone.DeviceHost);
        data.put("PullStreamParam", "");
        data.put("isH265", false);
        data.put("EncodeVer", phone.EncodeVer);
        data.put("ServerType", 0);
        data.put("TransportMode", 0);
        data.put("OtherParam", "");
        data.put("ProxyUrl", "");
        data.put("IceServers", "");
        data.put("NodeId", "node-" + phone.ServerAreaId);
        data.put("ServerAreaId", phone.ServerAreaId);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object reboot(Map<String, String> form) {
        Object answer = alter(form, 5, true);
        Phone phone = find(form);
        String nonRoot = form.get("RoComCphNonRoot");
        // root 切换随重启一起提交：0 root，1 非root，其余不变
        if (phone != null && phone.OrderStatus == 5 && ("0".equals(nonRoot) || "1".equals(nonRoot))) {
            phone.RoComCphNonRoot = Integer.parseInt(nonRoot);
        }
        return answer;
    }

    private synchronized Object changeDevice(Map<String, String> form) {
        Object answer = alter(form, 5, false);
        Phone phone = find(form);
        if (phone != null && phone.OrderStatus == 5) {
            // 换到一台新设备
            setHost(phone);
        }
        return answer;
    }

    /**
     * Puts the phone into a busy status that lasts BUSY_MILLIS. With verify, a phone under risk
     * protection or with an expired card is refused, the way reboot and reset are.
     */
    private synchronized Object alter(Map<String, String> form, int status, boolean verify) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        if (verify) {
            Object refused = refuse(phone);
            if (refused != null) return refused;
        }
        phone.OrderStatus = status;
        phone.busyUntil = System.currentTimeMillis() + BUSY_MILLIS;
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object editRemark(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        phone.OrderRemark = form.get("Remark");
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** Shuts a running phone down (status 4); a phone that is not running is refused. */
    private synchronized Object end(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        if (!shutDown(phone)) {
            return BackendServer.result(CODE_NOT_FOUND, "设备未运行，无需关机", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderId", phone.OrderId);
        data.put("PhoneName", phone.PhoneName);
        data.put("YunDeviceType", phone.YunDeviceType);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** Shuts the running phones among those listed down (status 4), as End does one by one. */
    private synchronized Object batchEnd(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        List<Phone> list = findAll(form);
        if (list == null) return BackendServer.result(CODE_NOT_FOUND, "订单不存在", null);
        for (Phone phone : list) {
            shutDown(phone);
        }
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** Shuts the phone down (status 4) if it is running; false if it is not. */
    private static boolean shutDown(Phone phone) {
        int status = phone.OrderStatus;
        if (status != 1 && status != 2 && status != 3 && status != 14) {
            return false;
        }
        phone.OrderStatus = 4;
        phone.busyUntil = 0;
        return true;
    }

    /** IsEnableXposed 1 turns Xposed on for the phone, 0 off. */
    private synchronized Object enableXposed(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        phone.xposedEnabled = intOf(form.get("IsEnableXposed")) == 1;
        // the phone behind the order then reports it (/data/xposed)
        if (phone.device != null) {
            phone.device.xposed = phone.xposedEnabled ? 2 : 1;
        }
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** Stops the phone's renewal reminder, in its UserInfo and in its order. */
    private synchronized Object dontShowExpireRemind(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        phone.remindOff = true;
        settle(phone);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** data true while the phone runs an Android older than 9 (its KernelVersion). */
    private synchronized Object checkUpgradeAndroid9(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Phone phone = find(form);
        if (phone == null) return noOrder(form);
        return BackendServer.result(CODE_OK, "成功", phone.KernelVersion < 9);
    }

    private synchronized Object batchDelete(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        List<Phone> list = findAll(form);
        if (list == null) return BackendServer.result(CODE_NOT_FOUND, "订单不存在", null);
        account(form.get("UCID")).phones.removeAll(list);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    // ---------------------------------------------------------------- groups

    private synchronized Object groupList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Account account = account(form.get("UCID"));
        List<Object> list = new ArrayList<>();
        // 未分组的设备放在 GroupID 0 的默认分组
        list.add(groupData(0, "默认分组", phonesOf(account, 0)));
        for (Group group : account.groups) {
            list.add(groupData(group.id, group.name, phonesOf(account, group.id)));
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    private synchronized Object singleGroupList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Account account = account(form.get("UCID"));
        List<Object> list = new ArrayList<>();
        // 默认分组（GroupID 0，不能改名删除）在前，各分组数量之和即全部设备数
        Map<String, Object> defaultGroup = new LinkedHashMap<>();
        defaultGroup.put("GroupID", 0);
        defaultGroup.put("GroupName", "默认分组");
        defaultGroup.put("OrderCount", phonesOf(account, 0).size());
        list.add(defaultGroup);
        for (Group group : account.groups) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("GroupID", group.id);
            item.put("GroupName", group.name);
            item.put("OrderCount", phonesOf(account, group.id).size());
            list.add(item);
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    private synchronized Object groupOrderList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Account account = account(form.get("UCID"));
        long groupId = form.containsKey("GroupID") ? longOf(form.get("GroupID")) : -1;
        List<Phone> list;
        if (groupId == -1) {
            // -1 为全部设备
            list = phones(form.get("UCID"));
        } else if (groupId == 0 || group(account, groupId) != null) {
            list = phonesOf(account, groupId);
        } else {
            return BackendServer.result(CODE_NOT_FOUND, "分组不存在", null);
        }
        Map<String, Object> data = orderListData(list);
        data.put("StaySendOrderList", new ArrayList<>());
        data.put("IsRiskProtection", false);
        data.put("VerifyAgainUrl", "");
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object createGroup(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String name = form.get("GroupName");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.result(CODE_NOT_FOUND, "分组名称不能为空", null);
        }
        Account account = account(form.get("UCID"));
        Group group = new Group();
        group.id = nextGroupId++;
        group.name = name;
        account.groups.add(group);
        List<Phone> list = findAll(form);
        if (list != null) {
            for (Phone phone : list) {
                phone.groupId = group.id;
            }
        }
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object deleteGroup(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Account account = account(form.get("UCID"));
        Group group = group(account, longOf(form.get("GroupID")));
        if (group == null) return BackendServer.result(CODE_NOT_FOUND, "分组不存在", null);
        account.groups.remove(group);
        // 组内设备回到默认分组
        for (Phone phone : account.phones) {
            if (phone.groupId == group.id) {
                phone.groupId = 0;
            }
        }
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object renameGroup(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Group group = group(account(form.get("UCID")), longOf(form.get("GroupID")));
        if (group == null) return BackendServer.result(CODE_NOT_FOUND, "分组不存在", null);
        group.name = form.get("GroupName");
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object attachGroup(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Account account = account(form.get("UCID"));
        long groupId = longOf(form.get("GroupID"));
        if (groupId != 0 && group(account, groupId) == null) {
            return BackendServer.result(CODE_NOT_FOUND, "分组不存在", null);
        }
        List<Phone> list = findAll(form);
        if (list == null) return BackendServer.result(CODE_NOT_FOUND, "订单不存在", null);
        for (Phone phone : list) {
            phone.groupId = groupId;
        }
        return BackendServer.result(CODE_OK, "成功", null);
    }

    // ---------------------------------------------------------------- per-order config

    private Object imageQualityCfg(Map<String, String> form) {
        int cardType = intOf(form.get("CardType"));
        List<Object> infos = new ArrayList<>();
        int[][] levels = {{1, 1500, 1280, 720}, {2, 3000, 1920, 1080}};
        for (int[] level : levels) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("CardType", cardType);
            info.put("Clarity", level[0]);
            info.put("CodeRate", level[1]);
            info.put("CodeRateC6", level[1]);
            info.put("FrameRates", 30);
            info.put("ResolutionRatioL", level[2]);
            info.put("ResolutionRatioW", level[3]);
            infos.add(info);
        }
        Map<String, Object> cfg = new LinkedHashMap<>();
        cfg.put("CardType", cardType);
        cfg.put("DefaultClarity", 1);
        cfg.put("DefaultFrameRate", 30);
        cfg.put("RomIdx", -1);
        cfg.put("FrameRates", Arrays.asList(30, 60));
        cfg.put("Infos", infos);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CardType", cardType);
        data.put("ImageQualityCfgList", Arrays.asList(cfg));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    // ---------------------------------------------------------------- helpers

    private Account account(String ucid) {
        Account account = accounts.get(ucid);
        if (account == null) {
            account = new Account();
            accounts.put(ucid, account);
            seed(account);
        }
        return account;
    }

    /** Two running phones and one whose card has expired. */
    private void seed(Account account) {
        account.phones.add(newPhone("云手机1", 2, 1));
        account.phones.add(newPhone("云手机2", 2, 2));
        Phone expired = newPhone("云手机3", -4, 1);
        expired.RemainingMonthCard = 0;
        expired.RemainingDuration = 0;
        expired.ProtectTime = "7天";
        Map<String, Object> save = new LinkedHashMap<>();
        save.put("ServiceCode", "SJBC");
        save.put("ServiceName", "数据保存");
        save.put("ExpireTime", "7天");
        expired.ExServiceInfos.add(save);
        account.phones.add(expired);
    }

    private Phone newPhone(String remark, int status, int cardType) {
        Phone phone = new Phone();
        phone.OrderId = nextOrderId++;
        phone.OrderIdPrefix = "DDY";
        phone.OrderIdSuffix = "";
        phone.OrderRemark = remark;
        phone.PhoneName = "CPH-" + phone.OrderId;
        phone.OrderCreateTime = "2024-01-01 12:00:00";
        phone.OrderStatus = status;
        phone.MonthCardType = cardType;
        phone.YunDeviceType = 2;
        // 卡类型 1 为安卓7，其余安卓9（与预设的系统名一致）
        phone.KernelVersion = cardType == 1 ? 7 : 9;
        phone.deviceModel = "Redmi K40";
        phone.dataSize = 256L * 1024 * 1024;
        phone.ServerAreaId = 2;
        phone.RemainingMonthCard = 30;
        phone.RemainingDuration = 12;
        phone.RoComCphNonRoot = 1;
        phone.AbnormalRemind = 1;
        setHost(phone);
        return phone;
    }

    private void setHost(Phone phone) {
        int n = nextHost++;
        phone.DeviceHost = "127.0.0.1:" + (30000 + n);
        phone.DeviceTcpHost = "127.0.0.1:" + (31000 + n);
        phone.AntiControlToken = "token-" + phone.OrderId + "-" + n;
    }

    /**
     * A busy status (reboot, reset, ...) ends after BUSY_MILLIS and the phone runs again. A card that
     * has not expired and has at most REMIND_HOURS left carries its reminder, unless it was stopped.
     */
    private static void settle(Phone phone) {
        if (phone.busyUntil > 0 && System.currentTimeMillis() >= phone.busyUntil) {
            phone.busyUntil = 0;
            phone.OrderStatus = 2;
        }
        int hours = phone.RemainingMonthCard * 24 + phone.RemainingDuration;
        boolean expired = phone.OrderStatus == -4 || phone.OrderStatus == 15;
        if (expired || phone.remindOff || hours <= 0 || hours > REMIND_HOURS) {
            phone.MonthCardRemindInfo = null;
            return;
        }
        Map<String, Object> remind = new LinkedHashMap<>();
        remind.put("ResidueHours", hours);
        remind.put("RemindMsg", phone.OrderRemark + "的月卡还剩" + hours + "小时");
        remind.put("MonthCardType", phone.MonthCardType);
        remind.put("OrderIdPrefix", phone.OrderIdPrefix);
        remind.put("OrderIdSuffix", phone.OrderIdSuffix);
        remind.put("OrderID", phone.OrderId);
        phone.MonthCardRemindInfo = remind;
    }

    /** The account's phone named by the OrderId field, or null. */
    synchronized Phone find(Map<String, String> form) {
        long orderId = longOf(form.get("OrderId"));
        for (Phone phone : phones(form.get("UCID"))) {
            if (phone.OrderId == orderId) {
                return phone;
            }
        }
        return null;
    }

    /** The account's phones named by the comma-separated OrderIDs field, or null if one is unknown. */
    private List<Phone> findAll(Map<String, String> form) {
        String ids = form.get("OrderIDs");
        List<Phone> list = new ArrayList<>();
        if (ids == null || ids.trim().isEmpty()) {
            return list;
        }
        for (String id : ids.split(",")) {
            Phone found = null;
            for (Phone phone : phones(form.get("UCID"))) {
                if (String.valueOf(phone.OrderId).equals(id.trim())) {
                    found = phone;
                }
            }
            if (found == null) {
                return null;
            }
            list.add(found);
        }
        return list;
    }

    private List<Phone> phonesOf(Account account, long groupId) {
        List<Phone> list = new ArrayList<>();
        for (Phone phone : account.phones) {
            settle(phone);
            if (phone.groupId == groupId) {
                list.add(phone);
            }
        }
        return list;
    }

    private static Group group(Account account, long groupId) {
        for (Group group : account.groups) {
            if (group.id == groupId) {
                return group;
            }
        }
        return null;
    }

    /** Expired cards and risk protection refuse start, reboot and reset. */
    private static Object refuse(Phone phone) {
        if (phone.OrderStatus == -4 || phone.OrderStatus == 15) {
            return BackendServer.result(CODE_CARD_EXPIRED, "月卡已过期", null);
        }
        if (phone.IsRiskProtection) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("VerifyAgainUrl", phone.VerifyAgainUrl);
            return BackendServer.result(CODE_RISK_PROTECTION, "设备处于风险保护中，请重新验证", data);
        }
        return null;
    }

    private static Map<String, Object> orderListData(List<Phone> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderList", new ArrayList<>(list));
        return data;
    }

    private static Map<String, Object> groupData(long id, String name, List<Phone> list) {
        int started = 0;
        for (Phone phone : list) {
            if (phone.OrderStatus == 2 || phone.OrderStatus == 14) {
                started++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GroupID", id);
        data.put("GroupName", name);
        data.put("OrderList", new ArrayList<>(list));
        data.put("totalDevice", list.size());
        data.put("startedDevice", started);
        return data;
    }

    static Object noOrder(Map<String, String> form) {
        return BackendServer.result(CODE_NOT_FOUND, "订单不存在：" + form.get("OrderId"), null);
    }

    private static long longOf(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOf(String text) {
        return (int) longOf(text);
    }
}

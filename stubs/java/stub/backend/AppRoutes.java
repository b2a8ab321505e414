// Part of the backend stand-in (not a rebuilt service): the app-wide endpoints that the start and the
// main screen call (HttpConstants: app_preset, first-run report, ads and SDK ads, device info upload,
// firmware config and whitelist, coupon counts; OrderConstants.upgrade_firmware), kept in memory and
// answered in the JSON shapes that the app's response beans read (PresetRespone, AdResponseInfo,
// SdkAdInfo, MVersionRelationConfig, MVersionRelationWhiteConfig, CouponCardResponeInfo).
// The preset's H5 pages and every image point back at the stand-in, so nothing leaves the loopback host.
package stub.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppRoutes {

    public static final int CODE_OK = 1;

    /** A card type of the preset (DeviceCardTypes / SystemCardType); a clone plan suits phones of the same kernel. */
    public static class CardType {
        public int CardType;
        public String CardName;
        public String SystemName;
        public int KernelType = 1;
        public int KernelVersion = 9;
        /** The live screen's "more" offers the Xposed switch (IsShowXPosedBtn) and the Google services switch (IsShowGMSBtn). */
        public boolean IsShowXPosedBtn;
        public boolean IsShowGMSBtn;
    }

    /** An advert (AdBaseInfo); Position 1001 splash, 2001 home centre, 2002 home corner, 2003 home banner. */
    public static class Ad {
        public int ID;
        public String Img;
        public String Title;
        public int Position;
        public int Status = 1;
        /** Shows a day, -1 = no cap. */
        public int ShowNum = -1;
        public int AdSort;
        public String JumpCommand;
        public String JumpParameter;
    }

    /** An SDK advert slot (SdkAdInfo); times in ms, -1 = no limit. */
    public static class SdkAd {
        public int ID;
        public int AdCode;
        public long EffectiveTime = -1;
        public long ExpriredTime = -1;
        public int ShowTimes = -1;
        public int ShowNum = 1;
    }

    private final List<CardType> cardTypes = new ArrayList<>();
    private final List<Ad> ads = new ArrayList<>();
    /** Raised by every addAd; a client that sends the current version gets no list. */
    private int adsVersion;
    public final List<SdkAd> sdkAds = new ArrayList<>();
    /** The function switches of the preset (FunctionSwitchInfo field name -> on/off). */
    public final Map<String, Boolean> functionSwitch = new LinkedHashMap<>();
    /** The bulletin on offer (0 = none); a client that sends this id has seen it. */
    public volatile int bulletinId;
    public volatile int maxCreateOrders = 50;
    /** How many MB a day the app may export from the phones (DayOutFileMaxCap). */
    public volatile long dayOutFileMaxCap = 1024;
    public volatile int maxStartDevices = 20;
    public volatile int webRtcAllotRate = 0;
    public volatile String problemFeedBack = "云手机操作,充值与计费,其他";
    /** The daily welfare entrance on the home screen (NewAndDayWelFareConfig). */
    public volatile boolean dayWelfareEntrance = true;
    /** How many phones one clone plan may be restored to (ExServiceSBKLRestoreMaxNum). */
    public volatile int restoreMaxNum = 10;
    /** Authorise and transfer functions (1 = on). */
    public volatile int authFunctionEnabled = 1;
    public volatile int transferFunctionEnabled = 1;
    /** The customer service entries (CustomerQQsInfo: Type 1 online chat, others a list of QQ groups in QQs). */
    public final List<Map<String, Object>> customerQQs = new ArrayList<>();
    /** The phone performance check that prompts an upgrade (DevicePropCheckConfig): card types, CPU and memory limits. */
    public volatile String deviceCheckTypes = "1,2";
    public volatile int cpuCheckPercent = 90;
    public volatile int memoryCheckPercent = 90;
    /** Smart change (MindFunctionOpenInfo): entrance, system and self change (1 = on), phones per change, problem types. */
    public volatile int mindOpenEntry = 1;
    public volatile int mindChangeSystem = 1;
    public volatile int mindChangeSelf = 1;
    public volatile int mindChangeMaxLimit = 10;
    public final List<String> mindProblems = new ArrayList<>(Arrays.asList("卡顿", "黑屏", "应用闪退"));
    /** Firmware: the version phones should run, the script that prepares an upgrade, apps whose phones are left alone. */
    public volatile int firmwareServiceVersion = 30;
    public volatile String firmwareScriptUrl = "";
    public final List<String> firmwareWhiteList = new ArrayList<>();
    /** The firmware version each phone was upgraded to (HWYOrder/UpgradeFirmware), by OrderId. */
    public final Map<Long, Integer> firmware = new LinkedHashMap<>();
    /** The device info uploads received (App/SyncDeviceInfo), and the first-run reports. */
    public final List<Map<String, String>> deviceInfos = new ArrayList<>();
    /** The statistics events the app reported (StatisticsManager.BuriedPoint), by name or number. */
    public final List<String> buriedPoints = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile int firstRuns;
    /** How many times the preset was asked for. */
    public volatile int presetRequests;

    private final String base;
    private final BackendServer server;
    private int nextAdId = 1;

    private AppRoutes(BackendServer server) {
        this.server = server;
        this.base = server.url();
        addCardType(1, "VIP", "安卓7");
        addCardType(2, "GVIP", "安卓9");
        functionSwitch.put("GiftPackage", true);
        functionSwitch.put("CouponCenter", true);
        functionSwitch.put("FeedBack", true);
        functionSwitch.put("FaceVerify", true);
        functionSwitch.put("ModifyNickName", true);
        functionSwitch.put("AvatarCustom", false);
        functionSwitch.put("WhatsNew", false);
        functionSwitch.put("ThirdPartyLogin", true);
        functionSwitch.put("AccountManage", true);
        functionSwitch.put("DiscoverTab", false);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("Type", 1);
        chat.put("Title", "在线客服");
        chat.put("Contents", "人工客服(9:00-21:30)");
        customerQQs.add(chat);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("Title", "官方玩家群");
        group.put("Contents", "交流与活动");
        group.put("Url", base + "/H5/QQGroup");
        Map<String, Object> groups = new LinkedHashMap<>();
        groups.put("Type", 2);
        groups.put("Title", "QQ群");
        groups.put("Contents", "加入玩家群");
        groups.put("QQs", new ArrayList<>(Arrays.asList(group)));
        customerQQs.add(groups);
    }

    /** Registers the App/* endpoints on the server and returns the state behind them. */
    static AppRoutes install(BackendServer server) {
        AppRoutes routes = new AppRoutes(server);
        server.route("/App/Preset", (form, body) -> routes.preset(form));
        // 启动时的请求：首次运行、广告、设备信息、固件
        server.route("/App/ThirdAdvActionActive", (form, body) -> routes.firstRun());
        server.route("/App/Ads", (form, body) -> routes.ads(form));
        server.route("/App/SDKAds", (form, body) -> routes.sdkAds());
        server.route("/App/SyncDeviceInfo", (form, body) -> routes.syncDeviceInfo(form));
        // 埋点：事件名或编号按到达顺序记下
        server.route("/api/BuriedPoint", (form, body) -> {
            routes.buriedPoints.add(form.containsKey("EventName") ? form.get("EventName") : form.get("ActionId"));
            return BackendServer.result(CODE_OK, "成功", null);
        });
        server.route("/App/GetVersionRelationConfig", (form, body) -> routes.versionConfig(form));
        server.route("/App/GetFirmwareWhiteList", (form, body) -> routes.firmwareWhiteList());
        server.route("/HWYOrder/UpgradeFirmware", (form, body) -> routes.upgradeFirmware(form));
        // 主界面打开时的卡券数量（更新引导、领券活动与版本检查在 PromoRoutes）
        server.route("/App/CouponCardInfo", (form, body) -> routes.couponCardInfo(form));
        return routes;
    }

    /** Adds (or renames) a card type and returns it; phones of an unknown type make the app ask for the preset again. */
    public synchronized CardType addCardType(int cardType, String cardName, String systemName) {
        CardType type = cardType(cardType);
        if (type == null) {
            type = new CardType();
            type.CardType = cardType;
            cardTypes.add(type);
        }
        type.CardName = cardName;
        type.SystemName = systemName;
        return type;
    }

    /** The card type of that number, or null. */
    synchronized CardType cardType(int cardType) {
        for (CardType known : cardTypes) {
            if (known.CardType == cardType) {
                return known;
            }
        }
        return null;
    }

    /** Publishes an advert with its image on the stand-in; the app gets it with its next ad list. */
    public synchronized Ad addAd(int position, String title, String jumpCommand, String jumpParameter) {
        Ad ad = new Ad();
        ad.ID = nextAdId++;
        ad.Position = position;
        ad.Title = title;
        ad.JumpCommand = jumpCommand;
        ad.JumpParameter = jumpParameter;
        ad.Img = image("/img/ad-" + ad.ID + ".png");
        ads.add(ad);
        adsVersion++;
        return ad;
    }

    private synchronized Object preset(Map<String, String> form) {
        presetRequests++;
        Map<String, Object> data = new LinkedHashMap<>();
        // 客户端带上的公告ID与当前公告相同时不再下发
        if (bulletinId != 0 && !String.valueOf(bulletinId).equals(form.get("BulletinId"))) {
            Map<String, Object> bulletin = new LinkedHashMap<>();
            bulletin.put("BulletinId", bulletinId);
            data.put("Bulletin", bulletin);
        }
        data.put("H5Page", h5Pages());
        data.put("DayOutFileMaxCap", dayOutFileMaxCap);
        List<Object> deviceCardTypes = new ArrayList<>();
        List<Object> systemCardTypes = new ArrayList<>();
        for (CardType type : cardTypes) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("CardType", type.CardType);
            card.put("CardName", type.CardName);
            card.put("CardIcon", "");
            card.put("SubIcon", "");
            card.put("ButtonColor", "#FF5000");
            card.put("NameColor", "#FFCB34");
            card.put("KernelType", type.KernelType);
            card.put("KernelVersion", type.KernelVersion);
            card.put("IsAndroid9", type.SystemName.contains("9"));
            card.put("IsShowXPosedBtn", type.IsShowXPosedBtn);
            card.put("IsShowGMSBtn", type.IsShowGMSBtn);
            deviceCardTypes.add(card);
            Map<String, Object> system = new LinkedHashMap<>();
            system.put("CardType", type.CardType);
            system.put("SystemName", type.SystemName);
            Map<String, Object> systemCard = new LinkedHashMap<>();
            systemCard.put("CardName", type.CardName);
            systemCard.put("Systems", Arrays.asList(system));
            systemCardTypes.add(systemCard);
        }
        data.put("DeviceCardTypes", deviceCardTypes);
        data.put("SystemCardType", systemCardTypes);
        Map<String, Object> single = new LinkedHashMap<>();
        single.put("LoadAdsForOpenScreen", 1);
        single.put("MaxCreateOrders", maxCreateOrders);
        single.put("MaxStartDevices", maxStartDevices);
        single.put("ProblemFeedBack", problemFeedBack);
        single.put("ChangeServiceRuleUrl", base + "/H5/ChangeServiceRule");
        single.put("WebRtcAllotRate", webRtcAllotRate);
        single.put("PLCZBuyUrl", base + "/H5/PLCZBuy?");
        data.put("SingleConfig", single);
        data.put("FunctionSwitch", new LinkedHashMap<>(functionSwitch));
        data.put("CustomerQQs", new ArrayList<>(customerQQs));
        data.put("ChannelPresetApps", new ArrayList<>());
        data.put("SystemAppNameWhitelist", new ArrayList<>());
        Map<String, Object> welfare = new LinkedHashMap<>();
        welfare.put("IsShowDayWelFareEntrance", dayWelfareEntrance);
        welfare.put("DayWelFareEntranceImg", image("/img/day-welfare-entrance.png"));
        welfare.put("DayWelFareCanGetImg", image("/img/day-welfare.png"));
        data.put("NewAndDayWelFareConfig", welfare);
        // 未登录时首页显示的新人福利
        data.put("NewWelFare", server.promo.newWelfare(form.get("UCID")));
        data.put("ExServiceSBKLRestoreMaxNum", restoreMaxNum);
        data.put("AuthFunctionEnabled", authFunctionEnabled);
        data.put("TransferFunctionEnabled", transferFunctionEnabled);
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("DeviceCheckTypes", deviceCheckTypes);
        check.put("CpuCheckPercent", cpuCheckPercent);
        check.put("MemoryCheckPercent", memoryCheckPercent);
        data.put("DevicePropCheckConfig", check);
        Map<String, Object> open = new LinkedHashMap<>();
        open.put("OpenEntry", mindOpenEntry);
        open.put("ChangeSystem", mindChangeSystem);
        open.put("ChangeSelf", mindChangeSelf);
        open.put("SingleChangeMaxLimit", mindChangeMaxLimit);
        Map<String, Object> mind = new LinkedHashMap<>();
        mind.put("MindChangeDeviceProblem", new ArrayList<>(mindProblems));
        mind.put("SystemRuleDesc", "系统为异常设备自动更换新设备");
        mind.put("SelfRuleDesc", "自主选择设备与问题类型更换");
        mind.put("UseTutorial", base + "/H5/MindUseTutorial");
        mind.put("OpenInfo", open);
        data.put("MindFunctionOpenInfo", mind);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object firstRun() {
        firstRuns++;
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** The ad list (AdResponseInfo); none when the client already has this version. */
    private synchronized Object ads(Map<String, String> form) {
        if (String.valueOf(adsVersion).equals(form.get("DataVersion"))) {
            return BackendServer.result(CODE_OK, "广告无更新", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DataVersion", adsVersion);
        data.put("Ads", new ArrayList<>(ads));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object sdkAds() {
        return BackendServer.result(CODE_OK, "成功", new ArrayList<>(sdkAds));
    }

    private synchronized Object syncDeviceInfo(Map<String, String> form) {
        deviceInfos.add(form);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** The firmware version the order's phone should run (MVersionRelationConfig); an unknown order is refused. */
    private synchronized Object versionConfig(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        if (server.orders.find(form) == null) return OrderRoutes.noOrder(form);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ServiceVersion", String.valueOf(firmwareServiceVersion));
        data.put("DevicePowerScriptUrl", firmwareScriptUrl);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object firmwareWhiteList() {
        List<Object> list = new ArrayList<>();
        for (String app : firmwareWhiteList) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("AppPackage", app);
            list.add(item);
        }
        return BackendServer.result(CODE_OK, "成功", list);
    }

    private synchronized Object upgradeFirmware(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        OrderRoutes.Phone phone = server.orders.find(form);
        if (phone == null) return OrderRoutes.noOrder(form);
        int version = Integer.parseInt(form.get("PresetServiceVersion"));
        firmware.put(phone.OrderId, version);
        // 云机升级后报告新的固件版本
        if (phone.device != null) {
            phone.device.firmwareVersion = String.valueOf(version);
        }
        return BackendServer.result(CODE_OK, "固件升级中", null);
    }

    /** The account's counts for the my tab (CouponCardResponeInfo). */
    private Object couponCardInfo(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> counts = new LinkedHashMap<>();
        server.promo.cardCounts(ucid, counts);
        data.put("CouponCardNum", counts.get("CouponCardNum"));
        data.put("VoucherCardNum", counts.get("ExchangeCouponCardNum"));
        data.put("DeviceNum", server.orders.phones(ucid).size());
        data.put("NoReadNum", server.my.unreadCount(ucid));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private String image(String path) {
        return server.promo.image(path);
    }

    /** Every H5 page of the preset, on the stand-in; pages that take parameters end with "?". */
    private Map<String, Object> h5Pages() {
        String[] withQuery = {"MyPackagesPage", "PayPage", "VoucherCardPage", "ExtendedCapacityPage",
                "VMonthCardPayPage", "GMonthCardPayPage", "MonthCardRenewPage", "CouponRedeemCode",
                "CouponActiviteCenter", "MonthCardUpgradePage", "VIPRights", "VIPRightDetail"};
        String[] plain = {"HelpUrl", "CloseAccountKnow", "AgreeMent", "CustomerUrl",
                "ExtendServiceUseTutorial", "ExtendServiceRetrieve", "PrivacyPolicy"};
        Map<String, Object> pages = new LinkedHashMap<>();
        for (String name : withQuery) {
            pages.put(name, base + "/H5/" + name + "?");
        }
        for (String name : plain) {
            pages.put(name, base + "/H5/" + name);
        }
        return pages;
    }
}

// Part of the backend stand-in (not a rebuilt service): the app-wide configuration endpoints under
// App/* that the start and the main screen call (HttpConstants: app_preset, ads, update guide, coupon
// counts), kept in memory and answered in the JSON shapes that the app's response beans
// read (PresetRespone, AdBaseInfo lists, UpdateGuideResponse, CouponCardResponeInfo,
// NoReadCouponResponeInfo).
// The preset's H5 pages point back at the stand-in, so nothing leaves the loopback host.
package stub.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppRoutes {

    public static final int CODE_OK = 1;

    /** The card types of the preset (DeviceCardTypes / SystemCardType): type, name, system. */
    private final List<Object[]> cardTypes = new ArrayList<>();
    /** The function switches of the preset (FunctionSwitchInfo field name -> on/off). */
    public final Map<String, Boolean> functionSwitch = new LinkedHashMap<>();
    /** The bulletin on offer (0 = none); a client that sends this id has seen it. */
    public volatile int bulletinId;
    public volatile int maxCreateOrders = 50;
    public volatile int maxStartDevices = 20;
    public volatile int webRtcAllotRate = 0;
    /** The user's coupon and voucher counts. */
    public volatile int couponCards;
    public volatile int voucherCards;
    /** How many times the preset was asked for. */
    public volatile int presetRequests;

    private final String base;

    private AppRoutes(String base) {
        this.base = base;
        addCardType(1, "VIP", "安卓7");
        addCardType(2, "GVIP", "安卓9");
        functionSwitch.put("GiftPackage", true);
        functionSwitch.put("CouponCenter", true);
        functionSwitch.put("FeedBack", true);
        functionSwitch.put("FaceVerify", false);
        functionSwitch.put("ModifyNickName", true);
        functionSwitch.put("AvatarCustom", false);
        functionSwitch.put("WhatsNew", false);
        functionSwitch.put("ThirdPartyLogin", true);
        functionSwitch.put("AccountManage", true);
        functionSwitch.put("DiscoverTab", false);
    }

    /** Registers the App/* endpoints on the server and returns the state behind them. */
    public static AppRoutes install(BackendServer server) {
        AppRoutes routes = new AppRoutes(server.url());
        server.route("/App/Preset", (form, body) -> routes.preset(form));
        // 广告：此处没有内容，返回空列表
        server.route("/App/Ads", (form, body) -> BackendServer.result(CODE_OK, "成功", new ArrayList<>()));
        server.route("/App/SDKAds", (form, body) -> BackendServer.result(CODE_OK, "成功", new ArrayList<>()));
        // 主界面打开时的更新引导与卡券数量（版本检查 App/AppUpdate 在 MyRoutes）
        server.route("/App/AppUpdateImg", (form, body) -> routes.updateGuide());
        server.route("/App/CouponCardInfo", (form, body) -> routes.couponCardInfo());
        server.route("/App/CouponActivity", (form, body) -> routes.couponActivity());
        return routes;
    }

    /** Adds (or renames) a card type; phones of an unknown type make the app ask for the preset again. */
    public synchronized void addCardType(int cardType, String cardName, String systemName) {
        for (Object[] type : cardTypes) {
            if ((int) type[0] == cardType) {
                type[1] = cardName;
                type[2] = systemName;
                return;
            }
        }
        cardTypes.add(new Object[]{cardType, cardName, systemName});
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
        List<Object> deviceCardTypes = new ArrayList<>();
        List<Object> systemCardTypes = new ArrayList<>();
        for (Object[] type : cardTypes) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("CardType", type[0]);
            card.put("CardName", type[1]);
            card.put("CardIcon", "");
            card.put("SubIcon", "");
            card.put("ButtonColor", "#FF5000");
            card.put("NameColor", "#FFCB34");
            card.put("KernelType", 1);
            card.put("IsAndroid9", String.valueOf(type[2]).contains("9"));
            deviceCardTypes.add(card);
            Map<String, Object> system = new LinkedHashMap<>();
            system.put("CardType", type[0]);
            system.put("SystemName", type[2]);
            Map<String, Object> systemCard = new LinkedHashMap<>();
            systemCard.put("CardName", type[1]);
            systemCard.put("Systems", Arrays.asList(system));
            systemCardTypes.add(systemCard);
        }
        data.put("DeviceCardTypes", deviceCardTypes);
        data.put("SystemCardType", systemCardTypes);
        Map<String, Object> single = new LinkedHashMap<>();
        single.put("LoadAdsForOpenScreen", 1);
        single.put("MaxCreateOrders", maxCreateOrders);
        single.put("MaxStartDevices", maxStartDevices);
        single.put("ProblemFeedBack", "云手机操作,充值与计费,其他");
        single.put("ChangeServiceRuleUrl", base + "/H5/ChangeServiceRule");
        single.put("WebRtcAllotRate", webRtcAllotRate);
        single.put("PLCZBuyUrl", base + "/H5/PLCZBuy?");
        data.put("SingleConfig", single);
        data.put("FunctionSwitch", new LinkedHashMap<>(functionSwitch));
        data.put("CustomerQQs", new ArrayList<>());
        data.put("ChannelPresetApps", new ArrayList<>());
        data.put("SystemAppNameWhitelist", new ArrayList<>());
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** The "what's new" pages of the latest release: none. */
    private Object updateGuide() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Img", new ArrayList<>());
        data.put("UpdateVideo", "");
        data.put("InstallVideo", "");
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private Object couponCardInfo() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CouponCardNum", couponCards);
        data.put("VoucherCardNum", voucherCards);
        data.put("DeviceNum", 0);
        data.put("NoReadNum", 0);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** Coupons not yet shown to the user: none. */
    private Object couponActivity() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CouponCountCardNum", couponCards);
        data.put("ExchangeCouponCardNum", voucherCards);
        data.put("Datas", new ArrayList<>());
        return BackendServer.result(CODE_OK, "成功", data);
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

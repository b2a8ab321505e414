// Part of the backend stand-in (not a rebuilt service): the promotion endpoints that the main screen
// and its pop-ups call (HttpConstants BULLETIN_POP_INFO, APP_NOREADCOUPONREDEEMCODE,
// APP_GET_DAYWELFAREINFO, APP_RECEIVE_DAYWELFARE, app_receive_welfare; the coupon counts and the
// new-user welfare of the account's UserInfo) and the files the app downloads (an update's APK, a
// share image, the images of adverts and welfare), kept in memory and answered in the JSON shapes that
// the app's response beans read (BulletinPopInfoResponeInfo, NoReadCouponResponeInfo,
// DailyWelfareResponeInfo, UpdateGuideResponse, UserInfo, NewWelFare).
// Everything stays on the loopback host.
package stub.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromoRoutes {

    public static final int CODE_OK = 1;
    public static final int CODE_FAIL = 0;
    /** App/CouponActivity: the coupons are still being handed out, ask again. */
    public static final int CODE_BUSY = 50;
    /** A held coupon whose last day is at most this many days away is about to expire. */
    static final int WILL_EXPIRE_DAYS = 3;

    /** A bulletin that pops on the home screen, with its frequency limits (BulletinListInfo). */
    public static class PopBulletin {
        public int BulletinId;
        public String BulletinTitle;
        public String BulletinContent;
        public int MsgType;
        public List<Long> OrderId = new ArrayList<>();
        public String AddTime;
        public String ExpireTime;
        public int PopUpNum;
        public int ActPopUpRate;
    }

    /** A coupon handed to one account (NoReadCouponResponeInfo.DatasBean); CardType 2 takes a percent off, others are vouchers. */
    public static class Coupon {
        public String BatchName;
        public String UsableBTStr;
        public String UsableETStr;
        public String UsableETFullStr;
        public double TriggerAmount;
        public String LimtDesc;
        public int CardType;
        public double Discount;
        public int ApplyProductType;
    }

    private final List<PopBulletin> bulletins = new ArrayList<>();
    private final Map<String, List<Coupon>> unreadCoupons = new LinkedHashMap<>();
    /** Every coupon each account holds (read or not). */
    private final Map<String, List<Coupon>> heldCoupons = new LinkedHashMap<>();
    private final Set<String> welfareReceived = new HashSet<>();
    /** The new-user welfare: offered to each account until it takes it, and to logged-out users. */
    public volatile boolean newWelfareOffered = true;
    public volatile String newWelfareDesc = "新用户专享：免费领取云手机体验时长";
    private final Set<String> newWelfareTaken = new HashSet<>();
    private final Map<String, Integer> campaignBusy = new LinkedHashMap<>();
    private final Map<String, List<Coupon>> campaignCoupons = new LinkedHashMap<>();
    public volatile int campaignRequests;
    /** Free minutes each account got from the daily welfare. */
    public final Map<String, Integer> welfareMinutes = new LinkedHashMap<>();
    public volatile int welfareFreeMinutes = 30;
    /** How many times each published file was downloaded, by path. */
    public final Map<String, Integer> downloads = new LinkedHashMap<>();
    /** The published files by path. */
    private final Map<String, String> files = new LinkedHashMap<>();
    /** The latest release (UpdateInfo fields); null until one is published. */
    private Map<String, Object> release;
    private int nextBulletinId = 5001;
    /** The "what's new" pages of the latest release (set by publishUpdateGuide). */
    private final List<String> guideImages = new ArrayList<>();
    private String guideVideo = "";
    public volatile int guideRequests;

    private final BackendServer server;

    private PromoRoutes(BackendServer server) {
        this.server = server;
    }

    /** Registers the promotion endpoints on the server and returns the state behind them. */
    static PromoRoutes install(BackendServer server) {
        PromoRoutes routes = new PromoRoutes(server);
        server.route("/Bulletin/PopInfo", (form, body) -> routes.popInfo());
        server.route("/App/NoReadCouponRedeemCode", (form, body) -> routes.noReadCoupons(form));
        server.route("/App/GetDayWelFareInfo", (form, body) -> routes.welfareInfo(form));
        server.route("/App/ReceiveDayWelfare", (form, body) -> routes.receiveWelfare(form));
        server.route("/App/ReceiveWelfare", (form, body) -> routes.receiveNewWelfare(form));
        server.route("/App/AppUpdateImg", (form, body) -> routes.updateGuide());
        server.route("/App/CouponActivity", (form, body) -> routes.couponActivity(form));
        server.route("/App/AppUpdate", (form, body) -> routes.appUpdate());
        return routes;
    }

    /** Publishes a pop-up bulletin; popUpNum 0 = once, &lt;0 = no daily cap; popUpRate = hours between pops. */
    public synchronized PopBulletin addPopBulletin(String title, String content, int popUpNum, int popUpRate) {
        PopBulletin bulletin = new PopBulletin();
        bulletin.BulletinId = nextBulletinId++;
        bulletin.BulletinTitle = title;
        bulletin.BulletinContent = content;
        bulletin.MsgType = 1;
        bulletin.AddTime = "2026-12-01 10:00:00";
        bulletin.ExpireTime = "2099-12-31 23:59:59";
        bulletin.PopUpNum = popUpNum;
        bulletin.ActPopUpRate = popUpRate;
        bulletins.add(bulletin);
        return bulletin;
    }

    /** Hands a coupon to an account; it is announced once, then counts as read. */
    public synchronized Coupon giveCoupon(String ucid, String name, double triggerAmount, double discount) {
        Coupon coupon = coupon(name, triggerAmount, discount);
        unreadCoupons.computeIfAbsent(ucid, k -> new ArrayList<>()).add(coupon);
        heldCoupons.computeIfAbsent(ucid, k -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    /** A coupon of a campaign (see runCouponCampaign). */
    public static Coupon coupon(String name, double triggerAmount, double discount) {
        Coupon coupon = new Coupon();
        coupon.BatchName = name;
        coupon.UsableBTStr = "2026-12-01";
        coupon.UsableETStr = "2099-12-31";
        coupon.UsableETFullStr = "2026-12-01 ~ 2099-12-31";
        coupon.TriggerAmount = triggerAmount;
        coupon.LimtDesc = triggerAmount > 0 ? "满" + triggerAmount + "可用" : "无门槛";
        coupon.CardType = 1;
        coupon.Discount = discount;
        coupon.ApplyProductType = 0;
        return coupon;
    }

    /** Serves a file (an update's APK, a share image) at the given path of the stand-in. */
    public synchronized void publishFile(String path, String content) {
        if (files.put(path, content) == null) {
            server.route(path, (form, body) -> download(path));
        }
    }

    private synchronized Object download(String path) throws java.io.FileNotFoundException {
        String content = files.get(path);
        if (content == null) {
            throw new java.io.FileNotFoundException(path);
        }
        downloads.merge(path, 1, Integer::sum);
        return content;
    }

    /** Publishes the "what's new" pages of the latest release (none until then), with image and video paths on the stand-in. */
    public synchronized void publishUpdateGuide(List<String> imagePaths, String videoPath) {
        guideImages.clear();
        for (String path : imagePaths) {
            guideImages.add(server.url() + path);
        }
        guideVideo = videoPath == null ? "" : server.url() + videoPath;
    }

    private synchronized Object updateGuide() {
        guideRequests++;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Img", new ArrayList<>(guideImages));
        data.put("UpdateVideo", guideVideo);
        data.put("InstallVideo", "");
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /**
     * Runs a coupon campaign for one account (without one, App/CouponActivity hands out nothing). The
     * first busyAnswers requests get code 50 (still being handed out), the next one the coupons, once;
     * the account holds them from then on.
     */
    public synchronized void runCouponCampaign(String ucid, int busyAnswers, Coupon... coupons) {
        campaignBusy.put(ucid, busyAnswers);
        campaignCoupons.computeIfAbsent(ucid, k -> new ArrayList<>()).addAll(java.util.Arrays.asList(coupons));
    }

    private synchronized Object couponActivity(Map<String, String> form) {
        String ucid = String.valueOf(form.get("UCID"));
        campaignRequests++;
        int busy = campaignBusy.getOrDefault(ucid, 0);
        if (busy > 0) {
            campaignBusy.put(ucid, busy - 1);
            return BackendServer.result(CODE_BUSY, "优惠券发放中", null);
        }
        List<Coupon> coupons = campaignCoupons.remove(ucid);
        if (coupons != null) {
            heldCoupons.computeIfAbsent(ucid, k -> new ArrayList<>()).addAll(coupons);
        }
        // 数量是账号持有的全部卡券（含刚发放的），应用拿它更新"我的"页的计数
        Map<String, Object> counts = new LinkedHashMap<>();
        cardCounts(ucid, counts);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CouponCountCardNum", counts.get("CouponCardNum"));
        data.put("ExchangeCouponCardNum", counts.get("ExchangeCouponCardNum"));
        data.put("Datas", coupons == null ? new ArrayList<>() : coupons);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** Takes a published file down: asking for it fails from now on. */
    public synchronized void withdrawFile(String path) {
        files.remove(path);
    }

    /**
     * Publishes a release: App/AppUpdate answers it (until then the installed version 2.3.6, 1951)
     * and its APK is served at /download/app-&lt;versionCode&gt;.apk. updateType 2 = forced.
     */
    public synchronized void publishRelease(int versionCode, String versionName, int updateType, String content, String apk) {
        release = new LinkedHashMap<>();
        release.put("Version", versionName);
        release.put("VersionInner", versionCode);
        release.put("UpdateType", updateType);
        release.put("UpdateContent", content);
        String path = "/download/app-" + versionCode + ".apk";
        release.put("Url", server.url() + path);
        publishFile(path, apk);
    }

    private synchronized Object appUpdate() {
        if (release == null) {
            publishRelease(1951, "2.3.6", 1, "版本 2.3.6", "");
        }
        return BackendServer.result(CODE_OK, "成功", release);
    }

    public synchronized boolean welfareReceived(String ucid) {
        return welfareReceived.contains(ucid);
    }

    public synchronized boolean newWelfareTaken(String ucid) {
        return newWelfareTaken.contains(ucid);
    }

    /** The new-user welfare on offer to an account (NewWelFare), or null once it took it. */
    synchronized Map<String, Object> newWelfare(String ucid) {
        if (!newWelfareOffered || newWelfareTaken.contains(ucid)) {
            return null;
        }
        Map<String, Object> welfare = new LinkedHashMap<>();
        welfare.put("Visiable", true);
        welfare.put("WelFareDesc", newWelfareDesc);
        welfare.put("BigImg", image("/img/new-welfare-big.png"));
        welfare.put("MinImg", image("/img/new-welfare-min.png"));
        return welfare;
    }

    /** A URL on the stand-in that serves an image (as text: the stand-in answers no bytes). */
    synchronized String image(String path) {
        publishFile(path, "image " + path);
        return server.url() + path;
    }

    private synchronized Object popInfo() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("PopInfo", new ArrayList<>(bulletins));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object noReadCoupons(Map<String, String> form) {
        List<Coupon> coupons = unreadCoupons.remove(String.valueOf(form.get("UCID")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CouponCountCardNum", coupons == null ? 0 : coupons.size());
        data.put("ExchangeCouponCardNum", vouchers(coupons));
        data.put("RedeemCodeImg", "");
        data.put("Datas", coupons == null ? new ArrayList<>() : coupons);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** Adds the account's coupon counts and the new-user welfare on offer to its UserInfo fields (login answers and Account/UserInfo). */
    synchronized void userFields(String ucid, Map<String, Object> info) {
        cardCounts(ucid, info);
        Map<String, Object> welfare = newWelfare(ucid);
        if (welfare != null) {
            info.put("NewWelFare", welfare);
        }
    }

    /** The counts of the coupons an account holds: all (CouponCardNum), vouchers, and those that run out within WILL_EXPIRE_DAYS. */
    synchronized void cardCounts(String ucid, Map<String, Object> info) {
        List<Coupon> held = heldCoupons.getOrDefault(ucid, new ArrayList<>());
        String soon = java.time.LocalDate.now().plusDays(WILL_EXPIRE_DAYS).toString();
        int expiring = 0;
        for (Coupon coupon : held) {
            if (coupon.UsableETStr.compareTo(soon) <= 0) expiring++;
        }
        info.put("CouponCardNum", held.size());
        info.put("ExchangeCouponCardNum", vouchers(held));
        info.put("WillExpireCardNum", expiring);
    }

    private static int vouchers(List<Coupon> coupons) {
        int vouchers = 0;
        for (Coupon coupon : coupons == null ? new ArrayList<Coupon>() : coupons) {
            if (coupon.CardType != 2) vouchers++;
        }
        return vouchers;
    }

    /** Takes the new-user welfare for the account; from then on it is no longer offered. */
    private synchronized Object receiveNewWelfare(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        if (newWelfare(ucid) == null) {
            return BackendServer.result(CODE_FAIL, "新人福利已领取", null);
        }
        newWelfareTaken.add(ucid);
        return BackendServer.result(CODE_OK, "领取成功", new LinkedHashMap<>());
    }

    private synchronized Object welfareInfo(Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsAlreadyGet", welfareReceived.contains(String.valueOf(form.get("UCID"))));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object receiveWelfare(Map<String, String> form) {
        String ucid = String.valueOf(form.get("UCID"));
        if (!welfareReceived.add(ucid)) {
            return BackendServer.result(CODE_FAIL, "今日福利已领取", null);
        }
        welfareMinutes.merge(ucid, welfareFreeMinutes, Integer::sum);
        return BackendServer.result(CODE_OK, "领取成功", null);
    }
}

// Part of the backend stand-in (not a rebuilt service): the promotion endpoints that the main screen
// and its pop-ups call (HttpConstants BULLETIN_POP_INFO, APP_NOREADCOUPONREDEEMCODE,
// APP_GET_DAYWELFAREINFO, APP_RECEIVE_DAYWELFARE, account_userinfo for the refresh after a payment)
// and the files the app downloads (an update's APK, a share image), kept in memory and answered in
// the JSON shapes that the app's response beans read (BulletinPopInfoResponeInfo,
// NoReadCouponResponeInfo, DailyWelfareResponeInfo, UpdateGuideResponse, UserInfo).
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

    /** A coupon handed to one account (NoReadCouponResponeInfo.DatasBean). */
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
    /** Every coupon each account holds (read or not), and how many of them run out soon. */
    private final Map<String, List<Coupon>> heldCoupons = new LinkedHashMap<>();
    public final Map<String, Integer> expiringCoupons = new LinkedHashMap<>();
    private final Set<String> welfareReceived = new HashSet<>();
    private final Map<String, Integer> campaignBusy = new LinkedHashMap<>();
    private final Map<String, List<Coupon>> campaignCoupons = new LinkedHashMap<>();
    public volatile int campaignRequests;
    /** Free minutes each account got from the daily welfare. */
    public final Map<String, Integer> welfareMinutes = new LinkedHashMap<>();
    public volatile int welfareFreeMinutes = 30;
    /** How many times each published file was downloaded, by path. */
    public final Map<String, Integer> downloads = new LinkedHashMap<>();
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
    public static PromoRoutes install(BackendServer server) {
        PromoRoutes routes = new PromoRoutes(server);
        server.route("/Bulletin/PopInfo", (form, body) -> routes.popInfo());
        server.route("/App/NoReadCouponRedeemCode", (form, body) -> routes.noReadCoupons(form));
        server.route("/Account/UserInfo", (form, body) -> routes.userInfo(form));
        server.route("/App/GetDayWelFareInfo", (form, body) -> routes.welfareInfo(form));
        server.route("/App/ReceiveDayWelfare", (form, body) -> routes.receiveWelfare(form));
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
    public void publishFile(String path, String content) {
        server.route(path, (form, body) -> {
            synchronized (this) {
                downloads.merge(path, 1, Integer::sum);
            }
            return content;
        });
    }

    /**
     * Publishes the "what's new" pages of the latest release: from now on this class answers
     * App/AppUpdateImg (AppRoutes answers it with no pages), with image and video paths on the stand-in.
     */
    public synchronized void publishUpdateGuide(List<String> imagePaths, String videoPath) {
        guideImages.clear();
        for (String path : imagePaths) {
            guideImages.add(server.url() + path);
        }
        guideVideo = videoPath == null ? "" : server.url() + videoPath;
        server.route("/App/AppUpdateImg", (form, body) -> updateGuide());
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
     * Runs a coupon campaign for one account: from now on this class answers App/CouponActivity
     * (AppRoutes answers it with no coupons). The first busyAnswers requests get code 50 (still
     * being handed out), the next one the coupons, once.
     */
    public synchronized void runCouponCampaign(String ucid, int busyAnswers, Coupon... coupons) {
        campaignBusy.put(ucid, busyAnswers);
        campaignCoupons.computeIfAbsent(ucid, k -> new ArrayList<>()).addAll(java.util.Arrays.asList(coupons));
        server.route("/App/CouponActivity", (form, body) -> couponActivity(form));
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
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CouponCountCardNum", coupons == null ? 0 : coupons.size());
        data.put("ExchangeCouponCardNum", 0);
        data.put("Datas", coupons == null ? new ArrayList<>() : coupons);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** Takes a published file down: asking for it fails from now on. */
    public void withdrawFile(String path) {
        server.route(path, (form, body) -> {
            throw new java.io.FileNotFoundException(path);
        });
    }

    /**
     * Publishes a release: from now on this class answers App/AppUpdate (MyRoutes answers it with an
     * optional update only) and serves its APK at /download/app-&lt;versionCode&gt;.apk.
     * updateType 2 = forced.
     */
    public synchronized void publishRelease(int versionCode, String versionName, int updateType, String content, String apk) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("Version", versionName);
        release.put("VersionInner", versionCode);
        release.put("UpdateType", updateType);
        release.put("UpdateContent", content);
        String path = "/download/app-" + versionCode + ".apk";
        release.put("Url", server.url() + path);
        publishFile(path, apk);
        server.route("/App/AppUpdate", (form, body) -> BackendServer.result(CODE_OK, "成功", release));
    }

    public synchronized boolean welfareReceived(String ucid) {
        return welfareReceived.contains(ucid);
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
        data.put("ExchangeCouponCardNum", 0);
        data.put("RedeemCodeImg", "");
        data.put("Datas", coupons == null ? new ArrayList<>() : coupons);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** The account's info as the app refreshes it (UserInfo): its coupon counts, from this state. */
    private synchronized Object userInfo(Map<String, String> form) {
        String ucid = form.get("UCID");
        if (ucid == null || ucid.isEmpty()) {
            return BackendServer.result(CODE_FAIL, "请先登录", null);
        }
        List<Coupon> held = heldCoupons.get(ucid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UCID", ucid);
        data.put("CouponCardNum", held == null ? 0 : held.size());
        data.put("WillExpireCardNum", expiringCoupons.getOrDefault(ucid, 0));
        data.put("ExchangeCouponCardNum", 0);
        return BackendServer.result(CODE_OK, "成功", data);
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

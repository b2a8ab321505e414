/*
 * Calls the H5 pay page's JavaScript bridge the way page script would. One pay server serves the
 * whole class; it starts before MainApplication reads its address from a system property. Each
 * test opens the buy page from the home and takes the PayJsCallAndroid object registered on the
 * page's WebView. Aggregator orders first need a WeChat package with the expected signature
 * installed. The tests then do one of three things: hand the WAP pay activity's result back to the
 * page, count progress loaders after a double tap, or watch for the Alipay failure log line.
 */
package com.welrovan.pay;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.welrovan.pay.activity.WapPayWebView;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.zalrezo.ddyun.wxapi.js.PayJsCallAndroid;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.pay.PayServer;

/** Pay from the H5 pay page's bridge: through the aggregator (welrovan) and through the Alipay SDK; neither stand-in pays. */
@RunWith(RobolectricTestRunner.class)
public class WelrovanPayTest {

    /** The certificate PayDialogInfo expects of the WeChat app. */
    private static final String WX_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Shared by all tests; it is created in startPayServer and stopped in stopPayServer.
     */
    private static PayServer pay;

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("pay");

    @BeforeClass
    public static void startPayServer() throws Exception {
        pay = new PayServer();
        // 须在 MainApplication 加载之前设置
        System.setProperty(MainApplication.PAY_SERVER_PROPERTY, pay.url());
    }

    @AfterClass
    public static void stopPayServer() {
        // The property is cleared before the server stops, so classes that run later do not see
        // this server's address.
        System.clearProperty(MainApplication.PAY_SERVER_PROPERTY);
        pay.stop();
    }

    @Test
    public void anAggregatorOrderLeftUnpaidShowsUnpaid() throws Exception {
        WXPayEntryActivity page = openPayPageWithWeChat();

        // The bridge gets the pay server's order URL, the order JSON and a return URL on the
        // backend server.
        bridge(page).thirdWXPay(pay.orderUrl(), aggregatorOrder(), home.harness.server.url() + "/H5/PayDone");

        // A one-element array lets the lambda keep the start it found, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each call takes one start off the queue, so the wait ends holding the first start made
        // for a result.
        idle(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(WapPayWebView.class.getName(), started[0].intent.getComponent().getClassName());
        WapPayWebView wap = HomeJobs.launch(WapPayWebView.class, started[0].intent);
        // Backing out leaves the WAP page unpaid; its result code and intent are then handed to
        // the pay page by hand.
        wap.onBackPressed();
        idle(wap::isFinishing);
        shadowOf(page).receiveResult(started[0].intent, shadowOf(wap).getResultCode(), shadowOf(wap).getResultIntent());

        assertEquals("未支付", HomeJobs.latestToast());
    }

    @Test
    public void aDoubleTapOnPayStartsOneOrder() throws Exception {
        WXPayEntryActivity page = openPayPageWithWeChat();
        // Loaders shown before the taps are counted first, so only the new ones are compared.
        long loadersBefore = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();

        bridge(page).thirdWXPay(pay.orderUrl(), aggregatorOrder(), home.harness.server.url() + "/H5/PayDone");
        bridge(page).thirdWXPay(pay.orderUrl(), aggregatorOrder(), home.harness.server.url() + "/H5/PayDone");

        // each order that starts shows its own loader
        assertEquals(loadersBefore + 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        // One pay activity must still be started for the single order.
        idle(() -> shadowOf(page).getNextStartedActivityForResult() != null);
    }

    @Test
    public void anAlipayPaymentAnsweredCancelledLeavesThePage() throws Exception {
        WXPayEntryActivity page = openPayPage();
        // The URL shown before paying; the same URL afterwards means the page loaded nothing new.
        String shown = shadowOf(webView(page)).getLastLoadedUrl();

        // A minimal order string is passed to the SDK path; the test only waits for its failure
        // log.
        bridge(page).pay("app_id=1&biz_content={}", home.harness.server.url() + "/H5/PayDone");

        // ShadowLog records Log calls by tag, which lets the test see the "支付失败" message under
        // ZfbPay.
        idle(() -> ShadowLog.getLogsForTag("ZfbPay").stream().anyMatch(log -> "支付失败".equals(log.msg)));
        assertEquals(shown, shadowOf(webView(page)).getLastLoadedUrl());
    }

    /** The buy page on a phone that has WeChat installed. */
    private static WXPayEntryActivity openPayPageWithWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WX_CERT)};
        // Installing the package with its signature makes the WeChat app visible through the
        // application's package manager.
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(wx);
        return openPayPage();
    }

    /** An aggregator order paid through the WeChat app. */
    private static String aggregatorOrder() throws Exception {
        JSONObject params = new JSONObject();
        // Every key of the aggregator order is added with an empty value, and then the four fields
        // this flow uses are given real values.
        for (String key : "businesstype version signtype mercid meurl pageurl exinf tracur proname cdit deion mercip productnum ordertime sign".split(" ")) {
            params.put(key, "");
        }
        // JSONObject.put returns the same object, so the order number, amount, bacode constant and
        // UC order id are chained before it is serialised.
        return params.put("orderno", "UC100").put("pamount", "9.9").put("bacode", MainApplication.PAY_WX_BACODE_APP).put("UCOrderId", "100").toString();
    }

    /** The preset's buy page, opened by the home's "购买云手机" for the logged-in user. */
    private static WXPayEntryActivity openPayPage() throws Exception {
        MainActivity home = HomeJobs.openHome();
        home.findViewById(R.id.buyCloudPhone).performClick();
        // launch builds the pay page from the intent that the home's click started.
        WXPayEntryActivity page = HomeJobs.launch(WXPayEntryActivity.class, HomeJobs.started(home, WXPayEntryActivity.class));
        // the starts so far (the home's) are passed over: the page's own come next
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
        }
        return page;
    }

    private static WebView webView(WXPayEntryActivity page) {
        // The first WebView under ll_root is taken as the page's web view.
        return HomeJobs.all(page.findViewById(R.id.ll_root), WebView.class).get(0);
    }

    private static PayJsCallAndroid bridge(WXPayEntryActivity page) {
        // This returns the object the page registered under PAY_JS_CALL_ANDROID, so calling it
        // runs the same methods that page script would.
        return (PayJsCallAndroid) shadowOf(webView(page)).getJavascriptInterface(PayJsCallAndroid.PAY_JS_CALL_ANDROID);
    }
}

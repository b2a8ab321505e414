/*
 * Opens WXPayEntryActivity on pages of the harness server the way the app's callers do. It checks
 * the title, the URL the WebView loaded and which JavaScript interfaces the page got with and
 * without a login. The sharing tests call JsCallAndroid.shareDialog on the page's bridge object,
 * wait for a ShareDialog, and tap the WeChat or QQ entry. Before each test the share image is
 * published on the server and the preset is loaded; afterwards any ShareDialog is dismissed.
 */
package com.zalrezo.ddyun.wxapi;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.gallelia.ddy.ui.dialog.view.ShareDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.js.JsCallAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Open an in-app H5 page (here the buy page of the preset) and share it to WeChat / QQ from its script. */
@RunWith(RobolectricTestRunner.class)
public class H5PageJobTest {

    /**
     * The session rule supplies the harness whose server serves the H5 pages and the share image.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Before
    public void setUp() throws Exception {
        home.harness.server.promo.publishFile("/img/share.png", "PNG-stand-in");
        HomeJobs.loadPreset();
    }

    @After
    public void tearDown() {
        ShareDialog.dissmissDialog();
    }

    @Test
    public void theBuyPageLoadsWithThePayBridge() throws Exception {
        HomeJobs.login("ucid-h5");
        // The pay page URL comes from the preset, which setUp loads before each test.
        String url = PresetManger.getInstance().getPreset().H5Page.PayPage;
        WXPayEntryActivity page = open(url, "购买云手机");

        assertEquals("购买云手机", HomeJobs.text(page.getWindow().getDecorView(), R.id.ab_tv_title));
        WebView web = webView(page);
        // Only the prefix is checked, the server url plus /H5/PayPage, so anything appended to the
        // URL does not matter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(home.harness.server.url() + "/H5/PayPage"));
        assertNotNull(shadowOf(web).getJavascriptInterface("JsCallAndroid"));
        // After login both bridges are added; the next test shows VipPayJsCallAndroid missing
        // without a login.
        assertNotNull(shadowOf(web).getJavascriptInterface("VipPayJsCallAndroid"));
    }

    @Test
    public void withoutLoginThePageHasNoPayBridge() throws Exception {
        WXPayEntryActivity page = open(home.harness.server.url() + "/H5/HelpUrl", "帮助");

        assertNotNull(shadowOf(webView(page)).getJavascriptInterface("JsCallAndroid"));
        assertNull(shadowOf(webView(page)).getJavascriptInterface("VipPayJsCallAndroid"));
    }

    @Test
    public void sharingToWeChatFetchesTheShareImage() throws Exception {
        Dialog share = shareFromThePage();
        share.findViewById(R.id.pop_share_item_text_wechat).performClick();

        // Tapping an entry closes the share dialog at once.
        assertFalse(share.isShowing());
        // 分享图下载后交给微信 SDK（本机没有微信，SDK 不会有回应）
        idle(() -> home.harness.server.promo.downloads.containsKey("/img/share.png"));
    }

    @Test
    public void sharingToQQWithoutQQTellsTheUser() throws Exception {
        Dialog share = shareFromThePage();
        share.findViewById(R.id.pop_share_item_text_qq).performClick();

        assertFalse(share.isShowing());
        // No QQ is installed under Robolectric, so the dialog only shows this toast.
        assertEquals("您还没有安装QQ,请先安装QQ", HomeJobs.latestToast());
    }

    private Dialog shareFromThePage() throws Exception {
        HomeJobs.login("ucid-share");
        // Opens the coupon page while logged in. The share is then triggered by calling the bridge
        // object directly, since Robolectric's WebView runs no page script.
        WXPayEntryActivity page = open(home.harness.server.url() + "/H5/CouponActiviteCenter?", "活动");
        // 页面脚本调用 JsCallAndroid.shareDialog
        JsCallAndroid bridge = (JsCallAndroid) shadowOf(webView(page)).getJavascriptInterface("JsCallAndroid");
        // 页面第三个参数给链接、第四个给分享图（ShareDialog 按这个顺序读）
        bridge.shareDialog("多多云手机", "领券中心", home.harness.server.url() + "/H5/CouponActiviteCenter?",
                home.harness.server.url() + "/img/share.png");
        // idle runs main-looper tasks until a ShareDialog is the latest dialog and is showing.
        idle(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the page as the app's callers do. */
    private WXPayEntryActivity open(String url, String title) {
        // A plain Activity plays the caller. The static starter fires an Intent from it, and
        // started() takes that Intent, so the page is launched with exactly the extras the starter
        // put in.
        Activity from = HomeJobs.launch(Activity.class);
        WXPayEntryActivity.toWXPayEntryActivity(from, url, title, 0);
        return HomeJobs.launch(WXPayEntryActivity.class, HomeJobs.started(from, WXPayEntryActivity.class));
    }

    private static WebView webView(WXPayEntryActivity page) {
        // Takes the first WebView found under ll_root, so the page is expected to hold at least
        // one.
        return HomeJobs.all(page.findViewById(R.id.ll_root), WebView.class).get(0);
    }
}

/*
 * Walks the payment-finished flow. The test opens the pay page from home's buy button and seeds a
 * coupon on the server. It then calls the page's JS bridge object directly, as the page script
 * would, and checks the PayFinishDialog this shows. Clicking the check-device button must close
 * the dialog and start MainActivity on tab 0. It must also refresh LoginManager's account from the
 * server while keeping the auto-login token.
 */
package com.gallelia.ddy.ui.dialog.popup;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.gallelia.ddy.ui.dialog.view.PayFinishDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.zalrezo.ddyun.wxapi.js.PayJsCallAndroid;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Confirm payment finished: the pay page's script shows the receipt, which refreshes the account and opens the devices. */
@RunWith(RobolectricTestRunner.class)
public class PayFinishJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-payfinish");

    @After
    public void tearDown() {
        PayFinishDialog.dissmissDialog();
    }

    @Test
    public void checkingTheDevicesRefreshesTheAccountAndOpensMain() throws Exception {
        // 首页的“购买云手机”打开支付页
        MainActivity start = HomeJobs.openHome();
        start.findViewById(R.id.buyCloudPhone).performClick();
        // The page is launched from the very intent home started, so it carries the extras home
        // gave it.
        WXPayEntryActivity page = HomeJobs.launch(WXPayEntryActivity.class, HomeJobs.started(start, WXPayEntryActivity.class));
        // 付款后账号里多了一张明天到期的券
        home.harness.server.promo.giveCoupon(home.ucid, "续费券", 0, 5).UsableETStr = java.time.LocalDate.now().plusDays(1).toString();
        // Saved before the refresh so the final assertion can show the refresh kept the same
        // token.
        String autoLoginToken = LoginManager.getInstance().getAutoLoginToken();
        WebView web = HomeJobs.all(page.findViewById(R.id.ll_root), WebView.class).get(0);

        // 支付页脚本调用 VipPayJsCallAndroid.showPayFinishDialog
        ((PayJsCallAndroid) shadowOf(web).getJavascriptInterface("VipPayJsCallAndroid")).showPayFinishDialog(1);
        Dialog dialog = HomeJobs.dialog(PayFinishDialog.class);
        // Back must not close the receipt, so the user has to choose one of its buttons.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_pay_finish_txt_check_device).performClick();

        assertFalse(dialog.isShowing());
        Intent main = shadowOf(page).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Default -1 tells a missing "tableat" extra apart from the expected tab 0.
        assertEquals(0, main.getIntExtra("tableat", -1));
        // The account refresh is asynchronous, so the test waits for the expiring-coupon count
        // before reading the coupon total.
        idle(() -> LoginManager.getInstance().getWillExpireCardNum() == 1);
        assertEquals(1, LoginManager.getInstance().getInfo().CouponCardNum);
        assertEquals(autoLoginToken, LoginManager.getInstance().getAutoLoginToken());
    }
}

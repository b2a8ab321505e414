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

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.dialog.view.PayFinishDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.zalrezo.ddyun.wxapi.js.PayJsCallAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.PromoRoutes;

/** Confirm payment finished: the pay page's script shows the receipt, which refreshes the account and opens the devices. */
@RunWith(RobolectricTestRunner.class)
public class PayFinishJobTest {

    private static final String UCID = "ucid-payfinish";
    private AppHarness harness;
    private PromoRoutes promo;
    private ActivityController<WXPayEntryActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        promo = PromoRoutes.install(harness.server);
        HomeJobs.loadPreset();
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        PayFinishDialog.dissmissDialog();
        controller.pause().stop().destroy();
        HomeJobs.finish(harness);
    }

    @Test
    public void checkingTheDevicesRefreshesTheAccountAndOpensMain() throws Exception {
        promo.giveCoupon(UCID, "续费券", 0, 5);
        promo.expiringCoupons.put(UCID, 1);
        Intent intent = new Intent(BaseApplication.getInstance(), WXPayEntryActivity.class);
        intent.putExtra("url", harness.server.url() + "/H5/PayPage?");
        controller = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        WXPayEntryActivity page = controller.get();
        WebView web = HomeJobs.all(page.findViewById(R.id.ll_root), WebView.class).get(0);

        // 支付页脚本调用 VipPayJsCallAndroid.showPayFinishDialog
        ((PayJsCallAndroid) shadowOf(web).getJavascriptInterface("VipPayJsCallAndroid")).showPayFinishDialog(1);
        idle(() -> ShadowDialog.getLatestDialog() instanceof PayFinishDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_pay_finish_txt_check_device).performClick();

        assertFalse(dialog.isShowing());
        Intent main = shadowOf(page).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tableat", -1));
        idle(() -> LoginManager.getInstance().getWillExpireCardNum() == 1);
        assertEquals(1, LoginManager.getInstance().getInfo().CouponCardNum);
        assertEquals("auto-" + UCID, LoginManager.getInstance().getAutoLoginToken());
    }
}

package com.gallelia.ddy.ui.redeem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.my.activity.ExchangeDeviceActivity;
import com.gallelia.ddy.ui.my.activity.ExchangeServiceActivity;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import stub.backend.CodeRoutes;

/** Redeem one card code: the code dialog over the web page, then the phone to redeem it on. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCardJobTest {

    private static final String UCID = "ucid-redeem-card";

    private AppHarness harness;
    private CodeRoutes codes;
    private ActivityController<ExchangeDeviceActivity> controller;
    private ActivityController<WXPayEntryActivity> web;
    private ActivityController<ExchangeServiceActivity> services;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        codes = CodeRoutes.install(harness.server, harness.orders);
        HomeJobs.login(UCID);
        HomeJobs.loadPreset();
    }

    @After
    public void tearDown() {
        ExchangeCardDialog.dismissDialog();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (services != null) {
            services.pause().stop().destroy();
        }
        if (web != null) {
            web.pause().stop().destroy();
        }
        HomeJobs.finish(harness);
    }

    /** The web page's "kqdhm" title action shows the dialog over the page. */
    private static ExchangeCardDialog enter(Activity page, String code) {
        ExchangeCardDialog dialog = ExchangeCardDialog.showDialog(page);
        ((EditText) dialog.findViewById(R.id.dialog_exchange_card_edit_code)).setText(code);
        dialog.findViewById(R.id.dialog_exchange_card_txt_ok).performClick();
        return dialog;
    }

    private Activity page() {
        Intent intent = new Intent(BaseApplication.getInstance(), WXPayEntryActivity.class);
        intent.putExtra("url", "about:blank");
        intent.putExtra("title", "卡券");
        web = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        return web.get();
    }

    @Test
    public void aMonthCardRenewsTheChosenPhone() throws Exception {
        long orderId = harness.orders.phones(UCID).get(0).OrderId;
        String code = codes.issueCard(harness.orders.phones(UCID).get(0).MonthCardType);
        Activity page = page();

        ExchangeCardDialog dialog = enter(page, code);
        Intent next = RedeemJobs.idleFor(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(ExchangeDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        controller = Robolectric.buildActivity(ExchangeDeviceActivity.class, next).setup().visible();
        ExchangeDeviceActivity devices = controller.get();
        RecyclerView list = devices.findViewById(R.id.pop_get_devices_list);
        RedeemJobs.idleFor(() -> list.getChildCount() > 1 ? list : null);
        list.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        devices.findViewById(R.id.btn_ok).performClick();

        HomeJobs.idle(devices::isFinishing);
        assertEquals(Collections.singletonList(code), codes.renewalsOf(orderId));
        assertEquals(UCID, codes.redeemedBy(code));
        assertTrue(RedeemJobs.toasts().contains("兑换成功"));
    }

    @Test
    public void aServiceCodeGoesOntoTheChosenPhone() throws Exception {
        long orderId = harness.orders.phones(UCID).get(0).OrderId;
        String code = codes.issueServiceCard("ROOT");
        Activity page = page();

        enter(page, code);
        Intent next = RedeemJobs.idleFor(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(ExchangeServiceActivity.class.getName(), next.getComponent().getClassName());

        services = Robolectric.buildActivity(ExchangeServiceActivity.class, next).setup().visible();
        ExchangeServiceActivity screen = services.get();
        RecyclerView list = screen.findViewById(R.id.pop_get_devices_list);
        RedeemJobs.idleFor(() -> list.getChildCount() > 0 ? list : null);
        list.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.findViewById(R.id.btn_ok).performClick();

        HomeJobs.idle(screen::isFinishing);
        assertEquals(Collections.singletonList("ROOT"), codes.servicesOf(orderId));
        assertEquals(UCID, codes.redeemedBy(code));
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        Activity page = page();

        ExchangeCardDialog dialog = enter(page, "NOSUCHCARD");

        HomeJobs.idle(() -> "卡码无效或已使用".equals(HomeJobs.latestToast()));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aCardOfTypeZeroIsRedeemedAtOnce() throws Exception {
        String code = codes.issueCard(0);
        Activity page = page();

        ExchangeCardDialog dialog = enter(page, code);

        HomeJobs.idle(() -> RedeemJobs.toasts().contains("兑换成功"));
        assertEquals(UCID, codes.redeemedBy(code));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void noPhoneChosenRedeemsNothing() throws Exception {
        String code = codes.issueCard(harness.orders.phones(UCID).get(0).MonthCardType);
        controller = Robolectric.buildActivity(ExchangeDeviceActivity.class,
                new Intent(BaseApplication.getInstance(), ExchangeDeviceActivity.class)
                        .putExtra("exchangeCode", code)
                        .putExtra("cardType", harness.orders.phones(UCID).get(0).MonthCardType)
                        .putExtra("useType", 0)).setup();
        ExchangeDeviceActivity devices = controller.get();

        devices.findViewById(R.id.btn_ok).performClick();

        assertEquals("请选择要兑换的云手机", HomeJobs.latestToast());
        assertNull(codes.redeemedBy(code));
    }
}

/*
 * Drives the home card's start button through the different answers a start can get, with a
 * session rule and the stub backend behind it. stoppedCard marks the first order as stopped, turns
 * off the Wi-Fi warning, opens the home and waits until the card offers to start. Each test then
 * clicks and checks one of two results: the live screen's launch intent, or the dialog or toast
 * that blocks it. The field main is set only inside stoppedCard, so a test must call that helper
 * before it reads main.
 */
package com.gallelia.ddy.yun;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.dialog.view.MonthCardExpireDialog;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** Start / connect to a cloud phone: the home card's start button, through the start answer, to the live screen. */
@RunWith(RobolectricTestRunner.class)
public class StartCloudPhoneJobTest {

    /**
     * The rule supplies the user, the phones and the server that each test reaches through home.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("start");
    private MainActivity main;

    /** The home with the first phone shut down, until its card offers to start it. */
    private YSJCloudHomePageView stoppedCard() throws Exception {
        // The status is set before the home opens, so the home's first load already has a stopped
        // phone to show.
        home.phone(0).OrderStatus = 4;
        // the user turned off the "not on Wi-Fi" warning
        SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", false);
        main = HomeJobs.openHome();
        YSJCloudHomePageView card = HomeJobs.card(main, "云手机1");
        // The card's label is filled in later, so idle keeps running until it reads the start text
        // instead of checking just once.
        idle(() -> "开机".equals(HomeJobs.text(card, R.id.index_start)));
        return card;
    }

    @Test
    public void startingAStoppedPhoneOpensTheLiveScreen() throws Exception {
        CloudPhoneStandIn device = home.device();
        OrderRoutes.Phone order = home.phone(0);
        // Attaching the device makes the start answer carry that device's host and stream URL,
        // which the bean assertions compare against.
        home.harness.server.orders.attach(order, device);

        stoppedCard().findViewById(R.id.index_start).performClick();

        // idleFor keeps running until the live screen has been started and returns the intent that
        // started it.
        Intent live = HomeJobs.idleFor(() -> HomeJobs.started(main, HuaWeiLiveActivity.class));
        MWYSdkBean bean = live.getParcelableExtra(MWYSdkBean.class.getName());
        assertEquals(order.OrderId, bean.OrderId);
        assertEquals(device.host(), bean.DeviceHost);
        assertEquals(device.wsUrl(), bean.PullStreamUrl);
        assertEquals(2, order.OrderStatus);
    }

    @Test
    public void aMonthCardThatExpiredMeanwhileShowsItsDialog() throws Exception {
        YSJCloudHomePageView card = stoppedCard();
        // The status changes after the card is already shown as stopped, so the expiry can only
        // show up in the answer to the click.
        home.phone(0).OrderStatus = -4;

        card.findViewById(R.id.index_start).performClick();

        idle(() -> ShadowDialog.getLatestDialog() instanceof MonthCardExpireDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(HomeJobs.started(main, HuaWeiLiveActivity.class));
    }

    @Test
    public void aLockedPhoneAsksForThePatternFirst() throws Exception {
        // A pattern lock is registered on the first order for this user, so the start must stop at
        // the pattern dialog.
        home.harness.server.codes.protect(home.ucid, "1235", home.phone(0).OrderId);

        stoppedCard().findViewById(R.id.index_start).performClick();

        idle(() -> ShadowDialog.getLatestDialog() instanceof DeviceLock9Dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(HomeJobs.started(main, HuaWeiLiveActivity.class));
        // The status is still 4, so the phone was never started.
        assertEquals(4, home.phone(0).OrderStatus);
    }

    @Test
    public void aStartAnswerWithoutDeviceHostIsRefused() throws Exception {
        // An empty device host in the start answer must be refused with the order-info toast, and
        // no live screen may open.
        home.phone(0).DeviceTcpHost = "";

        stoppedCard().findViewById(R.id.index_start).performClick();

        idle(() -> HomeJobs.toasts().contains("订单信息错误"));
        assertNull(HomeJobs.started(main, HuaWeiLiveActivity.class));
    }
}

package com.gallelia.ddy.yun;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.Upgrade9Dialog;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.gson.Gson;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/**
 * Jobs around a phone started from the home: the app market's shortcuts and folders, and on its live
 * screen the Android 9 upgrade prompt and the Xposed switch of a Changsha phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-live-screen");
    private CloudPhoneStandIn device;
    private ActivityController<HuaWeiLiveActivity> live;
    private OrderRoutes.Phone phone;

    @Before
    public void setUp() throws Exception {
        device = home.device();
        phone = home.phone(0);
        phone.DeviceTcpHost = device.host();
        phone.DeviceHost = device.wsUrl();
        SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", false);
    }

    @After
    public void tearDown() {
        if (live != null) {
            live.pause().stop().destroy();
        }
        OrderManager.getInstance().orderInfos = null;
    }

    /** Opens the home and starts the phone as its card does; returns the live-screen intent the start leads to. */
    private Intent startFromHome() throws Exception {
        MainActivity main = HomeJobs.openHome();
        // OrderManager drops a start within 500 ms of the previous one (another test's)
        Thread.sleep(510);
        OrderManager.getInstance().starOrderAskLock(new Gson().fromJson(new Gson().toJson(phone), OrderInfoRespone.class), 0, main);
        Intent[] next = new Intent[1];
        idle(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && HuaWeiLiveActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    @Test
    public void marketShortcutsAreKeptAndItsFoldersReachTheStartedPhone() throws Exception {
        home.harness.server.orders.market.shortcuts.add("com.example.chat");
        home.harness.server.orders.market.addFolder("办公", false, "com.example.office");

        startFromHome();

        idle(() -> "com.example.chat,".equals(SPUtils.getInstance("UserLocalInstalleds").getString("ResponeAppsShortcut")));
        idle(() -> device.received().stream().anyMatch(m -> m.contains("appsFolders") && m.contains("办公")));
    }

    @Test
    public void anAndroid7PhoneIsOfferedTheUpgrade() throws Exception {
        live = Robolectric.buildActivity(HuaWeiLiveActivity.class, startFromHome()).create().start().postCreate(null).resume();
        // the video fails at once (WebRTC's native library is not here) and ends the session on the next
        // run of the main looper: the check's answer, asked for at the start, is let in first
        Thread.sleep(500);

        idle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Upgrade9Dialog));
    }

    @Test
    public void theXposedSwitchOfAChangshaPhoneReachesIt() throws Exception {
        // a phone in the Changsha area (2001), of a card type whose "more" offers Xposed
        phone.ServerAreaId = 2001;
        home.harness.server.app.addCardType(phone.MonthCardType, "VIP", "安卓7").IsShowXPosedBtn = true;
        live = LiveJobs.connected(phone, device);

        LiveJobs.more(live).findViewById(R.id.layout_xposed_bd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

        LiveJobs.idle(() -> live.get().isFinishing());
        assertTrue(phone.xposedEnabled);
    }
}

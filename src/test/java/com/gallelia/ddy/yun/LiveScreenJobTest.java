package com.gallelia.ddy.yun;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertTrue;

import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.Upgrade9Dialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    private OrderRoutes.Phone phone;

    @Before
    public void setUp() throws Exception {
        device = home.device();
        phone = home.phone(0);
    }

    @After
    public void tearDown() {
        OrderManager.getInstance().orderInfos = null;
    }

    @Test
    public void marketShortcutsAreKeptAndItsFoldersReachTheStartedPhone() throws Exception {
        home.harness.server.orders.market.shortcuts.add("com.example.chat");
        home.harness.server.orders.market.addFolder("办公", false, "com.example.office");

        LiveJobs.start(phone, device);

        idle(() -> "com.example.chat,".equals(SPUtils.getInstance("UserLocalInstalleds").getString("ResponeAppsShortcut")));
        idle(() -> device.received().stream().anyMatch(m -> m.contains("appsFolders") && m.contains("办公")));
    }

    @Test
    public void anAndroid7PhoneIsOfferedTheUpgrade() throws Exception {
        LiveJobs.loading(phone, device);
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
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(phone, device);

        LiveJobs.more(live).findViewById(R.id.layout_xposed_bd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

        LiveJobs.idle(() -> live.get().isFinishing());
        assertTrue(phone.xposedEnabled);
    }
}

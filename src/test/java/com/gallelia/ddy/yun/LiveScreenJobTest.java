package com.gallelia.ddy.yun;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.view.Upgrade9Dialog;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveListView;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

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
 * screen the Android 9 and firmware upgrade checks, the frame-rate choices, and the Google services and
 * Xposed switches.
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

    @Test
    public void marketShortcutsAreKeptAndItsFoldersReachTheStartedPhone() throws Exception {
        home.harness.server.orders.market.shortcuts.add("com.example.chat");
        home.harness.server.orders.market.addFolder("办公", false, "com.example.office");

        LiveJobs.start(phone, device);

        idle(() -> "com.example.chat,".equals(SPUtils.getInstance("UserLocalInstalleds").getString("ResponeAppsShortcut")));
        idle(() -> device.received().stream().anyMatch(m -> m.contains("appsFolders") && m.contains("办公")));
    }

    @Test
    public void anAndroid7PhoneIsOfferedTheUpgradesItNeeds() throws Exception {
        // the phone runs an older firmware than the service version
        device.firmwareVersion = String.valueOf(home.harness.server.app.firmwareServiceVersion - 1);
        LiveJobs.loading(phone, device);
        // the video fails at once (WebRTC's native library is not here) and ends the session on the next
        // run of the main looper: the check's answer, asked for at the start, is let in first
        Thread.sleep(500);

        idle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Upgrade9Dialog));
        // the firmware check asks the phone for its apps and version and finds the upgrade needed (its
        // popup can't show here: the closed session's screen is finishing by then, see the README)
        assertTrue(LiveJobs.firmwareChecked().isNeedUpdate);
    }

    @Test
    public void aPhoneStreamingWithEncoder2OffersItsFrameRates() throws Exception {
        phone.EncodeVer = 2;
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(phone, device);

        live.get().findViewById(R.id.qualityBtn).performClick();

        HWLiveListView list = HomeJobs.all(live.get().getWindow().getDecorView(), HWLiveListView.class).get(0);
        LiveJobs.idle(() -> list.findViewById(R.id.frameView).getVisibility() == View.VISIBLE);
        // the frame rates of the card's image quality config
        ViewGroup rates = list.findViewById(R.id.grid_frame_layout);
        assertEquals(2, rates.getChildCount());
        assertEquals("60帧", ((TextView) ((ViewGroup) rates.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theGoogleServicesSwitchTurnsThemOnInThePhone() throws Exception {
        // a card type whose "more" offers Google services, on a phone that has them turned off
        home.harness.server.app.addCardType(phone.MonthCardType, "VIP", "安卓7").IsShowGMSBtn = true;
        device.google = 1;
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(phone, device);

        View more = LiveJobs.more(live);
        // the switch shows the phone's own state (off) once the phone has answered
        LiveJobs.idle(() -> Boolean.FALSE.equals(more.findViewById(R.id.layout_google_bd).getTag()));
        more.findViewById(R.id.layout_google_bd).performClick();

        LiveJobs.idle(() -> device.google == 2);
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

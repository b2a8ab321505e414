/*
 * Tests the app preset held by PresetManger. harness.init fetches it, the main screen reads its
 * DiscoverTab switch and H5 page URLs from it, and PresetManger's card types come from it. A
 * failed request clears the preset and still posts the sticky finishGetPreset event. A phone whose
 * card type is missing from the loaded preset makes the main screen request the preset a second
 * time.
 */
package com.gallelia.ddy.ui.main;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Load the app preset: what the start requests behind the gate, stored and read by the screens (tabs, H5 pages, card types). */
@RunWith(RobolectricTestRunner.class)
public class PresetJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-preset");

    @Test
    public void thePresetIsStoredAndDrivesTheMainScreen() throws Exception {
        // DiscoverTab is switched on before init, so the preset fetched next carries it.
        home.harness.server.app.functionSwitch.put("DiscoverTab", true);
        // 下一次启动取到新的预设
        home.harness.init();

        assertNotNull(PresetManger.getInstance().getPreset());
        assertTrue(PresetManger.getInstance().isShowDiscoverTab());
        // The server's default preset lists two card types.
        assertEquals(2, PresetManger.getInstance().getSystemCardTypes().size());

        MainActivity activity = HomeJobs.openHome();
        // With Discover on there are four tabs, against three with it off in MainTabsJobTest.
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());
        activity.findViewById(R.id.buyCloudPhone).performClick();
        Intent pay = HomeJobs.started(activity, WXPayEntryActivity.class);
        assertNotNull(pay);
        // The buy button opens the pay page built on the test server's URL, with parameters
        // appended after "?".
        assertTrue(pay.getStringExtra("url").startsWith(home.harness.server.url() + "/H5/PayPage?"));
    }

    @Test
    public void aFailedRequestClearsTheStoredPreset() throws Exception {
        // Removing the sticky event first means the wait below can end only on the event posted by
        // this request.
        EventBus.getDefault().removeStickyEvent(MyEvent.finishGetPreset.class);
        // With the server stopped, sendGetRequest fails.
        home.harness.server.stop();

        PresetManger.getInstance().sendGetRequest();
        idle(() -> EventBus.getDefault().getStickyEvent(MyEvent.finishGetPreset.class) != null);

        assertNull(PresetManger.getInstance().getPreset());
        assertFalse(PresetManger.getInstance().isShowDiscoverTab());
    }

    @Test
    public void aPhoneOfAnUnknownCardTypeFetchesTheCardTypesAgain() throws Exception {
        // 启动之后服务端上了新卡种，账号里有了这种卡的设备
        home.harness.server.app.addCardType(7, "SVIP", "安卓12");
        // Card type 7 is added after the start, so the preset already loaded lacks it.
        home.phone(0).MonthCardType = 7;

        HomeJobs.launch(MainActivity.class);

        idle(() -> hasCardType(7));
        // 2 requests: one at start and one caused by the unknown card type.
        assertEquals(2, home.harness.server.app.presetRequests);
    }

    /**
     * Scans every system of every card type and returns true as soon as any of them has the given
     * card type.
     */
    private static boolean hasCardType(int cardType) {
        for (SystemCardTypeInfo type : PresetManger.getInstance().getSystemCardTypes()) {
            for (SystemCardTypeInfo.SystemsInfo system : type.Systems) {
                if (system.CardType == cardType) {
                    return true;
                }
            }
        }
        return false;
    }
}

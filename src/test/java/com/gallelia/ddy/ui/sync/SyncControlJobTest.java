package com.gallelia.ddy.ui.sync;

import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.sync.activity.SyncSessionActivity;
import com.gallelia.ddy.ui.sync.widget.SyncPaywallDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.SyncRoutes;

/**
 * In the home grid, pick devices in multi-select mode and start a synchronized control session;
 * without the sync service the paywall leads to the purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncControlJobTest {

    private static final String UCID = "ucid-sync";
    private AppHarness harness;
    private SyncRoutes sync;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        sync = SyncRoutes.install(harness.server);
        HomeJobs.login(UCID);
        // 同步引导已看过，多窗上不再盖一层引导
        SPUtils.getInstance().put("sync_onboarding_shown_" + UCID, true, true);
    }

    @After
    public void tearDown() {
        HomeJobs.finish(harness);
    }

    @Test
    public void withTheServiceTwoRunningPhonesStartASyncSession() throws Exception {
        sync.setService(UCID, "ANQK", 5, 4);
        MainActivity activity = GridJobs.pickInGrid(UCID, "云手机1", "云手机2");

        activity.findViewById(R.id.btn_sync_operate).performClick();

        Intent next = GridJobs.awaitNextActivity(activity);
        assertEquals(SyncSessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, LoginManager.getInstance().getInfo().TbczService);
        assertEquals(4, LoginManager.getInstance().getInfo().MaxSyncNum);
    }

    @Test
    public void withoutTheServiceThePaywallOpensThePurchasePage() throws Exception {
        MainActivity activity = GridJobs.pickInGrid(UCID, "云手机1", "云手机2");

        activity.findViewById(R.id.btn_sync_operate).performClick();

        GridJobs.frames(() -> ShadowDialog.getLatestDialog() instanceof SyncPaywallDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertEquals("开通同步操作服务后，可一台控制多台云手机", text(paywall.getWindow().getDecorView(), R.id.paywall_message));
        paywall.findViewById(R.id.paywall_confirm).performClick();
        Intent next = GridJobs.awaitNextActivity(activity);
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith(harness.server.url() + SyncRoutes.BUY_PATH + "ANQK?"));
    }

    @Test
    public void fewerThanTwoRunningPhonesAreRefused() throws Exception {
        sync.setService(UCID, "ANQK", 5, 4);
        MainActivity activity = GridJobs.pickInGrid(UCID, "云手机1");

        activity.findViewById(R.id.btn_sync_operate).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.tip_select_two_running_devices), HomeJobs.latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

package com.gallelia.ddy.ui.dialog.popup;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.dialog.view.DailyWelfareDialog;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.PromoRoutes;

/** Claim the daily welfare from the home screen's gift button. */
@RunWith(RobolectricTestRunner.class)
public class DailyWelfareJobTest {

    private static final String UCID = "ucid-welfare";
    private AppHarness harness;
    private PromoRoutes promo;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        promo = PromoRoutes.install(harness.server);
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        DailyWelfareDialog.dissmissDialog();
        HomeJobs.finish(harness);
    }

    @Test
    public void claimingTheWelfareGivesFreeTime() throws Exception {
        Dialog dialog = openWelfare();
        // 预设里没有每日福利配置时，未领取的面板不显示；领取按钮本身仍在
        dialog.findViewById(R.id.getDeviceBtn).performClick();

        idle(() -> dialog.findViewById(R.id.welfareGetSuccessView).getVisibility() == View.VISIBLE);
        assertTrue(promo.welfareReceived(UCID));
        assertEquals(Integer.valueOf(30), promo.welfareMinutes.get(UCID));

        dialog.findViewById(R.id.watchDevice).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWelfareAlreadyClaimedTodayShowsTheReceivedPanel() throws Exception {
        Dialog first = openWelfare();
        first.findViewById(R.id.getDeviceBtn).performClick();
        idle(() -> promo.welfareReceived(UCID));
        first.findViewById(R.id.pop_close_icon).performClick();

        Dialog dialog = openWelfare();

        idle(() -> dialog.findViewById(R.id.welfareReceivedView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.welfareLoading).getVisibility());
    }

    private Dialog openWelfare() throws Exception {
        MainActivity main = HomeJobs.openHome();
        main.findViewById(R.id.index_head_new).performClick();
        idle(() -> ShadowDialog.getLatestDialog() instanceof DailyWelfareDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}

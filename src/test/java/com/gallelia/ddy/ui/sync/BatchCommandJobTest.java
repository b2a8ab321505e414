/*
 * Tests the batch command sheet on the home grid. GridJobs.pickInGrid opens the grid and taps the
 * named tiles in multi-select mode. The batch button then opens the sheet, reboot asks for
 * confirmation, and the server's order statuses show the outcome. setUp marks the sync guide as
 * seen for this account, and tearDown dismisses the last dialog if it is still showing, so it does
 * not carry over into later tests.
 */
package com.gallelia.ddy.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.batch.widget.CommonBottomDialog;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.sync.widget.BatchCommandDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.backend.OrderRoutes;

/** Run a batch command (reboot) on the phones picked in the home grid's multi-select mode. */
@RunWith(RobolectricTestRunner.class)
public class BatchCommandJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-batch");

    @Before
    public void setUp() throws Exception {
        // Uses the same per-account key openGrid writes, set here before anything opens.
        SPUtils.getInstance().put("sync_onboarding_shown_" + home.ucid, true, true);
    }

    @After
    public void tearDown() {
        Dialog last = ShadowDialog.getLatestDialog();
        if (last != null && last.isShowing()) {
            last.dismiss();
        }
    }

    @Test
    public void rebootRestartsThePickedPhones() throws Exception {
        // The test polls OrderStatus on these server objects, so it relies on the server changing
        // them in place.
        List<OrderRoutes.Phone> phones = home.harness.server.orders.phones(home.ucid);
        MainActivity activity = GridJobs.pickInGrid(home.ucid, "云手机1", "云手机2");

        activity.findViewById(R.id.btn_batch_command).performClick();
        Dialog sheet = HomeJobs.dialog();
        assertTrue(sheet instanceof BatchCommandDialog);
        sheet.findViewById(R.id.layout_reboot).performClick();
        // The confirm dialog appears after the sheet's tap is handled, so the test waits frame by
        // frame until it is the latest dialog.
        GridJobs.frames(() -> ShadowDialog.getLatestDialog() instanceof CommonBottomDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_positive).performClick();

        // 重启中（5）；未选的过期手机不动
        GridJobs.frames(() -> phones.get(0).OrderStatus == 5 && phones.get(1).OrderStatus == 5);
        assertEquals(-4, phones.get(2).OrderStatus);
    }

    @Test
    public void withNothingPickedTheSheetDoesNotOpen() throws Exception {
        MainActivity activity = GridJobs.pickInGrid(home.ucid);
        // Comparing identity with the dialog from before the click shows no new dialog was
        // created, not merely that none is showing.
        Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.btn_batch_command).performClick();

        // The expected text comes from the string resource, so the check holds if the wording
        // changes.
        assertEquals(BaseApplication.getInstance().getString(R.string.tip_first_select_device), HomeJobs.latestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}

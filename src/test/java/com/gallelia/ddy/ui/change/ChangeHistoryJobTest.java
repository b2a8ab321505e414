/*
 * Walks from the home toolbox to smart change and into its history screen, with clone records
 * seeded on the backend first. One test deletes a record through its row's delete button and
 * confirm dialog, then polls both the backend and the screen; the other checks that look-up starts
 * the detail screen.
 */
package com.gallelia.ddy.ui.change;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallelia.ddy.ui.change.activity.ChangeHistoryActivity;
import com.gallelia.ddy.ui.change.activity.ChangeHistoryDetailActivity;
import com.gallelia.ddy.ui.change.activity.SmartChangeActivity;
import com.gallelia.ddy.ui.clone.CloneJobs;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.CloneRoutes;

/** Device-change history, from the toolbox's smart change: the account's records are listed, one can be looked at or deleted. */
@RunWith(RobolectricTestRunner.class)
public class ChangeHistoryJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("change-history");

    /** The home toolbox's smart-change entry, then that screen's history button. */
    private static ChangeHistoryActivity openHistory() throws Exception {
        MainActivity main = HomeJobs.openHome();
        HomeJobs.tool(main, R.string.left_index_list_name_exchange);
        SmartChangeActivity smart = HomeJobs.launch(SmartChangeActivity.class, HomeJobs.started(main, SmartChangeActivity.class));
        smart.findViewById(R.id.changeHistoryBtn).performClick();
        return HomeJobs.launch(ChangeHistoryActivity.class, shadowOf(smart).getNextStartedActivity());
    }

    @Test
    public void deletedRecordLeavesServerAndList() throws Exception {
        home.harness.server.clone.addRecord(home.ucid, "黑屏", 100001);
        // The row is found by its 合计:2台 total, which only this second record, with two phone ids,
        // is expected to show; the first has one.
        CloneRoutes.Record record = home.harness.server.clone.addRecord(home.ucid, "卡顿", 100002, 100003);
        ChangeHistoryActivity activity = openHistory();

        CloneJobs.inRow(activity, R.id.deleteBtn, "合计:2台").performClick();
        HomeJobs.dialog().findViewById(R.id.okBtn).performClick();

        // Waits first for the backend to drop this record, then for its row to leave the list; one
        // record must remain.
        idle(() -> !home.harness.server.clone.records(home.ucid).contains(record));
        // The decor view is taken once and reused across polls.
        View root = activity.getWindow().getDecorView();
        idle(() -> CloneJobs.inRow(root, R.id.deleteBtn, "合计:2台") == null);
        assertEquals(1, home.harness.server.clone.records(home.ucid).size());
    }

    @Test
    public void lookUpOpensTheRecordDetail() throws Exception {
        home.harness.server.clone.addRecord(home.ucid, "卡顿", 100002, 100003);
        ChangeHistoryActivity activity = openHistory();

        CloneJobs.inRow(activity, R.id.lookUpBtn, "合计:2台").performClick();

        // Only the target screen of the started Intent is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}

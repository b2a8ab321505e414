package com.gallelia.ddy.ui.change;

import static com.gallelia.ddy.ui.clone.CloneJobs.clone;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.change.activity.ChangeHistoryActivity;
import com.gallelia.ddy.ui.change.activity.ChangeHistoryDetailActivity;
import com.gallelia.ddy.ui.change.activity.SmartChangeActivity;
import com.gallelia.ddy.ui.clone.CloneJobs;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.CloneRoutes;

/** Device-change history: the records of the account are listed, one can be looked at or deleted. */
@RunWith(RobolectricTestRunner.class)
public class ChangeHistoryJobTest {

    private static final String UCID = "ucid-change-history";
    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = CloneJobs.start(UCID);
    }

    @After
    public void tearDown() {
        CloneJobs.finish(harness);
    }

    /** SmartChangeActivity's history button opens the history screen, as the user reaches it. */
    private ChangeHistoryActivity openHistory() {
        SmartChangeActivity smart = CloneJobs.launch(SmartChangeActivity.class, new Intent());
        smart.findViewById(R.id.changeHistoryBtn).performClick();
        Intent next = shadowOf(smart).getNextStartedActivity();
        assertEquals(ChangeHistoryActivity.class.getName(), next.getComponent().getClassName());
        return CloneJobs.launch(ChangeHistoryActivity.class, next);
    }

    private View button(ChangeHistoryActivity activity, int id, String rowText) throws Exception {
        View root = activity.getWindow().getDecorView();
        idle(() -> CloneJobs.inRow(root, id, rowText) != null);
        return CloneJobs.inRow(root, id, rowText);
    }

    @Test
    public void deletedRecordLeavesServerAndList() throws Exception {
        clone.addRecord(UCID, "黑屏", 100001);
        CloneRoutes.Record record = clone.addRecord(UCID, "卡顿", 100002, 100003);
        ChangeHistoryActivity activity = openHistory();

        button(activity, R.id.deleteBtn, "合计:2台").performClick();
        HomeJobs.dialog().findViewById(R.id.okBtn).performClick();

        idle(() -> !clone.records(UCID).contains(record));
        View root = activity.getWindow().getDecorView();
        idle(() -> CloneJobs.inRow(root, R.id.deleteBtn, "合计:2台") == null);
        assertEquals(1, clone.records(UCID).size());
    }

    @Test
    public void lookUpOpensTheRecordDetail() throws Exception {
        clone.addRecord(UCID, "卡顿", 100002, 100003);
        ChangeHistoryActivity activity = openHistory();

        button(activity, R.id.lookUpBtn, "合计:2台").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}

package com.gallelia.ddy.ui.clone;

import static com.gallelia.ddy.ui.clone.CloneJobs.clone;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.CloneRoutes;

/** Clone-plan management: open the plan list, rename, delete or cancel a plan. */
@RunWith(RobolectricTestRunner.class)
public class CloneManagerJobTest {

    private static final String UCID = "ucid-clone";
    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = CloneJobs.start(UCID);
    }

    @After
    public void tearDown() {
        CloneJobs.finish(harness);
    }

    private CloneManagerActivity open() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("buyUrl", "");
        CloneManagerActivity activity = CloneJobs.launch(CloneManagerActivity.class, intent);
        return activity;
    }

    private View row(CloneManagerActivity activity, int id, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        idle(() -> CloneJobs.inRow(root, id, text) != null);
        return CloneJobs.inRow(root, id, text);
    }

    @Test
    public void openShowsThePlansOfTheAccount() throws Exception {
        clone.addPlan(UCID, "游戏备份", 100001);
        clone.buySlot(UCID);

        CloneManagerActivity activity = open();

        assertNotNull(row(activity, R.id.text_clone_name, "游戏备份"));
        assertEquals(View.GONE, activity.findViewById(R.id.vew_plan_empty).getVisibility());
    }

    @Test
    public void renamedPlanReachesServer() throws Exception {
        CloneRoutes.Plan plan = clone.addPlan(UCID, "游戏备份", 100001);
        CloneManagerActivity activity = open();

        row(activity, R.id.image_clone_name_edit, "游戏备份").performClick();
        Dialog dialog = HomeJobs.dialog();
        ((EditText) dialog.findViewById(R.id.edit_clone_name)).setText("办公备份");
        dialog.findViewById(R.id.text_clone_ok).performClick();

        idle(() -> "办公备份".equals(plan.PlanName));
        assertNotNull(row(activity, R.id.text_clone_name, "办公备份"));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        CloneRoutes.Plan plan = clone.addPlan(UCID, "游戏备份", 100001);
        CloneManagerActivity activity = open();

        row(activity, R.id.image_clone_name_edit, "游戏备份").performClick();
        Dialog dialog = HomeJobs.dialog();
        dialog.findViewById(R.id.text_clone_ok).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.clone_empty_name), HomeJobs.latestToast());
        assertEquals("游戏备份", plan.PlanName);
        dialog.findViewById(R.id.text_clone_cancel).performClick();
    }

    @Test
    public void deletedPlanEmptiesItsSlot() throws Exception {
        CloneRoutes.Plan plan = clone.addPlan(UCID, "游戏备份", 100001);
        CloneManagerActivity activity = open();

        row(activity, R.id.text_clone_delete, "游戏备份").performClick();
        HomeJobs.dialog().findViewById(R.id.text_clone_ok).performClick();

        idle(() -> plan.Status == 0);
        idle(() -> activity.findViewById(R.id.text_clone_add) != null && activity.findViewById(R.id.text_clone_add).isShown());
    }

    @Test
    public void cancellingACreatingPlanEmptiesItsSlot() throws Exception {
        CloneRoutes.Plan plan = clone.addPlan(UCID, "游戏备份", 100001);
        plan.Status = 1;
        CloneManagerActivity activity = open();

        row(activity, R.id.text_create_cancel, "游戏备份").performClick();
        HomeJobs.dialog().findViewById(R.id.text_clone_ok).performClick();

        idle(() -> plan.Status == 0);
    }
}

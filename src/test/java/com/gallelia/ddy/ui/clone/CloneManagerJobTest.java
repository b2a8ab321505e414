/*
 * Drives the clone-plan manager screen under Robolectric against the session's harness server.
 * Each test first seeds plans or tasks for the session's account on the server. It then opens the
 * manager through CloneJobs.openManager and clicks controls located by the plan name shown in a
 * row. Finally it checks either the server-side records or the screen. Because the screen reaches
 * the server asynchronously, server checks wait through idle rather than asserting right after a
 * click.
 */
package com.gallelia.ddy.ui.clone;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.CloneRoutes;
import stub.backend.OrderRoutes;

/** Clone-plan management: open the plan list, restore a plan onto phones, rename, delete or cancel a plan. */
@RunWith(RobolectricTestRunner.class)
public class CloneManagerJobTest {

    /**
     * JUnit applies this rule around each test, so home.ucid and home.harness are ready before any
     * test body reads them.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-clone");

    /**
     * Called only after a test has seeded the server, so the first plan list the screen fetches
     * already holds those plans.
     */
    private CloneManagerActivity open() throws Exception {
        return CloneJobs.openManager();
    }

    @Test
    public void openShowsThePlansOfTheAccount() throws Exception {
        // Seeds one named plan whose source order is 100001, plus a bought slot, before the screen
        // loads.
        home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        home.harness.server.clone.buySlot(home.ucid);

        CloneManagerActivity activity = open();

        assertNotNull(CloneJobs.inRow(activity, R.id.text_clone_name, "游戏备份"));
        // With a plan on the account, the empty-plan placeholder must stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.vew_plan_empty).getVisibility());
    }

    @Test
    public void aPlanIsRestoredOntoTwoPickedPhones() throws Exception {
        // The first phone becomes the plan's source and the first two are restore targets, so the
        // account needs at least two phones.
        List<OrderRoutes.Phone> phones = home.harness.server.orders.phones(home.ucid);
        home.harness.server.clone.addPlan(home.ucid, "游戏备份", phones.get(0).OrderId);
        CloneManagerActivity activity = open();

        // The row's phone control opens the device picker dialog that the rest of the test fills.
        CloneJobs.inRow(activity, R.id.text_clone_phone, "游戏备份").performClick();
        Dialog devices = HomeJobs.dialog();
        ExpandableListView groups = devices.findViewById(R.id.expand_clone_select);
        // The picker's groups arrive asynchronously, and searching before any group exists would
        // find no rows.
        idle(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        View root = devices.getWindow().getDecorView();
        // Each phone is found by typing its remark into the search box and waiting for the
        // filtered row before clicking, since the filter applies later.
        for (OrderRoutes.Phone phone : phones.subList(0, 2)) {
            ((EditText) devices.findViewById(R.id.edit_clone_search)).setText(phone.OrderRemark);
            idle(() -> CloneJobs.row(root, phone.OrderRemark) != null);
            CloneJobs.row(root, phone.OrderRemark).performClick();
        }
        devices.findViewById(R.id.text_clone_next).performClick();

        // Next sends the restore request, and the created task must cover both picked phones
        // (TotalCount 2) and name the plan's source order.
        idle(() -> !home.harness.server.clone.tasks(home.ucid).isEmpty());
        CloneRoutes.Task task = home.harness.server.clone.tasks(home.ucid).get(0);
        assertEquals(2, task.TotalCount);
        assertEquals(phones.get(0).OrderId, task.SourceOrderId);
    }

    @Test
    public void renamedPlanReachesServer() throws Exception {
        CloneRoutes.Plan plan = home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        CloneManagerActivity activity = open();

        CloneJobs.inRow(activity, R.id.image_clone_name_edit, "游戏备份").performClick();
        Dialog dialog = HomeJobs.dialog();
        ((EditText) dialog.findViewById(R.id.edit_clone_name)).setText("办公备份");
        dialog.findViewById(R.id.text_clone_ok).performClick();

        // plan is the server's own record, so polling PlanName sees the rename once the server
        // handles it, and the row then shows the new name.
        idle(() -> "办公备份".equals(plan.PlanName));
        assertNotNull(CloneJobs.inRow(activity, R.id.text_clone_name, "办公备份"));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        CloneRoutes.Plan plan = home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        CloneManagerActivity activity = open();

        CloneJobs.inRow(activity, R.id.image_clone_name_edit, "游戏备份").performClick();
        Dialog dialog = HomeJobs.dialog();
        // OK is pressed with the name field left untouched, i.e. empty.
        dialog.findViewById(R.id.text_clone_ok).performClick();

        // The refusal is the clone_empty_name toast, the server keeps the old name, and Cancel
        // closes the dialog so it does not outlive the test.
        assertEquals(BaseApplication.getInstance().getString(R.string.clone_empty_name), HomeJobs.latestToast());
        assertEquals("游戏备份", plan.PlanName);
        dialog.findViewById(R.id.text_clone_cancel).performClick();
    }

    @Test
    public void deletedPlanEmptiesItsSlot() throws Exception {
        CloneRoutes.Plan plan = home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        CloneManagerActivity activity = open();

        CloneJobs.inRow(activity, R.id.text_clone_delete, "游戏备份").performClick();
        HomeJobs.dialog().findViewById(R.id.text_clone_ok).performClick();

        // Status 0 on the server record marks the slot empty, after which the manager shows its
        // add control.
        idle(() -> plan.Status == 0);
        idle(() -> activity.findViewById(R.id.text_clone_add) != null && activity.findViewById(R.id.text_clone_add).isShown());
    }

    @Test
    public void cancellingACreatingPlanEmptiesItsSlot() throws Exception {
        CloneRoutes.Plan plan = home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        // Status 1 puts the plan in the creating state, in which its row offers the create-cancel
        // control used below.
        plan.Status = 1;
        CloneManagerActivity activity = open();

        CloneJobs.inRow(activity, R.id.text_create_cancel, "游戏备份").performClick();
        HomeJobs.dialog().findViewById(R.id.text_clone_ok).performClick();

        idle(() -> plan.Status == 0);
    }
}

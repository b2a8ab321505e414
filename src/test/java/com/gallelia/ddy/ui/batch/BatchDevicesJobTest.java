/*
 * Drives DeviceBatchManagerActivity against the test backend for the ucid-batch account, whose
 * default group holds three phones labelled 云手机1 to 云手机3. Tests change a phone's OrderStatus on
 * the backend's records before open(). The screen then loads that state, and afterwards the tests
 * read the same records to see what the batch actions changed. Refusal tests check the toast and
 * that the status stayed unchanged.
 */
package com.gallelia.ddy.ui.batch;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.activity.DeviceBatchManagerActivity;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.OrderRoutes;

/**
 * Batch management of cloud phones (DeviceBatchManagerActivity): tick devices, then start, shut
 * down, clean or move them into a group; the stand-in's phones change.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchDevicesJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-batch");
    /**
     * Holds the backend's live phone records for the account; writing a status here changes what
     * the app is served, and reading it shows what the app did.
     */
    private List<OrderRoutes.Phone> phones;

    @Before
    public void setUp() throws Exception {
        phones = home.harness.server.orders.phones(home.ucid);
    }

    /** The home's batch button (YSJIndexView opens the screen), until every phone of the default group is listed. */
    private DeviceBatchManagerActivity open() throws Exception {
        MainActivity main = HomeJobs.openHome();
        // The head tab button launches the batch screen; HomeJobs.started takes the intent that
        // MainActivity fired and launch starts the activity from it.
        main.findViewById(R.id.index_head_tab_change).performClick();
        DeviceBatchManagerActivity activity = HomeJobs.launch(DeviceBatchManagerActivity.class, HomeJobs.started(main, DeviceBatchManagerActivity.class));
        // Loading is asynchronous, so this waits until one row is listed per phone of the default
        // group.
        idle(() -> rows(activity).size() == phones.size());
        return activity;
    }

    /**
     * Collects every view carrying the row id in the window, whatever its depth, in traversal
     * order.
     */
    private static List<View> rows(DeviceBatchManagerActivity activity) {
        List<View> rows = new java.util.ArrayList<>();
        for (View view : HomeJobs.all(activity.getWindow().getDecorView(), View.class)) {
            if (view.getId() == R.id.item_device_batch_manage_activity_rcy_view_lla_item) {
                rows.add(view);
            }
        }
        return rows;
    }

    /** Ticks the row showing this phone's remark. */
    private static void tick(DeviceBatchManagerActivity activity, String remark) {
        // Matches rows by their remark text and clicks the first match; an absent remark fails the
        // test instead of ticking nothing.
        for (View row : rows(activity)) {
            if (remark.equals(HomeJobs.text(row, R.id.item_device_batch_manage_activity_rcy_view_txt_order_remark))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + remark);
    }

    @Test
    public void startingTickedPhonesRunsTheShutDownOnes() throws Exception {
        // Status 4 is the value these tests treat as shut down, and 2 is the value a start is
        // expected to reach.
        phones.get(0).OrderStatus = 4;
        DeviceBatchManagerActivity activity = open();

        tick(activity, "云手机1");
        tick(activity, "云手机2");
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_start_device).performClick();

        // Only phone 1 was shut down, so its move to 2 shows that the start request covered it;
        // the success toast follows.
        idle(() -> phones.get(0).OrderStatus == 2);
        idle(() -> BaseApplication.getInstance().getString(R.string.operation_success_tip).equals(HomeJobs.latestToast()));
    }

    @Test
    public void shuttingDownTickedPhonesEndsTheRunningOnes() throws Exception {
        DeviceBatchManagerActivity activity = open();

        tick(activity, "云手机1");
        tick(activity, "云手机2");
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_close_device).performClick();
        // Shutting down asks for confirmation, and nothing is sent before the OK button.
        HomeJobs.dialog().findViewById(R.id.stop_device_ok).performClick();

        idle(() -> phones.get(0).OrderStatus == 4 && phones.get(1).OrderStatus == 4);
        // The unticked third phone keeps its default -4 rather than becoming 4, so only ticked
        // phones are shut down.
        assertEquals(-4, phones.get(2).OrderStatus);
    }

    @Test
    public void cleaningTickedPhonesDeletesTheShutDownOnes() throws Exception {
        phones.get(1).OrderStatus = 4;
        // The order id is saved before the action, because the backend removes the phone record
        // once it is cleaned.
        long cleaned = phones.get(1).OrderId;
        DeviceBatchManagerActivity activity = open();

        tick(activity, "云手机2");
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_clean_device).performClick();
        HomeJobs.dialog().findViewById(R.id.delete_order_ok).performClick();

        idle(() -> home.harness.server.orders.phone(cleaned) == null);
        // Three rows drop to two once the cleaned phone disappears from the list.
        idle(() -> rows(activity).size() == 2);
    }

    @Test
    public void movingTickedPhonesPutsThemIntoTheChosenGroup() throws Exception {
        // The group is created before open() so that the group sheet lists it.
        long groupId = home.harness.server.orders.createGroup(home.ucid, "工作室");
        DeviceBatchManagerActivity activity = open();

        tick(activity, "云手机1");
        tick(activity, "云手机3");
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_remove_grouping).performClick();
        Dialog sheet = HomeJobs.dialog();
        // The sheet fills its group list asynchronously, so this waits for the named row before
        // clicking it.
        idle(() -> groupRow(sheet, "工作室") != null);
        groupRow(sheet, "工作室").performClick();

        // 移走后默认分组只剩云手机2
        idle(() -> rows(activity).size() == 1);
        assertEquals(groupId, home.harness.server.batch.groupOf(phones.get(0).OrderId));
        assertEquals(groupId, home.harness.server.batch.groupOf(phones.get(2).OrderId));
        // A group id of 0 is what the backend reports for the unmoved second phone.
        assertEquals(0, home.harness.server.batch.groupOf(phones.get(1).OrderId));
    }

    @Test
    public void withoutSelectionNothingIsSent() throws Exception {
        phones.get(0).OrderStatus = 4;
        DeviceBatchManagerActivity activity = open();

        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_start_device).performClick();

        // The toast is checked without idling, so the empty-selection refusal must happen within
        // the click.
        assertEquals(string(R.string.please_select_device), HomeJobs.latestToast());
        assertEquals(4, phones.get(0).OrderStatus);
    }

    @Test
    public void untickingSelectAllLeavesNothingToSend() throws Exception {
        phones.get(0).OrderStatus = 4;
        DeviceBatchManagerActivity activity = open();

        // The first click selects every row and the second clears the selection again.
        activity.findViewById(R.id.activity_device_batch_manager_activity_ckb_select_all).performClick();
        activity.findViewById(R.id.activity_device_batch_manager_activity_ckb_select_all).performClick();
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_start_device).performClick();

        assertEquals(string(R.string.please_select_device), HomeJobs.latestToast());
        assertEquals(4, phones.get(0).OrderStatus);
    }

    @Test
    public void startingMorePhonesThanThePresetAllowsIsRefused() throws Exception {
        // open() loads the preset with this start limit before the home opens
        HomeJobs.app.maxStartDevices = 1;
        phones.get(0).OrderStatus = 4;
        // Two shut-down phones are ticked against a limit of 1, so the start must be refused with
        // phone 1 still at 4.
        phones.get(1).OrderStatus = 4;
        DeviceBatchManagerActivity activity = open();

        tick(activity, "云手机1");
        tick(activity, "云手机2");
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_start_device).performClick();

        // Waits for any toast first, then requires the rule text in particular.
        idle(() -> HomeJobs.latestToast() != null);
        assertEquals(string(R.string.batch_start_rule), HomeJobs.latestToast());
        assertEquals(4, phones.get(0).OrderStatus);
    }

    @Test
    public void startingOnlyRunningPhonesIsRefused() throws Exception {
        DeviceBatchManagerActivity activity = open();

        // Phone 1 keeps its default running status, so the selection holds nothing to start.
        tick(activity, "云手机1");
        activity.findViewById(R.id.include_index_all_apply_btm_nav_lla_start_device).performClick();

        assertEquals(string(R.string.no_start_device_please_again_select), HomeJobs.latestToast());
    }

    private static String string(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    private static View groupRow(Dialog sheet, String name) {
        View text = HomeJobs.withText(sheet.getWindow().getDecorView(), R.id.item_order_list_mobile_packet_rcy_view_txt_group_name, name);
        // The clickable group row is the parent of the matched name text; returns null while the
        // name is not shown yet.
        return text == null ? null : (View) text.getParent();
    }
}

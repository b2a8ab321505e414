/*
 * Reaches GroupManagerActivity through the home tool entry with open, then checks creating,
 * renaming and deleting groups, and refusing an empty name. Results are checked on both sides. The
 * stub server's group map for home.ucid is keyed by group id with names as values, and on screen a
 * row is found by its self_checked_tv text. open waits for the 默认分组 row so the list has loaded,
 * and each test then waits on the server before the screen.
 */
package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.activity.GroupManagerActivity;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manage device groups: GroupManagerActivity lists the groups and creates, renames and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-groups");

    @Test
    public void createsAGroup() throws Exception {
        GroupManagerActivity activity = open();

        activity.findViewById(R.id.btnCreateGroup).performClick();
        Dialog dialog = HomeJobs.dialog();
        ((EditText) dialog.findViewById(R.id.edtGroupName)).setText("工作室");
        dialog.findViewById(R.id.btnSave).performClick();

        // The server map is searched by value because the new group's id is not known in advance.
        idle(() -> home.harness.server.orders.groups(home.ucid).containsValue("工作室"));
        idle(() -> row(activity, "工作室") != null);
    }

    @Test
    public void renamesAGroup() throws Exception {
        // The group is created before open, so the first list load already contains it.
        long groupId = home.harness.server.orders.createGroup(home.ucid, "旧分组");
        GroupManagerActivity activity = open();
        idle(() -> row(activity, "旧分组") != null);

        row(activity, "旧分组").findViewById(R.id.itemBtnEdit).performClick();
        Dialog dialog = HomeJobs.dialog();
        EditText name = dialog.findViewById(R.id.edtGroupName);
        // The edit dialog opens filled with the current name.
        assertEquals("旧分组", name.getText().toString());
        name.setText("新分组");
        dialog.findViewById(R.id.btnSave).performClick();

        // Looking the name up under the same id shows the group was renamed, not replaced by a new
        // one.
        idle(() -> "新分组".equals(home.harness.server.orders.groups(home.ucid).get(groupId)));
        idle(() -> row(activity, "新分组") != null);
    }

    @Test
    public void deletesAGroupAfterConfirming() throws Exception {
        long groupId = home.harness.server.orders.createGroup(home.ucid, "临时分组");
        GroupManagerActivity activity = open();
        idle(() -> row(activity, "临时分组") != null);

        row(activity, "临时分组").findViewById(R.id.itemBtnDelete).performClick();
        // Deleting needs the confirmation dialog's delete_order_ok.
        HomeJobs.dialog().findViewById(R.id.delete_order_ok).performClick();

        idle(() -> !home.harness.server.orders.groups(home.ucid).containsKey(groupId));
        idle(() -> row(activity, "临时分组") == null);
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        GroupManagerActivity activity = open();

        activity.findViewById(R.id.btnCreateGroup).performClick();
        // Saves with nothing typed in edtGroupName.
        HomeJobs.dialog().findViewById(R.id.btnSave).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.group_name_empty), HomeJobs.latestToast());
        // The user has no group on the server, so nothing was created.
        assertTrue(home.harness.server.orders.groups(home.ucid).isEmpty());
        // The create dialog is still the latest one and is closed with its cancel button.
        HomeJobs.dialog().findViewById(R.id.btnCancel).performClick();
    }

    private GroupManagerActivity open() throws Exception {
        MainActivity main = HomeJobs.openHome();
        HomeJobs.tool(main, R.string.left_index_list_name_group);
        GroupManagerActivity activity = HomeJobs.launch(GroupManagerActivity.class, HomeJobs.started(main, GroupManagerActivity.class));
        // The 默认分组 row appearing marks the list as loaded.
        idle(() -> row(activity, "默认分组") != null);
        return activity;
    }

    /** The list row showing this group name, or null. */
    private static View row(GroupManagerActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only children that are laid out are scanned, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Children without self_checked_tv are skipped.
            if (child.findViewById(R.id.self_checked_tv) != null && name.equals(text(child, R.id.self_checked_tv))) {
                return child;
            }
        }
        return null;
    }
}

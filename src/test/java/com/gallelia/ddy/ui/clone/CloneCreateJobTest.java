/*
 * Buys an empty plan slot on the backend, opens the clone manager and goes through the add flow:
 * search the device dialog by the first phone's remark, pick its row, move on to the name dialog
 * and confirm. The slot object from the backend is then polled until its status is 1, and its name
 * and order id are checked.
 */
package com.gallelia.ddy.ui.clone;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.CloneRoutes;
import stub.backend.OrderRoutes;

/** Create a clone plan: an empty slot's "add" lists the eligible phones, the picked phone and the name go to the server. */
@RunWith(RobolectricTestRunner.class)
public class CloneCreateJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-clone-create");

    @Test
    public void pickedPhoneAndNameCreateThePlan() throws Exception {
        CloneRoutes.Plan slot = home.harness.server.clone.buySlot(home.ucid);
        OrderRoutes.Phone phone = home.phone(0);
        CloneManagerActivity activity = CloneJobs.openManager();
        // The add button may be missing or hidden until the slot list loads, so both are polled.
        idle(() -> activity.findViewById(R.id.text_clone_add) != null && activity.findViewById(R.id.text_clone_add).isShown());

        activity.findViewById(R.id.text_clone_add).performClick();
        Dialog devices = HomeJobs.dialog();
        ((EditText) devices.findViewById(R.id.edit_clone_search)).setText(phone.OrderRemark);
        View root = devices.getWindow().getDecorView();
        idle(() -> CloneJobs.row(root, phone.OrderRemark) != null);
        CloneJobs.row(root, phone.OrderRemark).performClick();
        devices.findViewById(R.id.text_clone_next).performClick();
        // The name dialog is recognised as a showing dialog other than the device dialog.
        idle(() -> ShadowDialog.getLatestDialog() != devices && ShadowDialog.getLatestDialog().isShowing());
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_clone_name)).setText("主力机备份");
        name.findViewById(R.id.text_clone_ok).performClick();

        idle(() -> slot.Status == 1);
        assertEquals("主力机备份", slot.PlanName);
        assertEquals(phone.OrderId, slot.OrderId);
    }
}

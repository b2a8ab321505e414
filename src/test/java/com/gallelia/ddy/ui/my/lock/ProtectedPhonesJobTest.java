/*
 * Checks choosing the phones that the device lock protects. openFromLockManager draws pattern 1478
 * to reach the lock manager, then follows its device row to DeviceManageActivity. In one test the
 * first two phones are tapped and saved; both order ids must appear on the server's protected list
 * and the first phone must be locked. In the other the server pattern is cleared before saving;
 * the save must redirect to settings and protect nothing.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.my.activity.DeviceManageActivity;
import com.gallelia.ddy.ui.my.activity.SettingActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Choose the phones the lock protects: lock manager -> device row -> tap phones -> save. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedPhonesJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-lock-phones");

    private DeviceManageActivity openFromLockManager() throws Exception {
        // Nodes 1, 4, 7, 8 must match the 1478 that each test stores on the server before calling
        // this, or the manager never opens.
        DeviceLockManagerActivity manager = LockJobs.openManager(1, 4, 7, 8);
        manager.findViewById(R.id.activity_device_lock_manager_rla_device_manager).performClick();
        // The row's click starts the screen later, so the next started intent is polled for.
        Intent next = HomeJobs.idleFor(() -> shadowOf(manager).getNextStartedActivity());
        assertEquals(DeviceManageActivity.class.getName(), next.getComponent().getClassName());
        return HomeJobs.show(DeviceManageActivity.class, next);
    }

    @Test
    public void savingTheTappedPhonesProtectsThem() throws Exception {
        home.harness.server.codes.setPattern(home.ucid, "1478");
        DeviceManageActivity activity = openFromLockManager();
        RecyclerView list = activity.findViewById(R.id.activity_device_manage_rcy);
        // Rows come from a request; at least two must be present before they are tapped.
        HomeJobs.idleFor(() -> list.getChildCount() >= 2 ? list : null);

        list.getChildAt(0).performClick();
        // the tap rebinds the list; the next tap needs the next layout pass
        LockJobs.frames();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.activity_device_manage_txt_save).performClick();

        HomeJobs.idle(activity::isFinishing);
        long first = home.phone(0).OrderId;
        long second = home.phone(1).OrderId;
        // The ids are expected in tap order, row 0 and then row 1, matching phones 0 and 1.
        assertEquals(Arrays.asList(first, second), home.harness.server.codes.protectedOrders(home.ucid));
        assertTrue(home.phone(0).IsLock);
    }

    @Test
    public void savingAfterTheLockWasTurnedOffSendsToSettings() throws Exception {
        home.harness.server.codes.setPattern(home.ucid, "1478");
        DeviceManageActivity activity = openFromLockManager();
        RecyclerView list = activity.findViewById(R.id.activity_device_manage_rcy);
        HomeJobs.idleFor(() -> list.getChildCount() >= 1 ? list : null);
        // The lock is cleared on the server only after the list has loaded, so the save meets a
        // lock state that has changed.
        home.harness.server.codes.setPattern(home.ucid, null);

        list.getChildAt(0).performClick();
        activity.findViewById(R.id.activity_device_manage_txt_save).performClick();

        Intent next = HomeJobs.idleFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("设备锁状态已变更，请重新进入", HomeJobs.latestToast());
        // A refused save stores no protected orders.
        assertTrue(home.harness.server.codes.protectedOrders(home.ucid).isEmpty());
    }
}

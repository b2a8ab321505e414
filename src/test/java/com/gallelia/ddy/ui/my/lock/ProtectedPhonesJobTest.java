package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.my.activity.DeviceManageActivity;
import com.gallelia.ddy.ui.my.activity.SettingActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stub.backend.CodeRoutes;

/** Choose the phones the lock protects: lock manager -> device row -> tap phones -> save. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedPhonesJobTest {

    private static final String UCID = "ucid-lock-phones";

    private AppHarness harness;
    private CodeRoutes codes;
    private ActivityController<DeviceManageActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        codes = CodeRoutes.install(harness.server, harness.orders);
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        HomeJobs.finish(harness);
    }

    private DeviceManageActivity openFromLockManager() throws Exception {
        DeviceLockManagerActivity manager = HomeJobs.launch(DeviceLockManagerActivity.class);
        // the rows answer once the screen's own lock query has come back
        HomeJobs.idle(() -> "关闭设备锁".equals(HomeJobs.text(manager.getWindow().getDecorView(), R.id.activity_device_lock_manager_txt_open_or_close_device_lock)));
        manager.findViewById(R.id.activity_device_lock_manager_rla_device_manager).performClick();
        Intent next = LockJobs.idleFor(() -> shadowOf(manager).getNextStartedActivity());
        assertEquals(DeviceManageActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(DeviceManageActivity.class, next).setup().visible();
        return controller.get();
    }

    @Test
    public void savingTheTappedPhonesProtectsThem() throws Exception {
        codes.setPattern(UCID, "1478");
        DeviceManageActivity activity = openFromLockManager();
        RecyclerView list = activity.findViewById(R.id.activity_device_manage_rcy);
        LockJobs.idleFor(() -> list.getChildCount() >= 2 ? list : null);

        list.getChildAt(0).performClick();
        // the tap rebinds the list; the next tap needs the next layout pass
        LockJobs.frames();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.activity_device_manage_txt_save).performClick();

        HomeJobs.idle(activity::isFinishing);
        long first = harness.orders.phones(UCID).get(0).OrderId;
        long second = harness.orders.phones(UCID).get(1).OrderId;
        assertEquals(Arrays.asList(first, second), codes.protectedOrders(UCID));
        assertTrue(harness.orders.phones(UCID).get(0).IsLock);
    }

    @Test
    public void savingAfterTheLockWasTurnedOffSendsToSettings() throws Exception {
        codes.setPattern(UCID, "1478");
        DeviceManageActivity activity = openFromLockManager();
        RecyclerView list = activity.findViewById(R.id.activity_device_manage_rcy);
        LockJobs.idleFor(() -> list.getChildCount() >= 1 ? list : null);
        codes.setPattern(UCID, null);

        list.getChildAt(0).performClick();
        activity.findViewById(R.id.activity_device_manage_txt_save).performClick();

        Intent next = LockJobs.idleFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("设备锁状态已变更，请重新进入", HomeJobs.latestToast());
        assertTrue(codes.protectedOrders(UCID).isEmpty());
    }
}

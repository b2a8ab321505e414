/*
 * Checks turning the device lock off. The test stores pattern 1235 on the server, sets the local
 * lock flag, and opens the lock manager by drawing 1, 2, 3, 5. Tapping the open/close row brings
 * up ClosedDeviceLockHintDialog. Confirming it must clear the server pattern and IsLock, relabel
 * the row, and disable the change-pattern row.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.view.ClosedDeviceLockHintDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock manager screen: its open/close row turns the lock off after a confirmation (with the lock off it starts setting one: SetLockPatternJobTest). */
@RunWith(RobolectricTestRunner.class)
public class TurnOffLockJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-lock-off");

    private static String rowText(DeviceLockManagerActivity activity) {
        return ((TextView) activity.findViewById(R.id.activity_device_lock_manager_txt_open_or_close_device_lock)).getText().toString();
    }

    @Test
    public void confirmingTurnsTheLockOff() throws Exception {
        home.harness.server.codes.setPattern(home.ucid, "1235");
        LoginManager.getInstance().setDeviceLockOnOff(true);
        // The drawn nodes must match the 1235 stored just above, or the manager does not open.
        DeviceLockManagerActivity activity = LockJobs.openManager(1, 2, 3, 5);

        activity.findViewById(R.id.activity_device_lock_manager_rla_open_or_close_device_lock).performClick();
        Dialog confirm = HomeJobs.dialog(ClosedDeviceLockHintDialog.class);
        confirm.findViewById(R.id.dialog_closed_device_lock_hint_txt_confirm).performClick();

        // The row text changes only after the request returns, so it is awaited before the state
        // is checked.
        HomeJobs.idle(() -> "启动设备锁".equals(rowText(activity)));
        assertNull(home.harness.server.codes.pattern(home.ucid));
        assertFalse(LoginManager.getInstance().getInfo().IsLock);
        assertFalse(activity.findViewById(R.id.activity_device_lock_manager_rla_change_pwd).isEnabled());
    }
}

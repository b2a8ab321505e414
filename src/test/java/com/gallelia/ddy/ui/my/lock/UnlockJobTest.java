/*
 * Checks the pattern prompt that guards the lock manager. setUp stores 14789 on the server, and
 * askForPattern taps the settings row and returns the DeviceLock9Dialog it shows. A wrong drawing
 * leaves the dialog open with the error hint and starts nothing. The right drawing starts
 * DeviceLockManagerActivity and closes the dialog.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.my.activity.SettingActivity;
import com.gallelia.ddy.ui.widget.lock.Lock9View;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unlock before a protected action: settings' device-lock row asks for the pattern while the lock is on. */
@RunWith(RobolectricTestRunner.class)
public class UnlockJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-lock-unlock");

    @Before
    public void setUp() throws Exception {
        home.harness.server.codes.setPattern(home.ucid, "14789");
    }

    @After
    public void tearDown() {
        // Closes any pattern dialog left open through the static call, so the next test starts
        // without one.
        DeviceLock9Dialog.dissmissDialog();
    }

    private Dialog askForPattern(SettingActivity settings) throws Exception {
        settings.findViewById(R.id.activity_setting_rla_device_lock).performClick();
        return HomeJobs.dialog(DeviceLock9Dialog.class);
    }

    @Test
    public void aWrongPatternShowsTheServersAnswerAndTheRightOneOpensTheLockManager() throws Exception {
        SettingActivity settings = HomeJobs.fromMy(R.id.view_my_img_setting, SettingActivity.class);
        Dialog dialog = askForPattern(settings);

        // Nodes 3, 2, 1, 4 give 3214, which differs from the stored 14789.
        LockJobs.draw((Lock9View) dialog.findViewById(R.id.view_device_lock9_lock9view), 3, 2, 1, 4);

        TextView hint = dialog.findViewById(R.id.view_device_lock9_txt_error_hint);
        HomeJobs.idle(() -> "图形密码错误".equals(hint.getText().toString()));
        assertTrue(dialog.isShowing());
        // No screen may start while the pattern is wrong.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Nodes 1, 4, 7, 8, 9 match 14789 node by node.
        LockJobs.draw((Lock9View) dialog.findViewById(R.id.view_device_lock9_lock9view), 1, 4, 7, 8, 9);

        Intent next = HomeJobs.idleFor(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(DeviceLockManagerActivity.class.getName(), next.getComponent().getClassName());
        HomeJobs.idle(() -> !dialog.isShowing());
    }
}

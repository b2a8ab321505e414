/*
 * Tests setting and changing the lock pattern on SetPwdLock9Activity, drawing gestures with
 * LockJobs.draw. openToTurnOn reaches the screen with type 0 from a lock manager whose lock is
 * off. openToChange reaches it with type 1 after drawing 1236 through the locked entry. A pattern
 * is stored only after two equal drawings of at least four nodes, as the node digits in drawing
 * order. A change attempted after the lock was turned off elsewhere is refused and leads back to
 * settings.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.my.activity.SetPwdLock9Activity;
import com.gallelia.ddy.ui.widget.lock.Lock9View;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Turn the device lock on and change its pattern: draw the gesture twice on SetPwdLock9Activity. */
@RunWith(RobolectricTestRunner.class)
public class SetLockPatternJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-lock-set");

    /**
     * The "my" tab's device lock entry (the lock is off, so the lock manager opens at once), then its
     * turn-on row, which opens the pattern setting to set a new pattern.
     */
    private static SetPwdLock9Activity openToTurnOn() throws Exception {
        DeviceLockManagerActivity manager = HomeJobs.fromMy(R.id.view_my_rla_sbs, DeviceLockManagerActivity.class);
        // Waits until the manager's lock query labels the row as off, so that the tap turns the
        // lock on instead of off.
        HomeJobs.idle(() -> "启动设备锁".equals(HomeJobs.text(manager.getWindow().getDecorView(), R.id.activity_device_lock_manager_txt_open_or_close_device_lock)));
        manager.findViewById(R.id.activity_device_lock_manager_rla_open_or_close_device_lock).performClick();
        Intent next = HomeJobs.idleFor(() -> shadowOf(manager).getNextStartedActivity());
        assertEquals(SetPwdLock9Activity.class.getName(), next.getComponent().getClassName());
        // Type 0 marks setting a new pattern; the -1 default would show up here if the extra were
        // absent.
        assertEquals(0, next.getIntExtra("type", -1));
        return HomeJobs.show(SetPwdLock9Activity.class, next);
    }

    /** The lock manager, the lock on with pattern 1236 drawn, then its change-pattern row. */
    private static SetPwdLock9Activity openToChange() throws Exception {
        DeviceLockManagerActivity manager = LockJobs.openManager(1, 2, 3, 6);
        manager.findViewById(R.id.activity_device_lock_manager_rla_change_pwd).performClick();
        Intent next = HomeJobs.idleFor(() -> HomeJobs.started(manager, SetPwdLock9Activity.class));
        // Type 1 marks a change; the drawing of 1, 2, 3, 6 only opens the manager when the caller
        // has first stored 1236 on the server.
        assertEquals(1, next.getIntExtra("type", -1));
        return HomeJobs.show(SetPwdLock9Activity.class, next);
    }

    private static Lock9View lockView(SetPwdLock9Activity activity) {
        return activity.findViewById(R.id.view_device_lock9_include_guide_view_lock9_view);
    }

    private static String hint(SetPwdLock9Activity activity) {
        return ((TextView) activity.findViewById(R.id.view_device_lock9_include_guide_view_hint_desc_tv)).getText().toString();
    }

    @Test
    public void drawingThePatternTwiceTurnsTheLockOnAndTooFewPointsAreRefused() throws Exception {
        SetPwdLock9Activity activity = openToTurnOn();

        // Three nodes fall below the four-node minimum, so the drawing is refused and nothing is
        // stored.
        LockJobs.draw(lockView(activity), 1, 2, 5);

        assertEquals("至少连接4个点，请重新绘制", hint(activity));
        assertFalse(activity.isFinishing());
        assertNull(home.harness.server.codes.pattern(home.ucid));

        // Five nodes are accepted as the first drawing, and the hint then asks for the same
        // pattern again.
        LockJobs.draw(lockView(activity), 1, 2, 3, 6, 9);
        assertEquals("请再次绘制解锁图案", hint(activity));
        LockJobs.draw(lockView(activity), 1, 2, 3, 6, 9);

        HomeJobs.idle(activity::isFinishing);
        // Nodes 1, 2, 3, 6, 9 drawn twice are stored as the string 12369.
        assertEquals("12369", home.harness.server.codes.pattern(home.ucid));
        assertTrue(LoginManager.getInstance().getInfo().IsLock);
    }

    @Test
    public void twoDifferentDrawingsAreRefused() throws Exception {
        SetPwdLock9Activity activity = openToTurnOn();

        LockJobs.draw(lockView(activity), 1, 2, 3, 6);
        // Both drawings have the same length but different nodes, so the second fails the equality
        // check.
        LockJobs.draw(lockView(activity), 7, 8, 9, 6);

        assertEquals("两次绘制不一致，请重新绘制", hint(activity));
        assertFalse(activity.isFinishing());
        assertNull(home.harness.server.codes.pattern(home.ucid));
    }

    @Test
    public void changingThePatternStoresTheNewOne() throws Exception {
        home.harness.server.codes.setPattern(home.ucid, "1236");
        SetPwdLock9Activity activity = openToChange();

        // Drawing order is kept: 7, 4, 1, 2, 3 is stored as 74123, not sorted.
        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);
        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);

        HomeJobs.idle(activity::isFinishing);
        assertEquals("74123", home.harness.server.codes.pattern(home.ucid));
        assertEquals("修改设备锁成功", HomeJobs.latestToast());
    }

    @Test
    public void changingIsRefusedOnceTheLockIsOff() throws Exception {
        home.harness.server.codes.setPattern(home.ucid, "1236");
        SetPwdLock9Activity activity = openToChange();
        // meanwhile the lock is turned off elsewhere
        home.harness.server.codes.setPattern(home.ucid, null);

        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);
        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);

        HomeJobs.idle(() -> "设备锁状态已变更，请重新进入".equals(HomeJobs.latestToast()));
        assertNull(home.harness.server.codes.pattern(home.ucid));
        // Besides the toast, the refusal starts SettingActivity.
        assertEquals("com.gallelia.ddy.ui.my.activity.SettingActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

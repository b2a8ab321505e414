package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.SetPwdLock9Activity;
import com.gallelia.ddy.ui.widget.lock.Lock9View;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.backend.CodeRoutes;

/** Turn the device lock on and change its pattern: draw the gesture twice on SetPwdLock9Activity. */
@RunWith(RobolectricTestRunner.class)
public class SetLockPatternJobTest {

    private static final String UCID = "ucid-lock-set";

    private AppHarness harness;
    private CodeRoutes codes;
    private ActivityController<SetPwdLock9Activity> controller;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        codes = CodeRoutes.install(harness.server);
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        HomeJobs.finish(harness);
    }

    private SetPwdLock9Activity open(int type) {
        Intent intent = new Intent(BaseApplication.getInstance(), SetPwdLock9Activity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderID", 0L);
        controller = Robolectric.buildActivity(SetPwdLock9Activity.class, intent).setup().visible();
        return controller.get();
    }

    private static Lock9View lockView(SetPwdLock9Activity activity) {
        return activity.findViewById(R.id.view_device_lock9_include_guide_view_lock9_view);
    }

    private static String hint(SetPwdLock9Activity activity) {
        return ((TextView) activity.findViewById(R.id.view_device_lock9_include_guide_view_hint_desc_tv)).getText().toString();
    }

    @Test
    public void drawingThePatternTwiceTurnsTheLockOn() throws Exception {
        SetPwdLock9Activity activity = open(0);

        LockJobs.draw(lockView(activity), 1, 2, 3, 6, 9);
        assertEquals("请再次绘制解锁图案", hint(activity));
        LockJobs.draw(lockView(activity), 1, 2, 3, 6, 9);

        HomeJobs.idle(activity::isFinishing);
        assertEquals("12369", codes.pattern(UCID));
        assertTrue(LoginManager.getInstance().getInfo().IsLock);
    }

    @Test
    public void fewerThanFourPointsAreRefused() throws Exception {
        SetPwdLock9Activity activity = open(0);

        LockJobs.draw(lockView(activity), 1, 2, 5);

        assertEquals("至少连接4个点，请重新绘制", hint(activity));
        assertFalse(activity.isFinishing());
        assertNull(codes.pattern(UCID));
    }

    @Test
    public void twoDifferentDrawingsAreRefused() throws Exception {
        SetPwdLock9Activity activity = open(0);

        LockJobs.draw(lockView(activity), 1, 2, 3, 6);
        LockJobs.draw(lockView(activity), 7, 8, 9, 6);

        assertEquals("两次绘制不一致，请重新绘制", hint(activity));
        assertFalse(activity.isFinishing());
        assertNull(codes.pattern(UCID));
    }

    @Test
    public void changingThePatternStoresTheNewOne() throws Exception {
        codes.setPattern(UCID, "1236");
        SetPwdLock9Activity activity = open(1);

        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);
        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);

        HomeJobs.idle(activity::isFinishing);
        assertEquals("74123", codes.pattern(UCID));
        assertEquals("修改设备锁成功", HomeJobs.latestToast());
    }

    @Test
    public void changingIsRefusedOnceTheLockIsOff() throws Exception {
        SetPwdLock9Activity activity = open(1);

        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);
        LockJobs.draw(lockView(activity), 7, 4, 1, 2, 3);

        HomeJobs.idle(() -> "设备锁状态已变更，请重新进入".equals(HomeJobs.latestToast()));
        assertNull(codes.pattern(UCID));
        assertEquals("com.gallelia.ddy.ui.my.activity.SettingActivity",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

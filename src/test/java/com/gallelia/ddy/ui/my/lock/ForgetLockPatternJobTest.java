/*
 * Covers resetting a forgotten pattern. setUp turns the lock on locally and stores pattern 12589
 * on the fake server. open() goes from settings through the pattern dialog's forget link to
 * DeviceLockForgetPwdActivity, and the tests type SMS codes into it. The server's pattern is the
 * evidence: it stays 12589 while a code is refused and becomes null once the right code is
 * accepted.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.activity.DeviceLockForgetPwdActivity;
import com.gallelia.ddy.ui.my.activity.SettingActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten lock pattern: an SMS code to the bound phone, typed back, clears the lock. */
@RunWith(RobolectricTestRunner.class)
public class ForgetLockPatternJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-lock-forget");

    @Before
    public void setUp() throws Exception {
        // Both the local flag and the server pattern are set, so the settings row asks for the
        // pattern and its dialog offers the forget link.
        LoginManager.getInstance().setDeviceLockOnOff(true);
        home.harness.server.codes.setPattern(home.ucid, "12589");
    }

    @After
    public void tearDown() {
        // The dialog is closed through a static call after every test, so none is left showing for
        // the next one.
        DeviceLock9Dialog.dissmissDialog();
    }

    /** Settings' device lock row asks for the pattern; the pattern dialog's "forgot" opens the reset screen. */
    private static DeviceLockForgetPwdActivity open() throws Exception {
        SettingActivity settings = HomeJobs.fromMy(R.id.view_my_img_setting, SettingActivity.class);
        settings.findViewById(R.id.activity_setting_rla_device_lock).performClick();
        HomeJobs.dialog(DeviceLock9Dialog.class).findViewById(R.id.dialog_device_lock9_txt_forget_pwd).performClick();
        // Waits until settings has started the reset screen, then launches that intent.
        return HomeJobs.launch(DeviceLockForgetPwdActivity.class, HomeJobs.idleFor(() -> HomeJobs.started(settings, DeviceLockForgetPwdActivity.class)));
    }

    @Test
    public void theSmsCodeResetsTheLockAndAWrongOneKeepsIt() throws Exception {
        DeviceLockForgetPwdActivity activity = open();

        // Asks the server to send a code; idleFor then waits until the server holds one for this
        // ucid, which the test reuses later.
        activity.findViewById(R.id.login_verifi_view_txt_send_verificatio_code).performClick();
        String code = HomeJobs.idleFor(() -> home.harness.server.codes.resetCode(home.ucid));
        HomeJobs.idle(() -> "验证码已发送".equals(HomeJobs.latestToast()));
        ((EditText) activity.findViewById(R.id.login_verifi_view_edt_verificatio_code)).setText("0000");
        activity.findViewById(R.id.activity_device_lock_forget_pwd_txt_submit).performClick();

        HomeJobs.idle(() -> "验证码错误".equals(HomeJobs.latestToast()));
        assertFalse(activity.isFinishing());
        // A refused code leaves the stored pattern as it was.
        assertEquals("12589", home.harness.server.codes.pattern(home.ucid));

        ((EditText) activity.findViewById(R.id.login_verifi_view_edt_verificatio_code)).setText(code);
        activity.findViewById(R.id.activity_device_lock_forget_pwd_txt_submit).performClick();

        HomeJobs.idle(activity::isFinishing);
        // The right code removes the server's pattern and also clears IsLock on the local login
        // info.
        assertNull(home.harness.server.codes.pattern(home.ucid));
        assertFalse(LoginManager.getInstance().getInfo().IsLock);
        assertEquals("设备锁已重置", HomeJobs.latestToast());
    }

    @Test
    public void aShortCodeIsRefusedBeforeSending() throws Exception {
        DeviceLockForgetPwdActivity activity = open();

        ((EditText) activity.findViewById(R.id.login_verifi_view_edt_verificatio_code)).setText("12");
        activity.findViewById(R.id.activity_device_lock_forget_pwd_txt_submit).performClick();

        assertEquals("验证码不能少于4位", HomeJobs.latestToast());
        assertFalse(activity.isFinishing());
        assertEquals("12589", home.harness.server.codes.pattern(home.ucid));
    }
}

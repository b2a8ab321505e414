/*
 * Walks the password-reset screen reached from the login screen's forgot-password button, checking
 * the stub server's stored password after each attempt. A valid SMS code and new password change
 * the password and open the login screen. A wrong code leaves the old password in place. Malformed
 * input is stopped locally, with a toast, before any request.
 */
package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.awaitToast;
import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.ysj.HomeJobs.latestToast;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallelia.ddy.ui.login.activity.ForgetPasswordActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password, from the forget-password screen (LoginActivity "forgot password"). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobTest {

    /**
     * Each test registers this phone with OLD_PASSWORD in setUp.
     */
    private static final String PHONE = "13600136000";
    private static final String OLD_PASSWORD = "oldpass66";
    /**
     * Nine letters and digits with no space, so it passes the screen's own checks.
     */
    private static final String NEW_PASSWORD = "newpass77";

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Before
    public void setUp() throws Exception {
        home.harness.server.accounts.addAccount(PHONE, OLD_PASSWORD);
    }

    @Test
    public void newPasswordIsSetAndTheLoginScreenOpens() throws Exception {
        ForgetPasswordActivity activity = open();
        String code = requestCode(activity);

        fill(activity, code, NEW_PASSWORD);
        click(activity, R.id.activity_forget_password_txt_finish_amend);

        // The server's password and the screen's closing are waited for together: a successful
        // reset does both.
        waitFor(() -> NEW_PASSWORD.equals(home.harness.server.accounts.account(PHONE).PassWord) && activity.isFinishing());
        assertEquals("密码修改成功", latestToast());
        // After a successful reset the next started screen is the login screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeKeepsTheOldPassword() throws Exception {
        ForgetPasswordActivity activity = open();
        String code = requestCode(activity);

        // Picks a code that cannot be the real one: "0000", or "1111" when the server happened to
        // send "0000".
        fill(activity, code.equals("0000") ? "1111" : "0000", NEW_PASSWORD);
        click(activity, R.id.activity_forget_password_txt_finish_amend);

        // The "code sent" toast from requestCode is still the latest one. A change means the reset
        // request's answer has arrived.
        waitFor(() -> !"验证码已发送".equals(latestToast()));
        assertEquals("验证码错误", latestToast());
        assertEquals(OLD_PASSWORD, home.harness.server.accounts.account(PHONE).PassWord);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        ForgetPasswordActivity activity = open();
        // A three-digit code fails the code check first.
        fill(activity, "123", NEW_PASSWORD);
        click(activity, R.id.activity_forget_password_txt_finish_amend);
        // No wait is needed: click idles the main looper, and these checks run on the click itself
        // without a request.
        assertEquals(activity.getString(R.string.login_verifi_code_four), latestToast());

        // "123456" gets past the code check, so the password check is reached. "abc1234" has only
        // seven characters.
        fill(activity, "123456", "abc1234");
        click(activity, R.id.activity_forget_password_txt_finish_amend);
        assertEquals(activity.getString(R.string.login_pwd_eight), latestToast());
        assertEquals(OLD_PASSWORD, home.harness.server.accounts.account(PHONE).PassWord);

        // "new pass77" has the right length but contains a space, which fails the format check.
        fill(activity, "123456", "new pass77");
        click(activity, R.id.activity_forget_password_txt_finish_amend);
        assertEquals(activity.getString(R.string.mmgssryw), latestToast());
        // None of the three rejected forms reached the server: the old password is still stored.
        assertTrue(OLD_PASSWORD.equals(home.harness.server.accounts.account(PHONE).PassWord));
    }

    /** The login screen's "forgot password" (LoginActivity calls ForgetPasswordActivity.toForgetPasswordActivity). */
    private static ForgetPasswordActivity open() throws Exception {
        return JobSupport.fromLogin(R.id.activity_login_txt_forget_password, ForgetPasswordActivity.class);
    }

    private String requestCode(ForgetPasswordActivity activity) throws Exception {
        type(activity, R.id.activity_forget_password_edt_phone_number, PHONE);
        // The SMS code is sent for the phone typed just above.
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);
        assertEquals("验证码已发送", awaitToast());
        // The code comes from the stub server's record of what it sent.
        return home.harness.server.accounts.lastSmsCode(PHONE);
    }

    private static void fill(ForgetPasswordActivity activity, String code, String password) {
        // The phone is typed again with the code and password, so the form is complete even when
        // requestCode was not called.
        type(activity, R.id.activity_forget_password_edt_phone_number, PHONE);
        type(activity, R.id.login_verifi_view_edt_verificatio_code, code);
        type(activity, R.id.activity_forget_password_edt_new_password, password);
    }
}

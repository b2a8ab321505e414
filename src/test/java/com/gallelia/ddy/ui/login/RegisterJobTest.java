/*
 * Drives the register screen end to end against the session's test server. Each test opens
 * RegisterActivity from the login screen through JobSupport.fromLogin, fills the form with the
 * shared helpers, and then checks the toasts, the server's account store and LoginManager. On the
 * success path requestCode must run before fill, because the server records the SMS code only
 * after the send click, and fill types the code that requestCode returns. The form-check test
 * asserts each toast straight after its click with no wait, and it ends with no account on the
 * server for PHONE.
 */
package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.awaitToast;
import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.ysj.HomeJobs.latestToast;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.login.activity.RegisterActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.AccountRoutes;

/** Register an account with phone + SMS code, from the login screen's register button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * No test adds an account for this number first, so account(PHONE) stays null until a
     * registration succeeds.
     */
    private static final String PHONE = "13900139000";
    /**
     * Eight characters. The form-check test swaps in the seven-character "abc1234" to trip the
     * password-length message.
     */
    private static final String PASSWORD = "newpass88";

    /**
     * One session per test. Its harness.server holds the accounts and SMS codes that the
     * assertions read.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void registerWithTheSmsCodeLogsTheNewAccountIn() throws Exception {
        RegisterActivity activity = open();
        String code = requestCode(activity);
        assertNotNull(code);
        // the code field counts down instead of offering another send
        TextView countdown = activity.findViewById(R.id.login_verifi_view_txt_count_down_time_60);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown text is the string resource formatted with 60, so right after the send it
        // shows its full starting value.
        assertEquals(activity.getString(R.string.login_verifi_time, 60), countdown.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_verifi_view_txt_send_verificatio_code).getVisibility());

        fill(activity, PASSWORD, code);
        click(activity, R.id.activity_register_txt_register_and_login);

        // Registration goes through the server asynchronously, so poll until LoginManager reports
        // a login before reading the account.
        waitFor(() -> LoginManager.getInstance().isLogin());
        AccountRoutes.Account account = home.harness.server.accounts.account(PHONE);
        assertNotNull(account);
        assertEquals(PASSWORD, account.PassWord);
        // The logged-in UCID must be the one the server created for PHONE in this registration.
        assertEquals(account.UCID, LoginManager.getInstance().getUCID());
        // A sticky event stays on the default bus after it is posted, so it can still be read once
        // the login has finished.
        assertNotNull(EventBus.getDefault().getStickyEvent(MyEvent.LoginSuccessEvent.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        RegisterActivity activity = open();
        String code = requestCode(activity);

        // Types a code different from the one sent: if the server sent "0000", "1111" is typed,
        // otherwise "0000".
        fill(activity, PASSWORD, code.equals("0000") ? "1111" : "0000");
        click(activity, R.id.activity_register_txt_register_and_login);

        // The code-sent toast from requestCode is still the latest one. Wait until a newer toast
        // replaces it, which is the server's reply to the register click.
        waitFor(() -> !"验证码已发送".equals(latestToast()));
        assertEquals("验证码错误", latestToast());
        assertNull(home.harness.server.accounts.account(PHONE));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        RegisterActivity activity = open();
        fill(activity, PASSWORD, "123456");
        click(activity, R.id.activity_register_txt_register_and_login);
        assertEquals(activity.getString(R.string.login_privacy_check), latestToast());

        // This ticks the agreement once, and it stays ticked for the rest of the test.
        click(activity, R.id.activity_register_ckb_agreement);
        fill(activity, "abc1234", "123456");
        click(activity, R.id.activity_register_txt_register_and_login);
        assertEquals(activity.getString(R.string.login_pwd_eight), latestToast());

        // With the agreement ticked and an eight-character password, the three-digit "123" is the
        // only thing left to fail, so the code-length message shows.
        fill(activity, PASSWORD, "123");
        click(activity, R.id.activity_register_txt_register_and_login);
        assertEquals(activity.getString(R.string.login_verifi_code_four), latestToast());
        assertNull(home.harness.server.accounts.account(PHONE));
    }

    /** The login screen's register button, then the screen it starts. */
    private static RegisterActivity open() throws Exception {
        return JobSupport.fromLogin(R.id.activity_login_txt_register, RegisterActivity.class);
    }

    /** Ticks the agreement, types the phone and asks for a code; returns the code the stand-in sent. */
    private String requestCode(RegisterActivity activity) throws Exception {
        // The agreement tick must come first. Without it the code field refuses to send, as
        // SmsCodeJobTest.registerCodeNeedsTheAgreement shows.
        click(activity, R.id.activity_register_ckb_agreement);
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);
        // awaitToast blocks until the send reply toast arrives, so the server has recorded the
        // code by the next line.
        assertEquals("验证码已发送", awaitToast());
        return home.harness.server.accounts.lastSmsCode(PHONE);
    }

    /**
     * Retypes the phone along with the other two fields, so every call leaves all three fields set
     * no matter what was typed before.
     */
    private static void fill(RegisterActivity activity, String password, String code) {
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        type(activity, R.id.activity_register_edt_password, password);
        type(activity, R.id.login_verifi_view_edt_verificatio_code, code);
    }
}

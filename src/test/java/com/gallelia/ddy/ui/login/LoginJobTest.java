/*
 * Exercises phone-and-password login on the login screen against the stub server's accounts. Each
 * test opens the screen through JobSupport.loginScreen and fills it with submit. The tests cover a
 * successful login and what it stores, the remembered password, a server refusal, the local form
 * checks, a missing network, the login notice and a risk-control answer. The results are read from
 * LoginManager, the sticky LoginSuccessEvent, toasts, dialogs and the screen's finishing state.
 */
package com.gallelia.ddy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.gallelia.ddy.ui.login.JobSupport.awaitToast;
import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.ysj.HomeJobs.latestToast;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stub.backend.AccountRoutes;

/** Log in with phone + password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc12345";

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Before
    public void setUp() throws Exception {
        // The account exists on the stub server before each test. Tests that need another answer
        // change its fields before logging in.
        home.harness.server.accounts.addAccount(PHONE, PASSWORD);
    }

    @Test
    public void loginSavesTheUserAndClosesTheScreen() throws Exception {
        LoginActivity activity = open();
        submit(activity, true, PHONE, PASSWORD);

        // The login answer arrives on the main looper, so the test waits for it rather than
        // asserting right after the click.
        waitFor(() -> LoginManager.getInstance().isLogin());
        AccountRoutes.Account account = home.harness.server.accounts.account(PHONE);
        assertEquals(account.UCID, LoginManager.getInstance().getUCID());
        assertEquals(account.AutoLoginToken, LoginManager.getInstance().getAutoLoginToken());
        // push reaches the account: JPushHelper, set up at the start, took its UCID as the alias
        assertEquals(account.UCID, activity.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        // The success event is sticky, so it can still be read after it was posted.
        MyEvent.LoginSuccessEvent event = EventBus.getDefault().getStickyEvent(MyEvent.LoginSuccessEvent.class);
        assertNotNull(event);
        assertEquals(account.UCID, event.userInfo.UCID);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRememberedPasswordIsFilledInNextTime() throws Exception {
        LoginActivity activity = open();
        // The remember box is ticked before submitting, so the next screen finds the stored phone
        // and password.
        click(activity, R.id.check_remember_pwd);
        submit(activity, true, PHONE, PASSWORD);
        waitFor(() -> LoginManager.getInstance().isLogin());

        // A new login screen is opened to read what it fills in on creation.
        LoginActivity again = open();
        assertEquals(PHONE, ((TextView) again.findViewById(R.id.activity_login_edt_number)).getText().toString());
        assertEquals(PASSWORD, ((TextView) again.findViewById(R.id.activity_login_edt_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        LoginActivity activity = open();
        submit(activity, true, PHONE, "abc99999");

        // The toast text is the stub server's refusal message for the wrong password.
        assertEquals("账号或密码错误", awaitToast());
        assertFalse(LoginManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        LoginActivity activity = open();
        submit(activity, false, PHONE, PASSWORD);
        // The privacy check comes first: with the box unticked the login is refused even though
        // phone and password are valid.
        assertEquals(activity.getString(R.string.login_privacy_check), latestToast());

        // privacy accepted from here on
        submit(activity, true, "1380013800", PASSWORD);
        // Ten digits, one too few, fail the phone format check.
        assertEquals(activity.getString(R.string.phone_format), latestToast());

        // Passes false because the box ticked in the step above must not be clicked again. "ab12"
        // has four characters, below the six-character minimum.
        submit(activity, false, PHONE, "ab12");
        assertEquals(activity.getString(R.string.login_pwd_six), latestToast());

        // "abc 12345" is long enough but its space fails the format check.
        submit(activity, false, PHONE, "abc 12345");
        assertEquals(activity.getString(R.string.mmgssryw), latestToast());
    }

    @Test
    public void noNetworkNoRequest() throws Exception {
        LoginActivity activity = open();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows its no-network toast and sends nothing, so the
        // user stays logged out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(activity, true, PHONE, PASSWORD);
        assertEquals(activity.getString(R.string.no_net), latestToast());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void theLoginNoticeIsShown() throws Exception {
        Map<String, Object> bulletin = new HashMap<>();
        // BulletinId and BulletinTitle are the fields the stub server returns in the login notice.
        bulletin.put("BulletinId", 7);
        bulletin.put("BulletinTitle", "今晚 23:00 系统维护");
        home.harness.server.accounts.loginBulletin = bulletin;
        // The notice is fetched when the screen opens, so it is set before open.
        LoginActivity activity = open();

        View notice = activity.findViewById(R.id.view_login_notice);
        // The notice row stays hidden until the notice answer arrives.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("今晚 23:00 系统维护", ((TextView) activity.findViewById(R.id.text_login_notice)).getText().toString());
    }

    @Test
    public void riskControlAsksToVerifyAgain() throws Exception {
        // With the risk-protection code the password is accepted, but the login does not complete.
        home.harness.server.accounts.account(PHONE).verifyCode = AccountRoutes.CODE_RISK_PROTECTION;
        LoginActivity activity = open();
        submit(activity, true, PHONE, PASSWORD);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyTipDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pop_verify_safe_warning).getVisibility());
        // LoginManager keeps the answer in its temporary info, with the code, while the user has
        // not yet logged in.
        assertEquals(AccountRoutes.CODE_RISK_PROTECTION, LoginManager.getInstance().getmTmpInfo().verifyCode);
        assertFalse(LoginManager.getInstance().isLogin());
    }

    private LoginActivity open() throws Exception {
        return JobSupport.loginScreen();
    }

    /**
     * Every click idles the main looper, so local checks and their toasts are done when submit
     * returns. Server answers still need waitFor.
     */
    private static void submit(LoginActivity activity, boolean agree, String phone, String password) {
        if (agree) {
            click(activity, R.id.activity_login_layout_privacy_check);
        }
        type(activity, R.id.activity_login_edt_number, phone);
        type(activity, R.id.activity_login_edt_password, password);
        click(activity, R.id.activity_login_txt_login);
    }
}

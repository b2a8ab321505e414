/*
 * Covers three cases where the shared code field sends no SMS. The server turns away an
 * unregistered number on the forget-password screen, the client turns away a number that is too
 * short, and the register screen demands the agreement tick. Every test ends by checking that the
 * server recorded no code for the number typed.
 */
package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.awaitToast;
import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.ysj.HomeJobs.latestToast;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallelia.ddy.ui.login.activity.ForgetPasswordActivity;
import com.gallelia.ddy.ui.login.activity.RegisterActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request an SMS verification code from the code field (VerifiView) of the register and forget-password screens. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeJobTest {

    /**
     * No account is added for this number, so the forget-password send is answered by the server
     * with a refusal.
     */
    private static final String PHONE = "13700137000";

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void theServerRefusesAPhoneThatIsNotRegistered() throws Exception {
        ForgetPasswordActivity activity = JobSupport.fromLogin(R.id.activity_login_txt_forget_password, ForgetPasswordActivity.class);
        type(activity, R.id.activity_forget_password_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        // awaitToast is needed here because this refusal arrives only with the server's answer to
        // the request.
        assertEquals("该手机号未注册", awaitToast());
        assertNull(home.harness.server.accounts.lastSmsCode(PHONE));
    }

    @Test
    public void phoneMustHaveElevenDigits() throws Exception {
        ForgetPasswordActivity activity = JobSupport.fromLogin(R.id.activity_login_txt_forget_password, ForgetPasswordActivity.class);
        // Nine digits, two short of the required eleven. The refusal toast is read at once with
        // latestToast, without waiting on any request.
        type(activity, R.id.activity_forget_password_edt_phone_number, "137001370");
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals(activity.getString(R.string.phone_format), latestToast());
        // lastSmsCode is checked for the short number itself, so no code exists for the number
        // that was typed.
        assertNull(home.harness.server.accounts.lastSmsCode("137001370"));
    }

    @Test
    public void registerCodeNeedsTheAgreement() throws Exception {
        RegisterActivity activity = JobSupport.fromLogin(R.id.activity_login_txt_register, RegisterActivity.class);
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        // The agreement box was never ticked on this screen, so clicking send only shows the
        // toast.
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals(activity.getString(R.string.register_no_read), latestToast());
        assertNull(home.harness.server.accounts.lastSmsCode(PHONE));
    }
}

package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.awaitToast;
import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.login.JobSupport.toast;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.login.activity.ForgetPasswordActivity;
import com.gallelia.ddy.ui.login.activity.RegisterActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.AccountRoutes;

/** Request an SMS verification code from the code field (VerifiView) of the register and forget-password screens. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeJobTest {

    private static final String PHONE = "13700137000";

    private AppHarness harness;
    private AccountRoutes accounts;

    @Before
    public void setUp() throws Exception {
        harness = AppHarness.start();
        accounts = AccountRoutes.install(harness.server);
        LoginManager.getInstance().clearUserInfo();
    }

    @After
    public void tearDown() {
        JobSupport.closeAll();
        harness.stop();
    }

    @Test
    public void requestingACodeSendsItAndStartsTheCountdown() throws Exception {
        RegisterActivity activity = JobSupport.open(RegisterActivity.class, null);
        click(activity, R.id.activity_register_ckb_agreement);
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals("验证码已发送", awaitToast());
        assertNotNull(accounts.lastSmsCode(PHONE));
        TextView countdown = activity.findViewById(R.id.login_verifi_view_txt_count_down_time_60);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(activity.getString(R.string.login_verifi_time, 60), countdown.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_verifi_view_txt_send_verificatio_code).getVisibility());
    }

    @Test
    public void theServerRefusesAPhoneThatIsNotRegistered() throws Exception {
        ForgetPasswordActivity activity = JobSupport.open(ForgetPasswordActivity.class, null);
        type(activity, R.id.activity_forget_password_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals("该手机号未注册", awaitToast());
        assertNull(accounts.lastSmsCode(PHONE));
    }

    @Test
    public void phoneMustHaveElevenDigits() throws Exception {
        ForgetPasswordActivity activity = JobSupport.open(ForgetPasswordActivity.class, null);
        type(activity, R.id.activity_forget_password_edt_phone_number, "137001370");
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals(activity.getString(R.string.phone_format), toast());
        assertNull(accounts.lastSmsCode("137001370"));
    }

    @Test
    public void registerCodeNeedsTheAgreement() throws Exception {
        RegisterActivity activity = JobSupport.open(RegisterActivity.class, null);
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals(activity.getString(R.string.register_no_read), toast());
        assertNull(accounts.lastSmsCode(PHONE));
    }
}

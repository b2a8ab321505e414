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

    private static final String PHONE = "13700137000";

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void requestingACodeSendsItAndStartsTheCountdown() throws Exception {
        RegisterActivity activity = HomeJobs.launch(RegisterActivity.class);
        click(activity, R.id.activity_register_ckb_agreement);
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals("验证码已发送", awaitToast());
        assertNotNull(home.harness.server.accounts.lastSmsCode(PHONE));
        TextView countdown = activity.findViewById(R.id.login_verifi_view_txt_count_down_time_60);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(activity.getString(R.string.login_verifi_time, 60), countdown.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_verifi_view_txt_send_verificatio_code).getVisibility());
    }

    @Test
    public void theServerRefusesAPhoneThatIsNotRegistered() throws Exception {
        ForgetPasswordActivity activity = HomeJobs.launch(ForgetPasswordActivity.class);
        type(activity, R.id.activity_forget_password_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals("该手机号未注册", awaitToast());
        assertNull(home.harness.server.accounts.lastSmsCode(PHONE));
    }

    @Test
    public void phoneMustHaveElevenDigits() throws Exception {
        ForgetPasswordActivity activity = HomeJobs.launch(ForgetPasswordActivity.class);
        type(activity, R.id.activity_forget_password_edt_phone_number, "137001370");
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals(activity.getString(R.string.phone_format), toast());
        assertNull(home.harness.server.accounts.lastSmsCode("137001370"));
    }

    @Test
    public void registerCodeNeedsTheAgreement() throws Exception {
        RegisterActivity activity = HomeJobs.launch(RegisterActivity.class);
        type(activity, R.id.activity_register_edt_phone_number, PHONE);
        click(activity, R.id.login_verifi_view_txt_send_verificatio_code);

        assertEquals(activity.getString(R.string.register_no_read), toast());
        assertNull(home.harness.server.accounts.lastSmsCode(PHONE));
    }
}

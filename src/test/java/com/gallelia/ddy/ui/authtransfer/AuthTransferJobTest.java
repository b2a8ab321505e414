/*
 * Drives the authorise/transfer flow from the first phone's device sheet against the test backend.
 * The backend's extend routes record sent SMS codes, verified accounts and grants. The tests read
 * these back to check what the app sent. submit() holds the receiver entry and confirmation shared
 * by both the authorise path and the transfer path.
 */
package com.gallelia.ddy.ui.authtransfer;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferConfirmDialog;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferDialog;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferVerifyDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.ExtendRoutes;

/**
 * Authorise or transfer a cloud phone to another phone number from the device sheet's button: SMS check
 * of the bound phone once a day, then the receiver (and the duration of an authorisation), confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTransferJobTest {

    /**
     * Gives each test a fresh logged-in home session; its harness, ucid and phone list are what
     * the tests read.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("auth");

    /** The authorise/transfer button of the first phone's device sheet. */
    private static View button() throws Exception {
        // Opens the home on every call and finds the sheet of the phone labelled 云手机1, so set any
        // backend flags before calling this.
        return HomeJobs.sheet(HomeJobs.openHome(), "云手机1").getView().findViewById(R.id.index_devices_other_btn_auth_transfer);
    }

    /** Types the receiver, submits and confirms; returns the grant the stand-in recorded. */
    private ExtendRoutes.Grant submit(AuthTransferDialog form) throws Exception {
        ((EditText) form.findViewById(R.id.et_receiver_phone)).setText("13900000002");
        // The submit click opens the confirmation dialog; the grant is sent only after its
        // positive button is pressed.
        form.findViewById(R.id.tv_submit).performClick();
        HomeJobs.dialog(AuthTransferConfirmDialog.class).findViewById(R.id.tv_positive).performClick();
        // Waits until exactly one grant is recorded, so index 0 below is the grant from this
        // submit.
        idle(() -> home.harness.server.extend.grants.size() == 1);
        ExtendRoutes.Grant grant = home.harness.server.extend.grants.get(0);
        // The grant must target the first phone's order and carry the receiver number typed above.
        assertEquals(home.phone(0).OrderId, grant.orderId);
        assertEquals("13900000002", grant.receiverPhone);
        return grant;
    }

    @Test
    public void afterTheSmsCheckThePhoneIsAuthorised() throws Exception {
        ExtendRoutes extend = home.harness.server.extend;
        // The account is not marked verified, so the click opens the SMS verification dialog
        // first.
        button().performClick();

        AuthTransferVerifyDialog verify = HomeJobs.dialog(AuthTransferVerifyDialog.class);
        verify.findViewById(R.id.tv_send_code).performClick();
        // Waits for the backend to record the code it sent, then types that exact code into the
        // field.
        idle(() -> extend.sentCode(home.ucid) != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText(extend.sentCode(home.ucid));
        verify.findViewById(R.id.btn_confirm).performClick();
        // A passed check replaces the verify dialog with the form; the duration 3 is expected back
        // as the grant's authDuration.
        AuthTransferDialog form = HomeJobs.dialog(AuthTransferDialog.class);
        ((EditText) form.findViewById(R.id.et_auth_duration)).setText("3");

        ExtendRoutes.Grant grant = submit(form);
        // The form starts on the authorise tab, so without a tab click the grant is not a
        // transfer.
        assertFalse(grant.transfer);
        assertEquals(3, grant.authDuration);
        idle(() -> "授权成功".equals(HomeJobs.latestToast()));
    }

    @Test
    public void anAccountVerifiedTodaySkipsTheSmsCheckAndTransfers() throws Exception {
        // Marking the account verified beforehand makes the button skip the SMS dialog; the null
        // sentCode below shows that no code was requested.
        home.harness.server.extend.markVerified(home.ucid);
        button().performClick();

        AuthTransferDialog form = HomeJobs.dialog(AuthTransferDialog.class);
        assertNull(home.harness.server.extend.sentCode(home.ucid));
        // Switches the form to the transfer tab before submitting.
        form.findViewById(R.id.tv_tab_transfer).performClick();

        assertTrue(submit(form).transfer);
        idle(() -> "转赠成功".equals(HomeJobs.latestToast()));
    }

    @Test
    public void aWrongSmsCodeKeepsTheFormClosed() throws Exception {
        ExtendRoutes extend = home.harness.server.extend;
        button().performClick();

        AuthTransferVerifyDialog verify = HomeJobs.dialog(AuthTransferVerifyDialog.class);
        verify.findViewById(R.id.tv_send_code).performClick();
        // The fixed code 000000 is typed instead of the sent one and is expected not to match it.
        idle(() -> extend.sentCode(home.ucid) != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText("000000");
        verify.findViewById(R.id.btn_confirm).performClick();

        idle(() -> "验证码错误".equals(HomeJobs.latestToast()));
        // A failed check must leave the verify dialog open, open no form and leave the account
        // unverified on the backend.
        assertTrue(verify.isShowing());
        assertNull(HomeJobs.shown(AuthTransferDialog.class));
        assertFalse(extend.isVerified(home.ucid));
    }

    @Test
    public void withBothPresetSwitchesOffTheSheetHasNoButton() throws Exception {
        // Both switches are set before button() opens the home, so the preset the home loads
        // carries them.
        home.harness.server.app.authFunctionEnabled = 0;
        home.harness.server.app.transferFunctionEnabled = 0;

        assertEquals(View.GONE, button().getVisibility());
    }
}

/*
 * Walks the account-closing flow from the my tab's settings through account management, checking
 * the client-side gates and the stub server's closing flag. manager() reaches account management,
 * and openCloseScreen() taps its close row while the server has no close request. The first test
 * then goes through the agreement box, the confirm dialog and the code dialog in that order. The
 * second marks the account as closing on the server first, so the same row leads to the notice
 * screen instead.
 */
package com.gallelia.ddy.ui.my.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.dialog.view.LogoutCodeDialog;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Close the account: settings -> account management -> close, confirm, type the code back. */
@RunWith(RobolectricTestRunner.class)
public class AccountCloseJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-close-1");

    @Test
    public void closesTheAccountAfterTheAgreementAndTheRightCode() throws Exception {
        AccountCloseActivity close = openCloseScreen();
        // closing needs the agreement
        close.findViewById(R.id.applyCloseAccount).performClick();
        assertEquals(close.getString(R.string.read_close_account_remind), HomeJobs.latestToast());
        // A missing dialog also passes: no dialog at all, or one not showing, both mean the
        // unticked box stopped the flow.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ((CheckBox) close.findViewById(R.id.agreeCheckBox)).setChecked(true);
        close.findViewById(R.id.applyCloseAccount).performClick();
        // The newest dialog here is the confirm dialog, and its OK leads on to the code dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok).performClick();
        // Waits until the newest dialog is the LogoutCodeDialog, because the confirm dialog stays
        // the latest one until the code dialog appears.
        Dialog codeDialog = idleFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutCodeDialog ? ShadowDialog.getLatestDialog() : null);
        // a wrong code is refused
        ((EditText) codeDialog.findViewById(R.id.logout_code_et)).setText("0");
        // A one-character entry serves as the wrong code.
        codeDialog.findViewById(R.id.logout_code_ok).performClick();
        assertEquals("验证码错误，请重新输入", HomeJobs.latestToast());
        assertNull(shadowOf(close).getNextStartedActivity());
        // After a refused code the server must still hold no close request for this account.
        assertFalse(home.harness.server.my.isClosing(home.ucid));

        // The code is read back from the dialog's own display, so the test does not depend on how
        // the code is produced.
        String code = ((TextView) codeDialog.findViewById(R.id.logout_code)).getText().toString();
        ((EditText) codeDialog.findViewById(R.id.logout_code_et)).setText(code);
        codeDialog.findViewById(R.id.logout_code_ok).performClick();

        // Read through idleFor rather than directly, because the notice screen may start only
        // after the request has gone through.
        Intent next = idleFor(() -> shadowOf(close).getNextStartedActivity());
        assertEquals(AccountNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.harness.server.my.isClosing(home.ucid));
    }

    @Test
    public void anAccountAlreadyClosingShowsTheNotice() throws Exception {
        // Set on the server before the screens load, so account management finds an existing close
        // request.
        home.harness.server.my.markClosing(home.ucid);
        AccountManagerActivity manager = manager();
        manager.findViewById(R.id.deleteAccount).performClick();

        Intent next = idleFor(() -> shadowOf(manager).getNextStartedActivity());
        assertEquals(AccountNoticeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The "my" tab's settings, then their account management row. */
    private static AccountManagerActivity manager() throws Exception {
        SettingActivity settings = HomeJobs.fromMy(R.id.view_my_img_setting, SettingActivity.class);
        settings.findViewById(R.id.deleteAccount).performClick();
        // The intent that settings started for account management is launched as a real activity,
        // so its rows can be clicked.
        return HomeJobs.launch(AccountManagerActivity.class, HomeJobs.started(settings, AccountManagerActivity.class));
    }

    /** Account management's close row: the account has not applied yet, so the close screen opens. */
    private AccountCloseActivity openCloseScreen() throws Exception {
        AccountManagerActivity manager = manager();
        manager.findViewById(R.id.deleteAccount).performClick();
        Intent next = idleFor(() -> shadowOf(manager).getNextStartedActivity());
        // Guards the precondition: with no close request on the server, the row must lead to the
        // close screen and not to the notice.
        assertEquals(AccountCloseActivity.class.getName(), next.getComponent().getClassName());
        return HomeJobs.launch(AccountCloseActivity.class, next);
    }
}

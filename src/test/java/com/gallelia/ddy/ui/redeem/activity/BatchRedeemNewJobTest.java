/*
 * Tests redeeming many activation codes for new phones. open() goes from the my tab's code entry
 * to BatchRedeemTypeActivity, then through its new-device button to BatchRedeemNewActivity.
 * redeem() types the codes and presses the button. The fake server issues the cards and records
 * who redeemed each one and how many phones each ucid owns. Both result dialogs are dismissed
 * through their static calls after every test.
 */
package com.gallelia.ddy.ui.redeem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gallelia.ddy.ui.redeem.dialog.BatchRedeemResultDialog;
import com.gallelia.ddy.ui.redeem.dialog.ValidateRedeemDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activate new cloud phones with many codes: redeem type screen -> new devices -> paste codes -> redeem. */
@RunWith(RobolectricTestRunner.class)
public class BatchRedeemNewJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-redeem-new");

    @After
    public void tearDown() {
        BatchRedeemResultDialog.dissmissDialog();
        ValidateRedeemDialog.dissmissDialog();
    }

    private BatchRedeemNewActivity open() throws Exception {
        BatchRedeemTypeActivity type = HomeJobs.fromMy(R.id.codeInviteBtn, BatchRedeemTypeActivity.class);
        type.findViewById(R.id.btn_new_device).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(BatchRedeemNewActivity.class.getName(), next.getComponent().getClassName());
        return HomeJobs.launch(BatchRedeemNewActivity.class, next);
    }

    private static void redeem(BatchRedeemNewActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_redeem_codes)).setText(text);
        activity.findViewById(R.id.btn_redeem).performClick();
    }

    @Test
    public void pastedCodesActivateNewPhonesAndBlankInputSendsNothing() throws Exception {
        // Counted first, so the check below holds whatever phones the session already owns.
        int before = home.harness.server.orders.phones(home.ucid).size();
        String first = home.harness.server.codes.issueCard(1);
        String second = home.harness.server.codes.issueCard(2);
        BatchRedeemNewActivity activity = open();
        // blank input sends nothing
        redeem(activity, "  \n ");
        // Spaces and line breaks alone count as empty input.
        assertEquals("请输入激活码", HomeJobs.latestToast());

        // Blank lines and spaces are trimmed and the repeated first code is dropped, so two codes
        // are sent and the summary reads 2 successes and 0 failures.
        redeem(activity, first + "\n\n  " + second + "  \n" + first + "\n");

        BatchRedeemResultDialog result = HomeJobs.dialog(BatchRedeemResultDialog.class);
        assertEquals("激活成功", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_title));
        assertEquals("成功2个，失败0个", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_summary));
        assertEquals(home.ucid, home.harness.server.codes.redeemedBy(first));
        assertEquals(home.ucid, home.harness.server.codes.redeemedBy(second));
        // Each redeemed card adds one phone, so the count grows by exactly 2.
        assertEquals(before + 2, home.harness.server.orders.phones(home.ucid).size());
    }

    @Test
    public void unusableCodesAreRemovedBeforeTheRestIsRedeemed() throws Exception {
        String good = home.harness.server.codes.issueCard(1);
        BatchRedeemNewActivity activity = open();

        // NOSUCHCODE1 was never issued, so validation flags it and holds back the whole batch.
        redeem(activity, good + "\nNOSUCHCODE1");

        ValidateRedeemDialog check = HomeJobs.dialog(ValidateRedeemDialog.class);
        assertEquals("部分激活码不可用", HomeJobs.text(check.getWindow().getDecorView(), R.id.tv_validate_title));
        // Nothing is redeemed while the validation dialog is waiting for confirmation.
        assertNull(home.harness.server.codes.redeemedBy(good));
        check.findViewById(R.id.btn_validate_confirm).performClick();

        BatchRedeemResultDialog result = HomeJobs.dialog(BatchRedeemResultDialog.class);
        assertEquals(home.ucid, home.harness.server.codes.redeemedBy(good));
        // After confirmation the good code is redeemed and the removed one is counted as a
        // failure: 1 and 1.
        assertEquals("成功1个，失败1个", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_summary));
    }
}

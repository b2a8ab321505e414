package com.gallelia.ddy.ui.redeem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.redeem.dialog.BatchRedeemResultDialog;
import com.gallelia.ddy.ui.redeem.dialog.ValidateRedeemDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.backend.CodeRoutes;

/** Activate new cloud phones with many codes: redeem type screen -> new devices -> paste codes -> redeem. */
@RunWith(RobolectricTestRunner.class)
public class BatchRedeemNewJobTest {

    private static final String UCID = "ucid-redeem-new";

    private AppHarness harness;
    private CodeRoutes codes;
    private ActivityController<BatchRedeemNewActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        codes = CodeRoutes.install(harness.server, harness.orders);
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        BatchRedeemResultDialog.dissmissDialog();
        ValidateRedeemDialog.dissmissDialog();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        HomeJobs.finish(harness);
    }

    private BatchRedeemNewActivity open() {
        BatchRedeemTypeActivity type = HomeJobs.launch(BatchRedeemTypeActivity.class);
        type.findViewById(R.id.btn_new_device).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(BatchRedeemNewActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(BatchRedeemNewActivity.class, next).setup();
        return controller.get();
    }

    private static void redeem(BatchRedeemNewActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_redeem_codes)).setText(text);
        activity.findViewById(R.id.btn_redeem).performClick();
    }

    @Test
    public void pastedCodesActivateNewPhones() throws Exception {
        int before = harness.orders.phones(UCID).size();
        String first = codes.issueCard(1);
        String second = codes.issueCard(2);
        BatchRedeemNewActivity activity = open();

        redeem(activity, first + "\n\n  " + second + "  \n" + first + "\n");

        BatchRedeemResultDialog result = RedeemJobs.dialog(BatchRedeemResultDialog.class);
        assertEquals("激活成功", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_title));
        assertEquals("成功2个，失败0个", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_summary));
        assertEquals(UCID, codes.redeemedBy(first));
        assertEquals(UCID, codes.redeemedBy(second));
        assertEquals(before + 2, harness.orders.phones(UCID).size());
    }

    @Test
    public void blankInputSendsNothing() {
        BatchRedeemNewActivity activity = open();

        redeem(activity, "  \n ");

        assertEquals("请输入激活码", HomeJobs.latestToast());
    }

    @Test
    public void unusableCodesAreRemovedBeforeTheRestIsRedeemed() throws Exception {
        String good = codes.issueCard(1);
        BatchRedeemNewActivity activity = open();

        redeem(activity, good + "\nNOSUCHCODE1");

        ValidateRedeemDialog check = RedeemJobs.dialog(ValidateRedeemDialog.class);
        assertEquals("部分激活码不可用", HomeJobs.text(check.getWindow().getDecorView(), R.id.tv_validate_title));
        assertNull(codes.redeemedBy(good));
        check.findViewById(R.id.btn_validate_confirm).performClick();

        BatchRedeemResultDialog result = RedeemJobs.dialog(BatchRedeemResultDialog.class);
        assertEquals(UCID, codes.redeemedBy(good));
        assertEquals("成功1个，失败1个", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_summary));
    }
}

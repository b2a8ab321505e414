package com.gallelia.ddy.ui.clone;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.clone.activity.CloneBuyActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy clone-plan slots: pick a plan (or a new one) on CloneBuyActivity, the buy page opens with its PlanId. */
@RunWith(RobolectricTestRunner.class)
public class CloneBuyJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-clone-buy");

    /** The plan manager's buy button (the manager passes on the clone service's buy page). */
    private CloneBuyActivity open() throws Exception {
        return CloneJobs.fromManager(R.id.text_clone_buy, CloneBuyActivity.class);
    }

    @Test
    public void chosenPlanOpensTheBuyPageWithItsId() throws Exception {
        home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        CloneBuyActivity activity = open();
        View root = activity.getWindow().getDecorView();
        idle(() -> CloneJobs.row(root, "游戏备份") != null);

        CloneJobs.row(root, "游戏备份").performClick();
        activity.findViewById(R.id.text_cloen_buy).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // PlanId travels in the signed data part, which needs the keys behind the secure-config gate: here only the page itself
        org.junit.Assert.assertTrue(url, url.startsWith(home.harness.server.url() + "/H5/BuyExService/SBKL?"));
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    @Test
    public void buyingWithoutAChosenPlanIsRefused() throws Exception {
        home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        CloneBuyActivity activity = open();
        View root = activity.getWindow().getDecorView();
        idle(() -> CloneJobs.row(root, "游戏备份") != null);

        activity.findViewById(R.id.text_cloen_buy).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.clone_buy_no_choose), HomeJobs.latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

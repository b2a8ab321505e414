package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.card;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choose which device group the home shows: the header title opens the group list, a tap shows that group. */
@RunWith(RobolectricTestRunner.class)
public class ChooseGroupJobTest {

    private static final String UCID = "ucid-choose";
    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        HomeJobs.finish(harness);
    }

    @Test
    public void pickingAGroupShowsOnlyItsPhones() throws Exception {
        long phoneId = harness.orders.phones(UCID).get(1).OrderId;
        long groupId = harness.orders.createGroup(UCID, "工作室", phoneId);
        MainActivity activity = HomeJobs.openHome();
        View root = activity.getWindow().getDecorView();
        idle(() -> "3项".equals(text(root, R.id.view_ysj_indext_txt_order_num)));

        activity.findViewById(R.id.index_head_all).performClick();
        Dialog dialog = HomeJobs.dialog();
        RecyclerView groups = dialog.findViewById(R.id.pop_choose_orderlist_rcy_group);
        idle(() -> row(groups, "工作室（1）") != null);
        row(groups, "工作室（1）").performClick();

        assertEquals("工作室", text(root, R.id.index_head_all));
        assertEquals(groupId, SPUtils.getInstance().getLong("selected_group_id", -1));
        idle(() -> "1项".equals(text(root, R.id.view_ysj_indext_txt_order_num)));
        assertNotNull(card(activity, "云手机2"));
    }

    @Test
    public void withoutNetworkTheGroupListDoesNotOpen() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.index_head_all).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.no_net), HomeJobs.latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (label.equals(text(child, R.id.item_choose_order_list_dialog_rcy_view_txt_group_name))) {
                return child;
            }
        }
        return null;
    }
}

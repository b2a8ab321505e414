/*
 * Covers picking a device group on the home. The first test creates a one-phone group on the stub
 * server and opens the group dialog from the header title. It then taps the group and checks the
 * title, the saved selected_group_id, the item count and the remaining card. The second test
 * removes the network and checks that tapping the title opens no dialog and shows the no_net
 * toast.
 */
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

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choose which device group the home shows: the header title opens the group list, a tap shows that group. */
@RunWith(RobolectricTestRunner.class)
public class ChooseGroupJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-choose");

    @Test
    public void pickingAGroupShowsOnlyItsPhones() throws Exception {
        long phoneId = home.phone(1).OrderId;
        // The group holds only phone 1, so picking it should leave just 云手机2.
        long groupId = home.harness.server.orders.createGroup(home.ucid, "工作室", phoneId);
        MainActivity activity = HomeJobs.openHome();
        View root = activity.getWindow().getDecorView();
        // Waiting for "3项" makes sure the full list has loaded before the switch, so the later
        // "1项" can only come from the group.
        idle(() -> "3项".equals(text(root, R.id.view_ysj_indext_txt_order_num)));

        activity.findViewById(R.id.index_head_all).performClick();
        Dialog dialog = HomeJobs.dialog();
        RecyclerView groups = dialog.findViewById(R.id.pop_choose_orderlist_rcy_group);
        // The group row's label is the name followed by its phone count in full-width brackets.
        HomeJobs.row(groups, R.id.item_choose_order_list_dialog_rcy_view_txt_group_name, "工作室（1）").performClick();

        assertEquals("工作室", text(root, R.id.index_head_all));
        assertEquals(groupId, SPUtils.getInstance().getLong("selected_group_id", -1));
        idle(() -> "1项".equals(text(root, R.id.view_ysj_indext_txt_order_num)));
        assertNotNull(card(activity, "云手机2"));
    }

    @Test
    public void withoutNetworkTheGroupListDoesNotOpen() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Kept to show, by equality afterwards, that no new dialog was opened.
        Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.index_head_all).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.no_net), HomeJobs.latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}

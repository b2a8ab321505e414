/*
 * Saves a selected_group_id before opening the home, then checks how the home resolves it against
 * the server's groups. An existing group sets the header title, the item count, OrderManager's
 * GroupId and its info list to that group. An id the server lacks falls back to all devices with
 * GroupId -1.
 */
package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Load the device list and groups: the home resolves the saved group against the server's groups, then loads its phones. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-list");

    @Test
    public void theSavedGroupIsShownWithItsPhones() throws Exception {
        long first = home.phone(0).OrderId;
        long third = home.phone(2).OrderId;
        // The group holds phones 0 and 2, which is why "2项" is expected.
        long groupId = home.harness.server.orders.createGroup(home.ucid, "办公", first, third);
        SPUtils.getInstance().put("selected_group_id", groupId);

        MainActivity activity = HomeJobs.openHome();
        View root = activity.getWindow().getDecorView();

        assertEquals("办公", text(root, R.id.index_head_all));
        assertEquals("2项", text(root, R.id.view_ysj_indext_txt_order_num));
        // The resolved group is also kept in the OrderManager singleton.
        assertEquals(groupId, OrderManager.getInstance().GroupId);
        assertEquals(2, OrderManager.getInstance().getInfolist().size());
        assertNotNull(HomeJobs.card(activity, "云手机1"));
    }

    @Test
    public void aSavedGroupThatIsGoneFallsBackToAllDevices() throws Exception {
        // 4242 is never created on the stub server, so the saved group no longer exists there.
        SPUtils.getInstance().put("selected_group_id", 4242L);

        MainActivity activity = HomeJobs.openHome();
        View root = activity.getWindow().getDecorView();

        assertEquals("全部设备", text(root, R.id.index_head_all));
        assertEquals("3项", text(root, R.id.view_ysj_indext_txt_order_num));
        assertEquals(-1L, OrderManager.getInstance().GroupId);
    }
}

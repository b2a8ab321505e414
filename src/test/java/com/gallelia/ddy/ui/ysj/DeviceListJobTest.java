package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Load the device list and groups: the home resolves the saved group against the server's groups, then loads its phones. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobTest {

    private static final String UCID = "ucid-list";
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
    public void theSavedGroupIsShownWithItsPhones() throws Exception {
        long first = harness.orders.phones(UCID).get(0).OrderId;
        long third = harness.orders.phones(UCID).get(2).OrderId;
        long groupId = harness.orders.createGroup(UCID, "办公", first, third);
        SPUtils.getInstance().put("selected_group_id", groupId);

        MainActivity activity = HomeJobs.openHome();
        View root = activity.getWindow().getDecorView();

        assertEquals("办公", text(root, R.id.index_head_all));
        assertEquals("2项", text(root, R.id.view_ysj_indext_txt_order_num));
        assertEquals(groupId, OrderManager.getInstance().GroupId);
        assertEquals(2, OrderManager.getInstance().getInfolist().size());
        assertNotNull(HomeJobs.card(activity, "云手机1"));
    }

    @Test
    public void aSavedGroupThatIsGoneFallsBackToAllDevices() throws Exception {
        SPUtils.getInstance().put("selected_group_id", 4242L);

        MainActivity activity = HomeJobs.openHome();
        View root = activity.getWindow().getDecorView();

        assertEquals("全部设备", text(root, R.id.index_head_all));
        assertEquals("3项", text(root, R.id.view_ysj_indext_txt_order_num));
        assertEquals(-1L, OrderManager.getInstance().GroupId);
    }
}

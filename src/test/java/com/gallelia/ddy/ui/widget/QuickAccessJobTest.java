/*
 * Walks the quick-access page reached from the home tool entry. It opens the page from
 * MainActivity, waits for the two listed phones, selects 云手机2, pins it as common and enters it.
 * The pinned ids live in SharepreferenceUtils under "quick_access_common". That list is emptied
 * before and after each test so pins do not carry between tests. Entering is confirmed through the
 * MWYSdkBean parcelable carried by the HuaWeiLiveActivity intent.
 */
package com.gallelia.ddy.ui.widget;

import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.sync.GridJobs;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.activity.QuickAccessActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.backend.OrderRoutes;

/** Quick access (home "+" -> quick access): running phones only; pick one, pin it as common, enter it. */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-quick");

    @Before
    public void setUp() throws Exception {
        // Starts from an empty pinned list, so the first tap on quick_common pins rather than
        // unpins.
        SharepreferenceUtils.saveArray("quick_access_common", new ArrayList<>());
        // Grants write storage to the application shadow before the page is opened.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // OrderManager 在 500 ms 内只接受一次启动（别的测试的启动也算）
        Thread.sleep(510);
    }

    @After
    public void tearDown() {
        // Empties the pinned list again, so later tests in other classes also start without pins.
        SharepreferenceUtils.saveArray("quick_access_common", new ArrayList<>());
    }

    @Test
    public void pinAndEnterARunningPhone() throws Exception {
        MainActivity main = HomeJobs.openHome();
        OrderRoutes.Phone second = home.phone(1);
        HomeJobs.tool(main, R.string.left_index_list_name_quick);
        // The page is launched with the exact intent MainActivity started, so it receives the same
        // extras as in real navigation.
        QuickAccessActivity quick = HomeJobs.launch(QuickAccessActivity.class, HomeJobs.started(main, QuickAccessActivity.class));
        RecyclerView rows = quick.findViewById(R.id.quick_recycler);
        // Two rows out of the three stub phones.
        GridJobs.frames(() -> rows.getChildCount() == 2);
        // Entering stays disabled until a row has been selected.
        assertFalse(quick.findViewById(R.id.quick_in).isEnabled());

        HomeJobs.row(rows, R.id.quick_name, "云手机2").performClick();
        quick.findViewById(R.id.quick_common).performClick();

        // Phones are pinned by OrderId stored as a string.
        assertTrue(SharepreferenceUtils.getArray("quick_access_common").contains(String.valueOf(second.OrderId)));
        // Once pinned, the same button reads "取消设置".
        assertEquals("取消设置", text(quick.getWindow().getDecorView(), R.id.quick_common));

        quick.findViewById(R.id.quick_in).performClick();
        // A one-slot array lets the lambda store the intent it finds. frames keeps running until
        // HuaWeiLiveActivity has been started.
        Intent[] live = new Intent[1];
        GridJobs.frames(() -> (live[0] = HomeJobs.started(quick, HuaWeiLiveActivity.class)) != null);
        MWYSdkBean bean = live[0].getParcelableExtra(MWYSdkBean.class.getName());
        assertEquals(second.OrderId, bean.OrderId);
    }
}

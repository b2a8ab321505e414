package com.gallelia.ddy.ui.extend;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.ExtendRoutes;

/** Browse extension services on the extend tab: the products of the tab's components open their buy page; the purchased side lists the account's services. */
@RunWith(RobolectricTestRunner.class)
public class ExtendTabJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-extend-tab");

    @Before
    public void setUp() throws Exception {
        ExtendRoutes.Component hot = home.harness.server.extend.addComponent(1, "热门服务", 0);
        home.harness.server.extend.addProduct(hot, "一键新机", home.harness.server.url() + "/H5/Buy/1");
        // A second component with no product; the first test still expects exactly one
        // ExtendViewHorizontal.
        home.harness.server.extend.addComponent(2, "别处的组件", 0);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ServiceCode", "ROOT");
        root.put("ServiceName", "一键root");
        root.put("SeveicePayType", 1);
        root.put("ExpireTime", "2027-01-01");
        // Phone 1 carries the ROOT service, so the purchased side has one service and one phone to
        // list.
        home.phone(1).ExServiceInfos.add(root);
    }

    @Test
    public void aProductOfTheTabOpensItsBuyPage() throws Exception {
        MainActivity main = HomeJobs.openHome();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        View decor = main.getWindow().getDecorView();
        idle(() -> {
            // Lays the whole window out on each poll, so lists that just received data create
            // their rows.
            HomeJobs.layOut(decor);
            return HomeJobs.withText(decor, R.id.extend_top_name, "一键新机") != null;
        });
        assertEquals(1, HomeJobs.all(decor, com.gallelia.ddy.ui.extend.view.ExtendViewHorizontal.class).size());

        View row = HomeJobs.withText(decor, R.id.extend_top_name, "一键新机");
        // Climbs from the name text to the RecyclerView's direct child, the row view that takes
        // the item tap.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // the page's parameters are signed with the secure-config keys, which are not loaded behind the gate
        assertTrue(url, url.startsWith(home.harness.server.url() + "/H5/Buy/1?"));
    }

    @Test
    public void thePurchasedSideListsTheAccountsServicesAndItsPhones() throws Exception {
        MainActivity main = HomeJobs.openHome();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        // The inner TabLayout exists only once the extend tab's content has been inflated.
        idle(() -> main.findViewById(R.id.tab_extend) != null);
        TabLayout inner = main.findViewById(R.id.tab_extend);
        inner.getTabAt(1).select();
        View decor = main.getWindow().getDecorView();
        idle(() -> {
            HomeJobs.layOut(decor);
            return HomeJobs.withText(decor, R.id.extend_left_tv, "一键root") != null;
        });
        RecyclerView phones = main.findViewById(R.id.extend_buy_right_recycler);
        // One phone, because setUp gave the service only to phone 1.
        idle(() -> phones.getAdapter().getItemCount() == 1);
    }
}

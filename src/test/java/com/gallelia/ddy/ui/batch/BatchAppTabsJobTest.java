package com.gallelia.ddy.ui.batch;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.OrderRoutes;
import stub.backend.StorageRoutes;

/** The batch panel's app tabs (install, uninstall, run, stop): install an uploaded APK on the picked phones. */
@RunWith(RobolectricTestRunner.class)
public class BatchAppTabsJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("batch-app-tabs");
    private List<OrderRoutes.Phone> phones;
    private BatchActivity batch;

    @Before
    public void setUp() throws Exception {
        phones = home.harness.server.orders.phones(home.ucid);
        HomeJobs.loadPreset();
        // 首次进入的批量操作说明已看过
        SPUtils.getInstance().put("SHOWED_BATCH_TIP", true);
        batch = HomeJobs.launch(BatchActivity.class);
        idle(() -> cell("云手机1") != null);
        cell("云手机1").performClick();
    }

    @Test
    public void installingAnUploadedApkSendsItToThePickedPhone() throws Exception {
        home.harness.server.storage.add(home.ucid, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");

        batch.findViewById(R.id.layout_install).performClick();
        idle(() -> row("Game") != null);
        assertEquals("安装", selectedTab());
        row("Game").findViewById(R.id.layout_app_operator).performClick();

        idle(() -> !home.harness.server.storage.installTasks(home.ucid).isEmpty());
        StorageRoutes.InstallTask task = home.harness.server.storage.installTasks(home.ucid).get(0);
        assertEquals(phones.get(0).OrderId, task.OrderID);
        assertEquals("com.example.game", task.AppPackage);
    }

    @Test
    public void uninstallOpensItsOwnTab() throws Exception {
        batch.findViewById(R.id.layout_uninstall).performClick();

        assertEquals("卸载", selectedTab());
        assertEquals(View.VISIBLE, batch.findViewById(R.id.layout_batch_app).getVisibility());
    }

    private String selectedTab() {
        TabLayout tabs = batch.findViewById(R.id.tablayout);
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    /** The app list's row with this name. */
    private View row(String name) {
        for (TextView text : HomeJobs.all(batch.findViewById(R.id.rv_application), TextView.class)) {
            if (text.getId() == R.id.tv_app_name && name.equals(text.getText().toString())) {
                return (View) text.getParent();
            }
        }
        return null;
    }

    /** The grid cell showing this phone's remark. */
    private View cell(String remark) {
        View grid = batch.findViewById(R.id.recycler_item);
        for (TextView name : HomeJobs.all(grid, TextView.class)) {
            if (name.getId() == R.id.tv_order_name && remark.equals(name.getText().toString())) {
                View cell = name;
                while (cell.getParent() != grid) {
                    cell = (View) cell.getParent();
                }
                return cell;
            }
        }
        return null;
    }
}

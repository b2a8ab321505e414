package com.gallelia.ddy.ui.manage.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.OrderRoutes;
import stub.backend.StorageRoutes;
import stub.device.CloudPhoneStandIn;

/** Install an uploaded app onto chosen cloud phones (from the upload screen's "uploaded" list). */
@RunWith(RobolectricTestRunner.class)
public class SelectDevicesJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-install-1");
    private CloudPhoneStandIn phone;
    private SelectDevicesActivity activity;

    @Before
    public void setUp() throws Exception {
        phone = home.device();
    }

    @Test
    public void installsOnTheChosenPhone() throws Exception {
        OrderRoutes.Phone target = home.phone(0);
        target.DeviceTcpHost = phone.host();
        StorageRoutes.StoredFile apk = home.harness.server.storage.add(home.ucid, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");
        open(apk);

        rowOf(target.OrderId).performClick();
        activity.findViewById(R.id.activity_select_devices_next).performClick();

        idleFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.success_batch_install), HomeJobs.latestToast());
        List<StorageRoutes.InstallTask> tasks = home.harness.server.storage.installTasks(home.ucid);
        assertEquals(1, tasks.size());
        assertEquals(target.OrderId, tasks.get(0).OrderID);
        assertEquals("com.example.game", tasks.get(0).AppPackage);
        String command = phone.awaitMessage(json -> json.toString().contains(tasks.get(0).TaskID), 10000);
        assertTrue(command.contains(apk.FileId));
        assertEquals(0, tasks.get(0).InstallStatus);
    }

    @Test
    public void nothingChosenIsRefused() throws Exception {
        open(home.harness.server.storage.add(home.ucid, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes"));
        activity.findViewById(R.id.activity_select_devices_next).performClick();

        assertEquals(activity.getString(R.string.error_no_select_devices), HomeJobs.latestToast());
        assertTrue(home.harness.server.storage.installTasks(home.ucid).isEmpty());
    }

    /** Opens the screen with the apk as UploadApkActivity passes it (an entry of the uploaded list). */
    private void open(StorageRoutes.StoredFile stored) throws Exception {
        UploadApkInfo info = new UploadApkInfo();
        info.setType(1);
        info.setName("Game");
        info.setFileName("Game");
        info.setPackageName(stored.PackageName);
        info.setFileId(stored.FileId);
        info.setMd5(stored.FileMd5);
        info.setSize(stored.FileSize);
        info.setIconUrl(stored.FileIcon);
        info.setState(UploadApkInfo.EState.UploadSuccess);
        Intent intent = new Intent(BaseApplication.getInstance(), SelectDevicesActivity.class);
        intent.putExtra("apkinfo", info);
        activity = HomeJobs.launch(SelectDevicesActivity.class, intent);
    }

    private View rowOf(long orderId) throws Exception {
        ExpandableListView list = activity.findViewById(R.id.activity_select_devices_expand);
        return idleFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView id = list.getChildAt(i).findViewById(R.id.manage_item_name);
                if (id != null && id.getText().toString().contains(String.valueOf(orderId))) return list.getChildAt(i);
            }
            return null;
        });
    }
}

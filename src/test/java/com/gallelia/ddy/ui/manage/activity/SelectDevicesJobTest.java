package com.gallelia.ddy.ui.manage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.OrderRoutes;
import stub.backend.StorageRoutes;
import stub.device.CloudPhoneStandIn;

/** Install an uploaded app onto chosen cloud phones (from the upload screen's "uploaded" list). */
@RunWith(RobolectricTestRunner.class)
public class SelectDevicesJobTest {

    private static final String UCID = "ucid-install-1";
    private AppHarness harness;
    private CloudPhoneStandIn phone;
    private SelectDevicesActivity activity;

    @Before
    public void setUp() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        harness = AppHarness.start();
        harness.storage.devicesFrom(harness.orders);
        phone = new CloudPhoneStandIn();
        // a saved login, stored the way LoginActivityModel.saveLoginUserInfo stores it
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 700004;
        user.AutoLoginToken = "token-install";
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
    }

    @After
    public void tearDown() {
        phone.stop();
        harness.stop();
    }

    @Test
    public void installsOnTheChosenPhone() throws Exception {
        OrderRoutes.Phone target = harness.orders.phones(UCID).get(0);
        target.DeviceTcpHost = phone.host();
        StorageRoutes.StoredFile apk = harness.storage.add(UCID, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");
        open(apk);

        rowOf(target.OrderId).performClick();
        activity.findViewById(R.id.activity_select_devices_next).performClick();

        idle(activity::isFinishing);
        assertEquals(activity.getString(R.string.success_batch_install), toast());
        List<StorageRoutes.InstallTask> tasks = harness.storage.installTasks(UCID);
        assertEquals(1, tasks.size());
        assertEquals(target.OrderId, tasks.get(0).OrderID);
        assertEquals("com.example.game", tasks.get(0).AppPackage);
        String command = phone.awaitMessage(json -> json.toString().contains(tasks.get(0).TaskID), 10000);
        assertTrue(command.contains(apk.FileId));
        assertEquals(0, tasks.get(0).InstallStatus);
    }

    @Test
    public void nothingChosenIsRefused() throws Exception {
        open(harness.storage.add(UCID, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes"));
        activity.findViewById(R.id.activity_select_devices_next).performClick();

        assertEquals(activity.getString(R.string.error_no_select_devices), toast());
        assertTrue(harness.storage.installTasks(UCID).isEmpty());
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
        activity = Robolectric.buildActivity(SelectDevicesActivity.class, intent).setup().get();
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

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle(Callable<Boolean> done) throws Exception {
        idleFor(() -> done.call() ? Boolean.TRUE : null);
    }

    private static <T> T idleFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T result;
        while ((result = value.call()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // frames (list layout) are posted with a delay, so the main looper's clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return result;
    }
}

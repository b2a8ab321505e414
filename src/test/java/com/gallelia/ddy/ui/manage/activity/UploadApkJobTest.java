/*
 * Drives UploadApkActivity against the session's storage routes. open builds the screen with a
 * Robolectric controller and waits for the quota footer before anything is picked. Tests then pick
 * an installed app or a file on external storage, click upload and poll the server's storage, or
 * use the manage tabs to delete, install or view history. installApp registers a package whose
 * source file comes from write, and chooseDevices follows the install button into
 * SelectDevicesActivity. UploadPresenter keeps a static instance and view list, so setUp and
 * tearDown clear both by reflection, and tearDown destroys the activity first.
 */
package com.gallelia.ddy.ui.manage.activity;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.backend.OrderRoutes;
import stub.backend.StorageRoutes;
import stub.device.CloudPhoneStandIn;

/** Upload screen: pick an app or a file, upload it to cloud storage, manage the uploaded list, install an uploaded app onto chosen phones. */
@RunWith(RobolectricTestRunner.class)
public class UploadApkJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-upload-1");
    /**
     * Set by open. It stays null in a test that never opens the screen, which tearDown checks for.
     */
    private UploadApkActivity activity;
    private ActivityController<UploadApkActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The presenter is reset before each test as well as after it, so even the first test
        // starts without one.
        resetPresenter();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // onDestroy stops the install-history polling and detaches from the presenter
            controller.pause().stop().destroy();
        }
        // The reset runs after destroy, so the activity detaches from the presenter before the
        // presenter's fields are cleared.
        resetPresenter();
    }

    @Test
    public void uploadsAnInstalledApp() throws Exception {
        File apk = write("game-base.apk", 4096);
        installApp("com.example.game", "Game", apk);
        open(0);

        ExpandableListView apps = activity.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        // idleFor keeps the looper running until rowCheckBox finds the Game row, then returns that
        // row's checkbox.
        CheckBox box = idleFor(() -> rowCheckBox(apps, "Game"));
        box.performClick();
        activity.findViewById(R.id.activity_manager_upload_apk_btn_upload).performClick();

        idleFor(() -> home.harness.server.storage.files(home.ucid).size() == 1);
        StorageRoutes.StoredFile stored = home.harness.server.storage.files(home.ucid).get(0);
        // The stored name is the app label plus ".apk", not the source file name, and the size
        // matches the 4096 bytes written.
        assertEquals("Game.apk", stored.FileName);
        assertEquals("com.example.game", stored.PackageName);
        assertEquals(4096, stored.FileSize);
    }

    @Test
    public void uploadsAPickedFile() throws Exception {
        write("notes.txt", 11);
        // Local tab index 1 is the file picker, while index 0 lists installed apps.
        open(1);

        pickFile("notes.txt");
        activity.findViewById(R.id.uploadFile).performClick();

        idleFor(() -> home.harness.server.storage.files(home.ucid).size() == 1);
        assertEquals("notes.txt", home.harness.server.storage.files(home.ucid).get(0).FileName);
        // A picked file is stored with FileType "file", unlike an app upload.
        assertEquals("file", home.harness.server.storage.files(home.ucid).get(0).FileType);
    }

    @Test
    public void uploadWithNothingPickedIsRefused() throws Exception {
        open(1);
        // Clicking upload with nothing picked only toasts, and no upload reaches the server.
        activity.findViewById(R.id.uploadFile).performClick();
        assertEquals("请先选择上传的文件", HomeJobs.latestToast());
        assertTrue(home.harness.server.storage.files(home.ucid).isEmpty());
    }

    @Test
    public void fileOverThePerFileLimitIsRefused() throws Exception {
        // A per-file limit of 1, which the toast shows as 1M, against a 2 * 1024 * 1024-byte file.
        home.harness.server.storage.postPerFileSize = 1;
        write("video.bin", 2 * 1024 * 1024);
        open(1);

        pickFile("video.bin");
        activity.findViewById(R.id.uploadFile).performClick();

        assertEquals("单个上传文件不能大于1M，请重新选择", HomeJobs.latestToast());
        assertTrue(home.harness.server.storage.files(home.ucid).isEmpty());
    }

    @Test
    public void fileOverTheSpaceLeftAsksToBuySpace() throws Exception {
        // A total of 3 with 2 MiB already used leaves room for less than the new 2 MiB file, so a
        // buy-space dialog shows instead of an upload.
        home.harness.server.storage.postFileSize = 3;
        home.harness.server.storage.add(home.ucid, "old.bin", "file", "com.zalrezo.file", 2 * 1024 * 1024, "old");
        write("video.bin", 2 * 1024 * 1024);
        open(1);

        pickFile("video.bin");
        activity.findViewById(R.id.uploadFile).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is identified by its netwrok_ok button.
        assertTrue(dialog.findViewById(R.id.netwrok_ok) != null);
        // Only the file stored beforehand is on the server.
        assertEquals(1, home.harness.server.storage.files(home.ucid).size());
    }

    @Test
    public void blacklistedAppIsRefused() throws Exception {
        Map<String, Object> black = new java.util.HashMap<>();
        black.put("AppPackageName", "com.example.cheat");
        black.put("BanUpload", 1);
        black.put("BanInstall", 1);
        // The blacklist entry uses the server's field names, and BanUpload set to 1 covers this
        // package.
        home.harness.server.storage.blackList.add(black);
        installApp("com.example.cheat", "Cheat", write("cheat.apk", 1024));
        open(0);

        ExpandableListView apps = activity.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        idleFor(() -> rowCheckBox(apps, "Cheat")).performClick();
        activity.findViewById(R.id.activity_manager_upload_apk_btn_upload).performClick();

        assertEquals(activity.getString(R.string.upload_app_in_black), HomeJobs.latestToast());
        assertTrue(home.harness.server.storage.files(home.ucid).isEmpty());
    }

    @Test
    public void deletesAnUploadedFile() throws Exception {
        home.harness.server.storage.add(home.ucid, "notes.txt", "file", "com.zalrezo.file", 11, "hello cloud");
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        // The "over" tab lists the files already uploaded.
        activity.findViewById(R.id.man_message_tab_item_over).performClick();
        RecyclerView uploaded = activity.findViewById(R.id.activity_manager_upload_apk_list_view_over);
        View row = idleFor(() -> uploaded.getChildCount() > 0 ? uploaded.getChildAt(0) : null);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.manage_item_name)).getText().toString());

        row.findViewById(R.id.manage_item_delete).performClick();
        // Delete asks for confirmation, and the confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_order_ok).performClick();

        idleFor(() -> home.harness.server.storage.files(home.ucid).isEmpty());
        // Both the server's storage and the on-screen list must become empty.
        idleFor(() -> uploaded.getChildCount() == 0);
    }

    @Test
    public void installsTheUploadedAppOnTheChosenPhone() throws Exception {
        CloudPhoneStandIn phone = home.device();
        OrderRoutes.Phone target = home.phone(0);
        // attach links this order to the phone device, so the install task can reach it.
        home.harness.server.orders.attach(target, phone);
        home.harness.server.storage.add(home.ucid, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");
        SelectDevicesActivity select = chooseDevices();

        rowOf(select, target.OrderId).performClick();
        select.findViewById(R.id.activity_select_devices_next).performClick();

        // The device screen finishes once the batch install is accepted.
        idleFor(select::isFinishing);
        assertEquals(select.getString(R.string.success_batch_install), HomeJobs.latestToast());
        List<StorageRoutes.InstallTask> tasks = home.harness.server.storage.installTasks(home.ucid);
        assertEquals(1, tasks.size());
        assertEquals(target.OrderId, tasks.get(0).OrderID);
        assertEquals("com.example.game", tasks.get(0).AppPackage);
        // the phone fetched the stored APK and installed it
        idleFor(() -> phone.apps().stream().anyMatch(app -> "com.example.game".equals(app.packageName)));
        assertEquals(0, tasks.get(0).InstallStatus);
    }

    @Test
    public void installingWithNoPhoneChosenIsRefused() throws Exception {
        home.harness.server.storage.add(home.ucid, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");
        SelectDevicesActivity select = chooseDevices();

        // No row is clicked before next.
        select.findViewById(R.id.activity_select_devices_next).performClick();

        assertEquals(select.getString(R.string.error_no_select_devices), HomeJobs.latestToast());
        assertTrue(home.harness.server.storage.installTasks(home.ucid).isEmpty());
    }

    @Test
    public void showsTheInstallHistory() throws Exception {
        List<OrderRoutes.Phone> phones = home.harness.server.orders.phones(home.ucid);
        // One install batch of the app for the first two phones, which the history shows grouped
        // under the app name.
        home.harness.server.storage.installBatch(home.ucid, "Game", "com.example.game", phones.get(0).OrderId, phones.get(1).OrderId);
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.man_message_tab_item_install_history).performClick();

        ExpandableListView history = activity.findViewById(R.id.activity_install_history_expand);
        View group = idleFor(() -> history.getChildCount() > 0 ? history.getChildAt(0) : null);
        assertEquals("Game", ((TextView) group.findViewById(R.id.manage_item_name)).getText().toString());
    }

    @Test
    public void footerLinkOpensTheSpaceShop() throws Exception {
        // loadPreset provides the H5 page URL that the footer link opens.
        HomeJobs.loadPreset();
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer_url).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zalrezo.ddyun.wxapi.WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("购买上传空间", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").startsWith(home.harness.server.url() + "/H5/ExtendedCapacityPage?"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the screen as MainActivity.toUploadApkActivity does (no device bean). */
    private void open(int localTab) throws Exception {
        Intent intent = new Intent(BaseApplication.getInstance(), UploadApkActivity.class);
        intent.putExtra("jumpToUploadApkTimes", 1);
        intent.putExtra(UploadApkActivity.TAB_MENU_INDEX, localTab);
        intent.putExtra(UploadApkActivity.FROM, 0);
        // setup moves the activity through create, start and resume, so it is on screen when the
        // method returns.
        controller = Robolectric.buildActivity(UploadApkActivity.class, intent).setup();
        activity = controller.get();
        // the quota arrives (UserPermission + UserUseFileSize) before the user can pick anything
        idleFor(() -> ((TextView) activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer)).getText().length() > 0);
    }

    /** The uploaded list's install button of the stored app: the device choice it opens. */
    private SelectDevicesActivity chooseDevices() throws Exception {
        open(0);
        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.man_message_tab_item_over).performClick();
        RecyclerView uploaded = activity.findViewById(R.id.activity_manager_upload_apk_list_view_over);
        View row = idleFor(() -> uploaded.getChildCount() > 0 ? uploaded.getChildAt(0) : null);
        // The install button starts SelectDevicesActivity. The shadow hands back that intent, and
        // the test launches the screen from it.
        row.findViewById(R.id.manage_item_install).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectDevicesActivity.class.getName(), next.getComponent().getClassName());
        return HomeJobs.launch(SelectDevicesActivity.class, next);
    }

    /** The device choice's row of this phone. */
    private static View rowOf(SelectDevicesActivity select, long orderId) throws Exception {
        ExpandableListView list = select.findViewById(R.id.activity_select_devices_expand);
        return idleFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView id = list.getChildAt(i).findViewById(R.id.manage_item_name);
                if (id != null && id.getText().toString().contains(String.valueOf(orderId))) return list.getChildAt(i);
            }
            return null;
        });
    }

    /**
     * Polls the file list until a row's label equals the name, then clicks it to select that file.
     */
    private void pickFile(String name) throws Exception {
        RecyclerView files = activity.findViewById(R.id.fileRecyclerView);
        View row = idleFor(() -> {
            for (int i = 0; i < files.getChildCount(); i++) {
                TextView label = files.getChildAt(i).findViewById(R.id.self_checked_tv);
                if (name.equals(label.getText().toString())) return files.getChildAt(i);
            }
            return null;
        });
        row.performClick();
    }

    /**
     * Returns null until the list holds a row labelled with the name, which lets idleFor keep
     * waiting while the apps load.
     */
    private static CheckBox rowCheckBox(ExpandableListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.manage_item_name);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.manage_item_chk);
            }
        }
        return null;
    }

    /**
     * Writes size bytes cycling through a to z under the external storage root. For example, size
     * 11 gives "abcdefghijk", which is the 11 bytes the file tests give.
     */
    private static File write(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) data[i] = (byte) ('a' + i % 26);
            out.write(data);
        }
        return file;
    }

    /**
     * sourceDir and publicSourceDir point at the written file, so the upload reads its bytes and
     * the stored FileSize equals the size written.
     */
    private static void installApp(String packageName, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(info);
    }

    /** The upload presenter is a process-wide singleton; each test starts without one. */
    private static void resetPresenter() throws Exception {
        // The field names must match UploadPresenter's private static fields, and getDeclaredField
        // throws if either is renamed.
        Field presenter = UploadPresenter.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        presenter.set(null, null);
        Field views = UploadPresenter.class.getDeclaredField("viewList");
        views.setAccessible(true);
        ((List<?>) views.get(null)).clear();
    }
}

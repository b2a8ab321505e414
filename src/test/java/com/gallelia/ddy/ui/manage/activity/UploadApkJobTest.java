package com.gallelia.ddy.ui.manage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.StorageRoutes;

/** Upload screen: pick an app or a file, upload it to cloud storage, manage the uploaded list. */
@RunWith(RobolectricTestRunner.class)
public class UploadApkJobTest {

    private static final String UCID = "ucid-upload-1";
    private AppHarness harness;
    private UploadApkActivity activity;
    private ActivityController<UploadApkActivity> controller;

    @Before
    public void setUp() throws Exception {
        resetPresenter();
        harness = AppHarness.start();
        // a saved login, stored the way LoginActivityModel.saveLoginUserInfo stores it
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 700001;
        user.AutoLoginToken = "token-upload";
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // onDestroy stops the install-history polling and detaches from the presenter
            controller.pause().stop().destroy();
        }
        harness.stop();
        resetPresenter();
    }

    @Test
    public void uploadsAnInstalledApp() throws Exception {
        File apk = write("game-base.apk", 4096);
        installApp("com.example.game", "Game", apk);
        open(0);

        ExpandableListView apps = activity.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        CheckBox box = idleFor(() -> rowCheckBox(apps, "Game"));
        box.performClick();
        activity.findViewById(R.id.activity_manager_upload_apk_btn_upload).performClick();

        idle(() -> harness.storage.files(UCID).size() == 1);
        StorageRoutes.StoredFile stored = harness.storage.files(UCID).get(0);
        assertEquals("Game.apk", stored.FileName);
        assertEquals("com.example.game", stored.PackageName);
        assertEquals(4096, stored.FileSize);
    }

    @Test
    public void uploadsAPickedFile() throws Exception {
        write("notes.txt", 11);
        open(1);

        pickFile("notes.txt");
        activity.findViewById(R.id.uploadFile).performClick();

        idle(() -> harness.storage.files(UCID).size() == 1);
        assertEquals("notes.txt", harness.storage.files(UCID).get(0).FileName);
        assertEquals("file", harness.storage.files(UCID).get(0).FileType);
    }

    @Test
    public void uploadWithNothingPickedIsRefused() throws Exception {
        open(1);
        activity.findViewById(R.id.uploadFile).performClick();
        assertEquals("请先选择上传的文件", toast());
        assertTrue(harness.storage.files(UCID).isEmpty());
    }

    @Test
    public void fileOverThePerFileLimitIsRefused() throws Exception {
        harness.storage.postPerFileSize = 1;
        write("video.bin", 2 * 1024 * 1024);
        open(1);

        pickFile("video.bin");
        activity.findViewById(R.id.uploadFile).performClick();

        assertEquals("单个上传文件不能大于1M，请重新选择", toast());
        assertTrue(harness.storage.files(UCID).isEmpty());
    }

    @Test
    public void fileOverTheSpaceLeftAsksToBuySpace() throws Exception {
        harness.storage.postFileSize = 3;
        harness.storage.add(UCID, "old.bin", "file", "com.zalrezo.file", 2 * 1024 * 1024, "old");
        write("video.bin", 2 * 1024 * 1024);
        open(1);

        pickFile("video.bin");
        activity.findViewById(R.id.uploadFile).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.netwrok_ok) != null);
        assertEquals(1, harness.storage.files(UCID).size());
    }

    @Test
    public void blacklistedAppIsRefused() throws Exception {
        Map<String, Object> black = new java.util.HashMap<>();
        black.put("AppPackageName", "com.example.cheat");
        black.put("BanUpload", 1);
        black.put("BanInstall", 1);
        harness.storage.blackList.add(black);
        installApp("com.example.cheat", "Cheat", write("cheat.apk", 1024));
        open(0);

        ExpandableListView apps = activity.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        idleFor(() -> rowCheckBox(apps, "Cheat")).performClick();
        activity.findViewById(R.id.activity_manager_upload_apk_btn_upload).performClick();

        assertEquals(activity.getString(R.string.upload_app_in_black), toast());
        assertTrue(harness.storage.files(UCID).isEmpty());
    }

    @Test
    public void deletesAnUploadedFile() throws Exception {
        harness.storage.add(UCID, "notes.txt", "file", "com.zalrezo.file", 11, "hello cloud");
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.man_message_tab_item_over).performClick();
        RecyclerView uploaded = activity.findViewById(R.id.activity_manager_upload_apk_list_view_over);
        View row = idleFor(() -> uploaded.getChildCount() > 0 ? uploaded.getChildAt(0) : null);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.manage_item_name)).getText().toString());

        row.findViewById(R.id.manage_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_order_ok).performClick();

        idle(() -> harness.storage.files(UCID).isEmpty());
        idle(() -> uploaded.getChildCount() == 0);
    }

    @Test
    public void installOpensDeviceChoiceForTheUploadedApp() throws Exception {
        harness.storage.add(UCID, "Game.apk", "apk", "com.example.game", 4096, "apk-bytes");
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.man_message_tab_item_over).performClick();
        RecyclerView uploaded = activity.findViewById(R.id.activity_manager_upload_apk_list_view_over);
        View row = idleFor(() -> uploaded.getChildCount() > 0 ? uploaded.getChildAt(0) : null);
        row.findViewById(R.id.manage_item_install).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectDevicesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsTheInstallHistory() throws Exception {
        harness.storage.devicesFrom(harness.orders);
        List<stub.backend.OrderRoutes.Phone> phones = harness.orders.phones(UCID);
        harness.storage.installBatch(UCID, "Game", "com.example.game", phones.get(0).OrderId, phones.get(1).OrderId);
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.man_message_tab_item_install_history).performClick();

        ExpandableListView history = activity.findViewById(R.id.activity_install_history_expand);
        View group = idleFor(() -> history.getChildCount() > 0 ? history.getChildAt(0) : null);
        assertEquals("Game", ((TextView) group.findViewById(R.id.manage_item_name)).getText().toString());
    }

    @Test
    public void footerLinkOpensTheSpaceShop() throws Exception {
        com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone preset = new com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone();
        preset.H5Page = new com.gallelia.ddy.ui.login.bean.respone.H5PageInfo();
        preset.H5Page.ExtendedCapacityPage = harness.server.url() + "/H5/Capacity";
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "preset_bulletin", preset);
        open(0);

        activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer_url).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zalrezo.ddyun.wxapi.WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("购买上传空间", next.getStringExtra("title"));
        assertEquals(harness.server.url() + "/H5/Capacity", next.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the screen as MainActivity.toUploadApkActivity does (no device bean). */
    private void open(int localTab) throws Exception {
        Intent intent = new Intent(BaseApplication.getInstance(), UploadApkActivity.class);
        intent.putExtra("jumpToUploadApkTimes", 1);
        intent.putExtra(UploadApkActivity.TAB_MENU_INDEX, localTab);
        intent.putExtra(UploadApkActivity.FROM, 0);
        controller = Robolectric.buildActivity(UploadApkActivity.class, intent).setup();
        activity = controller.get();
        // the quota arrives (UserPermission + UserUseFileSize) before the user can pick anything
        idle(() -> ((TextView) activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer)).getText().length() > 0);
    }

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

    private static CheckBox rowCheckBox(ExpandableListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.manage_item_name);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.manage_item_chk);
            }
        }
        return null;
    }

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

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The upload presenter is a process-wide singleton; each test starts without one. So is the
     * default EventBus, whose main-thread poster stays "active" when a test ends with events still
     * queued, and then never delivers to the next test.
     */
    private static void resetPresenter() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field presenter = UploadPresenter.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        presenter.set(null, null);
        Field views = UploadPresenter.class.getDeclaredField("viewList");
        views.setAccessible(true);
        ((List<?>) views.get(null)).clear();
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

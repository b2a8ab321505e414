package com.gallelia.ddy.ui.manage.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.view.View;

import com.gallelia.ddy.ui.clone.CloneJobs;
import com.gallelia.ddy.ui.manage.pull.TodaySizeManager;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveExportView;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.LiveJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.backend.StorageRoutes;
import stub.device.CloudPhoneStandIn;

/**
 * Export apps or files from a cloud phone to this phone: live screen -> more -> export, pick, export;
 * with "also to cloud storage" ticked the phone puts the file into the account's files too.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-export");

    @Test
    public void anAppAndAFileComeToThisPhone() throws Exception {
        CloudPhoneStandIn phone = home.device();
        allowStorage();
        phone.install("com.example.game", "游戏", false);
        byte[] report = "季度报告".getBytes(StandardCharsets.UTF_8);
        phone.putFile("/sdcard/Download/report.txt", report);
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(home.phone(0), phone);

        LiveJobs.more(live).findViewById(R.id.layout_export_file_bd).performClick();
        HWLiveExportView export = HomeJobs.all(live.get().getWindow().getDecorView(), HWLiveExportView.class).get(0);

        // 应用: pick the game, export it; the export list opens over the panel
        tap(export, "游戏");
        export.findViewById(R.id.manage_btn_upload).performClick();
        File apk = new File(DownloadUtil.getDefaultSaveDir(), "com.example.game.apk");
        HomeJobs.idle(apk::exists);
        assertArrayEquals(phone.apps().get(0).apk, Files.readAllBytes(apk.toPath()));

        // back to the panel, 文件: open Download, pick the report, export it also to cloud storage
        live.get().findViewById(R.id.export_back).performClick();
        ((TabLayout) export.findViewById(R.id.tab_export)).getTabAt(1).select();
        tap(export, "Download");
        tap(export, "report.txt");
        export.findViewById(R.id.up_obs).performClick();
        export.findViewById(R.id.manage_btn_upload).performClick();
        File file = new File(DownloadUtil.getDefaultSaveDir(), "report.txt");
        HomeJobs.idle(file::exists);
        assertArrayEquals(report, Files.readAllBytes(file.toPath()));
        // the phone put the report, and only it, into the account's files
        HomeJobs.idle(() -> !home.harness.server.storage.files(home.ucid).isEmpty());
        List<StorageRoutes.StoredFile> stored = home.harness.server.storage.files(home.ucid);
        assertEquals(1, stored.size());
        assertEquals("report.txt", stored.get(0).FileName);
        assertEquals(report.length, stored.get(0).FileSize);
    }

    @Test
    public void aPickOnTheOtherTabIsNotExportedFromThisOne() throws Exception {
        CloudPhoneStandIn phone = home.device();
        allowStorage();
        phone.install("com.example.game", "游戏", false);
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(home.phone(0), phone);
        LiveJobs.more(live).findViewById(R.id.layout_export_file_bd).performClick();
        HWLiveExportView export = HomeJobs.all(live.get().getWindow().getDecorView(), HWLiveExportView.class).get(0);

        // the game is picked under 应用, then 文件 is opened with nothing picked there
        tap(export, "游戏");
        ((TabLayout) export.findViewById(R.id.tab_export)).getTabAt(1).select();
        export.findViewById(R.id.manage_btn_upload).performClick();

        assertEquals("请选择！", HomeJobs.latestToast());
        assertEquals(0L, TodaySizeManager.getToday());
    }

    /** This phone has its shared storage and has given the app all-files access. */
    private static void allowStorage() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Waits for a row showing this text in the view, then taps the row. */
    private static void tap(View root, String text) throws Exception {
        HomeJobs.<View>idleFor(() -> CloneJobs.row(root, text)).performClick();
    }
}

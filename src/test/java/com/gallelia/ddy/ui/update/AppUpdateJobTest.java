/*
 * Tests the update check that runs when the home screen opens. Each test publishes a release on
 * the stub promo server, opens home and picks up the update dialog. The third publishRelease
 * argument decides the dialog: with 1 cancel is visible, with 2 cancel is gone and back does not
 * close it. Confirming downloads the file, and apkFile() rebuilds the saved path so the test can
 * wait for it and compare its bytes with APK.
 */
package com.gallelia.ddy.ui.update;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.update.view.VersionUpdateDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.utils.MD5Util;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Check for an app update when the main screen opens, and download the new APK from the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    /**
     * The body the server serves as the APK; the download test checks the saved file's text equals
     * it.
     */
    private static final String APK = "PK-stand-in-apk-2.4.0";
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-update");

    @After
    public void tearDown() {
        // Static dismiss, so a forced dialog that back cannot close is not left showing.
        VersionUpdateDialog.dissmissDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // Version 1960 matches the URL apkFile() builds, so only a release published as 1960 can
        // be located by it.
        home.harness.server.promo.publishRelease(1960, "2.4.0", 1, "同步操控\r\n修复问题", APK);
        HomeJobs.openHome();
        Dialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancelBtn).getVisibility());

        dialog.findViewById(R.id.okBtn).performClick();

        File apk = apkFile();
        // After the file appears, its content must equal APK, and the server must count exactly
        // one request for that path.
        idle(() -> apk.exists());
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(Integer.valueOf(1), home.harness.server.promo.downloads.get("/download/app-1960.apk"));
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        home.harness.server.promo.publishRelease(1970, "2.5.0", 1, "新版本", APK);
        // 安装包已从下载服务器撤下
        home.harness.server.promo.withdrawFile("/download/app-1970.apk");
        HomeJobs.openHome();
        Dialog dialog = updateDialog();

        dialog.findViewById(R.id.okBtn).performClick();

        TextView ok = dialog.findViewById(R.id.okBtn);
        String retry = BaseApplication.getInstance().getString(R.string.pop_update);
        // The download failure shows as the OK button turning back into the retry text and
        // becoming visible again. The progress bar must then be gone.
        idle(() -> retry.contentEquals(ok.getText()) && ok.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.updateProgress).getVisibility());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        home.harness.server.promo.publishRelease(1960, "2.4.0", 2, "必须更新", APK);
        HomeJobs.openHome();
        Dialog dialog = updateDialog();

        assertEquals(View.GONE, dialog.findViewById(R.id.cancelBtn).getVisibility());
        // Back is pressed on the dialog itself; a forced update must stay showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    private static Dialog updateDialog() throws Exception {
        return HomeJobs.dialog(VersionUpdateDialog.class);
    }

    private File apkFile() {
        // The path is the external files root, or filesDir/app when that root is null or missing.
        // The file name is MD5Util.MD5 of the full download URL plus ".apk".
        String url = home.harness.server.url() + "/download/app-1960.apk";
        File dir = BaseApplication.getInstance().getExternalFilesDir("");
        if (dir == null || !dir.exists()) {
            dir = new File(BaseApplication.getInstance().getFilesDir(), "app");
        }
        return new File(dir, MD5Util.MD5(url) + ".apk");
    }
}

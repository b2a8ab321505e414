/*
 * Checks which screen the home's upload tool starts, depending on whether the app holds all-files
 * access. tapUpload sets up the external volume and the app-op mode before the home opens, then
 * taps the tool and returns the first intent started after that. Each test picks the mode and
 * asserts on the returned intent.
 */
package com.gallelia.ddy.ui.manage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Entry of the upload job: the home toolbox's upload entry; MainActivity opens the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class UploadEntryJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("entry");

    /** The home's "+" toolbox, then its upload entry; returns the next screen the home starts. */
    private static Intent tapUpload(int allFilesAccess) throws Exception {
        // Environment.isExternalStorageManager() asks about the first external volume
        ShadowEnvironment.addExternalDir("external");
        BaseApplication app = BaseApplication.getInstance();
        // The mode is keyed on this app's uid and package, so it applies to the app under test.
        // MODE_ALLOWED leads to the upload screen and MODE_ERRORED to the settings request, as the
        // two tests check.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allFilesAccess);
        MainActivity main = HomeJobs.openHome();
        // Drops intents queued while the home started up, so the intent returned below comes from
        // the tap and not from an earlier launch.
        shadowOf(main).clearNextStartedActivities();

        HomeJobs.tool(main, R.string.left_index_list_name_upload);

        // The intent is read through idleFor rather than straight after the tap.
        return HomeJobs.idleFor(() -> shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensTheUploadScreenOnTheAppsTab() throws Exception {
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent next = tapUpload(AppOpsManager.MODE_ALLOWED);

        assertEquals(UploadApkActivity.class.getName(), next.getComponent().getClassName());
        // -1 is the default when the extra is absent, so this fails if no tab index was passed. It
        // passes only for index 0, the apps tab named in the test.
        assertEquals(0, next.getIntExtra(UploadApkActivity.TAB_MENU_INDEX, -1));
    }

    @Test
    public void withoutAllFilesAccessItAsksForItFirst() throws Exception {
        Intent next = tapUpload(AppOpsManager.MODE_ERRORED);

        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next.getAction());
    }
}

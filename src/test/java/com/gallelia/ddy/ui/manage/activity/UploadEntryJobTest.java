package com.gallelia.ddy.ui.manage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/** Entry of the upload job: any opener posts ManageEvent.StartUploadApkActivity, MainActivity opens the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class UploadEntryJobTest {

    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        harness = AppHarness.start();
        // Environment.isExternalStorageManager() asks about the first external volume
        ShadowEnvironment.addExternalDir("external");
        // WelcomeActivity.init() sends the preset request before opening MainActivity
        PresetManger.getInstance().sendGetRequest();
        UserInfo user = new UserInfo();
        user.UCID = "ucid-entry-1";
        user.RealUCID = 700005;
        user.AutoLoginToken = "token-entry";
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void opensTheUploadScreenOnTheFilesTab() {
        // all-files access (Android 11+) and storage write already granted
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();

        // the cloud phone's "toUploadFile" request opens the files tab
        EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(null, 1));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadApkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(UploadApkActivity.TAB_MENU_INDEX, 0));
    }

    @Test
    public void withoutAllFilesAccessItAsksForItFirst() {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();

        EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(null, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next.getAction());
    }

    private static void allFilesAccess(int mode) {
        BaseApplication app = BaseApplication.getInstance();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }
}

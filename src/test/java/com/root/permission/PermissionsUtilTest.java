/*
 * Checks the three outcomes of the permission helper under Robolectric, with a plain Application.
 * A permission that is already granted calls back success at once and starts no activity. A
 * missing permission starts PermissionActivity; answer builds that activity from the started
 * intent and replies to its request with the same result for every permission. A denial reaches
 * the callback with the denied names and finishes the activity. Recorder keeps the values of the
 * last callback so the tests can assert on them.
 */
package com.root.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.root.permission.bean.PermissionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已授予的权限直接回调成功；未授予的经 PermissionActivity 向系统申请，按结果回调授予或拒绝。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionsUtilTest {

    @Test
    public void grantedPermissionReportsSuccessAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission in the shadow application makes the helper's check pass without
        // asking the system.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        PermissionsUtil.requestPermissions(app, recorder, Manifest.permission.CAMERA);

        assertTrue(recorder.success);
        // No activity was started, so the success came without a request.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void permissionGrantedInRequestReportsSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is explicitly denied, so the helper has to go through PermissionActivity.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Recorder recorder = new Recorder();

        PermissionsUtil.requestPermissions(app, recorder, Manifest.permission.RECORD_AUDIO);
        answer(app, PackageManager.PERMISSION_GRANTED);

        assertTrue(recorder.success);
        // denied is still null, so neither deny callback ran.
        assertNull(recorder.denied);
    }

    @Test
    public void deniedPermissionIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();
        // This overload takes beans that pair each permission with a remark text; here there is a
        // single camera bean.
        List<PermissionBean> list = new ArrayList<>();
        PermissionBean bean = new PermissionBean();
        bean.PermissionName = Manifest.permission.CAMERA;
        bean.Remarks = "扫码需要相机权限";
        list.add(bean);

        PermissionsUtil.requestPermissions(app, recorder, list);
        PermissionActivity activity = answer(app, PackageManager.PERMISSION_DENIED);

        assertFalse(recorder.success);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, recorder.denied);
        // After reporting the denial, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    /**
     * 打开 PermissionsUtil 启动的页面，并以 result 回答它发出的申请
     */
    private static PermissionActivity answer(Application app, int result) {
        // getNextStartedActivity removes the intent from the queue, so each started request can be
        // answered only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // setup runs create, start and resume; the activity must have made its request during
        // these steps, or the next assertion fails.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // There is one result per requested permission, all with the same value; for example, two
        // permissions with PERMISSION_DENIED both come back denied.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // Passing the results straight to the activity takes the place of the system dialog's
        // answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    /**
     * Both deny callbacks write the same field, so the assertions cannot tell a plain denial from
     * a "don't ask again" one; success stays false unless requestPermissionsSuccess runs.
     */
    private static class Recorder implements PermissionCallback {
        boolean success;
        String[] denied;

        @Override
        public void requestPermissionsSuccess() {
            success = true;
        }

        @Override
        public void denyPermission(String[] permissions) {
            denied = permissions;
        }

        @Override
        public void denyNotRemindPermission(String[] permissions) {
            denied = permissions;
        }
    }
}

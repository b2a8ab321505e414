/*
 * Runs one runtime permission request and hands the result to the callback that PermissionsUtil
 * holds under the key in the intent. onCreate reads the permissions, may show a rationale dialog
 * built from the remark list, then asks the system; onRequestPermissionsResult sorts the answers
 * and either reports success or passes the denied ones to deliver. mRequested is saved across
 * recreation so a recreated page waits for the pending result instead of asking again. Whenever
 * the page finishes, onDestroy also takes the callback out of PermissionsUtil, so one left
 * unanswered is dropped.
 */
package com.root.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zalrezo.ddy.base.utils.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明页面，只负责向系统申请权限并把结果交给 PermissionsUtil 里登记的回调。
 * 用户拒绝过的权限再次申请前，先弹框说明申请理由（PermissionBean.Remarks）。
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    /**
     * Checked when results arrive, so results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x1101;

    /**
     * Key under which PermissionsUtil holds the callback, taken from the intent.
     */
    private String mKey;
    private String[] mPermissions;
    private static final String STATE_REQUESTED = "requested";
    /**
     * Set once a system request is out, and saved so a recreated page does not ask a second time.
     */
    private boolean mRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = getIntent().getStringExtra(PermissionsUtil.EXTRA_KEY);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        // With nothing to ask the page closes at once without calling the callback; onDestroy then
        // drops it.
        if (permissions == null || permissions.isEmpty()) {
            finishNoAnim();
            return;
        }
        // Order matters: getRationale pairs remarks with permissions by index.
        mPermissions = permissions.toArray(new String[0]);
        // 重建时若已发出系统申请，结果会送到新页面
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_REQUESTED, false)) {
            // Skips both the dialog and the request so the permissions are not asked twice.
            mRequested = true;
            return;
        }
        String rationale = getRationale();
        if (TextUtils.isEmpty(rationale)) {
            request();
        } else {
            // Not cancelable, so the user must choose: OK goes on to the system request, Cancel
            // reports every permission as denied without asking the system.
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // notRemind is false because the system was never asked.
                            deliver(mPermissions, false);
                        }
                    })
                    .show();
        }
    }

    private void request() {
        // Set before the request so a save during the system prompt records it.
        mRequested = true;
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_REQUESTED, mRequested);
    }

    /**
     * 被拒绝过（且未勾选不再询问）的权限的申请理由，没有则为空
     */
    private String getRationale() {
        ArrayList<String> remarks = getIntent().getStringArrayListExtra(PermissionsUtil.EXTRA_REMARKS);
        if (remarks == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Stops at the shorter list, so the remark at index 2 only ever explains mPermissions[2],
        // and extra remarks or permissions are ignored.
        for (int i = 0; i < mPermissions.length && i < remarks.size(); i++) {
            String remark = remarks.get(i);
            if (!TextUtils.isEmpty(remark) && ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissions[i])) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(remark);
            }
        }
        // Empty string rather than null when no remark qualifies; onCreate treats both the same
        // through TextUtils.isEmpty.
        return builder.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // 结果为空表示申请被打断，按拒绝处理
        String[] asked = permissions.length > 0 ? permissions : mPermissions;
        List<String> denied = new ArrayList<>();
        boolean notRemind = false;
        for (int i = 0; i < asked.length; i++) {
            // A permission with no result is treated as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
                // 拒绝后系统不再建议说明理由，即勾选了不再询问
                if (i < grantResults.length && !ActivityCompat.shouldShowRequestPermissionRationale(this, asked[i])) {
                    notRemind = true;
                }
            }
        }
        if (denied.isEmpty()) {
            // Success is reported only when every asked permission was granted.
            PermissionCallback callback = PermissionsUtil.takeCallback(mKey);
            if (callback != null) {
                callback.requestPermissionsSuccess();
            }
            finishNoAnim();
        } else {
            deliver(denied.toArray(new String[0]), notRemind);
        }
    }

    private void deliver(String[] denied, boolean notRemind) {
        CLog.i(TAG, "permission denied, notRemind=" + notRemind);
        // Taking the callback removes it from PermissionsUtil; when none is returned the page
        // simply closes.
        PermissionCallback callback = PermissionsUtil.takeCallback(mKey);
        if (callback != null) {
            if (notRemind) {
                callback.denyNotRemindPermission(denied);
            } else {
                callback.denyPermission(denied);
            }
        }
        finishNoAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有拿到结果就关闭了，丢弃回调
        if (isFinishing()) {
            // The result is ignored; this only clears a callback still held, for example when the
            // user leaves before answering.
            PermissionsUtil.takeCallback(mKey);
        }
    }

    private void finishNoAnim() {
        finish();
        // Zero animations keep the transparent page from showing a transition as it closes.
        overridePendingTransition(0, 0);
    }
}

/*
 * Walks the patch flow. PatchActivity takes one patch code per line and checks them on the fake
 * server; if they pass, it opens PatchDeviceActivity, where a phone is picked and the codes are
 * pushed to that phone's order. The tests cover four cases: a successful push to the first phone;
 * an unknown code that stops with a toast; a patch already running on a stored order, which raises
 * a tip dialog; and a stopped server, whose failed requests must still close the loading dialog.
 * An earlier patch is set up through the SPUtils keys patch_code and patch_order.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CommonTipDialog;
import com.gallelia.ddy.ui.my.activity.PatchActivity;
import com.gallelia.ddy.ui.my.activity.PatchDeviceActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Patch cloud phones by patch code: check the codes, pick phones, push, and watch the patch finish. */
@RunWith(RobolectricTestRunner.class)
public class PatchJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-patch");

    /**
     * Types the codes and presses the check button; any result arrives later, so callers wait for
     * it.
     */
    private static void check(PatchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.patch_et)).setText(text);
        activity.findViewById(R.id.patch_bt).performClick();
    }

    @Test
    public void validCodesArePushedToTheChosenPhone() throws Exception {
        String first = home.harness.server.codes.issuePatch();
        String second = home.harness.server.codes.issuePatch();
        PatchActivity activity = HomeJobs.fromMy(R.id.view_my_rla_bd, PatchActivity.class);

        // Two issued codes, one per line.
        check(activity, first + "\n" + second);
        Intent next = HomeJobs.idleFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(PatchDeviceActivity.class.getName(), next.getComponent().getClassName());

        PatchDeviceActivity devices = HomeJobs.show(PatchDeviceActivity.class, next);
        RecyclerView list = devices.findViewById(R.id.patch_device_recycler);
        // The device list is filled by a request, so it is polled until a first row exists.
        HomeJobs.idleFor(() -> list.getChildCount() > 0 ? list : null);
        list.getChildAt(0).performClick();
        // The row tap may rebind the list, so posted layout passes are run before the submit
        // button is pressed.
        LockJobs.frames();
        devices.findViewById(R.id.patch_device_bt).performClick();

        // Row 0 was tapped, so the session's first phone is the order expected to receive the
        // codes.
        long orderId = home.phone(0).OrderId;
        HomeJobs.idleFor(() -> home.harness.server.codes.patchesOf(orderId).isEmpty() ? null : orderId);
        // Both codes are expected in the order they were typed.
        assertEquals(Arrays.asList(first, second), home.harness.server.codes.patchesOf(orderId));
        // the screen asks every 5 s until no phone reports its patch running
        TextView button = devices.findViewById(R.id.patch_device_bt);
        // The remove control turning enabled is taken as the sign that polling has stopped; only
        // then is the button text checked.
        HomeJobs.idleFor(() -> devices.findViewById(R.id.patch_device_remove_tv).isEnabled() ? button : null);
        assertEquals("开始导入", button.getText().toString());
    }

    @Test
    public void unknownCodesAreMarkedAndGoNoFurther() throws Exception {
        String good = home.harness.server.codes.issuePatch();
        PatchActivity activity = HomeJobs.fromMy(R.id.view_my_rla_bd, PatchActivity.class);

        // NOPATCH was never issued, so the check flags it and no device screen opens.
        check(activity, good + "\nNOPATCH");

        HomeJobs.idleFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("存在无效的补丁码，已标红显示", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRunningPatchBlocksANewCheck() throws Exception {
        String good = home.harness.server.codes.issuePatch();
        long orderId = home.phone(0).OrderId;
        // These keys record an earlier patch on this order, and startPatch makes the server report
        // that patch as running.
        SPUtils.getInstance().put("patch_code", "EARLIER");
        SPUtils.getInstance().put("patch_order", String.valueOf(orderId));
        home.harness.server.codes.startPatch(orderId, good);
        PatchActivity activity = HomeJobs.fromMy(R.id.view_my_rla_bd, PatchActivity.class);

        check(activity, good);

        // Waits for a CommonTipDialog that is actually showing; a dialog of another type may be
        // the latest one first.
        CommonTipDialog tip = HomeJobs.idleFor(() -> ShadowDialog.getLatestDialog() instanceof CommonTipDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (CommonTipDialog) ShadowDialog.getLatestDialog() : null);
        // Only the end of the message is checked, so any text before it is left open.
        assertTrue(HomeJobs.text(tip.getWindow().getDecorView(), R.id.dialog_msg).endsWith("补丁文件正在执行中，请稍候"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void requestsThatReachNoServerCloseTheLoader() throws Exception {
        SPUtils.getInstance().put("patch_code", "EARLIER");
        PatchActivity activity = HomeJobs.fromMy(R.id.view_my_rla_bd, PatchActivity.class);
        // Stopped after the screen has opened, so only the requests made by the checks below fail.
        home.harness.server.stop();

        check(activity, "ANYCODE");
        // Checked right after the click, before any idling, so the loader is seen while the
        // request is still pending.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommSmallLoadingDialog);
        HomeJobs.idle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 与上次相同的补丁码直接进入设备列表，列表请求失败同样关闭加载框
        check(activity, "EARLIER");
        // The intent is read without waiting, because on this path the device screen is started
        // during the click itself.
        HomeJobs.show(PatchDeviceActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommSmallLoadingDialog);
        HomeJobs.idle(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}

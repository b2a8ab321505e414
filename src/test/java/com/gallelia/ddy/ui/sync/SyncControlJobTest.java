package com.gallelia.ddy.ui.sync;

import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.sync.activity.SyncSessionActivity;
import com.gallelia.ddy.ui.sync.widget.SyncFloatingWindow;
import com.gallelia.ddy.ui.sync.widget.SyncPaywallDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.gson.JsonParser;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.SyncRoutes;
import stub.device.CloudPhoneStandIn;

/**
 * In the home grid, pick devices in multi-select mode and run a synchronized control session;
 * without the sync service the paywall leads to the purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncControlJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("sync");

    @Test
    public void withTheServiceTwoRunningPhonesRunASyncSession() throws Exception {
        home.harness.server.sync.setService(home.ucid, "ANQK", 5, 4);
        MainActivity activity = GridJobs.pickInGrid(home.ucid, "云手机1", "云手机2");
        // 两台手机的控制通道在替身上（网格已取过旧地址，会话按订单列表重新取）
        CloudPhoneStandIn device = home.device();
        for (int i = 0; i < 2; i++) {
            home.phone(i).DeviceTcpHost = device.host();
            home.phone(i).DeviceHost = device.wsUrl();
        }

        activity.findViewById(R.id.btn_sync_operate).performClick();

        Intent next = GridJobs.awaitNextActivity(activity);
        ActivityController<SyncSessionActivity> session = HomeJobs.track(Robolectric.buildActivity(SyncSessionActivity.class, next).create());
        layOutFloatingWindow(session.get());
        session.start().resume().visible();
        // 主控登录控制通道并发来用户信息
        String master = new JsonParser().parse(device.awaitMessage(m -> m.toString().contains("\"userInfo\""), 10000))
                .getAsJsonObject().get("token").getAsString();
        String slave = master.equals(home.phone(0).AntiControlToken) ? home.phone(1).AntiControlToken : home.phone(0).AntiControlToken;
        // 这里没有 WebRTC，主控首帧不到：3 秒后照样连接从机
        GridJobs.frames(() -> device.received().stream().anyMatch(m -> m.contains(slave)));
        // 主控的视频在这里失败：断开提示
        View disconnected = session.get().findViewById(R.id.disconnected_view);
        GridJobs.frames(() -> disconnected.getVisibility() == View.VISIBLE);
        assertEquals(BaseApplication.getInstance().getString(R.string.tip_sync_master_offline), HomeJobs.latestToast());
    }

    @Test
    public void withoutTheServiceThePaywallOpensThePurchasePage() throws Exception {
        MainActivity activity = GridJobs.pickInGrid(home.ucid, "云手机1", "云手机2");

        activity.findViewById(R.id.btn_sync_operate).performClick();

        GridJobs.frames(() -> ShadowDialog.getLatestDialog() instanceof SyncPaywallDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertEquals("开通同步操作服务后，可一台控制多台云手机", text(paywall.getWindow().getDecorView(), R.id.paywall_message));
        paywall.findViewById(R.id.paywall_confirm).performClick();
        Intent next = GridJobs.awaitNextActivity(activity);
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith(home.harness.server.url() + SyncRoutes.BUY_PATH + "ANQK?"));
    }

    @Test
    public void fewerThanTwoRunningPhonesAreRefused() throws Exception {
        home.harness.server.sync.setService(home.ucid, "ANQK", 5, 4);
        MainActivity activity = GridJobs.pickInGrid(home.ucid, "云手机1");

        activity.findViewById(R.id.btn_sync_operate).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.tip_select_two_running_devices), HomeJobs.latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Gives the hidden floating window its size: the first commit's window re-posts its sizing on the
     * main looper for as long as it has no width, so without a layout the looper never runs dry.
     */
    private static void layOutFloatingWindow(SyncSessionActivity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        View window = HomeJobs.all(decor, SyncFloatingWindow.class).get(0);
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
    }
}

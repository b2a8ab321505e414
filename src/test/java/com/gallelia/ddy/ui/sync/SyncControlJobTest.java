package com.gallelia.ddy.ui.sync;

import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.sync.activity.SyncSessionActivity;
import com.gallelia.ddy.ui.sync.widget.SyncFloatingWindow;
import com.gallelia.ddy.ui.sync.widget.SyncPaywallDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveOperaView;
import com.gallelia.ddy.yun.LiveJobs;
import com.google.gson.JsonObject;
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
 * In the home grid, pick devices in multi-select mode and run a synchronized control session (the
 * master's touches and keys reach the other phone); without the sync service the paywall leads to the
 * purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncControlJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("sync");

    @Test
    public void withTheServiceTwoRunningPhonesRunASyncSession() throws Exception {
        home.harness.server.sync.setService(home.ucid, "ANQK", 5, 4);
        MainActivity activity = GridJobs.pickInGrid(home.ucid, "云手机1", "云手机2");
        // A phone stand-in behind each picked phone (the session reads the order list again). They are
        // Lingyi phones: WebRTC does not load here, their streaming SDK's stand-in connects, and only a
        // connected master shows its key bar.
        CloudPhoneStandIn[] devices = new CloudPhoneStandIn[2];
        for (int i = 0; i < 2; i++) {
            home.phone(i).YunDeviceType = 7;
            home.harness.server.orders.attach(home.phone(i), devices[i] = home.device());
        }

        activity.findViewById(R.id.btn_sync_operate).performClick();

        Intent next = GridJobs.awaitNextActivity(activity);
        ActivityController<SyncSessionActivity> session = HomeJobs.track(Robolectric.buildActivity(SyncSessionActivity.class, next).create());
        layOutFloatingWindow(session.get());
        session.start().resume().visible();
        // the master logs in on its control channel with its own token and sends its user info
        GridJobs.frames(() -> userInfo(devices[0]) != null || userInfo(devices[1]) != null);
        int master = userInfo(devices[0]) != null ? 0 : 1;
        assertEquals(home.phone(master).AntiControlToken, new JsonParser().parse(userInfo(devices[master])).getAsJsonObject().get("token").getAsString());
        CloudPhoneStandIn other = devices[1 - master];
        String slave = home.phone(1 - master).AntiControlToken;
        // on the master's first frame the other phone is connected and the master's key bar shows
        View decor = session.get().getWindow().getDecorView();
        GridJobs.frames(() -> other.received().stream().anyMatch(m -> m.contains(slave))
                && HomeJobs.all(decor, HWLiveOperaView.class).stream().anyMatch(bar -> bar.getVisibility() == View.VISIBLE));

        // a finger taps the master's picture a quarter across and halfway down
        View container = session.get().findViewById(R.id.container);
        float x = container.getWidth() / 4f;
        float y = container.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the other phone gets the gesture as one batch, the point turned to its landscape frame
        assertTrue(command(other, "batchTouch", slave).get("data").getAsString()
                .startsWith("{\"data\":{\"count\":1,\"index\":0,\"points\":[{\"id\":0,\"x\":0.5,\"y\":0.75}],\"status\":0,"));
        assertFalse(LiveJobs.sent(devices[master], "batchTouch"));

        HomeJobs.all(decor, HWLiveOperaView.class).get(0).findViewById(R.id.ll_opera_back).performClick();

        assertEquals("input keyevent KEYCODE_BACK", command(other, "log", slave).get("data").getAsString());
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

    /** The user info message the phone got over its control channel, or null. */
    private static String userInfo(CloudPhoneStandIn phone) {
        return phone.received().stream().filter(m -> m.contains("\"userInfo\"")).findFirst().orElse(null);
    }

    /** The data of that device command the phone gets (waited for), sent with this control token. */
    private static JsonObject command(CloudPhoneStandIn phone, String command, String token) throws InterruptedException {
        String message = phone.awaitMessage(m -> LiveJobs.isCommand(m, command), 5000);
        assertNotNull(command, message);
        JsonObject json = new JsonParser().parse(message).getAsJsonObject();
        assertEquals(token, json.get("token").getAsString());
        return json.getAsJsonObject("data");
    }

    /**
     * Gives the hidden floating window its size: SyncFloatingWindow re-posts its sizing on the main
     * looper for as long as it has no width, so without a layout the looper never runs dry.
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

/*
 * Drives the splash screen on a start with nobody logged in, and checks two things: an advert
 * stored by one init() is shown on the next start and opens its page when tapped, and the device
 * info upload that leaving the splash triggers reaches the stub server only once across two
 * starts. The start() helper is the shared entry point. It launches WelcomeActivity, presses
 * btn_ok on a dialog if one is showing, then runs the harness init(). Results are read from the
 * stub server's app routes and from the activities the splash starts.
 */
package com.gallelia.ddy.ui.welcome;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen of a start: its advert, and what leaving it starts (the device fingerprint upload). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    /**
     * The session starts with no user. The fingerprint test logs in itself through HomeJobs.login,
     * and the advert test runs logged out.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    /** A start: the welcome screen, its gate (refused here), then what init() does after the gate. */
    private WelcomeActivity start() throws Exception {
        WelcomeActivity welcome = HomeJobs.launch(WelcomeActivity.class);
        // getLatestDialog can return a dialog left from earlier, so the click happens only when
        // that dialog is still showing. A start without the dialog goes straight on to init().
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        }
        // init() is called only after the dialog has been handled, so the start follows the same
        // order as a real launch.
        home.harness.init();
        return welcome;
    }

    @Test
    public void theSplashAdOfTheLastStartShowsAndOpensItsPage() throws Exception {
        // The advert must be on the stub server before this first init() fetches and stores it.
        // Only then does the start() that follows have an advert to show.
        home.harness.server.app.addAd(1001, "开屏活动", "NL", home.harness.server.url() + "/H5/Splash");
        // 这次启动存下广告，下次启动的开屏显示它
        home.harness.init();

        WelcomeActivity welcome = start();

        // A visible stikp_layout is the sign that the splash is showing the stored advert.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.stikp_layout).getVisibility());
        welcome.findViewById(R.id.ag_bg_img).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The advert page opens in WXPayEntryActivity, with the advert's address passed in the
        // "url" extra.
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(home.harness.server.url() + "/H5/Splash", next.getStringExtra("url"));
    }

    @Test
    public void theFingerprintIsUploadedOnce() throws Exception {
        HomeJobs.login("ucid-fingerprint");
        WelcomeActivity welcome = start();
        welcome.findViewById(R.id.stikp_layout).performClick();
        // Waits until the cpu_data_need_upload flag reads true in SPUtils before counting the
        // uploads on the server.
        idle(() -> SPUtils.getInstance().getBoolean("cpu_data_need_upload", false));
        assertEquals(1, home.harness.server.app.deviceInfos.size());

        // 下一次启动不再上传（一次上传不到 1 秒）
        WelcomeActivity again = start();
        again.findViewById(R.id.stikp_layout).performClick();
        // On the second start, skipping leads straight to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Waits a 3 s window, longer than the upload time noted above, so a second upload would
        // land before the count is checked again.
        long end = System.currentTimeMillis() + 3000;
        idle(() -> System.currentTimeMillis() > end);
        assertEquals(1, home.harness.server.app.deviceInfos.size());
    }
}

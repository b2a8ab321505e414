/*
 * Checks the home's phone cards. Tests log in through HomeJobs.login, except the last, which only
 * loads the preset and launches MainActivity without a user. Two tests change a remark on the stub
 * server and then wait for a card showing it. One reloads through the header refresh button, the
 * other through a 30 s advance of the main looper. Cards are looked up by remark with card(). The
 * expired-phone test reads 云手机3's data save period.
 */
package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.card;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.OrderRoutes;

/** See my cloud phones: the home tab shows one card per phone, refreshed by the header button and every 30 s. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhonesCardJobTest {

    /**
     * No user at the start, so each test chooses whether to log in.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void homeShowsEachPhoneAndTheRefreshButtonReloadsThem() throws Exception {
        // The returned ucid gives access to this user's phones on the stub server.
        String ucid = HomeJobs.login("ucid-cards");
        MainActivity activity = HomeJobs.openHome();

        assertEquals("3项", text(activity.getWindow().getDecorView(), R.id.view_ysj_indext_txt_order_num));
        YSJCloudHomePageView first = card(activity, "云手机1");
        assertNotNull(first);
        idle(() -> "运行中".equals(text(first, R.id.index_status)));
        // A running phone's card offers to shut it down.
        assertEquals("关机", text(first, R.id.index_start));

        // 服务端改了备注（第二张卡的详情已到），点头部的刷新按钮重新拉取
        idle(() -> card(activity, "云手机2") != null);
        OrderRoutes.Phone phone = home.harness.server.orders.phones(ucid).get(1);
        phone.OrderRemark = "工作机";
        // Only the refresh button brings in the new remark here.
        activity.findViewById(R.id.index_head_refresh).performClick();
        idle(() -> card(activity, "工作机") != null);
    }

    @Test
    public void theListIsRequestedAgainEveryThirtySeconds() throws Exception {
        String ucid = HomeJobs.login("ucid-cards");
        MainActivity activity = HomeJobs.openHome();
        // 第一张卡的详情已到，之后只有定时刷新能带来新备注
        idle(() -> card(activity, "云手机1") != null);
        home.harness.server.orders.phones(ucid).get(0).OrderRemark = "定时刷新";

        // Advances the main looper's clock by 30 s, so a refresh posted there with that delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idle(() -> card(activity, "定时刷新") != null);
    }

    @Test
    public void anExpiredPhoneShowsItsDataSavePeriod() throws Exception {
        HomeJobs.login("ucid-cards");
        MainActivity activity = HomeJobs.openHome();

        YSJCloudHomePageView expired = card(activity, "云手机3");
        idle(() -> expired.findViewById(R.id.index_save_layout).getVisibility() == View.VISIBLE);
        // The save period text ends with "7天".
        assertTrue(text(expired, R.id.index_phone_data_save_time).endsWith("7天"));
    }

    @Test
    public void withoutLoginTheRefreshButtonOpensLogin() throws Exception {
        // Loads the preset without logging in, so MainActivity starts with no user.
        HomeJobs.loadPreset();
        MainActivity activity = HomeJobs.launch(MainActivity.class);
        // Runs queued start-up work before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.index_head_refresh).performClick();
        // Without a user, refresh sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

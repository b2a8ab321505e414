package com.gallelia.ddy.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Looper;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.dialog.view.MonthCardExpireDialog;
import com.google.gson.Gson;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import stub.backend.LiveRoutes;
import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** Start / connect to a cloud phone: from the order the home starts to the live screen, through the start answer. */
@RunWith(RobolectricTestRunner.class)
public class StartCloudPhoneJobTest {

    private static final String UCID = "20002";

    private AppHarness harness;
    private LiveRoutes live;
    private CloudPhoneStandIn phone;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        harness = AppHarness.start();
        live = LiveRoutes.install(harness.server);
        phone = new CloudPhoneStandIn();
        // WelcomeActivity.init's preset request, without which MainActivity goes back to the welcome screen
        PresetManger.getInstance().sendGetRequest();
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 20002;
        user.UserToken = "user-token";
        user.AutoLoginToken = "auto-token";
        user.RegTime = "2024-01-01 12:00:00";
        user.SystemTime = "2024-06-01 12:00:00";
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
        // the user turned off the "not on Wi-Fi" warning
        SharepreferenceUtils.setSharePreferencesToBoolean("no_wifi_warn_switch", false);
        // OrderManager drops a start tapped within 500 ms of the previous one (another test's)
        Thread.sleep(510);
    }

    @After
    public void tearDown() {
        // MainActivity.onStop closes the loading dialog that the start left open
        if (home != null) {
            home.pause().stop();
        }
        phone.stop();
        harness.stop();
        LoginManager.getInstance().clearUserInfo();
    }

    @Test
    public void startingARunningPhoneOpensTheLiveScreen() throws Exception {
        OrderRoutes.Phone order = harness.orders.phones(UCID).get(0);
        order.DeviceTcpHost = phone.host();
        order.DeviceHost = phone.wsUrl();
        MainActivity main = openHome();

        // the home hands the tapped card's order to OrderManager (the home's own part is another job)
        OrderManager.getInstance().starOrderAskLock(orderInfo(order), 0, main);

        Intent next = idleFor(() -> liveScreenIntent(main));
        MWYSdkBean bean = next.getParcelableExtra(MWYSdkBean.class.getName());
        assertEquals(order.OrderId, bean.OrderId);
        assertEquals(phone.host(), bean.DeviceHost);
        assertEquals(phone.wsUrl(), bean.PullStreamUrl);
    }

    @Test
    public void expiredMonthCardShowsItsDialog() throws Exception {
        OrderRoutes.Phone expired = harness.orders.phones(UCID).get(2);
        MainActivity main = openHome();

        OrderManager.getInstance().starOrderAskLock(orderInfo(expired), 2, main);

        Dialog dialog = idleFor(() -> ShadowDialog.getLatestDialog() instanceof MonthCardExpireDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertNull(liveScreenIntent(main));
    }

    @Test
    public void lockedPhoneAsksForThePatternFirst() throws Exception {
        OrderRoutes.Phone order = harness.orders.phones(UCID).get(0);
        order.DeviceTcpHost = phone.host();
        order.DeviceHost = phone.wsUrl();
        live.setLocked(order.OrderId, true);
        MainActivity main = openHome();

        OrderManager.getInstance().starOrderAskLock(orderInfo(order), 0, main);

        Dialog dialog = idleFor(() -> ShadowDialog.getLatestDialog() instanceof DeviceLock9Dialog
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertNull(liveScreenIntent(main));
    }

    @Test
    public void startAnswerWithoutDeviceHostIsRefused() throws Exception {
        OrderRoutes.Phone order = harness.orders.phones(UCID).get(0);
        order.DeviceTcpHost = "";
        order.DeviceHost = phone.wsUrl();
        MainActivity main = openHome();

        OrderManager.getInstance().starOrderAskLock(orderInfo(order), 0, main);

        assertNotNull(idleFor(() -> toast("订单信息错误")));
        assertNull(liveScreenIntent(main));
    }

    /** The home screen (MainActivity), which OrderManager opens the live screen from. */
    private MainActivity openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    /** The live screen started from the home, if any (other screens the home starts are skipped). */
    private static Intent liveScreenIntent(MainActivity main) {
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (HuaWeiLiveActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The shown toast with that text (the app's toasts carry their text in a custom view), or null. */
    private static TextView toast(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            if (message != null && text.contentEquals(message.getText())) {
                return message;
            }
        }
        return null;
    }

    /** The order as the app reads it from the order list. */
    private static OrderInfoRespone orderInfo(OrderRoutes.Phone order) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(order), OrderInfoRespone.class);
    }

    private static <T> T idleFor(Supplier<T> what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        T value = what.get();
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            value = what.get();
        }
        assertNotNull("timed out", value);
        return value;
    }
}

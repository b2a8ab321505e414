package com.gallelia.ddy.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.backend.LiveRoutes;
import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** The live session: HuaWeiLiveActivity opened with the start answer of an order, against the cloud-phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionJobTest {

    private static final String UCID = "20001";

    private AppHarness harness;
    private LiveRoutes live;
    private CloudPhoneStandIn phone;

    @Before
    public void setUp() throws Exception {
        harness = AppHarness.start();
        live = LiveRoutes.install(harness.server);
        phone = new CloudPhoneStandIn();
        login();
    }

    @After
    public void tearDown() {
        phone.stop();
        harness.stop();
        LoginManager.getInstance().clearUserInfo();
    }

    @Test
    public void liveScreenControlsThePhoneUntilTheVideoFails() throws Exception {
        OrderRoutes.Phone order = harness.orders.phones(UCID).get(0);
        // opened and resumed, but not setup(): that also runs the main looper, which delivers the video
        // failure (below) and ends the session before the user can do anything; here it is still loading
        HuaWeiLiveActivity activity = Robolectric.buildActivity(HuaWeiLiveActivity.class, intentFor(order))
                .create().start().postCreate(null).resume().get();

        // the control channel logs in to the phone with the order's token and tells it the user
        JsonObject login = json(phone.awaitMessage(m -> m.get("type").getAsInt() == 1, 5000));
        assertEquals(order.AntiControlToken, login.get("token").getAsString());
        JsonObject user = json(phone.awaitMessage(m -> isCommand(m, "userInfo"), 5000));
        assertTrue(user.getAsJsonObject("data").get("data").getAsString().contains("\"UCID\":\"" + UCID + "\""));

        // volume keys are forwarded to the cloud phone
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        JsonObject key = json(phone.awaitMessage(m -> isCommand(m, "log"), 5000));
        assertEquals("input keyevent KEYCODE_VOLUME_UP", key.getAsJsonObject("data").get("data").getAsString());

        // WebRTC's native library is not there: the video fails with 1001, which ends the session
        idleUntil(activity::isFinishing);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("设备连接异常（错误码：1001）", toast.getText().toString());
        idleUntil(() -> !live.receipts().isEmpty());
        LiveRoutes.Receipt record = live.receipts().get(0);
        assertEquals("/HWYOrder/OrderLogRecord", record.path);
        assertEquals(order.OrderId, record.orderId);
        assertEquals(1001, record.errorCode);
        assertEquals(UCID, record.ucid);
    }

    /** The intent OrderManager opens the live screen with, built from the order's start answer. */
    private Intent intentFor(OrderRoutes.Phone order) {
        // the start answer carries PullStreamTcpUrl (from DeviceHost) and DeviceTcpHost: both at the stand-in
        order.DeviceHost = phone.wsUrl();
        order.DeviceTcpHost = phone.host();
        MWYSdkBean bean = new MWYSdkBean(order.PhoneName, order.DeviceHost, "", "1500", order.DeviceTcpHost,
                order.DeviceHost, order.OrderId, order.YunDeviceType, "", order.AntiControlToken, false, false, 0, 0,
                "", false, "", "", 1, "CPH-" + order.OrderId);
        Intent intent = new Intent(BaseApplication.getInstance(), HuaWeiLiveActivity.class);
        intent.putExtra(MWYSdkBean.class.getName(), bean);
        intent.putExtra("ORIENTATION", 1);
        return intent;
    }

    /** Stores a logged-in user the way LoginActivityModel.saveLoginUserInfo does. */
    private static void login() {
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 20001;
        user.UserToken = "user-token";
        user.AutoLoginToken = "auto-token";
        user.RegTime = "2024-01-01 12:00:00";
        user.SystemTime = "2024-06-01 12:00:00";
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static JsonObject json(String msg) {
        assertNotNull(msg);
        return new JsonParser().parse(msg).getAsJsonObject();
    }

    private static boolean isCommand(JsonObject m, String command) {
        return m.has("data") && m.get("data").isJsonObject() && m.getAsJsonObject("data").has("command")
                && command.equals(m.getAsJsonObject("data").get("command").getAsString());
    }
}

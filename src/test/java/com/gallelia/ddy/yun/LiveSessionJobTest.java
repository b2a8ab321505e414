package com.gallelia.ddy.yun;

import static com.gallelia.ddy.yun.LiveJobs.isCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.media.media.CustomTextureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.LiveRoutes;
import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** The live session: the live screen started from a home card, against the cloud-phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("20001");

    @Test
    public void liveScreenControlsThePhoneUntilTheVideoFails() throws Exception {
        CloudPhoneStandIn phone = home.device();
        OrderRoutes.Phone order = home.phone(0);
        HuaWeiLiveActivity activity = LiveJobs.loading(order, phone);

        // the control channel logs in to the phone with the order's token and tells it the user
        JsonObject login = json(phone.awaitMessage(m -> m.get("type").getAsInt() == 1, 5000));
        assertEquals(order.AntiControlToken, login.get("token").getAsString());
        JsonObject user = json(phone.awaitMessage(m -> isCommand(m, "userInfo"), 5000));
        assertTrue(user.getAsJsonObject("data").get("data").getAsString().contains("\"UCID\":\"" + home.ucid + "\""));
        assertNotNull(phone.awaitMessage(m -> isCommand(m, "getFirmwareVersion"), 5000));

        // volume keys are forwarded to the cloud phone
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        JsonObject key = json(phone.awaitMessage(m -> isCommand(m, "log"), 5000));
        assertEquals("input keyevent KEYCODE_VOLUME_UP", key.getAsJsonObject("data").get("data").getAsString());

        // a finger on the video reaches the phone as a touch at the same place of its screen
        HomeJobs.layOut(activity.getWindow().getDecorView());
        View video = HomeJobs.all(activity.getWindow().getDecorView(), CustomTextureView.class).get(0);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, video.getWidth() / 4f, video.getHeight() * 3 / 4f, 0));
        JsonObject touch = json(phone.awaitMessage(m -> m.get("type").getAsInt() == 1
                && m.getAsJsonObject("data").get("type").getAsInt() == 0, 5000)).getAsJsonObject("data");
        assertEquals(MotionEvent.ACTION_DOWN, touch.get("status").getAsInt());
        assertEquals(1, touch.get("count").getAsInt());
        JsonObject point = touch.getAsJsonArray("points").get(0).getAsJsonObject();
        assertEquals(0.25f, point.get("x").getAsFloat(), 0.01);
        assertEquals(0.75f, point.get("y").getAsFloat(), 0.01);

        // WebRTC's native library is not there: the video fails with 1001, which ends the session
        HomeJobs.idle(activity::isFinishing);
        assertEquals("设备连接异常（错误码：1001）", HomeJobs.latestToast());
        HomeJobs.idle(() -> !home.harness.server.live.receipts().isEmpty());
        LiveRoutes.Receipt record = home.harness.server.live.receipts().get(0);
        assertEquals("/HWYOrder/OrderLogRecord", record.path);
        assertEquals(order.OrderId, record.orderId);
        assertEquals(1001, record.errorCode);
        assertEquals(home.ucid, record.ucid);
        // the firmware check the start asked for has ended too (no answer of it reaches the destroyed screen)
        LiveJobs.firmwareChecked();
    }

    @Test
    public void thePhonesShakeRequestShakesItInTheLiveScreen() throws Exception {
        CloudPhoneStandIn phone = home.device();
        LiveJobs.connected(home.phone(0), phone);

        // a process on the phone asks for a shake (EYYY); the live screen's controls answer it
        phone.request("shake", "");

        LiveJobs.idle(() -> LiveJobs.sent(phone, "shake"));
    }

    private static JsonObject json(String msg) {
        assertNotNull(msg);
        return new JsonParser().parse(msg).getAsJsonObject();
    }
}

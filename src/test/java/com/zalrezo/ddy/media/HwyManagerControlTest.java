package com.zalrezo.ddy.media;

import static com.gallelia.ddy.yun.LiveJobs.isCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.gallelia.ddy.AppHarness;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuhao.didi.socket.client.sdk.client.connection.ReConnectMgr;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.HwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManagerListener;
import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddysdk.order.base.bean.NoticeSyncInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stub.backend.BackendServer;
import stub.backend.LiveRoutes;
import stub.device.CloudPhoneStandIn;

/**
 * A HwyManager control session against the cloud-phone stand-in on loopback. WebRTC's native
 * library does not load here, so the media part reports its failure receipt to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HwyManagerControlTest {

    private static final String TOKEN = "anti-token";

    private BackendServer backend;
    private CloudPhoneStandIn phone;
    private HwyManager manager;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        backend = new BackendServer();
        System.setProperty(DomainUtils.SERVER_PROPERTY, backend.url());
        phone = new CloudPhoneStandIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager = new HwyManager(activity);
        XBYUserInfo info = new XBYUserInfo();
        info.UCID = "10001";
        manager.init(info, new NoopListener(), container, 1);
    }

    @After
    public void tearDown() {
        manager.stopService();
        ReConnectMgr.getInstance().setReConnectTask(null);
        phone.stop();
        System.clearProperty(DomainUtils.SERVER_PROPERTY);
        backend.stop();
    }

    @Test
    public void keyAndTouchReachThePhoneAsControlMessages() throws Exception {
        manager.playMedia(42L, order());
        // connected: user info is sent and the firmware version asked for
        assertNotNull(phone.awaitMessage(m -> isCommand(m, "getFirmwareVersion"), 5000));

        manager.doKeyEvent(0, KeyEvent.KEYCODE_HOME);
        manager.sendTouchEvent(MotionEvent.ACTION_DOWN, 0,
                Collections.singletonList(new TouchPoint(0, 0.25f, 0.75f)));

        JsonObject key = json(phone.awaitMessage(m -> isCommand(m, "log"), 5000));
        assertEquals(2, key.get("type").getAsInt());
        assertEquals(TOKEN, key.get("token").getAsString());
        assertEquals("input keyevent KEYCODE_HOME", key.getAsJsonObject("data").get("data").getAsString());

        JsonObject touch = json(phone.awaitMessage(m -> m.get("type").getAsInt() == 1
                && m.getAsJsonObject("data").get("type").getAsInt() == 0, 5000));
        JsonObject data = touch.getAsJsonObject("data");
        assertEquals(MotionEvent.ACTION_DOWN, data.get("status").getAsInt());
        assertEquals(1, data.get("count").getAsInt());
        JsonObject point = data.getAsJsonArray("points").get(0).getAsJsonObject();
        assertEquals(0.25f, point.get("x").getAsFloat(), 1e-6);
        assertEquals(0.75f, point.get("y").getAsFloat(), 1e-6);

        // the media part failed on the missing WebRTC library: a failure receipt for the order
        AppHarness.await(() -> !backend.live.receipts().isEmpty(), 0);
        LiveRoutes.Receipt receipt = backend.live.receipts().get(0);
        assertEquals("/HWYOrder/OrderLogRecord", receipt.path);
        assertEquals(1001, receipt.errorCode);
        assertEquals(42L, receipt.orderId);
    }

    @Test
    public void droppedConnectionReconnects() throws Exception {
        manager.setReConnect(true);
        manager.playMedia(42L, order());
        assertNotNull(phone.awaitMessage(m -> isCommand(m, "getFirmwareVersion"), 5000));
        assertEquals(1, phone.connectionCount());

        phone.dropConnections();

        AppHarness.await(() -> phone.connectionCount() >= 2, 0);
        assertEquals(2, phone.connectionCount());
        // the new connection logs in and sends the user info again
        AppHarness.await(() -> countCommands("userInfo") >= 2, 0);
        assertTrue(countCommands("userInfo") >= 2);
    }

    private MWYSdkBean order() {
        return new MWYSdkBean("phone-1", "ws://127.0.0.1:1", "{}", "1500", phone.host(), "", 42L, 2,
                "", TOKEN, false, false, 0, 0, "", false, "", "", 2, "dev-1");
    }

    private int countCommands(String command) {
        int n = 0;
        for (String msg : phone.received()) {
            JsonObject m = json(msg);
            if (isCommand(m, command)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject json(String msg) {
        assertNotNull(msg);
        return new JsonParser().parse(msg).getAsJsonObject();
    }

    private static class NoopListener implements IHwyManagerListener {
        @Override public void actionCodeCallback(int code, String message) {}
        @Override public void autoRotateScreen(int rotate) {}
        @Override public void upFps(String fps) {}
        @Override public void upPing(String ping) {}
        @Override public void upLeftPacketLength(int count, int totalSize) {}
        @Override public void upConnTimes(long times) {}
        @Override public void upClipboard(String text) {}
        @Override public void upTraffic(long uploadSize, long downSize) {}
        @Override public void upFrameTime(long frameTime) {}
        @Override public void upMsgBroadcast(String msg, String code) {}
        @Override public void upNoticeSyncInfo(NoticeSyncInfo info) {}
        @Override public void peerConnectionStats(PeerConnectionClient.PeerConnectionStats stats) {}
    }
}

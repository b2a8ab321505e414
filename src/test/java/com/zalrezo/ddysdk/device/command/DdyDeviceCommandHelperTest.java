/*
 * Sends device commands through DeviceAppModule and the DdyDeviceCommandHelper singleton to a
 * CloudPhoneStandIn that setUp creates for each test. It checks both the value each callback
 * receives and that the callback runs on the main looper. Every command answers asynchronously, so
 * each call is followed by idleUntil, which runs queued main-looper tasks until the Outcome or
 * anonymous callback has set its flag. setUp gives Utils the Robolectric application before the
 * phone is created. tearDown uninitialises the helper singleton and only then stops the phone.
 */
package com.zalrezo.ddysdk.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stub.device.CloudPhoneStandIn;

/**
 * Device commands over the control port of the cloud-phone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DdyDeviceCommandHelperTest {

    /**
     * Fresh for each test. Its host() is the address every command here is sent to, and its public
     * fields such as firmwareVersion set what it answers.
     */
    private CloudPhoneStandIn phone;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        phone = new CloudPhoneStandIn();
    }

    @After
    public void tearDown() {
        // The helper is reached through getInstance rather than created per test, so it is
        // uninitialised explicitly before the phone it talked to is stopped.
        DdyDeviceCommandHelper.getInstance().uninit();
        phone.stop();
    }

    /**
     * Records one callback of either kind. The fields are volatile so that writes made on the
     * callback's thread are visible to the polling in idleUntil.
     */
    private static class Outcome<T> implements DdyDeviceCommandContract.Callback<T> {
        volatile boolean done;
        volatile T data;
        volatile DdyDeviceErrorConstants error;
        volatile boolean onMain;

        @Override
        public void success(T data) {
            this.data = data;
            // True only when the callback runs on the main thread. On a background thread without
            // a looper, myLooper() is null and this stays false.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            // Written last: because done is volatile, a reader that sees it true also sees data,
            // error and onMain set just before.
            done = true;
        }

        @Override
        public void failuer(DdyDeviceErrorConstants constants, String msg) {
            error = constants;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 10 ms per round. A callback
     * that never comes therefore gives at most about 1500 rounds, then the assertion fails with no
     * callback.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Replies posted to the main looper run only when the test idles it. Without this step
            // a main-thread callback would never fire and every wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", done.getAsBoolean());
    }

    @Test
    public void commandReachesThePhoneAndItsReplyComesBackOnTheMainThread() throws Exception {
        phone.firmwareVersion = "42";
        Outcome<String> version = new Outcome<>();
        // The version query takes the host and a token directly, with no order object.
        new DeviceAppModule().getFirmwareVersion(phone.host(), "token-1", version);
        idleUntil(() -> version.done);
        assertEquals("42", version.data);
        assertTrue(version.onMain);

        DdyOrderInfo order = new DdyOrderInfo();
        order.OrderId = 7;
        order.DeviceTcpHost = phone.host();
        order.AntiControlToken = "token-7";
        // a process on the phone waits for a QR code
        phone.request("getQRCode", "");
        Outcome<String> qrcode = new Outcome<>();
        DdyDeviceCommandHelper.getInstance().qrcode(order, "https://example.invalid/qr", qrcode);
        idleUntil(() -> qrcode.done);
        assertEquals("ok", qrcode.data);
        // Waits up to 2000 ms for a message that carries the order's token at top level and,
        // inside its data object, command qrcode with the URL as data.
        assertNotNull(phone.awaitMessage(json -> json.has("token") && "token-7".equals(json.get("token").getAsString())
                && json.getAsJsonObject("data").get("command").getAsString().equals("qrcode")
                && json.getAsJsonObject("data").get("data").getAsString().equals("https://example.invalid/qr"), 2000));

        // nothing waits any more: the phone refuses the code, and the command fails on the main thread
        Outcome<String> again = new Outcome<>();
        DdyDeviceCommandHelper.getInstance().qrcode(order, "https://example.invalid/qr", again);
        idleUntil(() -> again.done);
        // The same call as above now ends in DDE_Exception, so the result depends on the phone's
        // state and not on the arguments.
        assertEquals(DdyDeviceErrorConstants.DDE_Exception, again.error);
        assertTrue(again.onMain);
    }

    @Test
    public void unreachablePhoneOrBadScreenSizeFails() throws Exception {
        DdyOrderInfo order = new DdyOrderInfo();
        order.OrderId = 8;
        order.DeviceTcpHost = phone.host();
        order.AntiControlToken = "token-8";
        // A one-element array lets the anonymous view, which can capture only effectively final
        // locals, hand back the failure constant.
        final DdyDeviceErrorConstants[] screen = new DdyDeviceErrorConstants[1];
        // One dimension is 0 and the other 100. The call fails with DDE_Screencap_Param_WH through
        // updateScreenCapFailure, and the success method is left empty.
        DdyDeviceCommandHelper.getInstance().screencap(order, 0, 100, new DdyDeviceCommandContract.ScreenCap.IView() {
            @Override
            public void updateScreenCap(long id, byte[] data) {
            }

            @Override
            public void updateScreenCapFailure(long id, DdyDeviceErrorConstants constants, String error) {
                screen[0] = constants;
            }
        });
        idleUntil(() -> screen[0] != null);
        assertEquals(DdyDeviceErrorConstants.DDE_Screencap_Param_WH, screen[0]);

        // The host is read before stop, so the next query targets an address the phone no longer
        // serves; that query fails with DDE_App_Net_Failure.
        String host = phone.host();
        phone.stop();
        Outcome<String> version = new Outcome<>();
        new DeviceAppModule().getFirmwareVersion(host, "token-1", version);
        idleUntil(() -> version.done);
        assertEquals(DdyDeviceErrorConstants.DDE_App_Net_Failure, version.error);
    }
}

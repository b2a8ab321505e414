/*
 * Runs the order helpers against a local BackendServer. setUp points DomainUtils.SERVER_PROPERTY
 * at the server's url, adds an account, and keeps its UCID, its UserToken and the phone list the
 * order routes hold for it. Each request gets a callback made by an Outcome, whose await idles the
 * main looper until that callback has fired. The tests then check the error constant, message or
 * data it received and, through routes.phone, the order state left on the server. tearDown clears
 * the property before stopping the server.
 */
package com.zalrezo.ddysdk.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.bean.SafeVerifyResponse;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.backend.AccountRoutes;
import stub.backend.BackendServer;
import stub.backend.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DdyOrderHelperTest {

    /**
     * Both come from the account added in setUp, not from a login request.
     */
    private String UCID;
    private String TOKEN;

    private BackendServer server;
    private OrderRoutes routes;
    /**
     * Tests index entries 0 to 2, so the account is expected to own at least three phones.
     */
    private List<OrderRoutes.Phone> phones;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = new BackendServer();
        routes = server.orders;
        // System properties are shared by the whole JVM. The property is set before any request,
        // and cleared in tearDown so later tests do not reach this server.
        System.setProperty(DomainUtils.SERVER_PROPERTY, server.url());
        AccountRoutes.Account account = server.accounts.addAccount("13900000500", "pw");
        UCID = account.UCID;
        TOKEN = account.UserToken;
        phones = routes.phones(UCID);
    }

    @After
    public void tearDown() {
        System.clearProperty(DomainUtils.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void serverErrorsReachTheErrorPath() throws Exception {
        Outcome unknown = new Outcome();
        // Order id 1 is unknown to the server, so its error comes back as
        // DOE_NET_WRAPPER_CODE_OTHER with the server's message text in msg.
        DdyOrderHelper.getInstance().requestOrderDetail(1L, UCID, "", TOKEN, unknown.<DdyOrderInfo>tCallback());
        assertEquals(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_OTHER, unknown.await().error);
        assertEquals("订单不存在：1", unknown.msg);

        // 过期的设备不能重启
        Outcome expired = new Outcome();
        DdyOrderHelper.getInstance().requestOrderReset(phones.get(2).OrderId, UCID, "", TOKEN, expired.dataCallback());
        assertEquals(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_10, expired.await().error);
        // The rejected reset leaves the server's status for that order at -4.
        assertEquals(-4, routes.phone(phones.get(2).OrderId).OrderStatus);

        // 风险保护时带回再次验证地址
        phones.get(1).IsRiskProtection = true;
        phones.get(1).VerifyAgainUrl = "https://verify.example/again";
        Outcome risk = new Outcome();
        DdyOrderHelper.getInstance().requestOrderReboot(phones.get(1).OrderId, UCID, "", TOKEN, risk.dataCallback());
        // Here the failure carries data: onFailData hands over a SafeVerifyResponse with the
        // verify-again URL, and the error's value() is 27.
        assertEquals(27, risk.await().error.value());
        assertEquals("https://verify.example/again", ((SafeVerifyResponse) risk.data).VerifyAgainUrl);
        // The refused reboot leaves that order's status at 2 on the server.
        assertEquals(2, routes.phone(phones.get(1).OrderId).OrderStatus);
    }

    @Test
    public void rootSwitchGoesWithTheReboot() throws Exception {
        long orderId = phones.get(0).OrderId;
        Outcome root = new Outcome();
        // Root switch on. Success is read through await().success, and afterwards the server holds
        // RoComCphNonRoot as 0 for the order.
        DdyOrderHelper.getInstance().requestOrderRoot(orderId, UCID, "", TOKEN, true, root.callback());
        assertTrue(root.await().success);
        assertEquals(0, routes.phone(orderId).RoComCphNonRoot);

        Outcome noLogin = new Outcome();
        // Called with empty second and third arguments. The result is DOE_NET_WRAPPER_CODE_15, and
        // onFail leaves data null.
        DdyOrderSaveHelper.getInstance().requestAttemptRepair(orderId, "", "", TOKEN, noLogin.callback());
        assertEquals(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_15, noLogin.await().error);
        assertNull(noLogin.data);
    }

    /** One callback of the layer, waited for on the main looper. */
    private static class Outcome {
        /**
         * success tells ok from fail. data is filled on both paths because a DataCallback failure
         * also brings data.
         */
        volatile boolean done;
        volatile boolean success;
        volatile Object data;
        volatile DdyOrderErrorConstants error;
        volatile String msg;

        void ok(Object data) {
            this.data = data;
            success = true;
            done = true;
        }

        /**
         * The two plain callback kinds pass null data here, so data after a failure can be
         * non-null only through dataCallback.
         */
        void fail(DdyOrderErrorConstants error, String msg, Object data) {
            this.error = error;
            this.msg = msg;
            this.data = data;
            done = true;
        }

        <T> DdyOrderContract.TCallback<T> tCallback() {
            return new DdyOrderContract.TCallback<T>() {
                @Override
                public void onSuccess(T data) {
                    ok(data);
                }

                @Override
                public void onFail(DdyOrderErrorConstants errorConstants, String msg) {
                    fail(errorConstants, msg, null);
                }
            };
        }

        /**
         * Adapts the data-carrying callback, whose failure method is onFailData with an extra
         * object.
         */
        DdyOrderContract.DataCallback dataCallback() {
            return new DdyOrderContract.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    ok(data);
                }

                @Override
                public void onFailData(DdyOrderErrorConstants errorConstants, String msg, Object data) {
                    fail(errorConstants, msg, data);
                }
            };
        }

        DdyOrderContract.Callback callback() {
            return new DdyOrderContract.Callback() {
                @Override
                public void onSuccess(Object data) {
                    ok(data);
                }

                @Override
                public void onFail(DdyOrderErrorConstants errorConstants, String msg) {
                    fail(errorConstants, msg, null);
                }
            };
        }

        /**
         * Checks the flag every 10 ms for up to 15 seconds while idling the main looper, and
         * throws AssertionError if nothing arrived. It returns this so a test can read
         * await().error directly.
         */
        Outcome await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (!done) {
                throw new AssertionError("no callback");
            }
            return this;
        }
    }
}

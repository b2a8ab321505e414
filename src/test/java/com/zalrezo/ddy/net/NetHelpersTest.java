/*
 * Tests ActivityHttpHelper and the host handling of DomainUtils and DdyDns against a fresh
 * BackendServer. The server's URL is passed through a system property before each test and cleared
 * after it. Each request reports to a NetTestSupport, whose await runs the main looper until the
 * callback arrives. The host tests first fetch the host list with requestIps and then set up
 * DomainUtils from it. Switching away from a host then moves to the next one, and switching away
 * from the last one wraps back to the first.
 */
package com.zalrezo.ddy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gallelia.ddy.tools.constans.HttpConstants;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.utils.DdyDns;
import com.zalrezo.ddy.net.utils.DomainUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import stub.backend.AccountRoutes;
import stub.backend.BackendServer;

/**
 * Robolectric runs with a plain Application instead of the application class named in the
 * manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetHelpersTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = new BackendServer();
        // The property is set before any request, so DomainUtils resolves to this server.
        System.setProperty(DomainUtils.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(DomainUtils.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Wires a helper for the given result type to the listener that collects its single callback.
     */
    private static <T> ActivityHttpHelper<T> helper(TypeToken<T> token, NetTestSupport listener) {
        ActivityHttpHelper<T> helper = new ActivityHttpHelper<>(token);
        helper.UpdateUIDataListener(listener);
        return helper;
    }

    @Test
    public void getUnwrapsTheCodeOneEnvelope() throws Exception {
        NetTestSupport listener = new NetTestSupport();
        // The anonymous TypeToken subclass keeps the full generic type for parsing.
        helper(new TypeToken<BaseResultWrapper<Map<String, Object>>>() {}, listener)
                .sendGetRequestTimeout(server.url() + "/App/Preset", 3000);

        // The cast is unchecked because the listener stores data as Object.
        BaseResultWrapper<Map<String, Object>> result = (BaseResultWrapper<Map<String, Object>>) listener.await().data;
        assertEquals(1, result.code);
        assertTrue(result.data.containsKey("SingleConfig"));
    }

    /** A request bean with one field of its own beside UCID and UserToken. */
    public static class DetailRequest extends BaseRequestInfo {
        /**
         * OrderId is the one field toMapPrames must send besides the inherited UCID and UserToken.
         */
        public long OrderId;
    }

    @Test
    public void postSendsTheRequestFieldsAsAForm() throws Exception {
        AccountRoutes.Account account = server.accounts.addAccount("13900000009", "pw");
        DetailRequest request = new DetailRequest();
        request.UCID = account.UCID;
        request.UserToken = account.UserToken;
        request.OrderId = 9;
        NetTestSupport listener = new NetTestSupport();
        helper(new TypeToken<BaseResultWrapper<Object>>() {}, listener)
                .sendPostRequest(server.url() + "/HWYOrder/OrderDetail", new BaseHttpReq().toMapPrames(request), 3000);

        BaseResultWrapper<Object> result = (BaseResultWrapper<Object>) listener.await().data;
        // Code 2 with the order id 9 in the message shows that OrderId reached the server as a
        // form field.
        assertEquals(2, result.code);
        assertEquals("订单不存在：9", result.msg);
    }

    @Test
    public void refusedConnectionReachesTheErrorPath() throws Exception {
        int port;
        // Opening and closing a socket on port 0 gives a free port with nothing listening on it,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NetTestSupport listener = new NetTestSupport();
        helper(new TypeToken<BaseResultWrapper<Object>>() {}, listener)
                .sendPostRequest("http://127.0.0.1:" + port + "/x", new HashMap<>(), 3000);

        assertNull(listener.await().data);
        // On the error path, data stays null and error is set.
        assertNotNull(listener.error);
    }

    @Test
    public void badBodyGivesNullAndSwitchesToTheNextHost() throws Exception {
        loadHosts();
        String first = DomainUtils.getApiBaseHttpUrl();
        // The route serves an HTML body where JSON is expected.
        server.promo.publishFile("/Bad", "<html>busy</html>");
        NetTestSupport listener = new NetTestSupport();
        helper(new TypeToken<BaseResultWrapper<Object>>() {}, listener).sendGetRequest(first + "Bad", 3000);

        // A callback does arrive, but it carries no data.
        assertTrue(listener.await().done);
        assertNull(listener.data);
        // After the bad body, the API base has moved from the loopback IP to localhost on the same
        // port.
        assertEquals("http://localhost:" + server.port() + "/", DomainUtils.getApiBaseHttpUrl());
    }

    @Test
    public void hostListComesFromTheSettingAndFailoverWraps() throws Exception {
        loadHosts();
        // The first host in the fetched list is the loopback IP with the server's port.
        String first = "127.0.0.1:" + server.port();
        assertEquals("http://" + first + "/", DomainUtils.getApiBaseHttpUrl());
        assertEquals("http://" + first + "/", DomainUtils.getApiStorageHttpUrl());
        // The preset-app address is read when HttpConstants is built, so it uses the host current
        // at that moment.
        assertEquals("http://" + first + "/App/GetOpenfxPresetAppV1", new HttpConstants().APP_PRESET_APP);

        // Switching away from the first host selects localhost; switching away from localhost
        // wraps back to the first host.
        DomainUtils.switchHostIpPort(true, first);
        assertEquals("http://localhost:" + server.port() + "/", DomainUtils.getObsBaseHttpUrl());
        // 预置应用地址与其他接口一样跟随切换后的域名
        assertEquals("http://localhost:" + server.port() + "/App/GetOpenfxPresetAppV1", new HttpConstants().APP_PRESET_APP);
        DomainUtils.switchHostIpPort(true, "localhost");
        assertEquals("http://" + first + "/", DomainUtils.getObsBaseHttpUrl());
        // A domain with no list gives an empty next host.
        assertEquals("", DdyDns.getInstance().getNextHost("res.secondary.example"));
    }

    private void loadHosts() throws Exception {
        NetTestSupport listener = new NetTestSupport();
        // Fetches the host list from the server; the await fails if no data comes back.
        DdyDns.getInstance().requestIps(false, false, listener);
        assertNotNull(listener.await().data);
        DomainUtils.initDdyDns(RuntimeEnvironment.getApplication());
        // Selects the starting host; the test then expects the first host in the list.
        DomainUtils.switchHostIpPort(false, null);
    }
}

package com.gallelia.ddy;

import android.app.Application;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.net.NetTestSupport;
import com.zalrezo.ddy.net.utils.DdyDns;
import com.zalrezo.ddy.net.utils.DomainUtils;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.backend.OrderRoutes;
import stub.backend.StorageRoutes;

/**
 * Jobs begin behind the secure-config gate: this starts the backend stand-in, points the app at it and
 * does what WelcomeActivity.init() does after a passed gate (host list, host selection, Utils).
 */
public final class AppHarness {

    public final BackendServer server;
    public final OrderRoutes orders;
    public final StorageRoutes storage;

    private AppHarness() throws Exception {
        server = new BackendServer();
        orders = OrderRoutes.install(server);
        storage = StorageRoutes.install(server);
    }

    public static AppHarness start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness harness = new AppHarness();
        System.setProperty(DomainUtils.SERVER_PROPERTY, harness.server.url());
        Utils.init(app);
        NetTestSupport hosts = new NetTestSupport();
        DdyDns.getInstance().requestIps(false, false, hosts);
        hosts.await();
        DomainUtils.initDdyDns(app);
        DomainUtils.switchHostIpPort(false, null);
        return harness;
    }

    public void stop() {
        System.clearProperty(DomainUtils.SERVER_PROPERTY);
        storage.stop();
        server.stop();
    }
}

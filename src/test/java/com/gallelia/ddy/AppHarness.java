package com.gallelia.ddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.login.bean.request.LoginRequestInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.FirmwareManger;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.jpush.JPushHelper;
import com.zalrezo.ddy.net.NetTestSupport;
import com.zalrezo.ddy.net.utils.DdyDns;
import com.zalrezo.ddy.net.utils.DomainUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import stub.backend.AccountRoutes;
import stub.backend.BackendServer;

/**
 * Jobs begin behind the secure-config gate: this starts the backend stand-in, points the app at it and
 * does what WelcomeActivity.init() does after a passed gate (host list, host selection, Utils, the
 * start's requests).
 */
public final class AppHarness {

    public final BackendServer server;

    private AppHarness() throws Exception {
        server = new BackendServer();
    }

    /** The password of the accounts that login() makes. */
    public static final String PASSWORD = "pass1234";
    /** The harness started last. */
    private static AppHarness current;

    public static AppHarness current() {
        return current;
    }

    public static AppHarness start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness harness = new AppHarness();
        current = harness;
        System.setProperty(DomainUtils.SERVER_PROPERTY, harness.server.url());
        Utils.init(app);
        NetTestSupport hosts = new NetTestSupport();
        DdyDns.getInstance().requestIps(false, false, hosts);
        hosts.await();
        DomainUtils.initDdyDns(app);
        DomainUtils.switchHostIpPort(false, null);
        harness.init();
        return harness;
    }

    /**
     * The requests of WelcomeActivity.init() after the gate, through the app's own classes, with the
     * advert flag that WelcomeActivity stores; returns once the first-run report, the ads and the
     * preset are in. Called again, it is the app's next start over the stand-in's present state.
     */
    public void init() throws Exception {
        Advert advert = new Advert();
        EventBus.getDefault().register(advert);
        EventBus.getDefault().removeStickyEvent(MyEvent.finishGetPreset.class);
        PresetManger.getInstance().sendFirstRun();
        ADManager.getInstance().requestSdkAdConfig();
        ADManager.getInstance().getAdList();
        PresetManger.getInstance().sendGetRequest();
        FirmwareManger.getInstance().sendGetRequest();
        JPushHelper.init(BaseApplication.getInstance());
        try {
            await(() -> advert.done && EventBus.getDefault().getStickyEvent(MyEvent.finishGetPreset.class) != null
                    && SharepreferenceUtils.getSharedPreferencesToBoolean("is_first_run_send", false), 0);
        } finally {
            EventBus.getDefault().unregister(advert);
        }
    }

    /** Stores the ad list's outcome as WelcomeActivity.onEventMainThread(MyAdvertEvent) does. */
    public static final class Advert {
        volatile boolean done;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MyEvent.MyAdvertEvent event) {
            MySharepreferenceUtil.putSharePreBoolean(BaseApplication.getInstance(), "share_name_file",
                    "SHARE_FILE_NAME_FOR_ADVERT", event.isSuccess);
            done = true;
        }
    }

    /**
     * Logs in the stand-in's account of a name (made on first use, with a phone number of its own)
     * through the app's own login model, as the login screen does, and returns its UCID.
     */
    public String login(String name) throws Exception {
        return login(name, Constants.LOGIN_NEXT_NONE);
    }

    /** The same login, as the login screen does when it was opened for this next step. */
    public String login(String name, int nextStep) throws Exception {
        String phone = String.format(Locale.ROOT, "139%08d", (name.hashCode() & 0x7fffffff) % 100000000);
        AccountRoutes.Account account = server.accounts.account(phone);
        if (account == null) {
            account = server.accounts.addAccount(phone, PASSWORD);
        }
        LoginManager.getInstance().clearUserInfo();
        LoginRequestInfo request = new LoginRequestInfo();
        request.PhoneNumber = phone;
        request.PassWord = PASSWORD;
        new LoginActivityModel(BaseApplication.getInstance(), nextStep).requestLoginToSer(request);
        String ucid = account.UCID;
        await(() -> ucid.equals(LoginManager.getInstance().getUCID()), 0);
        return ucid;
    }

    /**
     * Runs the main looper, its clock moving on by step ms a round, until the value is there (not null,
     * not false; at most 15 s), and returns it.
     */
    public static <T> T await(Callable<T> value, long step) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T result;
        while ((result = value.call()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(10);
        }
        return result;
    }

    public void stop() {
        System.clearProperty(DomainUtils.SERVER_PROPERTY);
        server.stop();
    }
}

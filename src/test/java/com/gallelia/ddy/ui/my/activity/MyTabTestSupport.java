package com.gallelia.ddy.ui.my.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.bean.FunctionSwitchInfo;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the "my" tab job tests: a saved login, a saved preset, idling until an answer arrives. */
final class MyTabTestSupport {

    private MyTabTestSupport() {
    }

    /** A fresh default EventBus (its main-thread poster can be left stuck by an earlier test). */
    static void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A saved login, stored the way LoginActivityModel.saveLoginUserInfo stores it. */
    static void login(String ucid) {
        UserInfo user = new UserInfo();
        user.UCID = ucid;
        user.RealUCID = 700003;
        user.AutoLoginToken = "token-" + ucid;
        LoginManager.getInstance().clearUserInfo();
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", user);
    }

    /** A saved preset, stored where PresetManger keeps the App/Preset answer. */
    static void preset(boolean modifyNickName, String problemFeedBack) {
        PresetRespone preset = new PresetRespone();
        preset.FunctionSwitch = new FunctionSwitchInfo();
        preset.FunctionSwitch.ModifyNickName = modifyNickName;
        preset.FunctionSwitch.FeedBack = true;
        preset.SingleConfig = new PresetRespone.SingleConfigInfo();
        preset.SingleConfig.ProblemFeedBack = problemFeedBack;
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "preset_bulletin", preset);
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    static void idle(Callable<Boolean> done) throws Exception {
        idleFor(() -> done.call() ? Boolean.TRUE : null);
    }

    static <T> T idleFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T result;
        while ((result = value.call()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // frames (list layout) are posted with a delay, so the main looper's clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return result;
    }
}

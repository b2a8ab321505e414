package com.gallelia.ddy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.backend.AccountRoutes;
import stub.backend.ThirdRoutes;
import stub.qq.QQClient;

/** Typing, clicking and waiting on the login screens, as NetTestSupport waits on a listener. */
final class JobSupport {

    private JobSupport() {
    }

    /** The screen the activity started next, opened with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return HomeJobs.launch(type, intent);
    }

    /** The login screen as LoginActivity.toLoginActivity opens it (nextStep 0, not an added account) after the start's preset request. */
    static LoginActivity loginScreen() throws Exception {
        HomeJobs.loadPreset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("nextStep", 0).putExtra("isAddLogin", false);
        return HomeJobs.launch(LoginActivity.class, intent);
    }

    /** The login screen, privacy agreed. */
    static LoginActivity openLogin() throws Exception {
        LoginActivity activity = loginScreen();
        click(activity, R.id.activity_login_layout_privacy_check);
        return activity;
    }

    /** The main screen on its my tab (IntentUtils.toMainActivity(context, 3)), after the start's preset. */
    static MainActivity myTab() throws Exception {
        HomeJobs.loadPreset();
        return HomeJobs.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tableat", 3));
    }

    /** The screen that this button of the login screen (register, forgot password) opens. */
    static <T extends Activity> T fromLogin(int button, Class<T> type) throws Exception {
        LoginActivity login = openLogin();
        click(login, button);
        return next(login, type);
    }

    /** Logs the account in with the login screen's QQ icon, the QQ user of this name (linked to it) signed in on the device's QQ. */
    static void qqLogin(String name, AccountRoutes.Account account) throws Exception {
        ThirdRoutes.User user = AppHarness.current().server.accounts.third.qqUser(name);
        QQClient.install(user.openid, user.accessToken, user.nickname);
        click(openLogin(), R.id.activity_login_img_qq_longin);
        waitFor(() -> account.UserToken.equals(LoginManager.getInstance().getUserToken()));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        AppHarness.await(condition, 0);
    }

    /** Waits for a toast and returns its text. */
    static String awaitToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return HomeJobs.latestToast();
    }
}

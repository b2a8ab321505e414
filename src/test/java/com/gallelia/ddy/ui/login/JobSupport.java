package com.gallelia.ddy.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.AccountRoutes;

/** Typing, clicking and waiting on the login screens, as NetTestSupport waits on a listener. */
final class JobSupport {

    private JobSupport() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Opens a screen as its caller's Intent would; closeAll() destroys it after the test. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test opened, so none stays registered on EventBus for the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Saves the user info a former login of this account left (SP share_name_file/user_Info). */
    static void saveLogin(AccountRoutes.Account account, boolean withPhone) {
        LoginManager.getInstance().clearUserInfo();
        UserInfo saved = new UserInfo();
        saved.RealUCID = account.RealUCID;
        saved.UCID = account.UCID;
        saved.PhoneNumber = withPhone ? account.PhoneNumber : null;
        saved.AutoLoginToken = account.AutoLoginToken;
        saved.UserToken = account.UserToken;
        SharepreferenceUtils.saveClass(RuntimeEnvironment.getApplication(), "share_name_file", "user_Info", saved);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a toast and returns its text. */
    static String awaitToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    /** The texts of every toast shown so far in this test. */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView view = toast.getView().findViewById(android.R.id.message);
            texts.add(view.getText().toString());
        }
        return texts;
    }

    static String toast() {
        TextView view = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return view.getText().toString();
    }
}

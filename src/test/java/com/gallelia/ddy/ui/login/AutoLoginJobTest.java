package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.ysj.HomeJobs.toasts;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.gallelia.ddy.ui.face.activity.FaceEnterActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.AccountRoutes;

/**
 * Auto-login with the saved token, from the welcome screen: once the preset request that init() sends
 * after the secure-config gate has answered, WelcomeActivity.countDown logs in with the saved token.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest {

    private static final String PHONE = "13500135000";

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);
    private AccountRoutes.Account account;
    /** The login token the last session left. */
    private String savedToken;

    @Before
    public void setUp() throws Exception {
        account = home.harness.server.accounts.addAccount(PHONE, "abc12345");
        // a returning user: privacy accepted, and the user info a former login saved
        SharepreferenceUtils.setSharePreferencesToBoolean("privacy_is_agree", true);
        UserInfo saved = new UserInfo();
        saved.RealUCID = account.RealUCID;
        saved.UCID = account.UCID;
        saved.PhoneNumber = PHONE;
        saved.AutoLoginToken = account.AutoLoginToken;
        saved.UserToken = savedToken = account.UserToken;
        SharepreferenceUtils.saveClass(RuntimeEnvironment.getApplication(), "share_name_file", "user_Info", saved);
    }

    @Test
    public void theSavedTokenLogsInAgain() throws Exception {
        start();

        waitFor(() -> EventBus.getDefault().getStickyEvent(MyEvent.LoginSuccessEvent.class) != null);
        UserInfo info = LoginManager.getInstance().getInfo();
        assertNotNull(info);
        assertEquals(account.UCID, info.UCID);
        // the session goes on with the saved token: requests the home already sent with it (a quick skip
        // opens the home before the auto-login's answer) are not refused as a stale login
        assertEquals(savedToken, info.UserToken);
        assertEquals(account.UserToken, info.UserToken);
        assertEquals(account.AutoLoginToken, LoginManager.getInstance().getAutoLoginToken());
    }

    @Test
    public void anInvalidTokenClearsTheSavedUser() throws Exception {
        // the server no longer knows the saved token (e.g. the password was changed elsewhere)
        account.AutoLoginToken = "changed-elsewhere";
        start();

        waitFor(() -> toasts().contains("登录已失效，请重新登录"));
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getInfo());
    }

    @Test
    public void faceCheckOpensFaceVerification() throws Exception {
        account.verifyCode = AccountRoutes.CODE_FACE_VERIFY;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WelcomeActivity activity = start();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && FaceEnterActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("verifyType", 0));
        assertEquals("AutoLoginTag", next.getStringExtra("strFrom"));
        assertEquals(account.UserToken, next.getStringExtra("userToken"));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    /**
     * Opens the welcome screen (the secure-config gate refuses here, as on every start without its
     * hidden config) and sends the preset request as init() does after a passed gate.
     */
    private static WelcomeActivity start() {
        WelcomeActivity activity = HomeJobs.launch(WelcomeActivity.class);
        PresetManger.getInstance().sendGetRequest();
        return activity;
    }
}

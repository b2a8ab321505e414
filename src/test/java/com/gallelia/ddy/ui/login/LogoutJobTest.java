package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.activity.PersonalCenterActivity;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.AccountRoutes;

/** Log out / forced logout: LoginManager.logout from the personal centre, and the main screen's answer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    private AppHarness harness;
    private AccountRoutes.Account account;

    @Before
    public void setUp() throws Exception {
        harness = AppHarness.start();
        AccountRoutes accounts = AccountRoutes.install(harness.server);
        account = accounts.addAccount("13400134000", "abc12345");
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        JobSupport.closeAll();
        LoginManager.getInstance().clearUserInfo();
        harness.stop();
    }

    @Test
    public void logoutClearsTheUserAndShowsTheMyTab() throws Exception {
        JobSupport.saveLogin(account, true);
        MainActivity main = openMain();
        PersonalCenterActivity center = JobSupport.open(PersonalCenterActivity.class,
                new Intent(main, PersonalCenterActivity.class).putExtra("avatar", "").putExtra("nickName", "uc-" + account.RealUCID));

        click(center, R.id.activity_personal_center_txt_logout);

        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getInfo());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("share_name_file", Context.MODE_PRIVATE)
                .getString("user_Info", null));
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(tabs.getTabCount() - 1, tabs.getSelectedTabPosition());
        assertFalse(started(main).contains(LoginActivity.class.getName()));
    }

    @Test
    public void leavingWithoutABoundPhoneLogsOutAndOpensLogin() throws Exception {
        JobSupport.saveLogin(account, false);
        MainActivity main = openMain();
        PhoneBindActivity bind = JobSupport.open(PhoneBindActivity.class, new Intent(main, PhoneBindActivity.class).putExtra("type", 0));

        click(bind, R.id.activity_phone_bind_img_back);

        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(bind.isFinishing());
        assertTrue(started(main).contains(LoginActivity.class.getName()));
    }

    private static MainActivity openMain() {
        // the start sends the preset request before the main screen opens (WelcomeActivity.init)
        PresetManger.getInstance().sendGetRequest();
        // IntentUtils.toMainActivity(context, 0)
        return JobSupport.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("tableat", 0));
    }

    private static List<String> started(MainActivity main) {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }
}

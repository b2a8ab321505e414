/*
 * Tests the ways a session ends, each starting from a logged-in state that HomeJobs or JobSupport
 * sets up. A logout from the personal centre clears the stored user and leaves the main screen on
 * its last tab without opening login. Leaving phone binding unfinished after a QQ login logs out
 * and opens the login screen. A token made stale on the server is caught at the next request,
 * which logs out, opens login and shows a toast.
 */
package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.activity.PersonalCenterActivity;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.ThirdRoutes;

/** Log out / forced logout: LoginManager.logout from the personal centre, a stale login, and the main screen's answer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Test
    public void logoutClearsTheUserAndShowsTheMyTab() throws Exception {
        // HomeJobs.tapMy opens the main screen and taps the my tab's head, which opens the
        // personal centre.
        home.harness.login("hank");
        MainActivity main = HomeJobs.tapMy(R.id.view_my_lla_head);
        PersonalCenterActivity center = center(main);

        click(center, R.id.activity_personal_center_txt_logout);

        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getInfo());
        // The saved user is overwritten with an empty string rather than removed, so reading it
        // gives "" instead of null.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("share_name_file", Context.MODE_PRIVATE)
                .getString("user_Info", null));
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // The last tab is the my tab, which stays selected after logout.
        assertEquals(tabs.getTabCount() - 1, tabs.getSelectedTabPosition());
        assertNull(HomeJobs.started(main, LoginActivity.class));
    }

    @Test
    public void leavingWithoutABoundPhoneLogsOutAndOpensLogin() throws Exception {
        ThirdRoutes third = home.harness.server.accounts.third;
        // The QQ user is linked to a new account that has no phone bound, and the login goes
        // through the QQ icon.
        JobSupport.qqLogin("ivy", third.addLinkedAccount(ThirdRoutes.QQ, third.qqUser("ivy")));
        MainActivity main = HomeJobs.tapMy(R.id.view_my_lla_head);
        PersonalCenterActivity center = center(main);
        click(center, R.id.activity_personal_center_txt_phone_number_binding);
        // The binding screen is launched from the intent the personal centre started.
        PhoneBindActivity bind = HomeJobs.launch(PhoneBindActivity.class, HomeJobs.started(center, PhoneBindActivity.class));

        // Going back without binding a phone is what triggers the logout here.
        click(bind, R.id.activity_phone_bind_img_back);

        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(bind.isFinishing());
        assertNotNull(HomeJobs.started(main, LoginActivity.class));
    }

    @Test
    public void aStaleLoginIsLoggedOutAtTheNextRequest() throws Exception {
        HomeJobs.login("jack");
        MainActivity main = HomeJobs.openHome();
        // the account logs in on another phone: the token held here goes stale
        home.harness.server.accounts.signInElsewhere(home.harness.server.accounts.account(LoginManager.getInstance().getInfo().PhoneNumber));
        // The app does not yet know its token is stale: it stays logged in until a request is
        // refused.
        assertTrue(LoginManager.getInstance().isLogin());

        // The card's more button sends a request that carries the stale token.
        HomeJobs.card(main, "云手机1").findViewById(R.id.index_more_btn).performClick();

        HomeJobs.idle(() -> !LoginManager.getInstance().isLogin());
        assertNotNull(HomeJobs.started(main, LoginActivity.class));
        assertTrue(HomeJobs.toasts().contains("登录已失效，请重新登录"));
    }

    /** The personal centre that the my tab's head (tapped) opens. */
    private static PersonalCenterActivity center(MainActivity main) throws Exception {
        // The head tap starts the personal centre only after the main looper runs, so idleFor
        // polls until the started intent appears.
        return HomeJobs.launch(PersonalCenterActivity.class, HomeJobs.idleFor(() -> HomeJobs.started(main, PersonalCenterActivity.class)));
    }
}

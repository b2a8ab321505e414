/*
 * Drives the home screen's welfare offers against the harness promo routes. openWelfare opens
 * home, clicks the header gift icon and returns the DailyWelfareDialog it shows. Tests click
 * through that dialog's panels and then read the server's record of what was claimed. The new-user
 * tests work on the YSJNewWelFarePageView inside the home and on LoginManager's cached account.
 * tearDown closes the dialog through its static dismiss so nothing stays open into the next test.
 */
package com.gallelia.ddy.ui.dialog.popup;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.DailyWelfareDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.YSJNewWelFarePageView;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Claim the welfare offers of the home screen: the daily gift, and the new user's welfare card. */
@RunWith(RobolectricTestRunner.class)
public class DailyWelfareJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-welfare");

    @After
    public void tearDown() {
        DailyWelfareDialog.dissmissDialog();
    }

    @Test
    public void claimingTheWelfareGivesFreeTime() throws Exception {
        Dialog dialog = openWelfare();
        // The claim button sits in the ad panel, so the test waits for that panel before clicking.
        idle(() -> dialog.findViewById(R.id.welfareAdView).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.getDeviceBtn).performClick();

        idle(() -> dialog.findViewById(R.id.welfareGetSuccessView).getVisibility() == View.VISIBLE);
        assertTrue(home.harness.server.promo.welfareReceived(home.ucid));
        // A claim is recorded per account, and this one grants 30 minutes.
        assertEquals(Integer.valueOf(30), home.harness.server.promo.welfareMinutes.get(home.ucid));

        dialog.findViewById(R.id.watchDevice).performClick();
        // The success panel's watch button closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWelfareAlreadyClaimedTodayShowsTheReceivedPanel() throws Exception {
        // The first claim goes through its own dialog, waits for the server record, and closes
        // with the close icon so the second opening starts fresh.
        Dialog first = openWelfare();
        first.findViewById(R.id.getDeviceBtn).performClick();
        idle(() -> home.harness.server.promo.welfareReceived(home.ucid));
        first.findViewById(R.id.pop_close_icon).performClick();

        Dialog dialog = openWelfare();

        // Reopened the same day, the dialog shows the received panel, and its loading indicator
        // must be gone.
        idle(() -> dialog.findViewById(R.id.welfareReceivedView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.welfareLoading).getVisibility());
    }

    @Test
    public void theNewUserWelfareCardIsClaimedOnce() throws Exception {
        MainActivity main = HomeJobs.openHome();
        // Takes the first new-welfare card found anywhere in the home's view tree.
        View card = HomeJobs.all(main.getWindow().getDecorView(), YSJNewWelFarePageView.class).get(0);

        card.findViewById(R.id.img_newwelfare).performClick();

        idle(() -> home.harness.server.promo.newWelfareTaken(home.ucid));
        // 重新取回的账号信息里不再有新人福利，卡片随之消失
        idle(() -> HomeJobs.all(main.getWindow().getDecorView(), YSJNewWelFarePageView.class).isEmpty());
        // The refreshed account cached in LoginManager no longer carries a new-user welfare.
        assertNull(LoginManager.getInstance().getNewWelfare());
    }

    @Test
    public void aHomeOpenedAfterALoginFromTheWelfareEntryClaimsTheWelfare() throws Exception {
        // Signs in with LOGIN_NEXT_NEW_WEL_FARE as the next step, so opening home alone claims the
        // welfare without any click.
        home.harness.login("ucid-welfare", Constants.LOGIN_NEXT_NEW_WEL_FARE);

        HomeJobs.openHome();

        idle(() -> home.harness.server.promo.newWelfareTaken(home.ucid));
    }

    private Dialog openWelfare() throws Exception {
        MainActivity main = HomeJobs.openHome();
        View gift = main.findViewById(R.id.index_head_new);
        // performClick fires even on a hidden view, so this assertion is what proves the gift
        // entry is actually offered.
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        return HomeJobs.dialog(DailyWelfareDialog.class);
    }
}

/*
 * Checks the renewal reminders for a phone whose card is about to run out. setUp clears the stored
 * reminder time, gives the first phone no month card and a small remaining duration, then logs in
 * again so the login answer carries the reminder, and openHome raises DurationCardDialog. The
 * once-a-day test depends on the reminder time saved by the first showing. tearDown clears that
 * preference and closes the dialog through its static call, because both outlive a single test.
 */
package com.gallelia.ddy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.dialog.view.DurationCardDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.OrderRoutes;

/** Renewal reminders of a card about to run out: the pop-up on opening main (once a day) and the phone card's notice. */
@RunWith(RobolectricTestRunner.class)
public class DurationCardJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-duration");
    private OrderRoutes.Phone phone;

    @Before
    public void setUp() throws Exception {
        // An empty stored time means no reminder has been shown yet, so the pop-up is allowed on
        // the first opening.
        SharepreferenceUtils.setSharedPreferencesToString("Duration_CART_REMIND_TIME", "");
        // 第一台（VIP 卡）只剩5小时，再登录时应答里带着它的提醒
        phone = home.phone(0);
        phone.RemainingMonthCard = 0;
        phone.RemainingDuration = 5;
        HomeJobs.login("ucid-duration");
    }

    @After
    public void tearDown() {
        // The dialog is closed through a static call, so it is reached here without any activity
        // reference.
        DurationCardDialog.dissmissDialog();
        SharepreferenceUtils.setSharedPreferencesToString("Duration_CART_REMIND_TIME", "");
    }

    @Test
    public void expiringMonthCardsAreListedOnOpeningMain() throws Exception {
        HomeJobs.openHome();

        // shown finds the showing dialog of that class. It returns null when there is none, which
        // the once-a-day test relies on.
        Dialog dialog = HomeJobs.shown(DurationCardDialog.class);
        RecyclerView list = dialog.findViewById(R.id.dialog_duration_card_rcy);
        // 标题行“包月卡”加一张卡
        assertEquals(2, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.dialog_duration_card_img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theReminderShowsOnceADay() throws Exception {
        HomeJobs.openHome();
        HomeJobs.shown(DurationCardDialog.class).findViewById(R.id.dialog_duration_card_img_close).performClick();
        // ShadowDialog.reset forgets the first dialog, so the next shown call can only find a
        // dialog created by the second openHome.
        ShadowDialog.reset();

        HomeJobs.openHome();

        // The second opening on the same day finds a reminder time already saved and raises no
        // dialog.
        assertNull(HomeJobs.shown(DurationCardDialog.class));
    }

    @Test
    public void notWarningAgainStopsThePhonesReminder() throws Exception {
        MainActivity main = HomeJobs.openHome();
        // The pop-up is dismissed first so that the test works only with the card's own notice.
        DurationCardDialog.dissmissDialog();
        YSJCloudHomePageView card = HomeJobs.card(main, "云手机1");
        View notice = card.findViewById(R.id.index_pay_time_notice);
        // idle runs the looper until the notice turns visible, which happens once the card's data
        // has loaded.
        HomeJobs.idle(() -> notice.getVisibility() == View.VISIBLE);

        ((CheckBox) card.findViewById(R.id.index_pay_item_notice_checkbox)).setChecked(true);
        // The do-not-warn box is ticked before the close button, so the close carries that choice
        // to the server.
        card.findViewById(R.id.index_pay_time_notice_btn_close).performClick();

        assertEquals(View.GONE, notice.getVisibility());
        // The server clears the phone's MonthCardRemindInfo when the request reaches it, so poll
        // for that change.
        HomeJobs.idle(() -> home.harness.server.orders.phone(phone.OrderId).MonthCardRemindInfo == null);
    }

}

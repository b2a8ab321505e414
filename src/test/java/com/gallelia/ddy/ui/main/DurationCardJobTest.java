package com.gallelia.ddy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.dialog.view.DurationCardDialog;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Renewal-card reminder on opening main: month cards about to run out, once a day. */
@RunWith(RobolectricTestRunner.class)
public class DurationCardJobTest {

    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        SharepreferenceUtils.setSharedPreferencesToString("Duration_CART_REMIND_TIME", "");
        // 登录应答里带着快到期的月卡
        UserInfo user = new UserInfo();
        user.UCID = "ucid-duration";
        user.AutoLoginToken = "auto-ucid-duration";
        MonthCardRemindInfo card = new MonthCardRemindInfo();
        card.RemindMsg = "VIP月卡还剩5小时";
        card.MonthCardType = 1;
        card.OrderID = 9001;
        card.ResidueHours = 5;
        user.VMonthCardRemindInfo = Arrays.asList(card);
        new LoginActivityModel(BaseApplication.getInstance()).saveLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        DurationCardDialog.dissmissDialog();
        HomeJobs.finish(harness);
        SharepreferenceUtils.setSharedPreferencesToString("Duration_CART_REMIND_TIME", "");
    }

    @Test
    public void expiringMonthCardsAreListedOnOpeningMain() throws Exception {
        HomeJobs.openHome();

        Dialog dialog = durationCard();
        RecyclerView list = dialog.findViewById(R.id.dialog_duration_card_rcy);
        // 标题行“包月卡”加一张卡
        assertEquals(2, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.dialog_duration_card_img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theReminderShowsOnceADay() throws Exception {
        HomeJobs.openHome();
        durationCard().findViewById(R.id.dialog_duration_card_img_close).performClick();
        ShadowDialog.reset();

        HomeJobs.openHome();

        assertNull(durationCard());
    }

    private static Dialog durationCard() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DurationCardDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}

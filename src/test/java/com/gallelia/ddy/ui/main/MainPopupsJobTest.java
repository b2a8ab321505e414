package com.gallelia.ddy.ui.main;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.dialog.view.BulletinDialog;
import com.gallelia.ddy.ui.dialog.view.CouponTipsDialog;
import com.gallelia.ddy.ui.dialog.view.CouponTipsOrgDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.PromoRoutes;

/** Pop-ups on opening the main screen: bulletins with their frequency limits, unread coupons and the coupon badge. */
@RunWith(RobolectricTestRunner.class)
public class MainPopupsJobTest {

    private static final String UCID = "ucid-popups";
    private AppHarness harness;
    private PromoRoutes promo;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        promo = PromoRoutes.install(harness.server);
        HomeJobs.login(UCID);
    }

    @After
    public void tearDown() {
        BulletinDialog.dissmissDialog();
        HomeJobs.finish(harness);
    }

    @Test
    public void aBulletinPopsUpWhenMainOpens() throws Exception {
        promo.addPopBulletin("停机维护", "<p>今晚维护</p>", -1, 0);
        promo.addPopBulletin("新功能", "<p>同步操控上线</p>", -1, 0);

        HomeJobs.openHome();

        Dialog dialog = bulletin();
        assertEquals("停机维护", HomeJobs.text(dialog.getWindow().getDecorView(), R.id.dulletin_title));
        dialog.findViewById(R.id.text_dulletin_next).performClick();
        assertEquals("新功能", HomeJobs.text(dialog.getWindow().getDecorView(), R.id.dulletin_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dulletin_next).getVisibility());
        dialog.findViewById(R.id.dulletin_know).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBulletinShownOnceDoesNotPopAgain() throws Exception {
        promo.addPopBulletin("只弹一次", "<p>一次</p>", 0, 0);
        HomeJobs.openHome();
        bulletin().findViewById(R.id.dulletin_know).performClick();
        HomeJobs.finish(harness);

        harness = HomeJobs.start();
        promo = PromoRoutes.install(harness.server);
        HomeJobs.login(UCID);
        promo.addPopBulletin("只弹一次", "<p>一次</p>", 0, 0);
        promo.addPopBulletin("每次都弹", "<p>不限</p>", -1, 0);
        HomeJobs.openHome();

        Dialog dialog = bulletin();
        assertEquals("每次都弹", HomeJobs.text(dialog.getWindow().getDecorView(), R.id.dulletin_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dulletin_next).getVisibility());
    }


    @Test
    public void campaignCouponsAreAskedForAgainWhileBeingHandedOut() throws Exception {
        promo.runCouponCampaign(UCID, 1, PromoRoutes.coupon("双十二折扣券", 0, 8.5));

        HomeJobs.openHome();

        // 打开 1 秒后查询，服务端答 50，2 秒后再查
        idle(() -> coupons() != null);
        assertEquals(2, promo.campaignRequests);
        RecyclerView list = coupons().findViewById(R.id.pop_coupon_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theCouponBadgeCountsCardsAboutToExpireUntilMyIsOpened() throws Exception {
        // 登录应答里带着快到期的券数
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.AutoLoginToken = "auto-" + UCID;
        user.WillExpireCardNum = 2;
        new LoginActivityModel(BaseApplication.getInstance()).saveLoginUserInfo(user);
        MainActivity activity = HomeJobs.openHome();

        TextView badge = activity.findViewById(R.id.common_footer_tips);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.format(activity.getString(R.string.coupon_over_num), 2), badge.getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle(() -> badge.getVisibility() == View.GONE);
    }

    private static Dialog coupons() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CouponTipsDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog bulletin() throws Exception {
        idle(() -> ShadowDialog.getLatestDialog() instanceof BulletinDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}

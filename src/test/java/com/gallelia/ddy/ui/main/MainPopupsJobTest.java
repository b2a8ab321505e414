/*
 * Drives the pop-ups the main screen raises after login. Each test seeds the session's promo, app
 * or my routes on the server before openHome opens the main screen. The centre ad needs
 * harness.init to reload app data, and the badge and counters need a fresh login so that coupons
 * and messages added later are fetched. tearDown closes the bulletin and centre-ad dialogs through
 * their static calls, so neither carries into the next test.
 */
package com.gallelia.ddy.ui.main;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.dialog.view.BulletinDialog;
import com.gallelia.ddy.ui.dialog.view.CouponTipsDialog;
import com.gallelia.ddy.ui.dialog.view.IndexCenterAdDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.android.material.tabs.TabLayout;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import stub.backend.PromoRoutes;

/** Pop-ups on opening the main screen: bulletins with their frequency limits, the centre ad, unread coupons, the coupon badge and counters. */
@RunWith(RobolectricTestRunner.class)
public class MainPopupsJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-popups");

    @After
    public void tearDown() {
        BulletinDialog.dissmissDialog();
        IndexCenterAdDialog.dissmissDialog();
    }

    @Test
    public void aBulletinPopsUpWhenMainOpens() throws Exception {
        // Both bulletins are added with -1, the setting that the second test shows still pops on
        // every opening.
        home.harness.server.promo.addPopBulletin("停机维护", "<p>今晚维护</p>", -1, 0);
        home.harness.server.promo.addPopBulletin("新功能", "<p>同步操控上线</p>", -1, 0);

        HomeJobs.openHome();

        // Both bulletins share one dialog in the order they were added, and the next button steps
        // from the first to the second.
        Dialog dialog = HomeJobs.dialog(BulletinDialog.class);
        assertEquals("停机维护", HomeJobs.text(dialog.getWindow().getDecorView(), R.id.dulletin_title));
        dialog.findViewById(R.id.text_dulletin_next).performClick();
        assertEquals("新功能", HomeJobs.text(dialog.getWindow().getDecorView(), R.id.dulletin_title));
        // The next button is hidden on the last bulletin.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dulletin_next).getVisibility());
        dialog.findViewById(R.id.dulletin_know).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBulletinShownOnceDoesNotPopAgain() throws Exception {
        home.harness.server.promo.addPopBulletin("只弹一次", "<p>一次</p>", 0, 0);
        HomeJobs.openHome();
        HomeJobs.dialog(BulletinDialog.class).findViewById(R.id.dulletin_know).performClick();
        // The session restarts and the bulletins are offered again. The one added with 0 was
        // already dismissed once, so it must be skipped.
        home.restart();
        home.harness.server.promo.addPopBulletin("只弹一次", "<p>一次</p>", 0, 0);
        home.harness.server.promo.addPopBulletin("每次都弹", "<p>不限</p>", -1, 0);
        HomeJobs.openHome();

        // Only the -1 bulletin shows, and because it is the only one, its next button is hidden.
        Dialog dialog = HomeJobs.dialog(BulletinDialog.class);
        assertEquals("每次都弹", HomeJobs.text(dialog.getWindow().getDecorView(), R.id.dulletin_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dulletin_next).getVisibility());
    }

    @Test
    public void campaignCouponsAreAskedForAgainWhileBeingHandedOut() throws Exception {
        // A coupon held before the campaign, so the account count below includes it as well as the
        // one handed out.
        home.harness.server.promo.giveCoupon(home.ucid, "抵用券", 0, 5);
        home.harness.server.promo.runCouponCampaign(home.ucid, 1, PromoRoutes.coupon("双十二折扣券", 0, 8.5));

        HomeJobs.openHome();

        // 打开 1 秒后查询，服务端答 50，2 秒后再查
        idle(() -> HomeJobs.shown(CouponTipsDialog.class) != null);
        // campaignRequests counts every campaign query: the first after opening and one more after
        // the server's first answer, which makes 2.
        assertEquals(2, home.harness.server.promo.campaignRequests);
        RecyclerView list = HomeJobs.shown(CouponTipsDialog.class).findViewById(R.id.pop_coupon_list);
        // The tips list shows only the campaign coupon, not the one the account already held.
        assertEquals(1, list.getAdapter().getItemCount());
        // 计数是账号持有的全部卡券：原有的一张加发放的一张
        assertEquals(2, LoginManager.getInstance().getCouponCardNum());
    }

    @Test
    public void theCentreAdPopsUpAndOpensItsPage() throws Exception {
        // The ad's link points at the test server's H5 page, and harness.init reloads app data so
        // the ad is there when main opens.
        home.harness.server.app.addAd(2001, "中间广告", "NL", home.harness.server.url() + "/H5/Centre");
        home.harness.init();

        MainActivity activity = HomeJobs.openHome();

        // The ad dialog is kept in the static field sLongCardDialog, so the test polls that field
        // until it is showing.
        idle(() -> IndexCenterAdDialog.sLongCardDialog != null && IndexCenterAdDialog.sLongCardDialog.isShowing());
        Dialog ad = IndexCenterAdDialog.sLongCardDialog;
        ad.findViewById(R.id.dialog_index_center_img_ad).performClick();
        // Clicking the ad image closes the dialog and starts WXPayEntryActivity with the ad's link
        // in the url extra.
        assertFalse(ad.isShowing());
        Intent page = HomeJobs.started(activity, WXPayEntryActivity.class);
        assertEquals(home.harness.server.url() + "/H5/Centre", page.getStringExtra("url"));
    }

    @Test
    public void theCouponBadgeAndTheMyCountersComeFromTheAccount() throws Exception {
        // 明天到期的折扣券、一张抵用券、两条未读系统消息，再登录
        PromoRoutes.Coupon discount = home.harness.server.promo.giveCoupon(home.ucid, "折扣券", 0, 8.5);
        discount.CardType = 2;
        // With its expiry set to tomorrow, this coupon is the 1 in the badge text asserted below.
        discount.UsableETStr = LocalDate.now().plusDays(1).toString();
        home.harness.server.promo.giveCoupon(home.ucid, "抵用券", 0, 5);
        home.harness.server.my.addSystemMsg(home.ucid, "续费成功", "续费成功", "2026-12-01 10:00:00");
        home.harness.server.my.addSystemMsg(home.ucid, "到期提醒", "到期提醒", "2026-12-02 10:00:00");
        // Logging in again fetches the coupons and messages that were added after the session's
        // own login.
        HomeJobs.login("ucid-popups");
        MainActivity activity = HomeJobs.openHome();

        TextView badge = activity.findViewById(R.id.common_footer_tips);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.format(activity.getString(R.string.coupon_over_num), 1), badge.getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The last tab holds the My counters, and selecting it is expected to hide the coupon
        // badge.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        View my = activity.getWindow().getDecorView();
        idle(() -> badge.getVisibility() == View.GONE && my.findViewById(R.id.text_device_count) != null);
        // 设备数与卡券数、未读数各自到达
        idle(() -> "3".equals(HomeJobs.text(my, R.id.text_device_count)) && "2".equals(HomeJobs.text(my, R.id.coupon_num))
                && "2".equals(HomeJobs.text(my, R.id.text_msg_count)));
        // 2 is both coupons the account holds. The 2 in the message count below is the two unread
        // system messages.
        assertEquals("2", HomeJobs.text(my, R.id.coupon_num));
        assertEquals("1", HomeJobs.text(my, R.id.exchange_num));
        assertEquals("2", HomeJobs.text(my, R.id.text_msg_count));
    }

}

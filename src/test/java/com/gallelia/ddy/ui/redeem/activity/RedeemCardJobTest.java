/*
 * Tests redeeming a single code. page() launches the web page activity on a blank URL, and enter()
 * opens the code dialog over it, types a code and confirms. Each test then follows the app by
 * reading the page's next started intent. A month card leads to the device chooser and a service
 * code to the service chooser. An unknown code keeps the dialog open with a toast, and a type 0
 * card is redeemed with no chooser at all. setUp loads the preset before each test, and tearDown
 * dismisses the static dialog.
 */
package com.gallelia.ddy.ui.redeem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.my.activity.ExchangeDeviceActivity;
import com.gallelia.ddy.ui.my.activity.ExchangeServiceActivity;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** Redeem one card code: the code dialog over the web page, then the phone to redeem it on. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCardJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-redeem-card");

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any screen page() launches.
        HomeJobs.loadPreset();
    }

    @After
    public void tearDown() {
        ExchangeCardDialog.dismissDialog();
    }

    /** The web page's "kqdhm" title action shows the dialog over the page. */
    private static ExchangeCardDialog enter(Activity page, String code) {
        // The dialog is shown directly on the page, and it is returned so tests can check
        // afterwards whether it closed.
        ExchangeCardDialog dialog = ExchangeCardDialog.showDialog(page);
        ((EditText) dialog.findViewById(R.id.dialog_exchange_card_edit_code)).setText(code);
        dialog.findViewById(R.id.dialog_exchange_card_txt_ok).performClick();
        return dialog;
    }

    private Activity page() {
        Intent intent = new Intent(BaseApplication.getInstance(), WXPayEntryActivity.class);
        // The page gets its url and title through these extras; about:blank gives it an empty page
        // to sit under the dialog.
        intent.putExtra("url", "about:blank");
        intent.putExtra("title", "卡券");
        return HomeJobs.launch(WXPayEntryActivity.class, intent);
    }

    @Test
    public void aMonthCardRenewsTheChosenPhone() throws Exception {
        // A code issued for phone 0's card type, so the renewal is expected on phone 0's order.
        long orderId = home.phone(0).OrderId;
        String code = home.harness.server.codes.issueCard(home.phone(0).MonthCardType);
        Activity page = page();

        ExchangeCardDialog dialog = enter(page, code);
        // Returns once the page has started some activity; the next line checks which one.
        Intent next = HomeJobs.idleFor(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(ExchangeDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        ExchangeDeviceActivity devices = HomeJobs.show(ExchangeDeviceActivity.class, next);
        RecyclerView list = devices.findViewById(R.id.pop_get_devices_list);
        // Child 1 is tapped below, so the wait needs more than one row laid out.
        HomeJobs.idleFor(() -> list.getChildCount() > 1 ? list : null);
        // no phone chosen yet: nothing is redeemed
        devices.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择要兑换的云手机", HomeJobs.latestToast());
        // Confirming with no phone chosen must leave the code unredeemed on the server, not just
        // show the toast.
        assertNull(home.harness.server.codes.redeemedBy(code));
        list.getChildAt(1).performClick();
        // Lets work posted by the row tap run before OK is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        devices.findViewById(R.id.btn_ok).performClick();

        // The screen finishing marks the end of the redeem. After that, exactly this one code must
        // be recorded against the order, and the code must belong to this account.
        HomeJobs.idle(devices::isFinishing);
        assertEquals(Collections.singletonList(code), home.harness.server.codes.renewalsOf(orderId));
        assertEquals(home.ucid, home.harness.server.codes.redeemedBy(code));
        assertTrue(HomeJobs.toasts().contains("兑换成功"));
    }

    @Test
    public void aServiceCodeGoesOntoTheChosenPhone() throws Exception {
        long orderId = home.phone(0).OrderId;
        // The assertion reads phone 0's order, so it expects the first listed row to be phone 0.
        String code = home.harness.server.codes.issueServiceCard("ROOT");
        Activity page = page();

        enter(page, code);
        Intent next = HomeJobs.idleFor(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(ExchangeServiceActivity.class.getName(), next.getComponent().getClassName());

        ExchangeServiceActivity screen = HomeJobs.show(ExchangeServiceActivity.class, next);
        RecyclerView list = screen.findViewById(R.id.pop_get_devices_list);
        HomeJobs.idleFor(() -> list.getChildCount() > 0 ? list : null);
        list.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.findViewById(R.id.btn_ok).performClick();

        HomeJobs.idle(screen::isFinishing);
        assertEquals(Collections.singletonList("ROOT"), home.harness.server.codes.servicesOf(orderId));
        assertEquals(home.ucid, home.harness.server.codes.redeemedBy(code));
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        Activity page = page();

        ExchangeCardDialog dialog = enter(page, "NOSUCHCARD");

        // Waits for the refusal toast. The dialog stays up so the code can be corrected, and no
        // chooser screen is started.
        HomeJobs.idle(() -> "卡码无效或已使用".equals(HomeJobs.latestToast()));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aCardOfTypeZeroIsRedeemedAtOnce() throws Exception {
        // For card type 0 the test expects an immediate redeem: a success toast, the code owned by
        // this account, the dialog closed, and no chooser started.
        String code = home.harness.server.codes.issueCard(0);
        Activity page = page();

        ExchangeCardDialog dialog = enter(page, code);

        HomeJobs.idle(() -> HomeJobs.toasts().contains("兑换成功"));
        assertEquals(home.ucid, home.harness.server.codes.redeemedBy(code));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}

/*
 * Drives the batch renew screen against the stub server. open() walks from the My tab's code
 * button through the type chooser to the renew screen. chooseType() selects the first phone's
 * device type and waits until the order list holds exactly that type's phones. The test then
 * pastes one code per phone and presses redeem. phonesOfFirstType() derives the expected rows from
 * the server's own order list, so the count chooseType waits for and the codes issued agree with
 * each other.
 */
package com.gallelia.ddy.ui.redeem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.redeem.dialog.BatchRedeemResultDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.backend.OrderRoutes;

/** Renew existing cloud phones with many codes: pick a device type, select the phones, paste the codes. */
@RunWith(RobolectricTestRunner.class)
public class BatchRedeemRenewJobTest {

    /**
     * Supplies the logged-in account (its ucid), its phones and the stub server that every
     * assertion reads back from.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-redeem-renew");

    @After
    public void tearDown() {
        // The result dialog is dismissed through a static call, so one left showing by a test does
        // not linger into the next.
        BatchRedeemResultDialog.dissmissDialog();
    }

    private BatchRedeemRenewActivity open() throws Exception {
        BatchRedeemTypeActivity type = HomeJobs.fromMy(R.id.codeInviteBtn, BatchRedeemTypeActivity.class);
        // Robolectric records the started intent instead of launching it, so the test reads it
        // back and shows the renew screen itself.
        type.findViewById(R.id.btn_renew_device).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(BatchRedeemRenewActivity.class.getName(), next.getComponent().getClassName());
        return HomeJobs.show(BatchRedeemRenewActivity.class, next);
    }

    /** The account's phones of the first phone's card type. */
    private List<OrderRoutes.Phone> phonesOfFirstType() {
        // Phones are kept only when their MonthCardType equals phone 0's. For example, types 3, 3
        // and 5 with phone 0 of type 3 give two phones.
        int cardType = home.phone(0).MonthCardType;
        List<OrderRoutes.Phone> list = new ArrayList<>();
        for (OrderRoutes.Phone phone : home.harness.server.orders.phones(home.ucid)) {
            if (phone.MonthCardType == cardType) {
                list.add(phone);
            }
        }
        return list;
    }

    /** Picks the device type of the first phone in the type spinner and waits for its phones to show. */
    private void chooseType(BatchRedeemRenewActivity activity, int phones) throws Exception {
        int cardType = home.phone(0).MonthCardType;
        String name = null;
        // The last preset entry with a matching CardType wins. If none matches, name stays null,
        // equals(null) is false for every spinner item, and nothing is selected.
        for (DeviceTypeInfo info : PresetManger.getInstance().getPreset().DeviceCardTypes) {
            if (info.CardType == cardType) {
                name = info.CardName;
            }
        }
        Spinner spinner = activity.findViewById(R.id.spinner_device_type);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(name)) {
                spinner.setSelection(i);
            }
        }
        RecyclerView list = activity.findViewById(R.id.rv_orders);
        // The lambda returns the list to end the wait and null to keep waiting, so this only
        // passes once the adapter shows exactly the expected phone count.
        HomeJobs.idleFor(() -> list.getAdapter().getItemCount() == phones ? list : null);
        // Runs work posted on the main looper after the rows arrive, before the test clicks
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void eachSelectedPhoneIsRenewedWithOneCodeAndNoneWithoutASelection() throws Exception {
        // Each phone gets one code of its own card type, and the codes are joined with newlines as
        // pasted text. Three phones give three codes on three lines.
        List<OrderRoutes.Phone> phones = phonesOfFirstType();
        StringBuilder text = new StringBuilder();
        List<String> issued = new ArrayList<>();
        for (OrderRoutes.Phone phone : phones) {
            String code = home.harness.server.codes.issueCard(phone.MonthCardType);
            issued.add(code);
            text.append(code).append('\n');
        }
        BatchRedeemRenewActivity activity = open();
        chooseType(activity, phones.size());
        ((EditText) activity.findViewById(R.id.edt_redeem_codes)).setText(text.toString());

        // codes without selected phones are not sent
        activity.findViewById(R.id.btn_redeem).performClick();
        // The toast alone does not prove nothing was sent. The first code still having no redeemer
        // on the server does.
        assertEquals("请选择要续费的设备", HomeJobs.latestToast());
        assertNull(home.harness.server.codes.redeemedBy(issued.get(0)));

        // Selecting all makes every listed phone a target, so each issued code should be used.
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_redeem).performClick();

        BatchRedeemResultDialog result = HomeJobs.dialog(BatchRedeemResultDialog.class);
        assertEquals("续费成功", HomeJobs.text(result.getWindow().getDecorView(), R.id.tv_redeem_result_title));
        // Each phone must have exactly one renewal, and the sorted used list must equal the sorted
        // issued list. Together these show every code went to one phone and none twice, whatever
        // the pairing; codes A and B renewing phones 2 and 1 still pass.
        List<String> used = new ArrayList<>();
        for (OrderRoutes.Phone phone : phones) {
            assertEquals(1, home.harness.server.codes.renewalsOf(phone.OrderId).size());
            used.addAll(home.harness.server.codes.renewalsOf(phone.OrderId));
        }
        Collections.sort(used);
        Collections.sort(issued);
        assertEquals(issued, used);
    }

    @Test
    public void theGroupFilterWaitsForADeviceType() throws Exception {
        BatchRedeemRenewActivity activity = open();
        Spinner groups = activity.findViewById(R.id.spinner_group);

        // A real down/up pair 50 ms apart at (5,5) is sent through dispatchTouchEvent rather than
        // performClick, so the spinner's own touch handling runs.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0);
        groups.dispatchTouchEvent(down);
        groups.dispatchTouchEvent(up);

        // With no device type chosen, the tap yields a toast instead of a group list, and the
        // order list stays empty.
        assertEquals("请选择设备类型", HomeJobs.latestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_orders)).getAdapter().getItemCount());
    }
}

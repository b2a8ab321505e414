/*
 * Tests the order picker that the extension purchase page opens through its JsCallAndroid bridge.
 * openPage launches WXPayEntryActivity at the harness server's /H5/ExtendBuy address, and each
 * test calls a bridge method directly with ORDERS. picker follows the intent the page started and
 * lays out the order list so its rows exist. The result is read from the last URL the page's
 * WebView loaded. That URL is javascript:GetOrderIds with the picked ids as a quoted JSON array,
 * e.g. picking only 100002 gives GetOrderIds("[100002]").
 */
package com.gallelia.ddy.ui.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.extend.activity.ExtendSelectOrdersActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.zalrezo.ddyun.wxapi.js.JsCallAndroid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pick cloud phones for an extension purchase: the purchase page (WXPayEntryActivity) asks through its JS bridge for
 * the phone picker, the picked order ids go back to the page as javascript:GetOrderIds(...).
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendSelectOrdersJobTest {

    /**
     * Two orders, 100001 then 100002, which the tests find as rows 0 and 1 of the picker.
     */
    private static final String ORDERS = "[{\"OrderIdPrefix\":\"V-\",\"OrderId\":100001,\"OrderIdSuffix\":\"\",\"CardType\":1,\"ExprieTime\":\"2027-01-01\"},"
            + "{\"OrderIdPrefix\":\"V-\",\"OrderId\":100002,\"OrderIdSuffix\":\"\",\"CardType\":1,\"ExprieTime\":\"2027-02-01\"}]";

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-extend-pick");

    private WXPayEntryActivity openPage() {
        // Besides the url, the page is given an empty title and a where value of 0.
        Intent intent = new Intent(BaseApplication.getInstance(), WXPayEntryActivity.class)
                .putExtra("url", home.harness.server.url() + "/H5/ExtendBuy").putExtra("title", "").putExtra("where", 0);
        return HomeJobs.launch(WXPayEntryActivity.class, intent);
    }

    /** Follows the screen the page's bridge call started. */
    private ExtendSelectOrdersActivity picker(WXPayEntryActivity page) throws Exception {
        Intent next = shadowOf(page).getNextStartedActivity();
        // The page's next started activity must be the picker, which is then launched from that
        // same intent.
        assertEquals(ExtendSelectOrdersActivity.class.getName(), next.getComponent().getClassName());
        ExtendSelectOrdersActivity picker = HomeJobs.launch(ExtendSelectOrdersActivity.class, next);
        RecyclerView list = picker.findViewById(R.id.recycler_view_orders);
        // Measuring and laying out the list at 1080x1920 creates the row views that row() reads,
        // so getChildAt has children to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return picker;
    }

    private static View row(ExtendSelectOrdersActivity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recycler_view_orders);
        // Child index equals adapter position here only because the list is unscrolled and all
        // rows fit.
        return list.getChildAt(position);
    }

    @Test
    public void pickedPhonesGoBackToThePage() throws Exception {
        WXPayEntryActivity page = openPage();
        new JsCallAndroid(page).toExtendSelectOrdersActivity(ORDERS);
        ExtendSelectOrdersActivity picker = picker(page);

        row(picker, 1).performClick();
        picker.findViewById(R.id.ok_btn).performClick();
        // idle with a constant true only lets pending work run, so the reply to the page arrives
        // before the checks.
        HomeJobs.idle(() -> true);

        assertTrue(picker.isFinishing());
        WebView web = HomeJobs.all(page.getWindow().getDecorView(), WebView.class).get(0);
        // Only row 1 was picked, so just 100002 is sent back.
        assertEquals("javascript:GetOrderIds(\"[100002]\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void confirmingWithoutAPhoneIsRefused() throws Exception {
        WXPayEntryActivity page = openPage();
        new JsCallAndroid(page).toExtendSelectOrdersActivity(ORDERS);
        ExtendSelectOrdersActivity picker = picker(page);

        picker.findViewById(R.id.ok_btn).performClick();

        // Confirming with nothing picked shows extend_no_select_order and leaves the picker open.
        assertEquals(picker.getString(R.string.extend_no_select_order), HomeJobs.latestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void thePagesLimitCapsTheSelection() throws Exception {
        WXPayEntryActivity page = openPage();
        // The V3 call passes 0 and 1 as extra arguments, and with them the picker accepts only one
        // row.
        new JsCallAndroid(page).toExtendSelectOrdersActivityV3(ORDERS, 0, 1);
        ExtendSelectOrdersActivity picker = picker(page);

        row(picker, 0).performClick();
        row(picker, 1).performClick();
        // The second pick is refused with the vip_show toast, so only row 0 stays picked.
        assertEquals(picker.getString(R.string.vip_show), HomeJobs.latestToast());
        picker.findViewById(R.id.ok_btn).performClick();
        HomeJobs.idle(() -> true);

        WebView web = HomeJobs.all(page.getWindow().getDecorView(), WebView.class).get(0);
        // Only the first pick, 100001, reaches the page.
        assertEquals("javascript:GetOrderIds(\"[100001]\")", shadowOf(web).getLastLoadedUrl());
    }
}

package com.gallelia.ddy.ui.extend;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static com.gallelia.ddy.ui.ysj.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.extend.activity.ExtendServiceActivity;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveProfessionView;
import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.dialog.view.SwitchModeDialog;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.LiveJobs;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.OrderRoutes;

/**
 * One cloud phone's extension services: ExtendServiceActivity lists the phone's paid services; entering a
 * locked phone asks for the pattern; on the live screen an unbought service's control opens its buy page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendServiceJobTest {

    /**
     * Per-test session for the account "ucid-extend"; every test works through its harness server,
     * its phone list and its device.
     */
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-extend");
    /**
     * Phone 0 of the session, set in setUp; the tests edit this record in place before the app
     * asks for it.
     */
    private OrderRoutes.Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = home.phone(0);
        // Pay type 0 is the entry the listing test expects to be left out: three entries go in,
        // two rows come out.
        phone.ExServiceInfos.add(service("ROOT", "一键root", 1));
        phone.ExServiceInfos.add(service("NONE", "未开通服务", 0));
        phone.ExServiceInfos.add(service("SBKL", "云备份", 2));
    }

    /**
     * Builds one service entry with the field names the phone record carries; the description is
     * the name plus 说明, and every entry has the same expiry.
     */
    private static Map<String, Object> service(String code, String name, int payType) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("ServiceCode", code);
        s.put("ServiceName", name);
        s.put("ServiceDesc", name + "说明");
        s.put("SeveicePayType", payType);
        s.put("ExpireTime", "2027-01-01");
        return s;
    }

    /** The phone's device sheet (its card's "more"), its extension-services button, until the services are listed. */
    private ExtendServiceActivity open() throws Exception {
        MainActivity main = HomeJobs.openHome();
        HomeJobs.sheet(main, phone.OrderRemark).getView().findViewById(R.id.index_devices_other_btn_extend).performClick();
        // The activity is started from the intent the home screen queued, so it gets whatever
        // extras the sheet's button put in.
        ExtendServiceActivity activity = HomeJobs.launch(ExtendServiceActivity.class, HomeJobs.started(main, ExtendServiceActivity.class));
        RecyclerView list = activity.findViewById(R.id.extend_recycler);
        // Waits for the services request to answer, since the list starts empty.
        idle(() -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null in the tests.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void thePhonesServicesInUseAreListed() throws Exception {
        ExtendServiceActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.extend_recycler);

        // Two of the three services added in setUp: the pay-type-0 entry is not shown, and the
        // rows keep the order of insertion.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("一键root", text(list.getChildAt(0), R.id.extend_item_name));
        assertEquals("云备份", text(list.getChildAt(1), R.id.extend_item_name));
    }

    @Test
    public void enteringALockedPhoneAsksForThePattern() throws Exception {
        // Puts a pattern lock on this phone for the account before the screen opens.
        home.harness.server.codes.protect(home.ucid, "1235", phone.OrderId);
        ExtendServiceActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.extend_recycler);
        // OrderManager drops a start within 500 ms of the previous one (another test's)
        Thread.sleep(510);

        // The first row is ROOT; its entry button has to go through the lock before entering the
        // phone.
        list.getChildAt(0).findViewById(R.id.extend_item_in).performClick();

        idle(() -> ShadowDialog.getLatestDialog() instanceof DeviceLock9Dialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anUnboughtLiveControlOpensItsBuyPageAndACodesServiceRunsInstead() throws Exception {
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(phone, home.device());
        HWLiveProfessionView controls = HomeJobs.all(live.get().getWindow().getDecorView(), HWLiveProfessionView.class).get(0);
        // the root switch (NROOT) shows once the account's list offers the service; a Lingyi phone has no shake
        View root = controls.findViewById(R.id.rootSwitchContainer);
        // Polls with the live screen's own idle helper until the switch turns visible.
        LiveJobs.idle(() -> root.getVisibility() == View.VISIBLE);

        root.performClick();
        Intent buy = HomeJobs.idleFor(() -> HomeJobs.started(live.get(), WXPayEntryActivity.class));
        // The buy page is WXPayEntryActivity with a url extra; the message argument prints that
        // url if the prefix check fails.
        assertTrue(buy.getStringExtra("url"), buy.getStringExtra("url").startsWith(home.harness.server.url() + "/H5/BuyExService/NROOT?"));

        // a service code redeemed on the phone: the same tap runs the service
        home.harness.server.codes.giveService(phone.OrderId, "NROOT");
        root.performClick();
        assertNotNull(HomeJobs.dialog(SwitchModeDialog.class));
        assertNull(HomeJobs.started(live.get(), WXPayEntryActivity.class));
    }
}

package com.gallelia.ddy.ui.batch;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.backend.BatchRoutes;
import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** The batch-management screen (BatchActivity): a grid of the group's phones, pick some, run a panel function. */
@RunWith(RobolectricTestRunner.class)
public class BatchPanelJobTest {

    private static final String UCID = "ucid-batch-panel";
    private AppHarness harness;
    private List<OrderRoutes.Phone> phones;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        BatchRoutes.install(harness.server, harness.orders);
        HomeJobs.login(UCID);
        phones = harness.orders.phones(UCID);
        HomeJobs.loadPreset();
        // 首次进入的批量操作说明已看过
        SPUtils.getInstance().put("SHOWED_BATCH_TIP", true);
    }

    @After
    public void tearDown() {
        HomeJobs.finish(harness);
    }

    private BatchActivity open() throws Exception {
        BatchActivity activity = HomeJobs.launch(BatchActivity.class);
        idle(() -> card(activity, "云手机3") != null);
        return activity;
    }

    /** The grid cell showing this phone's remark. */
    private static View card(BatchActivity activity, String remark) {
        for (TextView name : HomeJobs.all(activity.findViewById(R.id.recycler_item), TextView.class)) {
            if (name.getId() == R.id.tv_order_name && remark.equals(name.getText().toString())) {
                View cell = name;
                while (cell.getParent() != activity.findViewById(R.id.recycler_item)) {
                    cell = (View) cell.getParent();
                }
                return cell;
            }
        }
        return null;
    }

    @Test
    public void rebootingPickedPhonesRestartsTheRunningOnes() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机1").performClick();
        card(activity, "云手机3").performClick();
        activity.findViewById(R.id.layout_reboot).performClick();
        HomeJobs.dialog().findViewById(R.id.tv_positive).performClick();

        idle(() -> phones.get(0).OrderStatus == 5);
        assertEquals(2, phones.get(1).OrderStatus);
        assertEquals(-4, phones.get(2).OrderStatus);
    }

    @Test
    public void resettingPickedPhonesResetsTheRunningOnes() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机2").performClick();
        activity.findViewById(R.id.layout_reset).performClick();
        HomeJobs.dialog().findViewById(R.id.tv_positive).performClick();

        idle(() -> phones.get(1).OrderStatus == 7);
        assertEquals(2, phones.get(0).OrderStatus);
    }

    @Test
    public void copyingPutsThePickedIdsOnTheClipboard() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机1").performClick();
        card(activity, "云手机3").performClick();
        // 第一次点"更多"展开功能列表，按钮变成"复制"
        activity.findViewById(R.id.layout_more_or_copy).performClick();
        activity.findViewById(R.id.layout_more_or_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(phones.get(0).OrderId + "(HUAWEI CPH)\n" + phones.get(2).OrderId + "(HUAWEI CPH)\n", copied);
        assertEquals(activity.getString(R.string.batch_manage_notice_copy), HomeJobs.latestToast());
    }

    @Test
    public void markingPickedPhonesAsCommonSavesThemForQuickAccess() throws Exception {
        BatchActivity activity = open();

        card(activity, "云手机2").performClick();
        activity.findViewById(R.id.layout_set_common).performClick();

        assertEquals(Arrays.asList(String.valueOf(phones.get(1).OrderId)), SharepreferenceUtils.getArray("quick_access_common"));
        assertEquals("设置成功", HomeJobs.latestToast());

        card(activity, "云手机2").performClick();
        card(activity, "云手机2").performClick();
        activity.findViewById(R.id.layout_cancel_common).performClick();

        assertTrue(SharepreferenceUtils.getArray("quick_access_common").isEmpty());
        assertEquals("取消成功", HomeJobs.latestToast());
    }

    @Test
    public void withoutAPickNoFunctionRuns() throws Exception {
        BatchActivity activity = open();

        activity.findViewById(R.id.layout_reboot).performClick();

        assertEquals(activity.getString(R.string.tip_first_select_device), HomeJobs.latestToast());
        assertEquals(2, phones.get(0).OrderStatus);
    }

    @Test
    public void aPhoneUnderRiskProtectionAsksForVerification() throws Exception {
        phones.get(0).IsRiskProtection = true;
        phones.get(0).VerifyAgainUrl = "http://127.0.0.1/verify";
        BatchActivity activity = open();

        card(activity, "云手机1").performClick();
        activity.findViewById(R.id.layout_reboot).performClick();
        HomeJobs.dialog().findViewById(R.id.tv_positive).performClick();

        idle(VerifyTipDialog::isDlgShowing);
        assertEquals(2, phones.get(0).OrderStatus);
    }

    @Test
    public void pressingBackSendsTheBackKeyToThePickedPhones() throws Exception {
        CloudPhoneStandIn device = new CloudPhoneStandIn();
        try {
            phones.get(0).DeviceTcpHost = device.host();
            BatchActivity activity = open();

            card(activity, "云手机1").performClick();
            activity.findViewById(R.id.layout_back).performClick();

            String token = phones.get(0).AntiControlToken;
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !backSent(device, token); ) {
                HomeJobs.idle(() -> true);
                Thread.sleep(20);
            }
            assertTrue(backSent(device, token));
        } finally {
            device.stop();
        }
    }

    private static boolean backSent(CloudPhoneStandIn device, String token) {
        for (String message : device.received()) {
            if (message.contains(token) && message.contains("input keyevent KEYCODE_BACK")) {
                return true;
            }
        }
        return false;
    }
}

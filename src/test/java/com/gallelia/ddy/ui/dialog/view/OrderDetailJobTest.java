/*
 * Exercises the device detail sheet (OrderDetailDialog) and the home card (YSJCloudHomePageView)
 * against the harness. home.phone(i) returns the server's own order records, so tests set a status
 * on them before opening and poll them after a click. openSheet opens home and the sheet of the
 * card with a given remark. In these tests cards 云手机1, 云手机2 and 云手机3 show phones 0, 1 and 2. The
 * sheet lives in the static OrderDetailDialog.sOrderDeatilDialog, which tests read directly and
 * watch for null as the sign it closed. tearDown dismisses the sheet after each test.
 */
package com.gallelia.ddy.ui.dialog.view;

import static com.gallelia.ddy.ui.ysj.HomeJobs.card;
import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.change.activity.SmartChangeActivity;
import com.gallelia.ddy.ui.clone.CloneJobs;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.CloneRoutes;
import stub.backend.DeviceRoutes;
import stub.device.CloudPhoneStandIn;

/**
 * One device's detail sheet, opened with the home card's "more" button: copy the order number,
 * rename, restart, delete a shut-down device, ask for a new device; and the card's own long-press copy and
 * expired-device delete.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-detail");

    @After
    public void tearDown() {
        OrderDetailDialog.dissmissDialog();
    }

    /** Opens the home and the sheet of the card with this remark (its "more" button). */
    private OrderDetailDialog openSheet(String remark) throws Exception {
        return HomeJobs.sheet(HomeJobs.openHome(), remark);
    }

    @Test
    public void sheetShowsDeviceAndCopiesItsOrderNumber() throws Exception {
        OrderDetailDialog sheet = openSheet("云手机1");
        // The title is DDY, then the order id, then the phone name in parentheses; order id 5
        // named X gives DDY5(X). The copy button puts exactly this text on the clipboard.
        String title = "DDY" + home.phone(0).OrderId + "(" + home.phone(0).PhoneName + ")";
        assertEquals(title, HomeJobs.text(sheet.getView(), R.id.index_devices_list_text2));

        sheet.getView().findViewById(R.id.dialog_orderearil_copy).performClick();

        assertEquals("订单号已复制", HomeJobs.latestToast());
        assertEquals(title, ClipboardUtils.getText().toString());
    }

    @Test
    public void aDetailArrivingAfterTheHomeIsGoneIsStillDrawn() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        card(activity, "云手机1").findViewById(R.id.index_more_btn).performClick();
        // Taken from the static right after the click, before the sheet has handled its detail
        // reply.
        OrderDetailDialog sheet = OrderDetailDialog.sOrderDeatilDialog;

        // the user leaves the home before the sheet's detail answer is handled
        HomeJobs.destroy(activity);

        // Even with its home activity destroyed, the sheet still fills its title from the late
        // reply.
        idle(() -> HomeJobs.text(sheet.getView(), R.id.index_devices_list_text2).contains(String.valueOf(home.phone(0).OrderId)));
    }

    @Test
    public void changeDeviceAsksTheServerThenSubmitsTheChange() throws Exception {
        OrderDetailDialog sheet = openSheet("云手机1");

        sheet.getView().findViewById(R.id.index_devices_other_btn_change_device).performClick();
        Intent[] next = new Intent[1];
        // The lambda can only assign through an effectively final holder, so the one-element array
        // captures the intent the application starts once it appears.
        idle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        SmartChangeActivity smart = CloneJobs.launch(SmartChangeActivity.class, next[0]);
        // 自主换机已预填问题（预设的换机配置），提交这台设备
        smart.findViewById(R.id.submitBtn).performClick();

        // The submitted change record must list this device's order id as its first RecordOrders
        // entry.
        idle(() -> !home.harness.server.clone.records(home.ucid).isEmpty());
        CloneRoutes.Record record = home.harness.server.clone.records(home.ucid).get(0);
        assertEquals(home.phone(0).OrderId, record.RecordOrders.get(0).get("OrderId"));
        // The success toast follows the server's answer, so it is awaited rather than asserted at
        // once.
        idle(() -> "提交成功，结果请在换机日志中查看".equals(HomeJobs.latestToast()));
    }

    @Test
    public void longPressOnCardTitleCopiesOrderNumber() throws Exception {
        MainActivity activity = HomeJobs.openHome();
        YSJCloudHomePageView card = card(activity, "云手机2");
        View title = card.findViewById(R.id.index_phone_title);
        // The title shows the order id only after the card's data loads, and a long press before
        // that would copy incomplete text.
        idle(() -> ((android.widget.TextView) title).getText().toString().contains(String.valueOf(home.phone(1).OrderId)));

        title.performLongClick();

        assertEquals("订单号已复制", HomeJobs.latestToast());
        assertEquals(((android.widget.TextView) title).getText().toString(), ClipboardUtils.getText().toString());
    }

    @Test
    public void renameFromSheetReachesServer() throws Exception {
        OrderDetailDialog sheet = openSheet("云手机1");

        // This control opens the rename dialog, whose field and OK button are used next.
        sheet.getView().findViewById(R.id.dialog_orderearil_mAlterDis).performClick();
        Dialog dialog = HomeJobs.dialog();
        ((EditText) dialog.findViewById(R.id.pop_edit_alter_dis_order)).setText("测试机");
        dialog.findViewById(R.id.pop_ok_alter_dis_order).performClick();

        // The server record changes first, then the sheet's remark field shows the new name.
        idle(() -> "测试机".equals(home.phone(0).OrderRemark));
        idle(() -> "测试机".equals(HomeJobs.text(sheet.getView(), R.id.index_devices_text_edit)));
        assertEquals("修改成功", HomeJobs.latestToast());
    }

    @Test
    public void confirmedRestartRebootsDevice() throws Exception {
        OrderDetailDialog sheet = openSheet("云手机1");

        sheet.getView().findViewById(R.id.dialog_orderearil_mResatrt).performClick();
        Dialog confirm = HomeJobs.dialog();
        // The confirm dialog must carry the restart_tip text before restart is confirmed.
        assertEquals(BaseApplication.getInstance().getString(R.string.restart_tip),
                HomeJobs.text(confirm.getWindow().getDecorView(), R.id.dialog_msg));
        confirm.findViewById(R.id.dialog_closed_confirm).performClick();

        // The server record reaching status 5 shows the restart request arrived, and the sheet
        // then closes.
        idle(() -> home.phone(0).OrderStatus == 5);
        idle(() -> OrderDetailDialog.sOrderDeatilDialog == null);
    }

    @Test
    public void confirmedResetFactoryResetsDevice() throws Exception {
        OrderDetailDialog sheet = openSheet("云手机2");

        // Only phone 1 is reset; phone 0 staying at status 2 shows the request touched only the
        // sheet's own device.
        sheet.getView().findViewById(R.id.dialog_orderearil_mReset).performClick();
        HomeJobs.dialog().findViewById(R.id.dialog_closed_confirm).performClick();

        idle(() -> home.phone(1).OrderStatus == 7);
        assertEquals(2, home.phone(0).OrderStatus);
    }

    @Test
    public void deviceInDataRecoveryRefusesRestart() throws Exception {
        // Status 11 is set before opening, so the sheet reads it from its first load.
        home.phone(0).OrderStatus = 11;
        OrderDetailDialog sheet = openSheet("云手机1");

        sheet.getView().findViewById(R.id.dialog_orderearil_mResatrt).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.index_phone_data_loading_optimization),
                HomeJobs.latestToast());
        // On refusal the sheet still closes, and the server status stays at 11.
        assertNull(OrderDetailDialog.sOrderDeatilDialog);
        assertEquals(11, home.phone(0).OrderStatus);
    }

    @Test
    public void shutDownDeviceIsDeletedFromSheet() throws Exception {
        // At status 4 the same restart control opens DeleteDeviceDialog instead, whose OK deletes
        // the order.
        home.phone(0).OrderStatus = 4;
        long orderId = home.phone(0).OrderId;
        OrderDetailDialog sheet = openSheet("云手机1");

        sheet.getView().findViewById(R.id.dialog_orderearil_mResatrt).performClick();
        Dialog confirm = HomeJobs.dialog();
        assertNotNull(DeleteDeviceDialog.deleteDeviceDialog);
        confirm.findViewById(R.id.delete_order_ok).performClick();

        idle(() -> home.harness.server.orders.phone(orderId) == null);
        idle(() -> OrderDetailDialog.sOrderDeatilDialog == null);
    }

    @Test
    public void expiredDeviceIsDeletedFromItsCard() throws Exception {
        long orderId = home.phone(2).OrderId;
        MainActivity activity = HomeJobs.openHome();
        YSJCloudHomePageView card = card(activity, "云手机3");

        // The card's own delete control, with no sheet, removes phone 2's order.
        card.findViewById(R.id.index_phone_data_del).performClick();
        HomeJobs.dialog().findViewById(R.id.delete_order_ok).performClick();

        idle(() -> home.harness.server.orders.phone(orderId) == null);
        // The other orders of the account must remain after the delete.
        assertFalse(home.harness.server.orders.phones(home.ucid).isEmpty());
    }

    @Test
    public void submittedLogCarriesDeviceLogcatAndCapture() throws Exception {
        CloudPhoneStandIn device = home.device();
        // Pointing phone 0 at the device from home.device() makes the log submission read that
        // device's files.
        home.phone(0).DeviceTcpHost = device.host();
        long orderId = home.phone(0).OrderId;
        OrderDetailDialog sheet = openSheet("云手机1");

        sheet.getView().findViewById(R.id.index_devices_other_btn_log).performClick();
        Dialog progress = HomeJobs.dialog();

        idle(() -> !home.harness.server.devices.logs().isEmpty());
        DeviceRoutes.LogRecord log = home.harness.server.devices.logs().get(0);
        assertEquals(orderId, log.orderId);
        // File names are matched by substring, and get() throws if none matches, which fails the
        // test.
        String logcat = device.files().keySet().stream().filter(n -> n.contains("logcat")).findFirst().get();
        String capture = device.files().keySet().stream().filter(n -> n.contains("screencap")).findFirst().get();
        // The error text must start with the logcat file name followed by the ping result line.
        assertEquals(true, log.errorMsg.startsWith(logcat + "; ping probe.service.example:"));
        assertEquals(capture, log.screenShot);
        // The progress dialog shows its OK layout when submission finishes, and the test dismisses
        // it itself.
        idle(() -> progress.findViewById(R.id.layout_log_ok).getVisibility() == View.VISIBLE);
        progress.dismiss();
    }
}

package com.gallelia.ddy.ui.clipboard.widght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.db.ClipboardDao;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.google.gson.Gson;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/** Paste saved text into a cloud phone's clipboard: Live -> clipboard panel -> a saved slot -> send. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardJobTest {

    private static final String UCID = "ucid-clipboard";
    private AppHarness harness;
    private CloudPhoneStandIn device;
    private ActivityController<HuaWeiLiveActivity> live;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        login();
        device = new CloudPhoneStandIn();
        ClipboardDao.getInstance().clearData();
    }

    @After
    public void tearDown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (live != null) {
            live.pause().stop().destroy();
        }
        ClipboardDao.getInstance().clearData();
        OrderManager.getInstance().orderInfos = null;
        HomeJobs.finish(harness);
        device.stop();
        LoginManager.getInstance().clearUserInfo();
    }

    /** The live screen of the first phone, as OrderManager.starOrder opens it, and its clipboard panel. */
    private Dialog openClipboard() throws Exception {
        OrderRoutes.Phone order = harness.orders.phones(UCID).get(0);
        order.DeviceHost = device.wsUrl();
        order.DeviceTcpHost = device.host();
        // starOrder keeps the started order in OrderManager before it opens the live screen
        OrderManager.getInstance().orderInfos = new Gson().fromJson(new Gson().toJson(order), OrderInfoRespone.class);
        MWYSdkBean bean = new MWYSdkBean(order.PhoneName, order.DeviceHost, "", "1500", order.DeviceTcpHost,
                order.DeviceHost, order.OrderId, order.YunDeviceType, "", order.AntiControlToken, false, false, 0, 0,
                "", false, "", "", 1, "CPH-" + order.OrderId);
        Intent intent = new Intent(BaseApplication.getInstance(), HuaWeiLiveActivity.class);
        intent.putExtra(MWYSdkBean.class.getName(), bean);
        intent.putExtra("ORIENTATION", 1);
        live = Robolectric.buildActivity(HuaWeiLiveActivity.class, intent).create().start().postCreate(null).resume();
        // The panel's "more" popup waits for a server answer, and running the main looper for it
        // also delivers the video failure (WebRTC's native library is not there), which ends the
        // session; so the test does what the popup's clipboard entry does (HWLiveProfessionView.onClick)
        // on the live screen while it is still open.
        new ClipboardDialog(live.get()).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClipboardDialog);
        // the dialog's pages are laid out on the next frame
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static ClipboardLayout firstSlot(Dialog dialog) {
        List<ClipboardLayout> rows = HomeJobs.all(dialog.getWindow().getDecorView(), ClipboardLayout.class);
        assertTrue(!rows.isEmpty());
        return rows.get(0);
    }

    private static void idle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void savedTextIsSentToPhoneClipboard() throws Exception {
        Dialog dialog = openClipboard();
        ClipboardLayout slot = firstSlot(dialog);
        ClipboardEditText text = slot.findViewById(R.id.et_content);

        // edit: focus the slot, type, tap the save button (ends editing and stores the slot)
        text.requestFocus();
        text.setText("账号 abc123");
        slot.findViewById(R.id.iv_operate).performClick();
        assertEquals(1, ClipboardDao.getInstance().getNotEmptyContentSize());
        assertEquals(String.format(BaseApplication.getInstance().getString(R.string.format_clipboard_selected), 1),
                ((TextView) dialog.findViewById(R.id.tv_pager_index)).getText().toString());

        // send
        slot.findViewById(R.id.iv_operate).performClick();

        idle(() -> "账号 abc123".equals(device.clipboard));
        idle(() -> "复制成功，去云机内粘贴".equals(HomeJobs.latestToast()));
    }

    @Test
    public void emptySlotIsNotSent() throws Exception {
        Dialog dialog = openClipboard();

        firstSlot(dialog).findViewById(R.id.iv_operate).performClick();

        assertEquals(BaseApplication.getInstance().getString(R.string.empty_content), HomeJobs.latestToast());
        assertEquals("", device.clipboard);
    }

    /** A saved login with the times the live screen reads (LoginActivityModel.saveLoginUserInfo). */
    private static void login() {
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 20002;
        user.UserToken = "user-" + UCID;
        user.AutoLoginToken = "auto-" + UCID;
        user.RegTime = "2024-01-01 12:00:00";
        user.SystemTime = "2024-06-01 12:00:00";
        new LoginActivityModel(BaseApplication.getInstance()).saveLoginUserInfo(user);
    }
}

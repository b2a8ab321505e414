package com.gallelia.ddy.ui.authtransfer;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferConfirmDialog;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferDialog;
import com.gallelia.ddy.ui.authtransfer.dialog.AuthTransferVerifyDialog;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.gson.Gson;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stub.backend.ExtendRoutes;
import stub.backend.OrderRoutes;

/**
 * Authorise a cloud phone to another phone number, as the device sheet's button does (AuthTransferEntry.show with
 * the one order): SMS check of the bound phone once a day, then the receiver and duration, confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTransferJobTest {

    private static final String UCID = "ucid-auth";
    private AppHarness harness;
    private ExtendRoutes extend;
    private OrderRoutes.Phone phone;
    private boolean succeeded;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        extend = ExtendRoutes.install(harness.server, harness.orders);
        UserInfo user = new UserInfo();
        user.UCID = UCID;
        user.RealUCID = 800123;
        user.AutoLoginToken = "auto-" + UCID;
        user.UserToken = "user-" + UCID;
        user.PhoneNumber = "13800000001";
        new LoginActivityModel(BaseApplication.getInstance()).saveLoginUserInfo(user);
        phone = harness.orders.phones(UCID).get(0);
    }

    @After
    public void tearDown() {
        HomeJobs.finish(harness);
    }

    /** The home screen with the preset's authorisation switch on (the preset stand-in does not serve that switch). */
    private MainActivity home(boolean authOn) throws Exception {
        MainActivity main = HomeJobs.openHome();
        PresetRespone preset = PresetManger.getInstance().getPreset();
        preset.AuthFunctionEnabled = authOn ? 1 : 0;
        // stored where PresetManger keeps the preset it received
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "preset_bulletin", preset);
        return main;
    }

    private List<OrderInfoRespone> selected() {
        Gson gson = new Gson();
        return Arrays.asList(gson.fromJson(gson.toJson(phone), OrderInfoRespone.class));
    }

    /** The showing dialog of that type, once there is one (the home may show its own pop-ups meanwhile). */
    private static <T extends Dialog> T shown(Class<T> type) throws Exception {
        idle(() -> find(type) != null);
        return find(type);
    }

    private static <T extends Dialog> T find(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void afterTheSmsCheckThePhoneIsAuthorised() throws Exception {
        MainActivity main = home(true);
        AuthTransferEntry.show(main, selected(), false, () -> succeeded = true);

        AuthTransferVerifyDialog verify = shown(AuthTransferVerifyDialog.class);
        verify.findViewById(R.id.tv_send_code).performClick();
        idle(() -> extend.sentCode(UCID) != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText(extend.sentCode(UCID));
        verify.findViewById(R.id.btn_confirm).performClick();

        AuthTransferDialog form = shown(AuthTransferDialog.class);
        ((EditText) form.findViewById(R.id.et_receiver_phone)).setText("13900000002");
        ((EditText) form.findViewById(R.id.et_auth_duration)).setText("3");
        form.findViewById(R.id.tv_submit).performClick();
        shown(AuthTransferConfirmDialog.class).findViewById(R.id.tv_positive).performClick();

        idle(() -> succeeded);
        assertEquals(1, extend.grants.size());
        ExtendRoutes.Grant grant = extend.grants.get(0);
        assertEquals(phone.OrderId, grant.orderId);
        assertEquals("13900000002", grant.receiverPhone);
        assertEquals(3, grant.authDuration);
        assertFalse(grant.transfer);
        assertEquals("授权成功", HomeJobs.latestToast());
    }

    @Test
    public void anAccountVerifiedTodaySkipsTheSmsCheck() throws Exception {
        extend.markVerified(UCID);
        MainActivity main = home(true);

        AuthTransferEntry.show(main, selected(), false, () -> succeeded = true);

        assertTrue(shown(AuthTransferDialog.class).isShowing());
        assertNull(extend.sentCode(UCID));
    }

    @Test
    public void aWrongSmsCodeKeepsTheFormClosed() throws Exception {
        MainActivity main = home(true);
        AuthTransferEntry.show(main, selected(), false, () -> succeeded = true);

        AuthTransferVerifyDialog verify = shown(AuthTransferVerifyDialog.class);
        verify.findViewById(R.id.tv_send_code).performClick();
        idle(() -> extend.sentCode(UCID) != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText("000000");
        verify.findViewById(R.id.btn_confirm).performClick();

        idle(() -> "验证码错误".equals(HomeJobs.latestToast()));
        assertTrue(verify.isShowing());
        assertNull(find(AuthTransferDialog.class));
        assertFalse(extend.isVerified(UCID));
    }

    @Test
    public void withThePresetSwitchOffTheEntryIsClosed() throws Exception {
        MainActivity main = home(false);

        AuthTransferEntry.show(main, selected(), false, () -> succeeded = true);

        assertEquals(main.getString(R.string.auth_transfer_not_open), HomeJobs.latestToast());
        assertNull(extend.sentCode(UCID));
    }
}

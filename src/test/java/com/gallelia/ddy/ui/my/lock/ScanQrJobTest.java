package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.backend.CodeRoutes;

/** Authorise another client by scanning its QR code: the phone's scan button, the camera, the code sent on. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrJobTest {

    private static final String UCID = "ucid-scan";

    private AppHarness harness;
    private CodeRoutes codes;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        codes = CodeRoutes.install(harness.server, harness.orders);
        HomeJobs.login(UCID);
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        HomeJobs.finish(harness);
    }

    /** The phone's scan button posts the event; the home screen opens the camera; the camera returns this text. */
    private MainActivity scan(long orderId, String text) throws Exception {
        MainActivity home = HomeJobs.openHome();
        EventBus.getDefault().postSticky(new MyEvent.ScanEvent(orderId));
        ShadowActivity.IntentForResult camera = LockJobs.idleFor(() -> shadowOf(home).getNextStartedActivityForResult());
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", text);
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, result);
        return home;
    }

    @Test
    public void scanningTheCodeAuthorisesTheOtherClient() throws Exception {
        long orderId = harness.orders.phones(UCID).get(0).OrderId;
        String token = codes.issueQrToken();

        scan(orderId, "DDYSCAN#" + token);

        HomeJobs.idle(() -> "扫码成功".equals(HomeJobs.latestToast()));
        assertEquals(UCID + "/" + orderId, codes.qrAuthorisedBy(token));
    }

    @Test
    public void aCodeWithoutTheAppPrefixIsIgnored() throws Exception {
        long orderId = harness.orders.phones(UCID).get(0).OrderId;
        String token = codes.issueQrToken();

        scan(orderId, "OTHER#" + token);
        LockJobs.frames();

        assertEquals("", codes.qrAuthorisedBy(token));
    }

    @Test
    public void anExpiredCodeShowsTheServersAnswer() throws Exception {
        long orderId = harness.orders.phones(UCID).get(0).OrderId;

        scan(orderId, "DDYSCAN#expired");

        HomeJobs.idle(() -> "二维码已失效".equals(HomeJobs.latestToast()));
    }
}

/*
 * Exercises QR authorisation from the home screen's device sheet. scan() grants the camera
 * permission, taps the first phone's scan button, and confirms that a CaptureActivity was started
 * for a result. It then feeds back a result carrying the given text. The fake server records who
 * authorised each issued token, so the tests can check three cases: a prefixed token is bound to
 * this ucid and order, an unprefixed one is not bound, and an expired one produces the server's
 * message as a toast.
 */
package com.gallelia.ddy.ui.my.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Authorise another client by scanning its QR code: the device sheet's scan button, the camera, the code sent on. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("scan");

    /** Taps the first phone's scan button (the sheet keeps it hidden); the camera returns this text. */
    private void scan(String text) throws Exception {
        // The camera permission is granted before the tap so that the capture screen can be
        // started.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = HomeJobs.openHome();
        HomeJobs.sheet(main, "云手机1").getView().findViewById(R.id.index_devices_other_btn_scan).performClick();
        ShadowActivity.IntentForResult camera = HomeJobs.idleFor(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Builds the capture result: result_type 1, with the scanned text in result_string.
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", text);
        // Delivering the result to the main activity runs its result handling as if the camera had
        // returned.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void scanningTheCodeAuthorisesTheOtherClient() throws Exception {
        String token = home.harness.server.codes.issueQrToken();

        scan("DDYSCAN#" + token);

        HomeJobs.idle(() -> "扫码成功".equals(HomeJobs.latestToast()));
        // The expected form is the ucid, a slash, then the first phone's order id.
        assertEquals(home.ucid + "/" + home.phone(0).OrderId, home.harness.server.codes.qrAuthorisedBy(token));
    }

    @Test
    public void aCodeWithoutTheAppPrefixIsIgnored() throws Exception {
        String token = home.harness.server.codes.issueQrToken();

        scan("OTHER#" + token);
        // An ignored code leaves nothing to wait for, so a few frames are run before checking.
        LockJobs.frames();

        assertEquals("", home.harness.server.codes.qrAuthorisedBy(token));
    }

    @Test
    public void anExpiredCodeShowsTheServersAnswer() throws Exception {
        // No token was issued under this name, so the message the server returns is what the toast
        // must show.
        scan("DDYSCAN#expired");

        HomeJobs.idle(() -> "二维码已失效".equals(HomeJobs.latestToast()));
    }
}

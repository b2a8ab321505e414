/*
 * Drives face enrolment, the face on/off switch, face deletion and a login that demands face
 * verification through the real screens, against the harness's stub server. No camera is present,
 * so FRAME stands in for the live preview: showFace hands it to FaceEnterActivity.onPreviewFrame
 * repeatedly, and the JpegOfFrame shadow turns it into a JPEG. The login test enrols that same
 * JPEG on the server beforehand, so the frames shown later match the stored face. Turning
 * verification off and deleting the face each go through the SMS dialog, filled by smsCode from
 * codes the stub server records.
 */
package com.gallelia.ddy.ui.login;

import static com.gallelia.ddy.ui.login.JobSupport.click;
import static com.gallelia.ddy.ui.login.JobSupport.next;
import static com.gallelia.ddy.ui.login.JobSupport.type;
import static com.gallelia.ddy.ui.login.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.ui.dialog.view.FaceMsgVerifyDialog;
import com.gallelia.ddy.ui.face.activity.FaceEnterActivity;
import com.gallelia.ddy.ui.face.activity.FaceEnterGuidActivity;
import com.gallelia.ddy.ui.face.activity.FaceSettingActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import javax.imageio.ImageIO;

import stub.backend.AccountRoutes;
import stub.backend.FaceRoutes;

/**
 * Face verification. There is no camera here (FaceCamera finds none), so the face is shown to the
 * screen's frame callback: a picture the test makes, in the camera's preview format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceJobTest.JpegOfFrame.class)
public class FaceJobTest {

    /** A 640x480 NV21 preview frame (the camera's default preview): a grey ramp. */
    private static final byte[] FRAME = new byte[640 * 480 * 3 / 2];

    static {
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane: 640*480
        // = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        for (int i = 0; i < FRAME.length; i++) {
            // Luma depends only on the column, so each row repeats a left-to-right ramp: column 0
            // gives 0, column 300 gives 100, column 639 gives 213. Every chroma byte is 128, the
            // neutral value, so the picture has no colour.
            FRAME[i] = (byte) (i < 640 * 480 ? i % 640 / 3 : 128);
        }
    }

    /** YuvImage's JPEG encoder is native code that does not run here: the frame's luma is encoded in Java instead. */
    @Implements(YuvImage.class)
    public static class JpegOfFrame {
        /**
         * Robolectric injects the YuvImage being shadowed, which gives the method its data and
         * width.
         */
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
            // Only the requested rectangle is drawn, as an 8-bit grey image. The quality argument
            // and the chroma bytes play no part.
            BufferedImage picture = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    // Luma is stored row-major, so pixel (x, y) of the rectangle is at (top + y) *
                    // width + left + x. For rect (0,0,640,480), pixel (10, 2) reads index 1290.
                    // The & 0xff makes the signed byte an unsigned sample from 0 to 255.
                    picture.getRaster().setSample(x, y, 0, image.getYuvData()[(rect.top + y) * image.getWidth() + rect.left + x] & 0xff);
                }
            }
            // The result is ImageIO.write's: false if no JPEG writer is found.
            return ImageIO.write(picture, "jpg", stream);
        }
    }

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);
    private FaceRoutes face;

    @Before
    public void setUp() throws Exception {
        // The stub server's face records: enrolment, the enabled flag and the image codes it
        // issues.
        face = home.harness.server.accounts.face;
        // The camera permission is granted to the application before any face screen is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void enrolsTheFaceThenTurnsVerificationOnAndOffAndDeletesIt() throws Exception {
        String ucid = home.harness.login("lena");
        String phone = LoginManager.getInstance().getInfo().PhoneNumber;
        MainActivity main = JobSupport.myTab();
        View row = main.findViewById(R.id.view_my_rla_rlsb);
        assertTrue(row.isShown());
        row.performClick();
        // The settings screen loads its face state from the server, so the wait below holds until
        // that answer shows the enrol entry.
        FaceSettingActivity settings = next(main, FaceSettingActivity.class);
        waitFor(() -> settings.findViewById(R.id.view_face_enter).isShown());

        click(settings, R.id.view_cb_face_agreement);
        // Ticking the agreement opens a dialog, and only its OK accepts it. That must happen
        // before the enrol button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_agrement_ok).performClick();
        click(settings, R.id.view_face_enter);
        FaceEnterGuidActivity guide = next(settings, FaceEnterGuidActivity.class);
        click(guide, R.id.text_face_enter);
        showFace(next(guide, FaceEnterActivity.class));
        // Enrolment is checked on the server, not on the screen.
        assertTrue(face.hasFace(ucid));

        // The settings screen is resumed after the enrol screens, so it reloads and shows the
        // verification switch instead of the enrol entry.
        HomeJobs.resume(settings);
        CompoundButton onOff = settings.findViewById(R.id.image_face_switch);
        waitFor(() -> settings.findViewById(R.id.view_face_verify).isShown());
        onOff.performClick();
        // The wait holds only once both the server and the switch agree, so a click that changed
        // just one of them does not pass.
        waitFor(() -> face.isEnabled(ucid) && onOff.isChecked());

        // Turning verification off, unlike on, must pass the SMS dialog. Here the dialog is opened
        // by the switch click itself.
        smsCode(phone, onOff::performClick);
        waitFor(() -> !face.isEnabled(ucid) && !onOff.isChecked());

        smsCode(phone, () -> settings.findViewById(R.id.text_face_delete).performClick());
        // Once the face is deleted, the screen returns to the enrol entry it showed before
        // enrolment.
        waitFor(() -> settings.findViewById(R.id.view_face_enter).isShown());
        assertFalse(face.hasFace(ucid));
    }

    @Test
    public void logsInByFaceWhenTheLoginAsksForIt() throws Exception {
        AccountRoutes.Account account = home.harness.server.accounts.addAccount("13800138009", AppHarness.PASSWORD);
        account.verifyCode = AccountRoutes.CODE_FACE_VERIFY;
        ByteArrayOutputStream enrolled = new ByteArrayOutputStream();
        // The enrolled picture is made by the JpegOfFrame shadow from the very FRAME that showFace
        // later sends. That makes the server's match succeed.
        new YuvImage(FRAME, ImageFormat.NV21, 640, 480, null).compressToJpeg(new Rect(0, 0, 640, 480), 100, enrolled);
        face.enrol(account.UCID, enrolled.toByteArray());
        LoginActivity login = JobSupport.openLogin();
        type(login, R.id.activity_login_edt_number, account.PhoneNumber);
        type(login, R.id.activity_login_edt_password, AppHarness.PASSWORD);
        click(login, R.id.activity_login_txt_login);
        // The face-verify code in the login answer makes the login screen start FaceEnterActivity
        // rather than finish.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        showFace(next(login, FaceEnterActivity.class));

        // The login counts as done only when the manager holds this account's token.
        waitFor(() -> account.UserToken.equals(LoginManager.getInstance().getUserToken()));
        assertEquals(account.UCID, LoginManager.getInstance().getUCID());
        assertTrue(login.isFinishing());
    }

    /** Shows the picture to the screen's frame callback, frame after frame, until it says the face is verified. */
    private static void showFace(FaceEnterActivity screen) throws Exception {
        // Camera.open() supplies the camera argument that onPreviewFrame takes. The frame data
        // itself always comes from FRAME.
        Camera camera = Camera.open();
        TextView result = screen.findViewById(R.id.text_face_result);
        String success = screen.getString(R.string.face_verify_success);
        // Each poll feeds one more frame, since the screen may need several before it answers. The
        // loop ends once the result text equals the success string.
        waitFor(() -> {
            screen.onPreviewFrame(FRAME, camera);
            return success.equals(result.getText().toString());
        });
    }

    /** Opens the SMS dialog (FaceMsgVerifyDialog) and fills it: the image code, the SMS it sends to the phone, confirm. */
    private void smsCode(String phone, Runnable open) throws Exception {
        // The image code held before opening is remembered. Waiting for a different one shows that
        // this dialog, not an earlier one, requested its own image code.
        String before = face.lastImgCode();
        open.run();
        // The dialog is reached through its static mDialog field, which holds it while it is
        // shown.
        waitFor(() -> FaceMsgVerifyDialog.mDialog != null && !Objects.equals(before, face.lastImgCode()));
        FaceMsgVerifyDialog dialog = FaceMsgVerifyDialog.mDialog;
        ((TextView) dialog.findViewById(R.id.edit_face_image_code)).setText(face.lastImgCode());
        // until the image code's answer arrives the dialog has no CodeId to send: tap again, as a user would
        waitFor(() -> {
            dialog.findViewById(R.id.text_face_send_code).performClick();
            // The stub server records each SMS code per phone, so a non-null code means the send
            // request went through.
            return home.harness.server.accounts.lastSmsCode(phone) != null;
        });
        ((TextView) dialog.findViewById(R.id.edit_face_code)).setText(home.harness.server.accounts.lastSmsCode(phone));
        // Confirming sends the two codes with the action that opened the dialog: switching off or
        // deleting.
        dialog.findViewById(R.id.text_confirm).performClick();
    }
}

package com.gallelia.ddy.ui.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.LiveJobs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.device.CloudPhoneStandIn;

/**
 * The cloud phone asks for a picture to scan ("openCodeImg"): the picker opens in system mode, the user
 * picks a folder and a picture with a QR code, and its text goes to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraImageJobTest {

    /**
     * Holds the QR image; each test gets a fresh folder, so the picker sees exactly one file in
     * the first test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-camera");
    private CloudPhoneStandIn device;

    @Before
    public void setUp() throws Exception {
        device = home.device();
    }

    /** A live session in which the phone asks for a picture to scan: the picker the live screen opens. */
    private CameraImageSelectionActivity openPicker() throws Exception {
        ActivityController<HuaWeiLiveActivity> live = LiveJobs.connected(home.phone(0), device);
        device.request("openCodeImg", "{\"width\":720,\"height\":1280}");
        // A one-slot array lets the polled lambda keep the Intent, since a lambda cannot assign a
        // local; getNextStartedActivity removes the Intent it returns, so it must be kept from the
        // call that found it.
        Intent[] next = new Intent[1];
        HomeJobs.idle(() -> (next[0] = shadowOf(live.get()).getNextStartedActivity()) != null);
        assertEquals(CameraImageSelectionActivity.class.getName(), next[0].getComponent().getClassName());
        // Launches the picker with the Intent the live screen built, so its extras reach the
        // picker.
        return HomeJobs.launch(CameraImageSelectionActivity.class, next[0]);
    }

    private File qrPicture(String text) throws Exception {
        // Encodes the text as a 300 by 300 QR matrix, paints set modules black and the rest white,
        // then saves it as qr.png in the folder root.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(folder.getRoot(), "qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void pickedQrPictureIsSentToPhone() throws Exception {
        qrPicture("https://pay.example/qr/42");
        CameraImageSelectionActivity activity = openPicker();

        // choose the folder
        activity.findViewById(R.id.scan_img_file_name).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraFileSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // Stands in for the folder picker returning OK with the temporary folder's path; the main
        // looper is idled so the picker lists that folder.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(CameraFileSelectionActivity.RESULT_PATH, folder.getRoot().getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        // choose the picture, confirm
        RecyclerView list = activity.findViewById(R.id.scan_img_rv);
        // Only qr.png is in the folder, so exactly one item is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.scan_img_confirm).performClick();

        String sent = device.awaitMessage(m -> LiveJobs.isCommand(m, "qrcode"), 5000);
        assertNotNull(sent);
        JsonObject msg = new JsonParser().parse(sent).getAsJsonObject();
        assertEquals("https://pay.example/qr/42", msg.getAsJsonObject("data").get("data").getAsString());
        // The picker must finish once the text has gone out.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmWithoutPictureAsksToChoose() throws Exception {
        CameraImageSelectionActivity activity = openPicker();

        // Confirming with no picture chosen must only toast and keep the picker open.
        activity.findViewById(R.id.scan_img_confirm).performClick();

        assertEquals("请选择文件", HomeJobs.latestToast());
        assertTrue(!activity.isFinishing());
    }
}

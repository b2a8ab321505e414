package com.gallelia.ddy.ui.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.AppHarness;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.backend.OrderRoutes;
import stub.device.CloudPhoneStandIn;

/**
 * The cloud phone asks for a picture to scan ("openCodeImg"): the picker opens in system mode, the user
 * picks a folder and a picture with a QR code, and its text goes to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraImageJobTest {

    private static final String UCID = "ucid-camera";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHarness harness;
    private CloudPhoneStandIn device;
    private ActivityController<CameraImageSelectionActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = HomeJobs.start();
        HomeJobs.login(UCID);
        device = new CloudPhoneStandIn();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        OrderManager.getInstance().orderInfos = null;
        HomeJobs.finish(harness);
        device.stop();
    }

    /** The picker as the live screen opens it for the phone's request (startActivity(..., isSys = true)). */
    private CameraImageSelectionActivity openPicker() {
        OrderRoutes.Phone order = harness.orders.phones(UCID).get(0);
        order.DeviceTcpHost = device.host();
        OrderManager.getInstance().orderInfos = new Gson().fromJson(new Gson().toJson(order), OrderInfoRespone.class);
        MWYSdkBean bean = new MWYSdkBean(order.PhoneName, order.DeviceHost, "", "1500", order.DeviceTcpHost,
                order.DeviceHost, order.OrderId, order.YunDeviceType, "", order.AntiControlToken, false, false, 0, 0,
                "", false, "", "", 1, "CPH-" + order.OrderId);
        // the live screen starts the picker from its own context
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        CameraImageSelectionActivity.startActivity(caller.get(), bean, 720, 1280, true);
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        caller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CameraImageSelectionActivity.class, intent).setup();
        return controller.get();
    }

    private File qrPicture(String text) throws Exception {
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
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(CameraFileSelectionActivity.RESULT_PATH, folder.getRoot().getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        // choose the picture, confirm
        RecyclerView list = activity.findViewById(R.id.scan_img_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.scan_img_confirm).performClick();

        String sent = device.awaitMessage(m -> m.has("data") && m.get("data").isJsonObject()
                && m.getAsJsonObject("data").has("command")
                && "qrcode".equals(m.getAsJsonObject("data").get("command").getAsString()), 5000);
        assertNotNull(sent);
        JsonObject msg = new JsonParser().parse(sent).getAsJsonObject();
        assertEquals("https://pay.example/qr/42", msg.getAsJsonObject("data").get("data").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmWithoutPictureAsksToChoose() throws Exception {
        CameraImageSelectionActivity activity = openPicker();

        activity.findViewById(R.id.scan_img_confirm).performClick();

        assertEquals("请选择文件", HomeJobs.latestToast());
        assertTrue(!activity.isFinishing());
    }
}

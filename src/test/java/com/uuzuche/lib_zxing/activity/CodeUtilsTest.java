package com.uuzuche.lib_zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * CodeUtils.analyzeBitmap reads back the text of a QR code saved as a PNG file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodeUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String[] decoded = new String[1];
    private final boolean[] failed = new boolean[1];

    @Test
    public void analyzeBitmapReportsQrText() throws Exception {
        String text = "DDYSCAN#12345";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        File file = tmp.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }

        CodeUtils.analyzeBitmap(file.getAbsolutePath(), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                decoded[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
                failed[0] = true;
            }
        });
        assertEquals(text, decoded[0]);

        CodeUtils.analyzeBitmap(tmp.newFile("empty.png").getAbsolutePath(), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            }

            @Override
            public void onAnalyzeFailed() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }
}

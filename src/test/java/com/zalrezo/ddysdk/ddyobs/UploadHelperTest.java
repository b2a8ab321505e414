/*
 * Uploads files through UploadHelper and HWYunManager to the BackendServer's storage routes, with
 * a fresh server and a new account for each test. The test files are repeating letters in a
 * temporary folder. Each callback lands in an Outcome, and idleUntil runs the main looper until
 * that outcome is done. The first test checks the progress reports, the stored record, the file
 * list entry, and that a second upload of the same md5 is skipped. The second test gets an OBS
 * certificate and uploads an object with it.
 */
package com.zalrezo.ddysdk.ddyobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.HWYunManager;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.bean.response.CreatCertResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileListResponse;
import com.zalrezo.ddysdk.ddyobs.utils.ObsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.StorageRoutes;

/**
 * Uploads to cloud storage and to OBS, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadHelperTest {

    /**
     * Set in each setUp from the newly added account.
     */
    private String UCID;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer server;
    private StorageRoutes routes;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = new BackendServer();
        routes = server.storage;
        System.setProperty(DomainUtils.SERVER_PROPERTY, server.url());
        UCID = server.accounts.addAccount("13900000501", "pw").UCID;
    }

    @After
    public void tearDown() {
        System.clearProperty(DomainUtils.SERVER_PROPERTY);
        // The storage routes are stopped before the server itself.
        routes.stop();
        server.stop();
    }

    /** A file of letters only (the stand-in reads bodies as text). */
    private File letters(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is 'a' plus i mod 26, so byte 27 is 'b' and the cycle repeats every 26 bytes.
            bytes[i] = (byte) ('a' + i % 26);
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Same loop as NetTestSupport.await, but for any condition and for up to 20 seconds; the final
     * assertion reports "no callback" on timeout.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", done.getAsBoolean());
    }

    /** Collects the outcome of one upload. */
    private static class Outcome<T> implements ObsContract.UploadCallback<T>, ObsContract.Callback<T> {
        volatile boolean done;
        volatile T data;
        volatile String error;

        @Override
        public void onSuccess(String fileMd5, T data) {
            onSuccess(data);
        }

        @Override
        public void onFail(String fileMd5, int code, String msg) {
            onFail(code, msg);
        }

        @Override
        public void onCancel(String fileMd5) {
            onFail(0, "cancel");
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            // The error is kept as "code,msg"; a cancel, for example, becomes "0,cancel".
            error = code + "," + msg;
            done = true;
        }
    }

    @Test
    public void uploadReportsProgressThenTheStoredFile() throws Exception {
        // 3 × 1024 × 1024 = 3,145,728 bytes.
        File file = letters("notes.txt", 3 * 1024 * 1024);
        // A CopyOnWriteArrayList, because progress may be added from another thread while the test
        // reads the list.
        List<long[]> progress = new CopyOnWriteArrayList<>();
        UploadHelper.getInstance().setOnUploadListener((md5, current, max, speed) -> progress.add(new long[]{current, max}));

        Outcome<String> upload = new Outcome<>();
        UploadHelper.getInstance().requestFileUpload(UCID, "md5-notes", "notes.txt", file.getPath(), file.length(), "{}", false, null, upload);
        idleUntil(() -> upload.done);

        assertEquals(null, upload.error);
        StorageRoutes.StoredFile stored = routes.files(UCID).get(0);
        assertEquals(stored.FileId, upload.data);
        assertEquals(file.length(), stored.FileSize);
        // The last report has current and max both equal to the file length, so the whole file was
        // sent.
        long[] last = progress.get(progress.size() - 1);
        assertEquals(file.length(), last[0]);
        assertEquals(file.length(), last[1]);

        // 列表里是普通文件；同一 md5 再传一次时服务器已有，不再上传
        Outcome<List<FileListResponse>> list = new Outcome<>();
        UploadHelper.getInstance().requestFileList(UCID, list);
        idleUntil(() -> list.done);
        // toApkInfo turns the list entry into an item with type 2, the file name and the
        // UploadSuccess state.
        UploadApkInfo info = UploadHelper.getInstance().toApkInfo(list.data.get(0));
        assertEquals(2, info.getType());
        assertEquals("notes.txt", info.getName());
        assertEquals(UploadApkInfo.EState.UploadSuccess, info.getState());

        // Progress is cleared so that any reports from the second upload are seen on their own.
        progress.clear();
        Outcome<String> again = new Outcome<>();
        UploadHelper.getInstance().requestFileUpload(UCID, "md5-notes", "notes.txt", file.getPath(), file.length(), "{}", false, null, again);
        idleUntil(() -> again.done);
        assertEquals(stored.FileId, again.data);
        // No progress and still one stored file: the server already had this md5, and the helper
        // returned the existing FileId.
        assertTrue(progress.isEmpty());
        assertEquals(1, routes.files(UCID).size());
        // UploadHelper is a single shared instance, so the listener is removed before the next
        // test.
        UploadHelper.getInstance().setOnUploadListener(null);
    }

    @Test
    public void obsUploadGoesToTheCertificatesEndpoint() throws Exception {
        // 200 × 1024 = 204,800 bytes.
        File file = letters("cpuinfo.zip", 200 * 1024);
        Outcome<CreatCertResponse> cert = new Outcome<>();
        ObsRequestHelper.getInstance().requestObsCreatCert(2, UCID, cert);
        idleUntil(() -> cert.done);
        assertNotNull(cert.data);

        List<Integer> percents = new CopyOnWriteArrayList<>();
        // uploadObject returns its result code directly and reports progress through the lambda
        // while it runs.
        int result = HWYunManager.getInstance().uploadObject("reportapp/u/1/cpuinfo.zip", file.getPath(), true,
                (percent, total) -> percents.add(percent), ObsUtils.FromCertResponse(cert.data));

        assertEquals(HWYunManager.UPLOAD_RESULT_SUCCESS, result);
        // The last reported percentage is 100.
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        byte[] expected = java.nio.file.Files.readAllBytes(file.toPath());
        // The stored object must equal the file byte for byte.
        assertArrayEquals(expected, routes.obsObject("reportapp/u/1/cpuinfo.zip"));
    }
}

/*
 * Runs real downloads through BaseDownloadOperate against an in-process HTTP server on a
 * system-chosen local port, under Robolectric. Each test builds a BaseDownloadInfo with a
 * recording callback and queues it with addNewDownloadTask. It then polls until the info's state
 * matches and the task is no longer registered under its url. The success test compares the saved
 * bytes with the served array, and the failure tests check the callback flag.
 */
package com.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.base.download.kernel.BaseDownloadInfo;
import com.sun.net.httpserver.HttpServer;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * 从本机 HTTP 服务下载：成功时到达 DOWNLOADED 且文件落盘，404 或连接被拒时到达 DOWNLOAD_FAILED。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDownloadOperateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Holds a 200 KiB body, 204800 bytes, which is large enough that the transfer is not a single
     * tiny write.
     */
    private final byte[] apk = new byte[200 * 1024];

    @Before
    public void setUp() throws Exception {
        // Each byte is i*31 truncated to a byte (for example, i=9 gives 279, stored as 23), so a
        // shifted, truncated or zero-filled copy fails assertArrayEquals.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which the tests read back through getAddress; a
        // backlog of 0 selects the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // Declaring the exact length makes the server send a fixed Content-Length body instead
            // of a chunked one.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 means the response has no body, so the client sees a bare 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges that are still open.
        server.stop(0);
    }

    @Test
    public void downloadReachesFinishedStateWithFileOnDisk() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        RecordingCallBack callBack = new RecordingCallBack();
        BaseDownloadInfo info = newInfo(url, callBack);

        BaseDownloadOperate.addNewDownloadTask(RuntimeEnvironment.getApplication(), info);
        // awaitState also waits until the task is unregistered, so the file checks below run after
        // the worker has finished.
        awaitState(info, BaseDownloadStateFactory.State.DOWNLOADED);

        File file = new File(info.getSaveDir(), info.getSaveName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(new File(info.getSaveDir(), info.getSaveName() + ".temp").exists());
        assertEquals(file.getAbsolutePath(), callBack.completedAddr);
        // The recorded size must equal the served length of 204800.
        assertEquals(apk.length, info.getdSize());
        // Null shows that the finished task was removed from the registry that is looked up by
        // url.
        assertNull(BaseDownloadOperate.getDownloadInfo(RuntimeEnvironment.getApplication(), url));
    }

    @Test
    public void notFoundReachesErrorState() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk";
        RecordingCallBack callBack = new RecordingCallBack();
        BaseDownloadInfo info = newInfo(url, callBack);

        BaseDownloadOperate.addNewDownloadTask(RuntimeEnvironment.getApplication(), info);
        awaitState(info, BaseDownloadStateFactory.State.DOWNLOAD_FAILED);

        assertTrue(callBack.failed);
        // After a 404, no file may exist under the final name.
        assertFalse(new File(info.getSaveDir(), info.getSaveName()).exists());
    }

    @Test
    public void refusedConnectionReachesErrorState() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port with nothing listening on it,
        // so the download's connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RecordingCallBack callBack = new RecordingCallBack();
        BaseDownloadInfo info = newInfo("http://127.0.0.1:" + port + "/game.apk", callBack);

        BaseDownloadOperate.addNewDownloadTask(RuntimeEnvironment.getApplication(), info);
        awaitState(info, BaseDownloadStateFactory.State.DOWNLOAD_FAILED);

        assertTrue(callBack.failed);
    }

    private BaseDownloadInfo newInfo(String url, RecordingCallBack callBack) throws Exception {
        BaseDownloadInfo info = new BaseDownloadInfo();
        // The url doubles as the identification, matching the url-keyed getDownloadInfo lookups in
        // the tests.
        info.setIdentification(url);
        info.setUrl(url);
        // Every call gets a fresh temporary folder, so files left by another test cannot satisfy
        // or break the existence checks.
        info.setSaveDir(tmp.newFolder().getAbsolutePath() + File.separator);
        info.setSaveName("game.apk");
        info.setCallBack(callBack);
        return info;
    }

    private static void awaitState(BaseDownloadInfo info, BaseDownloadStateFactory.State state) throws Exception {
        // Sets a deadline 15000 ms ahead; after a timeout the loop stops and the assertion below
        // reports the state that was actually reached.
        long end = System.currentTimeMillis() + 15000;
        // 回调与移出下载器在置状态之后，由下载线程完成：等到任务移出
        while ((info.getState().getState() != state
                || BaseDownloadOperate.getDownloadInfo(RuntimeEnvironment.getApplication(), info.getUrl()) != null)
                && System.currentTimeMillis() < end) {
            // Running the main looper lets callbacks posted there execute, and the 10 ms sleep
            // gives the download thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, info.getState().getState());
    }

    private static class RecordingCallBack implements BaseDownloadWorker.DownloadCallBack {
        /**
         * Volatile because the callbacks may run on a thread other than the test thread that reads
         * these fields.
         */
        volatile String completedAddr;
        volatile boolean failed;

        @Override
        public void onDownloadWait(String url) {
        }

        @Override
        public void onDownloadStart(String url, long positions) {
        }

        @Override
        public void onDownloadWorking(String url, long downloaded, long length, int percent) {
        }

        @Override
        public void onDownloadPausing(String url) {
        }

        @Override
        public void onDownloadPaused(String url) {
        }

        @Override
        public void onDownloadCompleted(String url, String addr, long size) {
            completedAddr = addr;
        }

        @Override
        public void onDownloadFailed(String url) {
            failed = true;
        }

        @Override
        public void onDownloadCanceling(String url) {
        }

        @Override
        public void onDownloadCanceled(String url) {
        }

        /**
         * The callback type also requires the Parcelable methods; this recorder writes nothing.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}

/*
 * Downloads one URL over HTTP into a temporary file and then renames it, moving the shared
 * BaseDownloadInfo through WAIT, CONNECTING and DOWNLOADING to DOWNLOADED, PAUSED or FAILED.
 * BaseDownloadOperate creates the worker, calls onWait and runs it on its pool. pause may come
 * from another thread at any time: it sets a flag and drops the connection, and the run thread
 * notices, stops and reports. Each step updates the info, calls the callback and notifies
 * listeners.
 */
package com.base.download;

import android.os.Parcelable;

import com.base.download.kernel.BaseDownloadInfo;
import com.zalrezo.ddy.base.utils.CLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务的执行体：HTTP 下载到 保存目录/保存名.temp，完成后改名为保存名。
 * 继续下载时从 .temp 的长度处用 Range 续传。
 */
public class BaseDownloadWorker implements Runnable {
    private static final String TAG = "BaseDownloadWorker";
    private static final String TEMP_SUFFIX = ".temp";
    /**
     * 15 s to connect, and 30 s without data while reading, before the connection throws.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    // 进度回调的最小间隔
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * 下载回调，在下载线程上调用
     */
    public interface DownloadCallBack extends Parcelable {
        void onDownloadWait(String url);

        void onDownloadStart(String url, long positions);

        void onDownloadWorking(String url, long downloaded, long length, int percent);

        void onDownloadPausing(String url);

        void onDownloadPaused(String url);

        void onDownloadCompleted(String url, String addr, long size);

        void onDownloadFailed(String url);

        void onDownloadCanceling(String url);

        void onDownloadCanceled(String url);
    }

    private final BaseDownloadInfo mInfo;
    private final String mUrl;
    // 是否从 .temp 续传
    private final boolean mResume;
    // 加入任务时的回调；视图临时把 info 的回调置空时用它
    private final DownloadCallBack mCallBack;
    /**
     * Set by pause and never cleared, so a paused worker cannot run again; continueDownload goes
     * through start, which builds a new worker.
     */
    private boolean mPaused;
    /**
     * Published under the lock so pause can disconnect it while run is blocked on it; the finally
     * block clears it.
     */
    private HttpURLConnection mConnection;

    BaseDownloadWorker(BaseDownloadInfo info, boolean resume) {
        mInfo = info;
        mUrl = info.getUrl();
        mResume = resume;
        mCallBack = info.getCallBack();
    }

    BaseDownloadInfo getInfo() {
        return mInfo;
    }

    /**
     * 排队、连接、下载、暂停中都算进行中
     */
    synchronized boolean isActive() {
        BaseDownloadStateFactory.State state = mInfo.getState().getState();
        // PAUSEING counts as active because the run thread has not stopped yet, which keeps start
        // from launching a second worker on the same temp file.
        return state == BaseDownloadStateFactory.State.DOWNLOAD_WAIT
                || state == BaseDownloadStateFactory.State.DOWNLOAD_CONNECTING
                || state == BaseDownloadStateFactory.State.DOWNLOADING
                || state == BaseDownloadStateFactory.State.DOWNLOAD_PAUSEING;
    }

    void onWait() {
        synchronized (this) {
            setState(BaseDownloadStateFactory.State.DOWNLOAD_WAIT);
        }
        DownloadCallBack callBack = getCallBack();
        if (callBack != null) {
            callBack.onDownloadWait(mUrl);
        }
        BaseDownloadOperate.notifyChanged(mInfo);
    }

    /**
     * 排队中的任务直接暂停；连接或下载中的任务先进入暂停中，下载线程停下后变为已暂停
     */
    void pause() {
        boolean paused;
        synchronized (this) {
            // Ignores a repeated pause, and a pause after the task has finished, failed or paused.
            if (mPaused || !isActive()) {
                return;
            }
            mPaused = true;
            // A worker still queued in the pool has no thread to stop, so it goes straight to
            // PAUSED; run then returns at its first mPaused check.
            paused = mInfo.getState().getState() == BaseDownloadStateFactory.State.DOWNLOAD_WAIT;
            setState(paused ? BaseDownloadStateFactory.State.DOWNLOAD_PAUSED : BaseDownloadStateFactory.State.DOWNLOAD_PAUSEING);
            if (mConnection != null) {
                // 让阻塞中的连接或读取立即出错返回
                final HttpURLConnection connection = mConnection;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.disconnect();
                    }
                }).start();
            }
        }
        DownloadCallBack callBack = getCallBack();
        if (callBack != null) {
            if (paused) {
                callBack.onDownloadPaused(mUrl);
            } else {
                callBack.onDownloadPausing(mUrl);
            }
        }
        BaseDownloadOperate.notifyChanged(mInfo);
    }

    @Override
    public void run() {
        synchronized (this) {
            // Catches a pause that arrived while the worker was queued. pause already reported
            // PAUSED, so nothing more is reported.
            if (mPaused) {
                return;
            }
            setState(BaseDownloadStateFactory.State.DOWNLOAD_CONNECTING);
        }
        BaseDownloadOperate.notifyChanged(mInfo);

        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(mInfo.getSaveDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File tempFile = new File(dir, mInfo.getSaveName() + TEMP_SUFFIX);
            File saveFile = new File(dir, mInfo.getSaveName());
            // Resumes only when asked and a temp file exists. For example, a 4000-byte temp file
            // gives start 4000 and the header Range: bytes=4000-.
            long start = mResume && tempFile.exists() ? tempFile.length() : 0;

            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            synchronized (this) {
                mConnection = connection;
            }
            int code = connection.getResponseCode();
            // A 200 means the server ignored the Range and sends the whole file, so start drops to
            // 0 and the temp file is overwritten. Only a 206 keeps the offset; any other code is a
            // failure.
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务端不支持续传，从头下载
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http code " + code);
            }
            long length = getContentLength(connection);
            // A 206's Content-Length covers only the rest of the file, so start is added: start
            // 4000 and length 6000 give total 10000. An unknown length gives total 0, which
            // disables the percent and the completeness check.
            long total = length >= 0 ? start + length : 0;
            mInfo.setdSize(start);
            mInfo.setfSize(total);

            synchronized (this) {
                // A pause during connection becomes an exception here, so the catch block reports
                // PAUSED instead of starting the transfer.
                if (mPaused) {
                    throw new IOException("paused");
                }
                setState(BaseDownloadStateFactory.State.DOWNLOADING);
            }
            DownloadCallBack callBack = getCallBack();
            if (callBack != null) {
                callBack.onDownloadStart(mUrl, start);
            }
            BaseDownloadOperate.notifyChanged(mInfo);

            in = connection.getInputStream();
            // Appends only when resuming from a non-zero offset; otherwise the old temp content is
            // truncated.
            out = new FileOutputStream(tempFile, start > 0);
            byte[] buffer = new byte[8192];
            long downloaded = start;
            long lastNotify = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checked after each read, so the chunk just read is not written once paused. A
                // read blocked when pause disconnects throws instead.
                if (isPaused()) {
                    throw new IOException("paused");
                }
                out.write(buffer, 0, len);
                downloaded += len;
                mInfo.setdSize(downloaded);
                long now = System.currentTimeMillis();
                // Limits callbacks and listener posts to one per 300 ms; lastNotify starts at 0,
                // so the first chunk always reports. Percent example: 2500 of 10000 bytes gives
                // 25.
                if (now - lastNotify >= PROGRESS_INTERVAL) {
                    lastNotify = now;
                    int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    callBack = getCallBack();
                    if (callBack != null) {
                        callBack.onDownloadWorking(mUrl, downloaded, total, percent);
                    }
                    BaseDownloadOperate.notifyChanged(mInfo);
                }
            }
            out.close();
            out = null;
            // A stream that ends short of a known total is handled as a failure, and the partial
            // temp file is left on disk.
            if (total > 0 && downloaded < total) {
                throw new IOException("incomplete " + downloaded + "/" + total);
            }
            // Any earlier file with the save name is replaced by this download.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            if (!tempFile.renameTo(saveFile)) {
                throw new IOException("rename failed: " + saveFile);
            }
            mInfo.setdSize(downloaded);
            mInfo.setfSize(downloaded);
            synchronized (this) {
                setState(BaseDownloadStateFactory.State.DOWNLOADED);
            }
            callBack = getCallBack();
            if (callBack != null) {
                callBack.onDownloadCompleted(mUrl, saveFile.getAbsolutePath(), downloaded);
            }
            BaseDownloadOperate.notifyChanged(mInfo);
            BaseDownloadOperate.removeWorker(this);
        } catch (Exception e) {
            close(out);
            // The paused flag, not the exception type, decides the outcome: a disconnect caused by
            // pause surfaces as an IOException but is still reported as PAUSED.
            if (isPaused()) {
                onPaused();
            } else {
                CLog.e(TAG, "download failed: " + mUrl + " " + e);
                onFailed();
            }
        } finally {
            close(out);
            close(in);
            synchronized (this) {
                if (mConnection != null) {
                    mConnection.disconnect();
                    mConnection = null;
                }
            }
        }
    }

    /**
     * Unlike onFailed, leaves the worker in BaseDownloadOperate's table, so a later pause or
     * lookup still finds it.
     */
    private void onPaused() {
        synchronized (this) {
            setState(BaseDownloadStateFactory.State.DOWNLOAD_PAUSED);
        }
        DownloadCallBack callBack = getCallBack();
        if (callBack != null) {
            callBack.onDownloadPaused(mUrl);
        }
        BaseDownloadOperate.notifyChanged(mInfo);
    }

    private void onFailed() {
        synchronized (this) {
            setState(BaseDownloadStateFactory.State.DOWNLOAD_FAILED);
        }
        DownloadCallBack callBack = getCallBack();
        if (callBack != null) {
            callBack.onDownloadFailed(mUrl);
        }
        BaseDownloadOperate.notifyChanged(mInfo);
        BaseDownloadOperate.removeWorker(this);
    }

    private synchronized boolean isPaused() {
        return mPaused;
    }

    private void setState(BaseDownloadStateFactory.State state) {
        mInfo.setState(BaseDownloadStateFactory.getState(state));
    }

    private DownloadCallBack getCallBack() {
        DownloadCallBack callBack = mInfo.getCallBack();
        return callBack != null ? callBack : mCallBack;
    }

    /**
     * 响应体长度，未知时为 -1（getContentLengthLong 需要 API 24）
     */
    private static long getContentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        // A missing or non-numeric header gives -1, which run treats as an unknown length.
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are ignored so cleanup in catch and finally cannot replace the real
                // outcome with an exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

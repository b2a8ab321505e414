/*
 * Keeps a static table of one worker per URL, runs the workers on a fixed pool of three threads,
 * and relays changes to listeners on the main thread. start creates and queues a worker unless
 * that URL's worker is still active. Workers call notifyChanged at each step and removeWorker when
 * they complete or fail. A paused worker stays in the table, so pauseDownloadTask and
 * getDownloadInfo still find it.
 */
package com.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.download.kernel.BaseDownloadInfo;
import com.zalrezo.ddy.base.utils.CLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载操作入口：加入、暂停、继续下载任务。任务按 url 区分，最多同时下载 MAX_TASK_COUNT 个，其余排队。
 * 任务在完成或失败后移出；暂停的任务保留，可以继续。
 */
public class BaseDownloadOperate {
    private static final String TAG = "BaseDownloadOperate";
    private static final int MAX_TASK_COUNT = 3;

    /**
     * 下载信息变化的监听，在主线程回调
     */
    public interface DownloadListener {
        void onDownloadChanged(BaseDownloadInfo downloadInfo);
    }

    /**
     * Keyed by URL; starting a URL again replaces the old entry with the new worker.
     */
    private static final ConcurrentHashMap<String, BaseDownloadWorker> sWorkers = new ConcurrentHashMap<>();
    private static final List<DownloadListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Tasks beyond the three running ones wait in the executor queue, in the WAIT state.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(MAX_TASK_COUNT);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 新建下载任务，从头下载。同一 url 的任务正在进行时不处理。
     */
    public static void addNewDownloadTask(Context context, BaseDownloadInfo downloadInfo) {
        start(downloadInfo, false);
    }

    /**
     * 继续下载已暂停的任务，从 .temp 文件续传
     */
    public static void continueDownload(Context context, BaseDownloadInfo downloadInfo) {
        start(downloadInfo, true);
    }

    /**
     * 暂停任务。下载器里没有这个任务时（例如应用重启后）只把状态改为已暂停。
     */
    public static void pauseDownloadTask(Context context, BaseDownloadInfo downloadInfo) {
        BaseDownloadWorker worker = sWorkers.get(downloadInfo.getUrl());
        if (worker != null) {
            worker.pause();
        } else {
            downloadInfo.setState(BaseDownloadStateFactory.getDownloadPausedState());
            notifyChanged(downloadInfo);
        }
    }

    /**
     * 取下载器中该 url 的任务信息，没有时返回 null
     */
    public static BaseDownloadInfo getDownloadInfo(Context context, String url) {
        if (url == null) {
            return null;
        }
        BaseDownloadWorker worker = sWorkers.get(url);
        return worker == null ? null : worker.getInfo();
    }

    public static void addDownloadListener(DownloadListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeDownloadListener(DownloadListener listener) {
        sListeners.remove(listener);
    }

    private static void start(BaseDownloadInfo downloadInfo, boolean resume) {
        String url = downloadInfo.getUrl();
        // Holding the map's lock makes the check and the put one step, so two quick calls for the
        // same URL cannot both create workers.
        synchronized (sWorkers) {
            BaseDownloadWorker old = sWorkers.get(url);
            if (old != null && old.isActive()) {
                CLog.i(TAG, "task is running: " + url);
                return;
            }
            BaseDownloadWorker worker = new BaseDownloadWorker(downloadInfo, resume);
            sWorkers.put(url, worker);
            // onWait runs before execute so the state is WAIT before any pool thread can move it
            // to CONNECTING; in the other order, WAIT could overwrite CONNECTING.
            worker.onWait();
            sExecutor.execute(worker);
        }
    }

    static void removeWorker(BaseDownloadWorker worker) {
        // The two-argument remove deletes the entry only if it still maps to this worker, so a
        // finishing old worker cannot drop a newer one started for the same URL.
        sWorkers.remove(worker.getInfo().getUrl(), worker);
    }

    static void notifyChanged(final BaseDownloadInfo downloadInfo) {
        // Listeners run on the main looper, so they may touch views. They read the same info
        // object, so they see its fields as they are when the runnable runs, not when it was
        // posted.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : sListeners) {
                    listener.onDownloadChanged(downloadInfo);
                }
            }
        });
    }
}

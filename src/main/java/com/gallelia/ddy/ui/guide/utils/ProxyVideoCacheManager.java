/*
 * Caches remote videos on disk, so a URL streams from the network the first time and plays from a
 * local file later. One shared VideoProxy, made on demand by getProxy, maps each http URL to a
 * file named by the URL's MD5. That file sits in a video-cache folder under external cache, or
 * under internal cache as a fallback. With no complete file, the proxy returns the original URL
 * and starts a background thread that downloads to a temporary file, then renames it into place. A
 * shared set keeps the same URL from downloading twice at once, and clearAllCache deletes the
 * folder's files.
 */
package com.gallelia.ddy.ui.guide.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * 引导视频缓存：第一次播放网络地址并在后台下载到缓存目录，下载完成后返回本地文件地址
 */
public class ProxyVideoCacheManager {

    private static final String TAG = "ProxyVideoCacheManager";
    private static final String CACHE_DIR = "video-cache";

    /**
     * Created on the first getProxy call and then kept; its cache folder comes from whichever
     * context asked first.
     */
    private static VideoProxy sProxy;

    private ProxyVideoCacheManager() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two proxies with separate downloading
     * sets.
     */
    public static synchronized VideoProxy getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new VideoProxy(getCacheDir(context));
        }
        return sProxy;
    }

    /**
     * 删除所有缓存的视频
     */
    public static synchronized void clearAllCache(Context context) {
        File dir = getCacheDir(context);
        // listFiles returns null when the folder does not exist yet, for example before any
        // download, or cannot be read; nothing is done then.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Deletes only direct children, including any unfinished .download files; each failure is
        // logged and the loop continues.
        for (File file : files) {
            if (!file.delete()) {
                CLog.w(TAG, "clearAllCache: delete failed " + file.getName());
            }
        }
    }

    private static File getCacheDir(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // External cache can be null, for example when shared storage is unavailable; internal
        // cache is used then.
        File base = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        return new File(base, CACHE_DIR);
    }

    /**
     * 视频地址代理
     */
    public static class VideoProxy {
        private final File cacheDir;
        // 正在下载的地址
        private final Set<String> downloading = new HashSet<>();

        VideoProxy(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        /**
         * 已缓存时返回本地文件地址，否则返回原地址并开始后台缓存
         */
        public String getProxyUrl(String url) {
            // Empty values, local paths and other non-http schemes pass through unchanged; https
            // also starts with "http", so it is cached.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                return url;
            }
            // The file name is the 32-hex-digit MD5 of the full URL, so URLs differing only in
            // their query strings get separate entries.
            File file = new File(cacheDir, md5(url));
            // A zero-length file counts as not cached; downloads reach this name only by rename,
            // so an existing file holds a finished transfer.
            if (file.exists() && file.length() > 0) {
                return Uri.fromFile(file).toString();
            }
            // The caller plays the network URL this time; the cached file is used only on a later
            // call, after the download has finished.
            startCache(url, file);
            return url;
        }

        private void startCache(final String url, final File file) {
            synchronized (downloading) {
                // add returns false while the URL is already downloading, so repeated calls run at
                // most one thread per URL.
                if (!downloading.add(url)) {
                    return;
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(url, file);
                    } catch (Exception e) {
                        CLog.e(TAG, "cache failed: " + e.getMessage());
                    } finally {
                        // Removing the URL in finally lets a failed download be retried on the
                        // next getProxyUrl call.
                        synchronized (downloading) {
                            downloading.remove(url);
                        }
                    }
                }
            }, TAG).start();
        }

        private void download(String url, File file) throws Exception {
            // Returns quietly when the folder cannot be created; startCache's finally still
            // releases the URL.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return;
            }
            // 先写临时文件，完整下载后再改名，避免播放到半个文件
            File temp = new File(cacheDir, file.getName() + ".download");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds to connect and 15 per read; a stalled transfer ends in an
            // exception that startCache logs.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            try {
                // Any status other than 200 is logged and leaves nothing cached.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    CLog.w(TAG, "cache http code " + connection.getResponseCode());
                    return;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Output closes before the rename, so the temporary file is flushed before it
                    // takes the final name.
                    out.close();
                    in.close();
                }
                // If the rename fails, the temporary copy is deleted, and a later request
                // downloads again.
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
            } finally {
                // Disconnect runs on every exit, including the return for a status other than 200.
                connection.disconnect();
            }
        }

        private static String md5(String text) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
                // Signum 1 keeps the number positive, and %032x pads leading zeros, so a digest
                // starting with a zero byte still gives 32 digits.
                return String.format("%032x", new BigInteger(1, bytes));
            } catch (Exception e) {
                // Falls back to the decimal String hashCode if MD5 is unavailable; that value can
                // be negative, giving a name with a leading minus.
                return String.valueOf(text.hashCode());
            }
        }
    }
}

/*
 * Uploads, downloads and deletes objects in an OBS bucket through a lazily created singleton,
 * building a fresh ObsClient from an ObsCert for each call and closing it before returning. Each
 * upload registers its UploadFileInputStream in uploadObjectStreams under the object key, so
 * stopUpload on another thread can close that stream mid-transfer; the upload then reports a
 * cancel result. Downloads stream into a ".tmp" file beside the target and rename it into place
 * only after the whole body has been read, reporting progress through UpdateDownloadedCallBack.
 * getPublicUrl builds a bucket-hosted URL from the bucket name, endpoint and key.
 */
package com.zalrezo.ddy.thirdlib.lib_hwobs;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.obs.services.ObsClient;
import com.obs.services.model.AccessControlList;
import com.obs.services.model.ObsObject;
import com.obs.services.model.PutObjectRequest;
import com.obs.services.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HWYunManager {
    private HWYunManager() {
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so the instance is
     * created lazily and only once without explicit locking.
     */
    private static class LazyHolder {
        private static final HWYunManager INSTANCE = new HWYunManager();
    }

    public static HWYunManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public static final int OBS_SOURCE_REAL = 0;
    public static final int OBS_SOURCE_CLOUD = 1;

    //自定义metadata标签类型
    public static final String CUSTOM_TYPE = "my_custom_type";
    public static final String METADATA_PACKAGE_NAME = "package_name";
    public static final String METADATA_VERSION_CODE = "version_code";
    public static final String METADATA_UPLOAD_TIME = "upload_time";
    public static final String METADATA_REMARK_NAME = "remark_name";
    public static final String METADATA_SOURCE_NAME = "source_name";
    public static final String METADATA_SOURCE_TYPE = "source_typ";

    public static final String TAB_STRING_APK = "apk"; //文件类型为apk的时候此字段对应的应该字段

    public static final String TAB_STRING_FILE = "file"; //我的文件

    /**
     * Swallows every exception from close so the finally blocks that call it cannot replace the
     * operation's own result; a null client is ignored.
     */
    public void closeObsClient(ObsClient obsClient) {
        if (obsClient != null) {
            try {
                obsClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //上传成功
    public static final int UPLOAD_RESULT_SUCCESS = 1;
    //上传失败
    public static final int UPLOAD_RESULT_FAILED = 0;
    //主动取消上传
    public static final int UPLOAD_RESULT_CANCEL = 2;

    private Map<Long, UploadFileInputStream> uploadStreams = new HashMap<>();
    private Set<Long> uploadCancles = new HashSet<>();
    /**
     * Synchronized because stopUpload reads and removes entries while an upload thread inserts and
     * removes them; each key holds one stream, so a later upload under the same key replaces the
     * earlier entry.
     */
    private Map<String, UploadFileInputStream> uploadObjectStreams = Collections.synchronizedMap(new HashMap<String, UploadFileInputStream>());

    /**
     * Closing the registered stream makes the client's next read fail, which uploadObject turns
     * into UPLOAD_RESULT_CANCEL; an unknown or finished key does nothing.
     */
    public void stopUpload(String objectKey) {
        try {
            UploadFileInputStream uploadFileInputStream = uploadObjectStreams.get(objectKey);
            if (uploadFileInputStream != null) {
                uploadFileInputStream.close();
                uploadObjectStreams.remove(objectKey);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the stream's read listener on the uploading thread, with a whole-number percent
     * and the total value the listener passes.
     */
    public interface UploadProgressCallback {
        void onProgress(int progress, long loadSize);
    }

    //向OBS中指定的桶上传文件
    public int uploadObject(String objectId, String filePath, UploadProgressCallback callback, ObsCert cert) {
        // Uploads without a canned ACL, so the object gets the bucket's default access.
        return uploadObject(objectId, filePath, false, callback, cert);
    }

    /**
     * Blocks until putObject returns and yields one of the UPLOAD_RESULT constants.
     */
    public int uploadObject(final String objectId, final String filePath, boolean pubilc, final UploadProgressCallback callback, final ObsCert obsCert) {
        PutObjectResult result = null;
        // currentThreadTimeMillis counts this thread's CPU time, not wall time, so the logged
        // duration leaves out time spent waiting on the network.
        long time = SystemClock.currentThreadTimeMillis();
        long size = FileUtils.getFileLength(filePath);
        ObsClient obsClient = new ObsClient(obsCert.ak, obsCert.sk, obsCert.securityToken, obsCert.endPoint);
        try {
            UploadFileInputStream input = new UploadFileInputStream(new File(filePath));
            if (callback != null) {
                input.setReadListener(new UploadFileInputStream.OnReadListener() {
                    @Override
                    public void onRead(long length, long total) {
                        // Percent is measured against the file length read before the upload
                        // starts, e.g. 500,000 of 2,000,000 bytes gives 25.
                        int percent = (int) ((double) length / size * 100 );
                        callback.onProgress(percent, total);
                    }
                });
            }
            // Registered before putObject so stopUpload can reach the stream while the transfer is
            // in progress.
            uploadObjectStreams.put(objectId, input);
            PutObjectRequest request = new PutObjectRequest();
            request.setBucketName(obsCert.bucketName);
            request.setObjectKey(objectId);
            request.setInput(input);
            if (pubilc) {
                request.setAcl(AccessControlList.REST_CANNED_PUBLIC_READ);
            }
            result = obsClient.putObject(request);
            Log.e("HWYunManager", "uploadApk " + objectId + " time: " + (SystemClock.currentThreadTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();

            // A cancel is recognised only by the exception message mentioning
            // ClosedChannelException, which comes from the closed stream; every other exception
            // counts as a failure.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("java.nio.channels.ClosedChannelException")) {
                //已经被停止了,返回取消
                return UPLOAD_RESULT_CANCEL;
            } else {
                return UPLOAD_RESULT_FAILED;
            }
        } finally {
            // Runs after the early returns in the catch as well, so the stream entry is dropped
            // and the client closed on every path.
            uploadObjectStreams.remove(objectId);
            closeObsClient(obsClient);
        }

        return result != null ? UPLOAD_RESULT_SUCCESS : UPLOAD_RESULT_FAILED;
    }


    /**
     * Returns "success", including when the object has no content stream and no file is written,
     * otherwise the exception's text.
     */
    public String downloadObject(String objectKey, String outputFile, UpdateDownloadedCallBack callback, ObsCert obsCert) {
        long time = SystemClock.currentThreadTimeMillis();
        long startMillis = System.currentTimeMillis();
        Long size = 0L;
        String resultMessage = "";
        InputStream input = null;
        FileOutputStream fos = null;
        ObsObject obsObject = null;
        ObsClient obsClient = new ObsClient(obsCert.ak, obsCert.sk, obsCert.securityToken, obsCert.endPoint);
        try {
            //第二个参数是"对象的完整路径(带文件后缀名)"
            obsObject = obsClient.getObject(obsCert.bucketName, objectKey);
            if (obsObject == null) {
                closeObsClient(obsClient);
                Log.e("HWYunManager", "obs param error");
                return "obs param error";
            }
            input = obsObject.getObjectContent();
            // The metadata content length is passed as the total to every progress callback.
            size = obsObject.getMetadata().getContentLength();
            if (input != null) {
                FileUtils.createOrExistsDir(FileUtils.getDirName(outputFile));
                // Writing to a temp file means a failed or partial download never replaces an
                // existing outputFile; a stale temp file is removed first.
                File tempFile = new File(outputFile + ".tmp");
                FileUtils.delete(tempFile);

                fos = new FileOutputStream(tempFile);
                byte[] b = new byte[20 * 1024];
                int num = -1;
                long tempLength = 0;
                while ((num = input.read(b)) != -1) {
                    fos.write(b, 0, num);
                    if (callback != null) {
                        tempLength += num;
                        long elapsedMillis = System.currentTimeMillis() - startMillis;
                        // Bytes per second since the call began, e.g. 1,048,576 bytes after 2,000
                        // ms gives 524,288; zero elapsed time yields 0 instead of dividing by
                        // zero.
                        long speed = elapsedMillis > 0 ? (tempLength * 1000 / elapsedMillis) : 0;
                        callback.onUpdateDownloaded(size, tempLength, speed);
                    }
                }
                // Both streams are closed before the rename; the quiet close in finally repeats
                // this without harm.
                fos.close();
                input.close();
                File file = new File(outputFile);
                // The existing target is deleted first so the temp file can be renamed into its
                // place.
                FileUtils.delete(file);
                tempFile.renameTo(file);
            }
            resultMessage = "success";
        } catch (Exception e) {
            resultMessage = e.toString();
            Log.e("HWYunManager", resultMessage);
        } finally {
            // Covers the exception path, where the loop may have left either stream open.
            CloseUtils.closeIOQuietly(fos, input);
        }
        closeObsClient(obsClient);
        String timeMessage = "downloadObject " + objectKey + " time: " + (SystemClock.currentThreadTimeMillis() - time)
                + "【" + (System.currentTimeMillis() - startMillis) + "】" + "size: " + size;
        Log.e("HWYunManager", resultMessage);

        return resultMessage;
    }

    //删除一个对象
    public boolean deleteObject(String objectKey, ObsCert cert, boolean deleteApkIcon) {
        // The result turns true as soon as the main object is deleted, so a failure while deleting
        // the icon is caught and the call still returns true.
        ObsClient obsClient = new ObsClient(cert.ak, cert.sk, cert.securityToken, cert.endPoint);
        boolean result = false;
        try {
            Log.e("HWYunManager", "deleteObject " + objectKey + " " + obsClient.deleteObject(cert.bucketName, objectKey).toString());
            result = true;
            if (deleteApkIcon) {
                obsClient.deleteObject(cert.bucketName, DownloadUtil.getApkIconPath(objectKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeObsClient(obsClient);
        }
        return result;
    }

    public static String getPublicUrl(String objectKey, String endPoint, String bucketName) {
        String PREFIX = "http://" + bucketName + "." + endPoint + "/";
        if (!TextUtils.isEmpty(objectKey)) {
            PREFIX = PREFIX + objectKey;
        }
        return PREFIX;
    }

    /**
     * Called after each chunk of up to 20 KB with the content length, the bytes written so far and
     * the speed in bytes per second.
     */
    public interface UpdateDownloadedCallBack {
        void onUpdateDownloaded(long total, long length, long speed);
    }

}

/*
 * Turns a callback-based network model into results for remote file storage: listing, size and
 * user queries, deletion, download by file id, and upload. Each IUIDataListener reply is cast to
 * BaseResultWrapper, whose code 1 means success, and its data is cast to the type the ObsContract
 * callback expects. Uploads run in order: an optional built-in app lookup that can swap the MD5,
 * an upload request that may end early when the server has the file, an icon upload for apps, the
 * file bytes, then registering the result. One shared OnUploadListener gets progress for both
 * directions, and one cancelUpload field marks the upload to abort.
 */
package com.zalrezo.ddysdk.ddyobs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ImageUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.OkHttpClientMethod;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileDownResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileListResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileSizeResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileUploadResponseInfo;
import com.zalrezo.ddysdk.ddyobs.bean.response.ObsBuiltInAppResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.zalrezo.ddysdk.ddyobs.model.UploadModel;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONObject;

public class UploadHelper implements NoProGuard {

    private static final String TAG = "upload";
    /**
     * Code passed to onFail for local or transport errors, as opposed to the server's own code,
     * which is forwarded when a wrapper's code is not 1.
     */
    private static final int ERROR_CODE = -1;
    private static UploadHelper helper;
    /**
     * Assigned only in getInstance, together with the helper, so every instance method relies on
     * getInstance having run first.
     */
    private static UploadModel model;
    /**
     * MD5 of the one upload to abort, with empty meaning none is pending. A second call replaces
     * the first, and the field returns to empty once the cancelled upload reports its failure.
     */
    private String cancelUpload = "";

    /**
     * Lazily creates the shared helper and model on the first call. After destory the helper stays
     * set, so later calls return it without creating a new model.
     */
    public static UploadHelper getInstance() {
        if (helper == null) {
            helper = new UploadHelper();
            model = new UploadModel();
        }
        return helper;
    }

    /**
     * Single progress receiver shared by downloads (keyed by file id) and uploads (keyed by MD5);
     * setting a new one replaces the old one.
     */
    private OnUploadListener onUploadListener;

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    /**
     * Clears only when the same instance is passed, so a caller removing its own listener does not
     * drop one registered later by another caller.
     */
    public void removeOnUploadListener(OnUploadListener onUploadListener) {
        if (this.onUploadListener == onUploadListener) {
            this.onUploadListener = null;
        }
    }

    /**
     * Stops nothing by itself: the upload's progress callback disposes the transfer on its next
     * reported tick when the MD5 matches, and the failure that follows is reported as onCancel.
     * Pass the MD5 the upload is actually running under, which for apps may be a built-in app's
     * MD5.
     */
    public void cancelUpload(String fileMd5) {
        this.cancelUpload = fileMd5;
    }

    public void requestFileList(String UCID, final ObsContract.Callback<List<FileListResponse>> dataListener) {

        // Code 1 is the only success. Any other code forwards the server's code and message, and
        // exceptions become ERROR_CODE with the exception message.
        model.requestFileList(UCID, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    dataListener.onFail(wrapper.code, wrapper.msg);
                    return;
                }
                dataListener.onSuccess((List<FileListResponse>) wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                dataListener.onFail(ERROR_CODE, e.getMessage());
            }

        });
    }

    public void requestFileSize(String UCID, final ObsContract.Callback<FileSizeResponse> dataListener) {

        // Same code-1 rule as requestFileList, with data cast to FileSizeResponse.
        model.requestFileSize(UCID, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    dataListener.onFail(wrapper.code, wrapper.msg);
                    return;
                }
                dataListener.onSuccess((FileSizeResponse) wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                dataListener.onFail(ERROR_CODE, e.getMessage());
            }
        });
    }

    public void requestFileDelete(String UCID, String fileId, final ObsContract.Callback<String> dataListener) {
        // Same unwrapping, and the server's data is passed on as a String.
        model.requestFileDelete(UCID, fileId, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    dataListener.onFail(wrapper.code, wrapper.msg);
                    return;
                }
                dataListener.onSuccess((String) wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                dataListener.onFail(ERROR_CODE, e.getMessage());
            }
        });
    }

    public void requestUserInfo(String UCID, final ObsContract.Callback<UploadUserResponeInfo> dataListener) {
        // Same unwrapping, with data cast to UploadUserResponeInfo.
        model.requestUserInfo(UCID, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    dataListener.onFail(wrapper.code, wrapper.msg);
                    return;
                }
                dataListener.onSuccess((UploadUserResponeInfo) wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                dataListener.onFail(ERROR_CODE, e.getMessage());
            }
        });
    }

    /**
     * Runs in two stages: the model first resolves a download URL for the file id, then streams it
     * to savePath. onSuccess receives the literal string success only after the stream completes,
     * and an empty URL fails without starting a transfer.
     */
    public void requestFileDown(String UCID, String fileId, String fileType, final String savePath, final ObsContract.Callback<String> dataListener) {

        model.requestFileDown(UCID, fileId, fileType, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null || wrapper.code != 1) {
                    dataListener.onFail(wrapper.code, wrapper.msg);
                    return;
                }
                FileDownResponse response = (FileDownResponse) wrapper.data;
                if (!StringUtils.isEmpty(response.getDownUrl())) {
                    // Creates the parent directory of savePath, if needed, before anything is
                    // written.
                    FileUtils.createOrExistsDir(FileUtils.getDirName(savePath));
                    // One-element arrays hold state that the anonymous callback updates between
                    // progress calls. The clock starts when the URL reply arrives.
                    final long[] time = new long[]{System.currentTimeMillis()};
                    final long[] lastCurrent = new long[]{0};
                    model.fileDown(response.getDownUrl(), savePath, new OkHttpClientMethod.ProgressCallBack() {
                        @Override
                        public void onProgress(Disposable disposable, long fileSize, long current) {
                            if (onUploadListener != null) {
                                long now = System.currentTimeMillis();
                                // report progress at most every 500 ms
                                if (now - time[0] < 500) {
                                    return;
                                }
                                // Bytes per second since the last report. For example, 200000 new
                                // bytes over 500 ms gives (200000 / 500) * 1000 = 400000.
                                long speed = ((current - lastCurrent[0]) / (now - time[0])) * 1000;
                                time[0] = now;
                                lastCurrent[0] = current;
                                // Progress is keyed by fileId here, not by MD5 as in uploads, and
                                // the size comes from the transfer itself.
                                onUploadListener.progress(fileId, current, fileSize, speed);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            dataListener.onFail(ERROR_CODE, e.getMessage());
                        }

                        @Override
                        public void onResponse() {
                            dataListener.onSuccess("success");
                        }
                    });
                } else {
                    dataListener.onFail(ERROR_CODE, "empty download url");
                }
            }

            @Override
            public void uiDataError(Exception e) {
                dataListener.onFail(ERROR_CODE, e.getMessage());
            }
        });
    }

    public UploadApkInfo toApkInfo(FileListResponse response) {
        return model.toApkInfo(response);
    }

    /**
     * Sends the file bytes to upUrl. Only after the transfer completes does it ask the server to
     * record the upload with its name, type, size, room id and attribute; the string data of that
     * result is what onSuccess receives.
     */
    private void upLoad(final String UCID, final String fileMd5, final String fileName, final String fileType, final long fileSize, int roomId, final String attribute, String upUrl, File file, final ObsContract.UploadCallback<String> dataListener) {

        final long[] time = new long[]{System.currentTimeMillis()};
        final long[] speed = new long[]{0};
        final long[] lastCurrent = new long[]{0};

        // Passes a null media type, unlike the icon upload, which sets image/png.
        model.upLoad(upUrl, file, null, new OkHttpClientMethod.ProgressCallBack() {

            @Override
            public void onProgress(Disposable disposable, long total, long current) {
                long now = System.currentTimeMillis();
                // report progress at most every 500 ms, except when finished
                if (now - time[0] < 500 && total != current) {
                    return;
                }
                // Speed is recomputed only when bytes moved and the clock advanced. This keeps the
                // divisor above zero when the final tick lands in the same millisecond; otherwise
                // the previous speed is reported again.
                if (current != lastCurrent[0] && now > time[0]) {
                    speed[0] = ((current - lastCurrent[0]) / (now - time[0])) * 1000;
                }
                time[0] = now;
                lastCurrent[0] = current;
                // Cancellation is checked only on reported ticks, so it takes effect at the next
                // tick after cancelUpload, at most one throttle window later.
                if (cancelUpload.equals(fileMd5)) {
                    disposable.dispose();
                } else {
                    if (onUploadListener != null) {
                        // Reports the caller's fileSize rather than the transfer total.
                        onUploadListener.progress(fileMd5, current, fileSize, speed[0]);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure while this MD5 is marked for cancellation counts as the cancel: the
                // mark is cleared so a later upload of the same file is not aborted, and onCancel
                // is called instead of onFail.
                if (cancelUpload.equals(fileMd5)) {
                    cancelUpload = "";
                    dataListener.onCancel(fileMd5);
                } else {
                    // The upFail| prefix separates a byte-transfer failure from upResultFail|
                    // (result registration) and upToIconFail| (icon upload).
                    dataListener.onFail(fileMd5, ERROR_CODE, "upFail|" + e.getMessage());
                }
            }

            @Override
            public void onResponse() {
                // roomId comes from the earlier upload-request response. A code other than 1 here
                // fails the upload even though the bytes were already sent.
                model.requestFileUploadResult(UCID, fileMd5, fileName, fileType, fileSize, roomId, attribute, new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object o) {
                        BaseResultWrapper data = (BaseResultWrapper) o;
                        if (data == null || data.code != 1) {
                            dataListener.onFail(fileMd5, data.code, data.msg);
                            return;
                        }
                        dataListener.onSuccess(fileMd5, (String) data.data);
                    }

                    @Override
                    public void uiDataError(Exception e) {
                        dataListener.onFail(fileMd5, ERROR_CODE, "upResultFail|" + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Public entry for uploads. For apps, the name and type are adjusted, and the package name in
     * attribute drives a built-in app lookup before uploadFile runs; other files go straight to
     * uploadFile.
     */
    public void requestFileUpload(final String UCID, final String fileMd5, final String fileName1, final String path, final long fileSize, final String attribute, final boolean isApp, final Drawable icon, final ObsContract.UploadCallback<String> dataListener) {

        String iconFileName = "";
        String fileType = "file";

        String fileName = fileName1;

        if (isApp) {
            // The icon name sent to the server is a timestamp; the local PNG written later takes
            // its own, separate timestamp.
            iconFileName = TimeUtils.getNowMills() + ".png";
            fileType = "apk";
            // Appends .apk unless the name already ends with .apk or, ignoring case, .xapk. For
            // example, Game becomes Game.apk, while Game.XAPK is kept.
            if (!fileName.endsWith(".apk") && !fileName.toLowerCase().endsWith(".xapk")) {
                fileName = fileName + ".apk";
            }
        }

        final String finalFileName = fileName;
        final String finalIconFileName = iconFileName;
        final String finalFileType = fileType;

        if (isApp) {
            String pkg = "";
            try {
                // attribute must be a JSON object with package_name. If parsing fails or the key
                // is missing, the exception is swallowed and pkg stays empty, which skips the
                // built-in lookup.
                JSONObject jsonObject = new JSONObject(attribute);
                pkg = jsonObject.getString("package_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String finalPackageName = pkg;

            if (!TextUtils.isEmpty(finalPackageName)) {
                model.obsBuiltInApps(UCID, new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object o) {
                        BaseResultWrapper wrapper = (BaseResultWrapper) o;
                        String md5 = fileMd5;
                        // a built-in app with the same package name reuses its stored MD5
                        if (wrapper.code == 1) {
                            if (wrapper.data != null && ((ObsBuiltInAppResponse) wrapper.data).Apps != null && !((ObsBuiltInAppResponse) wrapper.data).Apps.isEmpty()) {
                                for (ObsBuiltInAppResponse.AppsInfo info : ((ObsBuiltInAppResponse) wrapper.data).Apps) {
                                    if (info != null && TextUtils.equals(info.AppPackageName, finalPackageName)) {
                                        // The substituted MD5 is used for every later step and
                                        // callback, so the caller may see a different MD5 from the
                                        // one it passed in.
                                        md5 = info.FileMD5;
                                        break;
                                    }
                                }
                            }
                        }
                        uploadFile(UCID, md5, path, fileSize, attribute, true, icon, dataListener, finalFileType, finalIconFileName, finalFileType, finalFileName);
                    }

                    @Override
                    public void uiDataError(Exception e) {
                        e.printStackTrace();
                        // A failed lookup does not fail the upload; it continues with the caller's
                        // MD5.
                        uploadFile(UCID, fileMd5, path, fileSize, attribute, true, icon, dataListener, finalFileType, finalIconFileName, finalFileType, finalFileName);
                    }
                });
            } else {
                uploadFile(UCID, fileMd5, path, fileSize, attribute, true, icon, dataListener, finalFileType, finalIconFileName, finalFileType, finalFileName);
            }

        } else {
            uploadFile(UCID, fileMd5, path, fileSize, attribute, false, icon, dataListener, finalFileType, finalIconFileName, finalFileType, finalFileName);
        }

    }

    /**
     * Asks the server for an upload slot, then either finishes at once, uploads the icon and then
     * the file, or uploads only the file. fileType and finalFileType receive the same value from
     * requestFileUpload.
     */
    private void uploadFile(final String UCID, final String fileMd5, final String path, final long fileSize, final String attribute, final boolean isApp, final Drawable icon, final ObsContract.UploadCallback<String> dataListener, String fileType, final String iconFileName, final String finalFileType, final String finalFileName) {
        model.requestFileUpload(UCID, fileMd5, finalFileName, fileType, iconFileName, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                final BaseResultWrapper data = (BaseResultWrapper) o;
                if (data == null || data.code != 1) {
                    dataListener.onFail(fileMd5, data.code, data.msg);
                    return;
                }

                // Upload code 1 means the server already holds this file: onSuccess receives the
                // existing file id, and no bytes are sent, the icon included.
                if (((FileUploadResponseInfo) data.data).getUploadCode() == 1) {
                    CLog.i(TAG, "upExist" + ((FileUploadResponseInfo) data.data).getFileId() + "|" + fileMd5);
                    dataListener.onSuccess(fileMd5, ((FileUploadResponseInfo) data.data).getFileId());
                    return;
                }

                if (isApp) {
                    // The icon is rendered to a PNG in the app's files directory so it can be
                    // uploaded as a file.
                    String iconPath = Utils.getApp().getFilesDir().getAbsolutePath() + File.separatorChar + TimeUtils.getNowMills() + ".png";
                    final Bitmap bitmap = ImageUtils.drawable2Bitmap(icon);
                    ImageUtils.save(bitmap, iconPath, Bitmap.CompressFormat.PNG);
                    CLog.i(TAG, "iconPath" + iconPath + "," + FileUtils.isFileExists(iconPath));
                    // Icon progress is ignored. The main upload starts only after the icon upload
                    // succeeds, and an icon failure ends the whole upload with upToIconFail|
                    // without sending the file.
                    model.upLoad(((FileUploadResponseInfo) data.data).getIconUploadAccessUrl(), new File(iconPath), MediaType.parse("image/png"), new OkHttpClientMethod.ProgressCallBack() {
                        @Override
                        public void onProgress(Disposable disposable, long fileSize, long current) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            CLog.i(TAG, "upToIconFail" + e.toString());
                            dataListener.onFail(fileMd5, ERROR_CODE, "upToIconFail|" + e.getMessage());
                        }

                        @Override
                        public void onResponse() {
                            CLog.i(TAG, "upIconSuccess");
                            // The temporary PNG is deleted on this success path, before the main
                            // upload begins.
                            FileUtils.delete(iconPath);

                            upLoad(UCID, fileMd5, finalFileName, finalFileType, fileSize, ((FileUploadResponseInfo) data.data).getRoomId(), attribute, ((FileUploadResponseInfo) data.data).getUploadAccessUrl(), new File(path), dataListener);
                        }
                    });
                } else {
                    upLoad(UCID, fileMd5, finalFileName, finalFileType, fileSize, ((FileUploadResponseInfo) data.data).getRoomId(), attribute, ((FileUploadResponseInfo) data.data).getUploadAccessUrl(), new File(path), dataListener);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                dataListener.onFail(fileMd5, ERROR_CODE, e.getMessage());
            }
        });
    }

    /**
     * Releases the model and drops the listener. The static helper and model references remain, so
     * a later getInstance returns this same helper.
     */
    public void destory() {
        model.destory();
        this.onUploadListener = null;
    }


}

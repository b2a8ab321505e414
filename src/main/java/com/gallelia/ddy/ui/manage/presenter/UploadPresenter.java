/*
 * Runs a single presenter that uploads files to cloud storage, tracks uploads in progress and
 * uploads that failed, and checks account limits before a new upload or install. Views register
 * through getInstance and are called back through setViewCall and showToast, while background
 * threads scan installed and uninstalled APKs into two maps and post each result on EventBus. An
 * upload goes from uploadFile to startUpFile and UploadHelper, and each outcome returns through
 * setUploadState, which updates the in-progress map, reloads the remote list and saves failed
 * paths under "up_fail". The limit checks need refreshUserInfo to have succeeded first, because
 * that call sets userResponeInfo and the used space.
 */
package com.gallelia.ddy.ui.manage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.EncryptUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.ObsContract;
import com.zalrezo.ddysdk.ddyobs.UploadHelper;
import com.zalrezo.ddysdk.ddyobs.bean.response.AppBlack;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileListResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.FileSizeResponse;
import com.zalrezo.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.zalrezo.ddyun.R;
import com.google.gson.Gson;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.AttributeBean;
import com.gallelia.ddy.ui.manage.contract.UploadApkContract;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.model.UploadApkInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UploadPresenter implements UploadApkContract.p {
    private static final String TAG = "upload";
    /**
     * Static, so the registered views are shared by the singleton; getInstance and the constructor
     * add views, removeView removes them, and every view callback iterates this list.
     */
    private static List<UploadApkContract.v> viewList = new ArrayList<>();
    /**
     * Created on the first getInstance call; later calls reuse it.
     */
    private static UploadPresenter presenter;
    private UploadUserResponeInfo userResponeInfo;
    /**
     * Used storage in whole megabytes, truncated by upTotolFilesSize; callers turn it back into
     * bytes with 1024 * 1024, so the fraction below 1 MB is lost on each round trip.
     */
    private long userTotalFilesMBSize;
    /**
     * Keyed by file path; an entry is added in uploadFile and stays until setUploadState sees
     * success, failure or cancel.
     */
    private Map<String, UploadApkInfo> uploadingFileInfos = new HashMap<>();
    /**
     * Rebuilt from failKeyList on every getFailList call.
     */
    private ArrayList<UploadApkInfo> upFailFileInfos = new ArrayList<>();
    /**
     * Paths of failed uploads; init loads them from shared preferences, and each change is saved
     * back under "up_fail".
     */
    private ArrayList<String> failKeyList = new ArrayList<>();

    /**
     * Keyed by APK path and filled by the scanning threads, so every read and write locks on the
     * map itself.
     */
    private Map<String, UploadApkInfo> installedApksInfo = new HashMap<>();
    private Map<String, UploadApkInfo> unInstalledApksInfo = new HashMap<>();
    private Context context;

    @Override
    public void initData() {

    }

    @Override
    public void unInitData() {

    }

    @Override
    public void setOnUploadListener(OnUploadListener listener) {
        UploadHelper.getInstance().setOnUploadListener(listener);
    }

    @Override
    public void removeOnUploadListener(OnUploadListener listener) {
        UploadHelper.getInstance().removeOnUploadListener(listener);
    }

    @Override
    public void refreshApkFiles() {
        refreshInstalledApkFiles(context);
        refreshUnInstalledApkFiles(context);
    }

    /**
     * Keeps the application context rather than the caller's, then loads the saved failure list.
     */
    private UploadPresenter(UploadApkContract.v view, Context context) {
        if (view != null)
            this.viewList.add(view);
        this.context = context.getApplicationContext();
        init();
    }

    @Override
    public Map<String, UploadApkInfo> getUpMap() {
        return uploadingFileInfos;
    }

    @Override
    public ArrayList<UploadApkInfo> getFailList() {
        LogUtils.iTag("uploadfailList", "list|" + failKeyList.size());
        upFailFileInfos.clear();
        // APK and XAPK paths, matched by extension regardless of case, are looked up in the
        // scanned maps; any other path is described straight from the file on disk.
        for (int i = 0; i < failKeyList.size(); i++) {
            String item = failKeyList.get(i).toLowerCase();
            if (item.endsWith(".apk") || item.endsWith(".xapk")) {
                synchronized (installedApksInfo) {
                for (String key : installedApksInfo.keySet()) {
                    // Matches the path in its original case, so an APK not yet found by a scan
                    // adds no entry to the result.
                    if (failKeyList.get(i).equals(key)) {
                        // The failed state is set on a new object filled by copy, leaving the
                        // state of the scanned entry as it was.
                        UploadApkInfo uploadApkInfo = new UploadApkInfo();
                        uploadApkInfo.copy(installedApksInfo.get(key));
                        uploadApkInfo.setState(UploadApkInfo.EState.UploadFaile);
                        upFailFileInfos.add(uploadApkInfo);
                    }
                }
                }
                synchronized (unInstalledApksInfo) {
                for (String key : unInstalledApksInfo.keySet()) {
                    if (failKeyList.get(i).equals(key)) {
                        UploadApkInfo uploadApkInfo = new UploadApkInfo();
                        uploadApkInfo.copy(unInstalledApksInfo.get(key));
                        uploadApkInfo.setState(UploadApkInfo.EState.UploadFaile);
                        upFailFileInfos.add(uploadApkInfo);
                    }
                }
                }
            } else {
                // Non-APK files get their metadata and MD5 read from the file itself, and type 2,
                // which startUpFile treats as non-APK.
                UploadApkInfo uploadApkInfo = new UploadApkInfo();
                String path = failKeyList.get(i);
                uploadApkInfo.setState(UploadApkInfo.EState.UploadFaile);
                uploadApkInfo.setName(FileUtils.getFileName(path));
                uploadApkInfo.setFileName(uploadApkInfo.getName());
                uploadApkInfo.setPath(path);
                uploadApkInfo.setSize(FileUtils.getFileLength(path));
                uploadApkInfo.setSsize(FileUtils.getSize(path));
                uploadApkInfo.setMd5(EncryptUtils.encryptMD5File2String(path));
                uploadApkInfo.setIconUrl("");
                uploadApkInfo.setIcon(null);
                uploadApkInfo.setPackageName("com.zalrezo.file");
                uploadApkInfo.setType(2);
                upFailFileInfos.add(uploadApkInfo);
            }
        }
        LogUtils.iTag("uploadsp", "size" + upFailFileInfos.size());
        return upFailFileInfos;
    }

    /**
     * Only the first call's context is kept; later calls just add the view if it is not already
     * registered. initData runs on every call.
     */
    public static UploadPresenter getInstance(UploadApkContract.v view, Context context) {
        if (presenter == null)
            presenter = new UploadPresenter(view, context);
        else {
            if (view != null && !viewList.contains(view))
                viewList.add(view);
        }
        presenter.initData();
        return presenter;
    }

    /**
     * 初始化 上传失败列表
     */
    private void init() {
        LogUtils.iTag("uploadsp", "init");
        // Replaces the empty list set at declaration with the saved paths.
        failKeyList = SharepreferenceUtils.getArray("up_fail");
        LogUtils.iTag("uploadsp", "size" + failKeyList.size());
    }

    @Override
    public void removeView(UploadApkContract.v view) {
        if (view == null) {
            return;
        }
        viewList.remove(view);
        LogUtils.iTag(TAG, "removeView: size=" + viewList.size());
    }

    /**
     * 开始上传文件
     */
    private void startUpFile(UploadApkInfo info) {
        LogUtils.iTag(TAG, "startUpFile|" + info.getName() + "|" + info.getMd5());
        // Only type 1 sets the flag passed to requestFileUpload; generic files rebuilt by
        // getFailList carry type 2.
        final boolean typeFlag = info.getType() == 1;
        AttributeBean bean = new AttributeBean();
        bean.setPackage_name(info.getPackageName());
        // The JSON attributes hold the package name and a fixed remark of "default".
        bean.setRemark_name("default");
        String attributes = new Gson().toJson(bean);

        UploadHelper.getInstance().requestFileUpload(LoginManager.getInstance().getUCID(), info.getMd5(), info.getName(), info.getPath(), info.getSize(), attributes, typeFlag, info.getIcon(), new ObsContract.UploadCallback<String>() {
            @Override
            public void onSuccess(String uploadId, String result) {
                LogUtils.iTag(TAG, "upSuccess" + result  + "|" + uploadId  + "|" + info.getName() + "|" + info.getMd5());
                // Turns the stored megabytes back into bytes and adds the file. For example, 100
                // MB used plus a 31457280-byte file gives 136314880 bytes, which upTotolFilesSize
                // stores as 130.
                upTotolFilesSize(userTotalFilesMBSize * 1024 * 1024 + info.getSize());
                info.setFileId(result);
                setUploadState(info, UploadApkInfo.EState.UploadSuccess);
            }

            @Override
            public void onFail(String uploadId, int errcode, String message) {
                LogUtils.iTag(TAG, "upFail|" + uploadId + message);
                setUploadState(info, UploadApkInfo.EState.UploadFaile);
            }

            @Override
            public void onCancel(String uploadId) {
                LogUtils.iTag(TAG, "upCancel" + uploadId);
                setUploadState(info, UploadApkInfo.EState.UploadCancle);
            }
        });
    }

    @Override
    public void uploadFile(final UploadApkInfo info) {
        // The path is the de-duplication key: a second request for a path already in progress only
        // shows a toast.
        if (uploadingFileInfos.containsKey(info.getPath())) {
            showToast(String.format("%s已在上传中", info.getName()));
            return;
        }
        // Recorded before the upload starts, so the limit checks count it while it is in flight.
        uploadingFileInfos.put(info.getPath(), info);
        info.setState(UploadApkInfo.EState.Uploading);
        setViewCall(new ViewCall() {
            @Override
            public void viewCall(UploadApkContract.v view) {
                view.updateUploadIng(info);
            }
        });
        startUpFile(info);
    }

    private void setUploadState(UploadApkInfo info, UploadApkInfo.EState state) {
        // A success or a deletion changes the remote file set, so the list is fetched again and
        // pushed to the views.
        if (state == UploadApkInfo.EState.UploadSuccess || state == UploadApkInfo.EState.UploadDeleted)
            getList();
        // A deletion leaves the in-progress map as it is; every other outcome removes the path.
        if (state != UploadApkInfo.EState.UploadDeleted)
            uploadingFileInfos.remove(info.getPath());
        info.setState(state);
        setViewCall(new ViewCall() {
            @Override
            public void viewCall(UploadApkContract.v view) {
                view.updateUploadIng(info);
            }
        });
        // Only a failure is saved: the path is added once and the whole list is written again.
        if (state == UploadApkInfo.EState.UploadFaile) {
            if (!failKeyList.contains(info.getPath())) {
                failKeyList.add(info.getPath());
            }
            SharepreferenceUtils.saveArray("up_fail", failKeyList);
        }
    }

    @Override
    public void cancelFile(UploadApkInfo info) {
        LogUtils.iTag(TAG, "cancel");
        // Cancels by MD5, not by path; the result comes back through onCancel in startUpFile,
        // which sets UploadCancle.
        UploadHelper.getInstance().cancelUpload(info.getMd5());
    }

    @Override
    public void refreshFile(UploadApkInfo info) {
        // The path is dropped before the retry, so a new failure adds it back through
        // setUploadState.
        failKeyList.remove(info.getPath());
        SharepreferenceUtils.saveArray("up_fail", failKeyList);
        uploadFile(info);
    }

    @Override
    public void deleteFile(final UploadApkInfo info) {
        // A failed upload exists only in the saved list, so it is only removed there; any other
        // item is deleted remotely by its file id.
        if (info.getState() == UploadApkInfo.EState.UploadFaile) {
            failKeyList.remove(info.getPath());
            SharepreferenceUtils.saveArray("up_fail", failKeyList);
        } else {
            UploadHelper.getInstance().requestFileDelete(LoginManager.getInstance().getUCID(), info.getFileId(), new ObsContract.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Subtracts the file size in bytes from the used space before storing it in
                    // megabytes again.
                    upTotolFilesSize(userTotalFilesMBSize * 1024 * 1024 - info.getSize());
                    setUploadState(info, UploadApkInfo.EState.UploadDeleted);
                }

                @Override
                public void onFail(int errcode, String message) {
                    LogUtils.eTag(TAG, "deleteFail" + errcode + message);
                }
            });
        }
    }

    private void getList() {
        UploadHelper.getInstance().requestFileList(LoginManager.getInstance().getUCID(), new ObsContract.Callback<List<FileListResponse>>() {
            @Override
            public void onSuccess(List<FileListResponse> result) {
                // Each server record is converted to an UploadApkInfo before the views are
                // updated.
                final List<UploadApkInfo> list = new ArrayList<UploadApkInfo>();
                for (int i = 0; i < result.size(); i++) {
                    list.add(UploadHelper.getInstance().toApkInfo(result.get(i)));
                }
                setViewCall(new ViewCall() {
                    @Override
                    public void viewCall(UploadApkContract.v view) {
                        view.updateUploadSuccess(list);
                    }
                });
            }

            @Override
            public void onFail(int errcode, String message) {
                LogUtils.eTag(TAG, "getFileList" + errcode + message);
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        final String ucid = LoginManager.getInstance().getUCID();
        UploadHelper.getInstance().requestUserInfo(ucid, new ObsContract.Callback<UploadUserResponeInfo>() {
            @Override
            public void onSuccess(final UploadUserResponeInfo result) {
                // File size is asked for only after user info succeeds, and userResponeInfo is set
                // only when both calls succeed.
                UploadHelper.getInstance().requestFileSize(ucid, new ObsContract.Callback<FileSizeResponse>() {
                    @Override
                    public void onSuccess(FileSizeResponse result1) {
                        userResponeInfo = result;
                        // Sets the used space, sends the scanned entries to listeners again, then
                        // reloads the uploaded list.
                        initUIDataAfterUserPermission(result1.getUseSpaceSize());
                        getList();
                    }

                    @Override
                    public void onFail(int errcode, String message) {
                        LogUtils.eTag(TAG, "getFileSize" + errcode + message);
                    }
                });
            }

            @Override
            public void onFail(int errcode, String message) {
                LogUtils.eTag(TAG, "getPermissionFail" + errcode + message);
            }
        });
    }

    @Override
    public void upTotolFilesSize(long size) {
        // Integer division truncates: 157286399 bytes gives 149 MB.
        userTotalFilesMBSize = size / 1024 / 1024;
        setViewCall(new ViewCall() {
            @Override
            public void viewCall(UploadApkContract.v view) {
                // Each view gets the account quota and the used megabytes.
                view.updateUserFilesSize(userResponeInfo.getPostFileSize(), userTotalFilesMBSize);
            }
        });
    }

    @Override
    public boolean isWillBeyondUserPermission(List<UploadApkInfo> list) {
        // Without user info the check blocks the upload with a toast and returns true.
        if (!(upFailFileInfos == null || userResponeInfo == null)) {
            long uploadingSize = 0;
            // Adds up the bytes of entries still in the Uploading state.
            for (String key : uploadingFileInfos.keySet()) {
                if (uploadingFileInfos.get(key).getState() == UploadApkInfo.EState.Uploading)
                    uploadingSize += uploadingFileInfos.get(key).getSize();
            }
            // Counts every entry in the map plus the new selection: with a limit of 10, 3 in
            // progress and 8 selected, 11 > 10 blocks the upload.
            if (uploadingFileInfos.size() + list.size() > userResponeInfo.getPostFiles()) {
                showToast(String.format("单次可上传应用不能超过%d个", userResponeInfo.getPostFiles()));
                return true;
            }
            long totalSize = 0;
            for (int i = 0; i < list.size(); i++) {
                UploadApkInfo info = list.get(i);
                totalSize += info.getSize();
                // Size is compared in megabytes as a float: 52428800 bytes is 50.0 and passes a
                // limit of 50, while 53000000 bytes is about 50.5 and fails.
                if ((info.getSize() / 1024L / 1024.0f) > userResponeInfo.getPostPerFileSize()) {
                    showToast(String.format("单个上传文件不能大于%dM，请重新选择", (int) Float.valueOf(userResponeInfo.getPostPerFileSize()).floatValue()));
                    return true;
                }
                // The checks stop at the first file that breaks a rule, so only one toast is
                // shown.
                if (isUploadBlack(info)) {
                    showToast(context.getString(R.string.upload_app_in_black));
                    return true;
                }
                if (!FileUtils.isFileExists(info.getPath())) {
                    showToast(String.format("%s文件不存在", info.getName()));
                    return true;
                }
            }
            // Used megabytes plus the selected and in-flight bytes, in whole megabytes, are
            // compared with the quota; when it is exceeded the views are asked to offer a
            // purchase.
            if (userTotalFilesMBSize + (totalSize + uploadingSize) / 1024 / 1024 > userResponeInfo.getPostFileSize()) {
                setViewCall(new ViewCall() {
                    @Override
                    public void viewCall(UploadApkContract.v view) {
                        view.toBuyAsk();
                    }
                });
                return true;
            }
            return false;
        } else {
            showToast("获取用户空间失败");
            return true;
        }
    }

    @Override
    public boolean isCheckableUserPermission(int size) {
        if (userResponeInfo == null) {
            LogUtils.eTag(TAG, "用户权限信息未获取！");
            return false;
        } else {
            // Entries marked failed are not counted against the per-batch file limit.
            int failCount = 0;
            for (String key : uploadingFileInfos.keySet()) {
                if ((uploadingFileInfos.get(key)).getState() == UploadApkInfo.EState.UploadFaile) {
                    failCount++;
                }
            }
            // With a limit of 10, 4 entries of which 1 failed, and 8 new files, 4 + 8 - 1 = 11 is
            // refused.
            if (uploadingFileInfos.size() + size - failCount > userResponeInfo.getPostFiles()) {
                showToast(String.format("单次可上传文件不能超过%d个", userResponeInfo.getPostFiles()));
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean isBeyondInstallPermission(UploadApkInfo ai) {
        // Going over quota, or having no user info at all, sends the views to the purchase prompt
        // before the blacklist check.
        if (isUploadedOvertop()) {
            setViewCall(new ViewCall() {
                @Override
                public void viewCall(UploadApkContract.v view) {
                    view.toBuyAsk();
                }
            });
            return true;
        }
        if (isInstallBlack(ai)) {
            showToast(context.getString(R.string.install_app_in_black));
            return true;
        }
        return false;
    }

    @Override
    public UploadUserResponeInfo getUploadUserInfo() {
        return userResponeInfo;
    }

    /**
     * Calls every registered view in order on the calling thread, which may be an upload or
     * network callback thread.
     */
    private void setViewCall(final ViewCall viewCall) {
        if (viewList.size() == 0) {
            return;
        }
        for (int i = 0; i < viewList.size(); i++) {
            viewCall.viewCall(viewList.get(i));
        }
    }

    private interface ViewCall {
        public void viewCall(UploadApkContract.v view);
    }

    private void showToast(String message) {
        for (int i = 0; i < viewList.size(); i++) {
            (viewList.get(i)).showToast(message);
        }
    }

    /**
     * 获取权限信息后，初始化应用扫描列表
     */
    private void initUIDataAfterUserPermission(long useSpaceSize) {
        // Resets used space, then posts each scanned entry whose file still exists, with its check
        // mark cleared.
        upTotolFilesSize(useSpaceSize);
        synchronized (installedApksInfo) {
            for (String key : installedApksInfo.keySet()) {
                if (FileUtils.isFileExists(key)) {
                    installedApksInfo.get(key).setCheck(false);
                    EventBus.getDefault().post(new ManageEvent.AddInstallApkInfo(installedApksInfo.get(key)));
                }
            }
        }
        synchronized (unInstalledApksInfo) {
            for (String key : unInstalledApksInfo.keySet()) {
                if (FileUtils.isFileExists(key)) {
                    unInstalledApksInfo.get(key).setCheck(false);
                    EventBus.getDefault().post(new ManageEvent.AddUnInstallApkInfo(unInstalledApksInfo.get(key)));
                }
            }
        }
        // An empty installed map means no scan has run yet, so both scans are started.
        if (installedApksInfo.size() == 0) {
            refreshApkFiles();
        }
    }

    public void refreshInstalledApkFiles(Context context) {
        // Each call starts a new thread; entries are posted as they are found, and any exception
        // ends the scan without being reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadApkInfoModel model = new UploadApkInfoModel(context);
                    model.getInstalledApkInfos(new UploadApkInfoModel.Callback() {
                        @Override
                        public void addApkInfo(UploadApkInfo info) {
                            // The lock covers both the put and the post, so getFailList and
                            // initUIDataAfterUserPermission never iterate during an update.
                            synchronized (installedApksInfo) {
                                installedApksInfo.put(info.getPath(), info);
                                EventBus.getDefault().post(new ManageEvent.AddInstallApkInfo(info));
                            }
                        }

                        @Override
                        public boolean isInterrupt() {
                            // Reports whether the scanning thread has been interrupted.
                            return Thread.currentThread().isInterrupted();
                        }
                    }, new UploadApkInfoModel.FastInstalledCallback() {
                        @Override
                        public void update(List<AppUtils.AppInfo> list) {
                            // A light list of installed apps is posted through its own event type,
                            // separate from the detailed per-file entries.
                            EventBus.getDefault().post(new ManageEvent.FastScanInstallApkInfo(list));
                        }
                    });
                } catch (Exception e) {
                    // scan errors are ignored
                }
            }
        }).start();
    }

    public void refreshUnInstalledApkFiles(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadApkInfoModel model = new UploadApkInfoModel(context);
                    model.getUnInstalledApkInfos(new UploadApkInfoModel.Callback() {
                        @Override
                        public void addApkInfo(UploadApkInfo info) {
                            synchronized (unInstalledApksInfo) {
                                unInstalledApksInfo.put(info.getPath(), info);
                                EventBus.getDefault().post(new ManageEvent.AddUnInstallApkInfo(info));
                            }
                        }

                        @Override
                        public boolean isInterrupt() {
                            return Thread.currentThread().isInterrupted();
                        }
                    });
                } catch (Exception e) {
                    // scan errors are ignored
                }
            }
        }).start();
    }

    /**
     * Blocked only when the package name is not empty, matches a blacklist entry and that entry's
     * ban-upload flag is 1.
     */
    private boolean isUploadBlack(UploadApkInfo info) {
        List<AppBlack> blackList = userResponeInfo.getBlackList();
        if (null != blackList && !blackList.isEmpty()) {
            for (AppBlack blackInfo : blackList) {
                if (!TextUtils.isEmpty(info.getPackageName()) && info.getPackageName().equals(blackInfo.getAppPackageName())) {
                    if (1 == blackInfo.getBanUpload()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when user info is missing, so isBeyondInstallPermission refuses an install
     * until refreshUserInfo has completed.
     */
    public boolean isUploadedOvertop() {
        if (userResponeInfo == null)
            return true;
        return userTotalFilesMBSize > userResponeInfo.getPostFileSize();
    }

    /**
     * Same match as isUploadBlack, but tested against the ban-install flag.
     */
    private boolean isInstallBlack(UploadApkInfo info) {
        List<AppBlack> blackList = userResponeInfo.getBlackList();
        if (null != blackList && !blackList.isEmpty()) {
            for (AppBlack blackInfo : blackList) {
                if (!TextUtils.isEmpty(info.getPackageName()) && info.getPackageName().equals(blackInfo.getAppPackageName())) {
                    if (1 == blackInfo.getBanInstall()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

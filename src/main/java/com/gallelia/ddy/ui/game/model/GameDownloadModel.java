/*
 * Manages game APK downloads on top of the ApkDownloadDao records and the DownloadModel task
 * queue. createGameApkDownloadInfo turns a URL into an ApkDownloadInfo, after which downGameApk
 * removes files left by other URLs of the same package and enqueues the task. Files are named from
 * the MD5 of the URL, so the same URL always maps to the same ".apk" and ".temp" paths. The delete
 * methods remove files and records on the RxJava io scheduler and announce each change with an
 * EventBus AppChangedEvent keyed by package name.
 */
package com.gallelia.ddy.ui.game.model;

import android.content.Context;
import android.text.TextUtils;

import com.base.download.BaseDownloadOperate;
import com.base.download.BaseDownloadStateFactory;
import com.base.download.BaseDownloadWorker;
import com.base.download.intf.IDownloadState;
import com.base.download.kernel.BaseDownloadInfo;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.utils.MD5Util;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.gallelia.ddy.ui.update.dao.ApkDownloadDao;
import com.gallelia.ddy.ui.update.model.DownloadModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GameDownloadModel {
    public static void downGameApk(Context context, ApkDownloadInfo apkDownloadInfo) {
        // A task that is already downloading is neither cleaned up nor queued a second time.
        if (apkDownloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOADING.getIntValue()) {
            return;
        }
        // Cleanup must run before enqueuing, so that older URLs for the same package lose their
        // files before this one starts.
        deleteExpiredFile(apkDownloadInfo);
        DownloadModel.addNewDownloadTask(context, apkDownloadInfo);
    }

    public static void stop(Context context) {
        DownloadModel.stop(context);
    }

    /**
     * apk下载信息创建
     *
     * @param gameApkUrl
     * @param gameName
     * @param packageName
     * @param gameIcon
     * @param gameId
     * @param gameVersionName
     * @param downloadCallBack
     * @return
     */
    public static ApkDownloadInfo createGameApkDownloadInfo(
            String gameApkUrl,
            String gameName,
            String packageName,
            String gameIcon,
            String gameId,
            String gameVersionName,
            BaseDownloadWorker.DownloadCallBack downloadCallBack) {
        //查看同一包名下是否有正在下载其他地址的任务，如果有直接接管下载任务
        ApkDownloadInfo downloadInfo = getOldDownloadApkInfo(gameApkUrl, packageName);
        // The first check hands back an active download (waiting, connecting or downloading) of
        // the same package whose URL differs from gameApkUrl. The caller can therefore receive
        // info for a different URL than it asked for.
        if (downloadInfo != null) {
            return downloadInfo;
        }
        //创建已经下载完成的apk信息
        downloadInfo = getDownloadGameEd(gameApkUrl, gameName, packageName, gameIcon, gameId, gameVersionName, downloadCallBack);
        // The second check looks for a finished APK on disk for this URL. If found, the result is
        // built with the downloaded state.
        if (downloadInfo != null) {
            return downloadInfo;
        }
        //判断该apk是否已加入到下载队列中
        downloadInfo = getDownloading(gameApkUrl, downloadCallBack);
        // The third check reuses an existing DAO record for this URL, in whatever state it is in.
        if (downloadInfo != null) {
            return downloadInfo;
        }
        // No match was found, so a new record is built with a null state and keeps whatever state
        // ApkDownloadInfo starts with.
        downloadInfo = createGameApkDownload(gameApkUrl, gameName, packageName, gameIcon, gameId, null, gameVersionName, downloadCallBack);
        //如果没有匹配到下载过的状态,新建一个新的下载包,当前下载状态由状态机确定
        return downloadInfo;
    }

    /**
     * 取得已经存在,需要接管的下载任务
     *
     * @param gamePackageName
     * @return
     */
    private static ApkDownloadInfo getOldDownloadApkInfo(String gameApkUrl, String gamePackageName) {
        List<ApkDownloadInfo> downloadedInfoList = getInfoListByPackageName(gamePackageName);
        for (ApkDownloadInfo downloadInfo : downloadedInfoList) {
            BaseDownloadStateFactory.State state = downloadInfo.getState().getState();
            // The URL inequality check means a record for the same URL never counts as a takeover.
            // That case falls through to the later checks instead.
            if ((state == BaseDownloadStateFactory.State.DOWNLOAD_WAIT ||
                    state == BaseDownloadStateFactory.State.DOWNLOADING ||
                    state == BaseDownloadStateFactory.State.DOWNLOAD_CONNECTING) &&
                    !TextUtils.equals(gameApkUrl, downloadInfo.getUrl())) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * 创建已经下载完成的apk信息
     *
     * @param url 游戏url
     * @return
     */
    private static ApkDownloadInfo getDownloadGameEd(String url, String gameName, String packageName, String gameIcon, String gameId, String gameVersionName, BaseDownloadWorker.DownloadCallBack downloadCallBack) {
        // Looks at the same path that createGameApkDownload assigns as save dir plus save name. If
        // the file exists, the download counts as complete.
        File file = new File(getSaveDir() + getGameFileName(url));
        if (file.exists()) {
            return createGameApkDownload(url, gameName, packageName, gameIcon, gameId, BaseDownloadStateFactory.getDownloadedState(), gameVersionName, downloadCallBack);
        }
        return null;
    }

    /**
     * 检测当前url是否存在于下载队列中，如果存在则获取下载队列中当前url的原始apk数据
     *
     * @param gameApkUrl
     * @return
     */
    private static ApkDownloadInfo getDownloading(String gameApkUrl, BaseDownloadWorker.DownloadCallBack downloadCallBack) {
        //只匹配下载队列中的下载信息，不管是否下载完成，都表示它已经加入下载队列
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("identification", gameApkUrl);
        List<ApkDownloadInfo> apkDownloadInfoList = ApkDownloadDao.getInstance().query(queryMap);
        // Only exactly one record is accepted. An empty query or more than one match returns null,
        // and the caller then builds a fresh record.
        if (!CollectionUtils.isEmpty(apkDownloadInfoList) && apkDownloadInfoList.size() <= 1) {
            ApkDownloadInfo apkDownloadInfo = apkDownloadInfoList.get(0);
            BaseDownloadInfo downloadInfo = BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), gameApkUrl);
            if (apkDownloadInfo != null) {
                // A null value means the download engine holds no info for this URL. The stored
                // state is then stale and is rewritten below.
                if (downloadInfo == null) {
                    int state = apkDownloadInfo.getState().getState().getIntValue();
                    if (
                            state == BaseDownloadStateFactory.State.DOWNLOADING.getIntValue() ||
                                    state == BaseDownloadStateFactory.State.DOWNLOAD_WAIT.getIntValue() ||
                                    state == BaseDownloadStateFactory.State.DOWNLOAD_PAUSEING.getIntValue() ||
                                    state == BaseDownloadStateFactory.State.DOWNLOAD_CONNECTING.getIntValue()) {
                        // Stale active states such as downloading, waiting, pausing or connecting
                        // become paused and are saved, so the task shows as resumable rather than
                        // running.
                        apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadPausedState());
                        ApkDownloadDao.getInstance().insertOrUpdate(apkDownloadInfo);
                    }
                    if (state == BaseDownloadStateFactory.State.DOWNLOAD_CANCELING.getIntValue()) {
                        // A record that was being canceled is reset to the new state and removed
                        // from the DAO, but it is still returned below with the callback attached.
                        apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadNewState());
                        ApkDownloadDao.getInstance().delete(apkDownloadInfo);
                    }
                }
                // The record is returned for any stored state, with the caller's callback
                // attached.
                apkDownloadInfo.setCallBack(downloadCallBack);
                return apkDownloadInfo;
            }
        }
        return null;
    }

    /**
     * 绑定当前app的安装信息
     *
     * @param url         游戏url
     * @param packageName 游戏包名
     * @param gameIcon    游戏图标
     * @param gameId      游戏id
     * @return
     */
    private static ApkDownloadInfo createGameApkDownload(String url, String gameName, String packageName, String gameIcon, String gameId, IDownloadState downloadState, String gameVersionName, BaseDownloadWorker.DownloadCallBack downloadCallBack) {
        ApkDownloadInfo apkDownloadInfo = new ApkDownloadInfo();
        // The identification is the URL, which is the key getDownloading queries by. Changing this
        // would stop existing records from being found.
        apkDownloadInfo.setIdentification(url);
        apkDownloadInfo.setUrl(url);
        apkDownloadInfo.setSaveDir(getSaveDir());
        apkDownloadInfo.setSaveName(getGameFileName(url));
        apkDownloadInfo.packageName = packageName;
        apkDownloadInfo.appName = gameName;
        apkDownloadInfo.appId = gameId;
        apkDownloadInfo.versionName = gameVersionName;
        if (downloadState != null) {
            apkDownloadInfo.setState(downloadState);
        }
        apkDownloadInfo.setCallBack(downloadCallBack);
        return apkDownloadInfo;
    }

    /**
     * 获取游戏apk存储地址
     *
     * @return
     */
    private static String getSaveDir() {
        // Uses the root of the app's external files directory. If that directory is missing, it
        // falls back to an "app" folder inside internal storage.
        File file = BaseApplication.getInstance().getExternalFilesDir((""));
        if (null == file || !file.exists()) {
            return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "app" + File.separator;
        }
        // The trailing separator is required because callers append the file name directly, as in
        // getSaveDir() + getGameFileName(url).
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * 获取当前游戏的apk存储地址
     *
     * @param url 游戏url
     * @return
     */
    public static String getGameApkDir(String url) {
        return getSaveDir() + getGameFileName(url);
    }

    /**
     * 获取url的md5,用于apk文件存储
     *
     * @param url
     * @return
     */
    private static String getGameFileName(String url) {
        return MD5Util.MD5(url) + ".apk";
    }

    /**
     * 获取url的md5, 用于标记下载文件是否完成
     *
     * @param url
     * @return
     */
    private static String getTempFileName(String url) {
        // The temp name is the APK name plus a suffix, so a URL whose hash is H maps to "H.apk"
        // and "H.apk.temp" in the same directory.
        return getGameFileName(url) + ".temp";
    }

    /**
     * 文件删除及发送删除信息通知
     */
    public static void deleteGameFile(String eventKey, ApkDownloadInfo apkDownloadInfo) {
        // A download in progress is left untouched. Otherwise the work below runs on the io
        // scheduler and returns right away.
        if (apkDownloadInfo.getState().getState() == BaseDownloadStateFactory.State.DOWNLOADING) {     //下载中删除,不接收
            return;
        }
        Observable.just(apkDownloadInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ApkDownloadInfo>() {
                    @Override
                    public void accept(ApkDownloadInfo apkDownloadInfo) throws Exception {
                        FileUtils.delete(getGameApkDir(apkDownloadInfo.getUrl()));
                        // The DAO record is removed only for finished downloads. For other states
                        // only the APK file is deleted and the record stays.
                        if (apkDownloadInfo.getState().getState() == BaseDownloadStateFactory.State.DOWNLOADED) {
                            ApkDownloadDao.getInstance().delete(apkDownloadInfo);
                        }
                        EventBus.getDefault().post(new GameDispatchEvent.AppChangedEvent(eventKey, apkDownloadInfo.packageName));
                    }
                });
    }

    /**
     * 删除中间文件
     *
     * @param eventKey
     * @param apkDownloadInfo
     */
    public static void deleteTempFile(String eventKey, ApkDownloadInfo apkDownloadInfo) {
        if (apkDownloadInfo.getState().getState() == BaseDownloadStateFactory.State.DOWNLOADING) {     //下载中删除,不接收
            return;
        }
        Observable.just(apkDownloadInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ApkDownloadInfo>() {
                    @Override
                    public void accept(ApkDownloadInfo apkDownloadInfo) throws Exception {
                        FileUtils.delete(getSaveDir() + getTempFileName(apkDownloadInfo.getUrl()));
                        // This condition is the opposite of the one in deleteGameFile. A finished
                        // download keeps its record when only its temp file is removed.
                        if (apkDownloadInfo.getState().getState() != BaseDownloadStateFactory.State.DOWNLOADED) {
                            ApkDownloadDao.getInstance().delete(apkDownloadInfo);
                        }
                        EventBus.getDefault().post(new GameDispatchEvent.AppChangedEvent(eventKey, apkDownloadInfo.packageName));
                    }
                });
    }

    public static void deleteTempFileByPackageName(String eventKey, String gamePackageName) {
        List<ApkDownloadInfo> downloadedInfoList = getInfoListByPackageName(gamePackageName);
        if (!downloadedInfoList.isEmpty()) {
            for (ApkDownloadInfo apkDownloadInfo : downloadedInfoList) {
                deleteTempFile(eventKey, apkDownloadInfo);
            }
        }
        // This event is posted synchronously even when no record exists, so listeners always hear
        // about the package. It may arrive before the per-record events posted from the io thread.
        EventBus.getDefault().post(new GameDispatchEvent.AppChangedEvent(eventKey, gamePackageName));
    }

    public static void deleteCompleted(String eventKey, String gamePackageName) {
        List<ApkDownloadInfo> downloadedInfoList = getInfoListByPackageName(gamePackageName);
        if (!downloadedInfoList.isEmpty()) {
            for (ApkDownloadInfo apkDownloadInfo : downloadedInfoList) {
                deleteGameFile(eventKey, apkDownloadInfo);
            }
        }
        // Like deleteTempFileByPackageName, this always posts one event directly, in addition to
        // one per record from deleteGameFile.
        EventBus.getDefault().post(new GameDispatchEvent.AppChangedEvent(eventKey, gamePackageName));
    }

    /**
     * 删除过期文件
     *
     * @param apkDownloadInfo
     */
    private static void deleteExpiredFile(ApkDownloadInfo apkDownloadInfo) {
        if (apkDownloadInfo != null) {
            List<ApkDownloadInfo> apkDownloadInfoList = getInfoListByPackageName(apkDownloadInfo.packageName);
            for (ApkDownloadInfo apkDownloadInfo1 : apkDownloadInfoList) {
                // Records with the same URL as the download being started are kept. For every
                // other URL of the package, both the APK and the temp file are removed with an
                // empty event key.
                if (TextUtils.equals(apkDownloadInfo.getUrl(), apkDownloadInfo1.getUrl())) {
                    continue;
                } else {
                    deleteGameFile("", apkDownloadInfo1);
                    deleteTempFile("", apkDownloadInfo1);
                }
            }
        }
    }

    /**
     * 根据包名取得不会为null的对象集合
     *
     * @param gamePackageName
     * @return
     */
    private static List<ApkDownloadInfo> getInfoListByPackageName(String gamePackageName) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("packageName", gamePackageName);
        List<ApkDownloadInfo> downloadedInfoList = ApkDownloadDao.getInstance().query(queryMap);
        // An empty or null query result becomes a new empty list, so callers can loop over the
        // result without a null check.
        if (CollectionUtils.isEmpty(downloadedInfoList)) {
            downloadedInfoList = new ArrayList<>();
        }
        return downloadedInfoList;
    }

}

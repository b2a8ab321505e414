/*
 * Sends commands to a cloud device's control port and turns the replies into typed callback
 * results. Most public methods build a small JSON payload with Gson, check the order in
 * checkOrder, then pass host, token, command name, payload, parser and a network error code to
 * DeviceCommand.request. installApp and pullFile subclass DeviceCommand to handle several replies
 * on one command. Screenshots go through a per-order throttle kept in two maps under the
 * screenCache lock, and running exports are tracked in pulls by path or package name so they can
 * be replaced or stopped.
 */
package com.zalrezo.ddysdk.device.command;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddy.thirdlib.lib_hwobs.DownloadUtil;
import com.zalrezo.ddysdk.device.base.constants.DdyConstants;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.bean.FileProps;
import com.zalrezo.ddysdk.device.bean.PerformanceInfo;
import com.zalrezo.ddysdk.device.bean.TransferInfo;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云机指令：通过云机控制端口（订单的 DeviceTcpHost + AntiControlToken）发送指令并取回结果。
 * 每条指令单独建连接，回复后关闭；回调在主线程
 */
public class DdyDeviceCommandHelper implements NoProGuard {

    private static final String TAG = "DdyDeviceCommandHelper";
    private static final Gson GSON = new Gson();
    /**
     * 截图默认最小间隔
     */
    private static final long DEFAULT_SCREENCAP_MIN_INTERVAL_MS = 2000;
    /**
     * 导出文件时每段的字节数
     */
    private static final int PULL_CHUNK_SIZE = 512 * 1024;

    private static DdyDeviceCommandHelper helper;

    /**
     * Volatile because setScreencapMinIntervalMs and the throttle check may run on different
     * threads.
     */
    private volatile long screencapMinIntervalMs = DEFAULT_SCREENCAP_MIN_INTERVAL_MS;
    /**
     * 截图缓存：订单id -> 最近一次的图片与时间
     */
    private final Map<Long, byte[]> screenCache = new HashMap<>();
    /**
     * Read and written only under the screenCache lock, together with screenCache, so a time and
     * its image are never seen half-updated.
     */
    private final Map<Long, Long> screenTimes = new HashMap<>();
    /**
     * 进行中的导出：路径（或包名） -> 传输
     */
    private final Map<String, DeviceCommand> pulls = new HashMap<>();

    private DdyDeviceCommandHelper() {
    }

    public static DdyDeviceCommandHelper getInstance() {
        if (helper == null) {
            helper = new DdyDeviceCommandHelper();
        }
        return helper;
    }

    /**
     * 关闭所有进行中的指令并清空截图缓存
     */
    public void uninit() {
        // Ending all commands first means no export can call removePull after pulls is emptied
        // here.
        DeviceCommand.closeAll();
        synchronized (pulls) {
            pulls.clear();
        }
        clearCacheScreen();
    }

    // ---------------------------------------------------------------- 截图

    /**
     * 截图最小间隔；间隔内再次请求同一订单时返回缓存
     */
    public void setScreencapMinIntervalMs(long ms) {
        screencapMinIntervalMs = ms;
    }

    /**
     * 清空截图缓存
     */
    public void clearCacheScreen() {
        synchronized (screenCache) {
            screenCache.clear();
            screenTimes.clear();
        }
    }

    /**
     * 截图（受最小间隔限制）：间隔内有缓存就回缓存，没有则回 DDE_Screencap_TOO_BUSY
     */
    public void screencap(DdyOrderInfo orderInfo, int reqWidth, int reqHeight, DdyDeviceCommandContract.ScreenCap.IView view) {
        screencap(orderInfo, reqWidth, reqHeight, false, view);
    }

    /**
     * 截图，不受最小间隔限制
     */
    public void screencapNoThrottle(DdyOrderInfo orderInfo, int reqWidth, int reqHeight, DdyDeviceCommandContract.ScreenCap.IView view) {
        screencap(orderInfo, reqWidth, reqHeight, true, view);
    }

    /**
     * The checks run in order: null order, width or height not positive, then a host whose port
     * does not parse above 0. Each failure is posted to the main thread and sends no request.
     */
    private void screencap(DdyOrderInfo orderInfo, int reqWidth, int reqHeight, boolean noThrottle, final DdyDeviceCommandContract.ScreenCap.IView view) {
        if (orderInfo == null) {
            postScreenFailure(view, 0, DdyDeviceErrorConstants.DDE_Exception_Param, "orderInfo is null");
            return;
        }
        final long id = orderInfo.OrderId;
        if (reqWidth <= 0 || reqHeight <= 0) {
            postScreenFailure(view, id, DdyDeviceErrorConstants.DDE_Screencap_Param_WH, "width " + reqWidth + ", height " + reqHeight);
            return;
        }
        if (SocketHelper.getSocketPort(orderInfo.DeviceTcpHost) <= 0) {
            postScreenFailure(view, id, DdyDeviceErrorConstants.DDE_Screencap_Param_TCP_HOST, "host " + orderInfo.DeviceTcpHost);
            return;
        }
        // Example: with an interval of 2000 ms and the last request at t=10000, a call at t=11500
        // gives 1500 < 2000, so it is busy. It returns the cached image if one exists, or TOO_BUSY
        // if not.
        if (!noThrottle) {
            byte[] cached = null;
            boolean busy = false;
            synchronized (screenCache) {
                Long last = screenTimes.get(id);
                if (last != null && System.currentTimeMillis() - last < screencapMinIntervalMs) {
                    busy = true;
                    cached = screenCache.get(id);
                }
            }
            // The callback is posted after the lock is released, so view code never runs while the
            // cache lock is held.
            if (busy) {
                if (cached != null) {
                    final byte[] data = cached;
                    DeviceCommand.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateScreenCap(id, data);
                        }
                    });
                } else {
                    postScreenFailure(view, id, DdyDeviceErrorConstants.DDE_Screencap_TOO_BUSY, "too busy");
                }
                return;
            }
        }
        // The time is recorded before the request is sent, so a request that later fails still
        // makes throttled calls wait out the interval. Unthrottled calls update it too.
        synchronized (screenCache) {
            screenTimes.put(id, System.currentTimeMillis());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("width", reqWidth);
        data.put("height", reqHeight);
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "screencap", GSON.toJson(data),
                new DeviceCommand.Parser<byte[]>() {
                    @Override
                    public byte[] parse(String data) throws Exception {
                        // The device replies in base64; an empty decode is turned into an error so
                        // the view never gets a zero-length image.
                        byte[] bytes = EncodeUtils.base64Decode(data);
                        if (bytes == null || bytes.length == 0) {
                            throw new IOException("empty image");
                        }
                        return bytes;
                    }
                }, DdyDeviceErrorConstants.DDE_Screencap_Net_Failure, new DdyDeviceCommandContract.Callback<byte[]>() {
                    @Override
                    public void success(byte[] bytes) {
                        // Only successful images are cached, so after a failure a throttled call
                        // within the interval gets TOO_BUSY.
                        synchronized (screenCache) {
                            screenCache.put(id, bytes);
                        }
                        view.updateScreenCap(id, bytes);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants constants, String msg) {
                        view.updateScreenCapFailure(id, constants, msg);
                    }
                });
    }

    private void postScreenFailure(final DdyDeviceCommandContract.ScreenCap.IView view, final long id, final DdyDeviceErrorConstants error, final String msg) {
        CLog.e(TAG, "screencap " + id + " " + error + "," + msg);
        DeviceCommand.MAIN.post(new Runnable() {
            @Override
            public void run() {
                view.updateScreenCapFailure(id, error, msg);
            }
        });
    }

    /**
     * 云机截图并上传，返回图片地址
     *
     * @param isPublic 图片是否公开可读
     */
    public void screenCapUrl(DdyOrderInfo orderInfo, int width, int height, boolean isPublic, DdyDeviceCommandContract.Callback<String> callback) {
        // The JSON keys keep insertion order through LinkedHashMap, for example
        // {"width":720,"height":1280,"isPublic":true}.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("width", width);
        data.put("height", height);
        data.put("isPublic", isPublic);
        request(orderInfo, "screenCapUrl", GSON.toJson(data), DdyDeviceErrorConstants.DDE_Screencap_Net_Failure, callback);
    }

    /**
     * 在云机内截图保存
     */
    public void screenshot(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<String> callback) {
        // Sends an empty payload; the reply string goes to the callback unchanged.
        request(orderInfo, "screenshot", "", DdyDeviceErrorConstants.DDE_Screencap_Net_Failure, callback);
    }

    // ---------------------------------------------------------------- 应用

    public void getAppsInfo(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<List<AppInfo>> callback) {
        getAppsInfo(orderInfo, false, callback);
    }

    /**
     * 云机上的应用列表
     *
     * @param withSize 是否带上安装包大小（较慢）
     */
    public void getAppsInfo(DdyOrderInfo orderInfo, boolean withSize, DdyDeviceCommandContract.Callback<List<AppInfo>> callback) {
        // The payload is built before the order check but is only used once the check passes.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("withSize", withSize);
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "getAppsInfo", GSON.toJson(data),
                new DeviceCommand.Parser<List<AppInfo>>() {
                    @Override
                    public List<AppInfo> parse(String data) throws Exception {
                        // A reply of JSON null makes Gson return null, which is turned into an
                        // IOException here.
                        List<AppInfo> list = GSON.fromJson(data, new TypeToken<List<AppInfo>>() {
                        }.getType());
                        if (list == null) {
                            throw new IOException("no apps");
                        }
                        return list;
                    }
                }, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 查询应用安装状态，返回 DdyConstants.APP_INSTALL_* 之一（"6" 为未安装）
     */
    public void getInstallState(DdyOrderInfo orderInfo, String packageName, DdyDeviceCommandContract.Callback<String> callback) {
        // The package name is sent as the raw payload, not wrapped in JSON.
        request(orderInfo, "getInstallState", packageName, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 云机下载并安装应用。云机按进度多次回复安装状态（DdyConstants.APP_INSTALL_*）：
     * 下载中、安装中转给 progressCallback，已安装/安装完成为成功，下载失败、安装失败为失败
     *
     * @param fileMd5 安装包 md5，未知时为空
     * @param autoRun 安装后是否启动
     */
    public void installApp(DdyOrderInfo orderInfo, String appUrl, String packageName, String fileMd5, boolean autoRun,
                           final DdyDeviceCommandContract.ProgressCallback<String> progressCallback,
                           final DdyDeviceCommandContract.Callback<String> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", appUrl);
        data.put("packageName", packageName);
        data.put("md5", fileMd5);
        data.put("autoRun", autoRun);
        // One command gets several replies, one for each install stage, and onReply maps each
        // state string to a progress, success or failure result.
        new DeviceCommand(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "installApp", GSON.toJson(data), DdyDeviceErrorConstants.DDE_App_Net_Failure) {
            @Override
            void onReply(final String state) {
                // Both failure states end the command through fail with a distinct error code, the
                // state string serving as the message.
                if (DdyConstants.APP_INSTALL_DOWNLOAD_ERROR.equals(state)) {
                    fail(DdyDeviceErrorConstants.DDE_App_Download_Failure, state);
                } else if (DdyConstants.APP_INSTALL_ERROR.equals(state)) {
                    fail(DdyDeviceErrorConstants.DDE_App_Install_Failure, state);
                } else if (DdyConstants.APP_INSTALL_DOWNLOADING.equals(state) || DdyConstants.APP_INSTALL_INSTALLING.equals(state)) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressCallback != null) {
                                progressCallback.onProgress(state);
                            }
                        }
                    });
                } else if (finish()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressCallback != null) {
                                progressCallback.success(state);
                            }
                            if (callback != null) {
                                callback.success(state);
                            }
                        }
                    });
                }
            }

            @Override
            void onError(DdyDeviceErrorConstants error, String msg) {
                if (progressCallback != null) {
                    progressCallback.failuer(error, msg);
                }
                if (callback != null) {
                    callback.failuer(error, msg);
                }
            }
        }.start();
    }

    public void uninstallApps(DdyOrderInfo orderInfo, List<String> packageNames, DdyDeviceCommandContract.Callback<String> callback) {
        // The list goes out as a JSON array, for example ["a.b","c.d"].
        request(orderInfo, "uninstallApps", GSON.toJson(packageNames), DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 启动应用
     *
     * @param activityName 启动的页面，空时启动默认页面
     * @param extra        附带给应用的参数
     */
    public void runApp(DdyOrderInfo orderInfo, String packageName, String activityName, String extra, DdyDeviceCommandContract.Callback<String> callback) {
        // A null activityName or extra is left out by Gson, whose default drops null map values.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packageName", packageName);
        data.put("activityName", activityName);
        data.put("extra", extra);
        request(orderInfo, "runApp", GSON.toJson(data), DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 停止应用，返回停止的个数
     */
    public void stopApps(DdyOrderInfo orderInfo, List<String> packageNames, DdyDeviceCommandContract.Callback<Integer> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        // The count comes back as plain text and is read by INT_PARSER.
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "stopApps", GSON.toJson(packageNames),
                INT_PARSER, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    /**
     * 下发桌面文件夹（快捷方式）配置 json
     */
    public void appsFolders(DdyOrderInfo orderInfo, String foldersJson, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "appsFolders", foldersJson, DdyDeviceErrorConstants.DDE_App_Net_Failure, callback);
    }

    // ---------------------------------------------------------------- 工具与环境

    /**
     * 云机性能（cpu、内存、剩余存储）
     */
    public void getPerformance(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<PerformanceInfo> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "getPerformance", "",
                new DeviceCommand.Parser<PerformanceInfo>() {
                    @Override
                    public PerformanceInfo parse(String data) {
                        // Unlike the list and file parsers, this one has no null check, so a reply
                        // that Gson reads as null goes to the callback as null.
                        return GSON.fromJson(data, PerformanceInfo.class);
                    }
                }, DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    /**
     * 执行 shell，返回输出
     */
    public void execute(DdyOrderInfo orderInfo, String shell, DdyDeviceCommandContract.Callback<String> callback) {
        // The shell text is sent as the raw payload, and the output comes back unparsed.
        request(orderInfo, "execute", shell, DdyDeviceErrorConstants.DDE_Tool_Run_Failue, callback);
    }

    /**
     * 谷歌服务："state" 返回状态（2 显示且开启，1 显示未开启，0 不显示），"installer" 安装/切换
     */
    public void google(DdyOrderInfo orderInfo, String action, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "google", action, DdyDeviceErrorConstants.DDE_Tool_Run_Failue, callback);
    }

    /**
     * xposed：用法同 google
     */
    public void xposed(DdyOrderInfo orderInfo, String action, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "xposed", action, DdyDeviceErrorConstants.DDE_Tool_Run_Failue, callback);
    }

    /**
     * 安卓 9 云机切换 root
     */
    public void android9Root(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "android9Root", "", DdyDeviceErrorConstants.DDE_Environment_Exception, callback);
    }

    /**
     * 云机是否已 root
     */
    public void queryRootState(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<Boolean> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        // A reply of "1" or "true" gives true; anything else gives false.
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "queryRootState", "",
                BOOLEAN_PARSER, DdyDeviceErrorConstants.DDE_Environment_Exception, callback);
    }

    /**
     * 安装系统环境，返回云机的结果码
     */
    public void installSysEnvironment(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<Integer> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "installSysEnvironment", "",
                INT_PARSER, DdyDeviceErrorConstants.DDE_Environment_Exception, callback);
    }

    /**
     * 摇一摇
     */
    public void shake(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "shake", "", DdyDeviceErrorConstants.DDE_Preset_Exception, callback);
    }

    /**
     * 扫一扫
     */
    public void scan(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "scan", "", DdyDeviceErrorConstants.DDE_Preset_Exception, callback);
    }

    /**
     * 读取云机上保存的键值，没有时为空
     */
    public void getKeyValue(DdyOrderInfo orderInfo, String key, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "getKeyValue", key, DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    /**
     * 在云机上保存键值
     */
    public void setKeyValue(DdyOrderInfo orderInfo, String key, String value, DdyDeviceCommandContract.Callback<String> callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", key);
        data.put("value", value);
        request(orderInfo, "setKeyValue", GSON.toJson(data), DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    /**
     * 写入云机剪贴板
     */
    public void setClipBoard(DdyOrderInfo orderInfo, String content, DdyDeviceCommandContract.Callback<Integer> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "setClipBoard", content,
                INT_PARSER, DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    /**
     * 把扫码结果交给云机（"null" 表示没有结果）
     */
    public void qrcode(DdyOrderInfo orderInfo, String result, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "qrcode", result, DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    /**
     * 通知云机取消摄像头/图片请求
     */
    public void cameraCancel(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "cameraCancel", "", DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    /**
     * 把本机信息发给云机
     */
    public void sendPhoneInfo(DdyOrderInfo orderInfo, DdyDeviceCommandContract.Callback<String> callback) {
        // Sent under the command name "getPhoneInfo", so the command string differs from the
        // method name.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("release", Build.VERSION.RELEASE);
        data.put("sdkInt", Build.VERSION.SDK_INT);
        data.put("screenWidth", ScreenUtils.getScreenWidth());
        data.put("screenHeight", ScreenUtils.getScreenHeight());
        request(orderInfo, "getPhoneInfo", GSON.toJson(data), DdyDeviceErrorConstants.DDE_Exception, callback);
    }

    // ---------------------------------------------------------------- 文件

    /**
     * 列出云机目录
     *
     * @param showHidden 是否包含隐藏文件
     */
    public void listFiles(DdyOrderInfo orderInfo, String path, boolean showHidden, DdyDeviceCommandContract.Callback<FileProps> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("path", path);
        data.put("showHidden", showHidden);
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "listFiles", GSON.toJson(data),
                new DeviceCommand.Parser<FileProps>() {
                    @Override
                    public FileProps parse(String data) throws Exception {
                        FileProps props = GSON.fromJson(data, FileProps.class);
                        // A reply without childList is treated as a failure, so the callback
                        // always gets an entry list, even an empty one.
                        if (props == null || props.childList == null) {
                            throw new IOException("no file list");
                        }
                        return props;
                    }
                }, DdyDeviceErrorConstants.DDE_File_Error, callback);
    }

    /**
     * 让云机把文件上传到云存储（我的文件）
     */
    public void toPushObs(DdyOrderInfo orderInfo, String path, DdyDeviceCommandContract.Callback<String> callback) {
        request(orderInfo, "toPushObs", path, DdyDeviceErrorConstants.DDE_File_Upload_Failue, callback);
    }

    /**
     * 把云机上的文件（filePath）或应用安装包（packageName，filePath 为空时）分段导出到
     * DownloadUtil.getDefaultSaveDir()。每段请求 {"filePath","packageName","startIndex","length"}，
     * 云机回复 {"totalSize","endIndex","data"(base64)}，直到 endIndex 到达 totalSize
     */
    public void pullFile(DdyOrderInfo orderInfo, String filePath, String packageName, final DdyDeviceCommandContract.ProgressCallback<TransferInfo> callback) {
        // An empty filePath switches to app export, and the key used in pulls and in
        // TransferInfo.filePath becomes the package name.
        final boolean isApp = TextUtils.isEmpty(filePath);
        final String key = isApp ? packageName : filePath;
        if (orderInfo == null || TextUtils.isEmpty(key)) {
            DeviceCommand.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "no file");
                }
            });
            return;
        }
        // Example: package "com.a.b" is saved as the default save dir plus "com.a.b.apk"; a file
        // path uses its own file name from FileUtils.getFileName.
        final String localPath = DownloadUtil.getDefaultSaveDir() + (isApp ? packageName + ".apk" : FileUtils.getFileName(filePath));
        final File tempFile = new File(localPath + ".tmp");
        FileUtils.createOrExistsDir(FileUtils.getDirName(localPath));
        // The temp file is deleted because progress is measured from its length; a leftover from
        // an earlier run would shift every offset.
        FileUtils.delete(tempFile);
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("filePath", filePath);
        data.put("packageName", packageName);
        // The offset is a long so files past 2 GB can be addressed; later requests overwrite it
        // with the bytes received so far.
        data.put("startIndex", 0L);
        data.put("length", PULL_CHUNK_SIZE);
        DeviceCommand transfer = new DeviceCommand(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "pullFile", GSON.toJson(data), DdyDeviceErrorConstants.DDE_File_Download_Failue) {
            @Override
            void onReply(String replyData) throws Exception {
                Chunk chunk = GSON.fromJson(replyData, Chunk.class);
                byte[] bytes = TextUtils.isEmpty(chunk.data) ? new byte[0] : EncodeUtils.base64Decode(chunk.data);
                // Each chunk is appended and the stream closed at once, so the file length on disk
                // always equals the bytes received.
                FileOutputStream out = new FileOutputStream(tempFile, true);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
                final TransferInfo info = new TransferInfo();
                info.filePath = key;
                info.localPath = localPath;
                // Progress comes from the temp file's length; the reply's endIndex is not read.
                info.endIndex = tempFile.length();
                info.totalSize = chunk.totalSize;
                // Example: for totalSize 1,200,000 in 524,288-byte chunks, the offsets run
                // 524,288, then 1,048,576, then 1,200,000, which ends the export. A totalSize of 0
                // ends it after the first reply.
                if (info.endIndex >= info.totalSize) {
                    // A pause or a newer export of the same key may already have finished this
                    // command; in that case the file is left as a temp and no callback fires.
                    if (!finish()) {
                        return;
                    }
                    removePull(key, this);
                    File file = new File(localPath);
                    // Any existing file at the target is removed first, since renameTo may fail
                    // when the target exists.
                    FileUtils.delete(file);
                    if (!tempFile.renameTo(file)) {
                        throw new IOException("rename " + tempFile);
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(info);
                            callback.success(info);
                        }
                    });
                } else if (bytes.length == 0) {
                    throw new IOException("empty chunk at " + info.endIndex);
                } else {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(info);
                        }
                    });
                    // The same map is reused with only the offset changed, and the next chunk is
                    // requested on this same command.
                    data.put("startIndex", info.endIndex);
                    send(GSON.toJson(data));
                }
            }

            @Override
            void onError(DdyDeviceErrorConstants error, String msg) {
                // The temp file is deleted on error, so a later pullFile always starts from byte
                // 0.
                removePull(key, this);
                FileUtils.delete(tempFile);
                callback.failuer(error, msg);
            }
        };
        // A second export of the same key replaces the first, which is finished and, after a
        // successful finish, gives no more callbacks.
        synchronized (pulls) {
            DeviceCommand old = pulls.put(key, transfer);
            if (old != null) {
                old.finish();
            }
        }
        transfer.start();
    }

    /**
     * 停止导出（按云机路径或包名），不再回调
     */
    public void pauseDownloadFile(DdyOrderInfo orderInfo, String targetPath, String pathName) {
        // The key is chosen the same way pullFile chooses it: the path if given, otherwise the
        // package name.
        String key = TextUtils.isEmpty(targetPath) ? pathName : targetPath;
        DeviceCommand transfer;
        synchronized (pulls) {
            transfer = pulls.remove(key);
        }
        // The temp file is left behind; the next pullFile for this key deletes it before starting.
        if (transfer != null) {
            transfer.finish();
            CLog.i(TAG, "pauseDownloadFile " + key);
        }
    }

    /**
     * Removes the entry only if it still maps to this command, so a finishing old export cannot
     * drop a newer one with the same key.
     */
    private void removePull(String key, DeviceCommand transfer) {
        synchronized (pulls) {
            if (pulls.get(key) == transfer) {
                pulls.remove(key);
            }
        }
    }

    /**
     * 导出文件的一段
     */
    private static class Chunk implements NoProGuard {
        /**
         * Filled by Gson from each pullFile reply. Only totalSize and data are used, and a missing
         * field stays 0 or null.
         */
        long totalSize;
        long endIndex;
        String data;
    }

    // ---------------------------------------------------------------- 公共

    private static final DeviceCommand.Parser<String> STRING_PARSER = new DeviceCommand.Parser<String>() {
        @Override
        public String parse(String data) {
            return data;
        }
    };

    /**
     * 空回复按 0
     */
    private static final DeviceCommand.Parser<Integer> INT_PARSER = new DeviceCommand.Parser<Integer>() {
        @Override
        public Integer parse(String data) {
            // Whitespace is trimmed, so " 3 " gives 3. An empty reply gives 0, and non-numeric
            // text throws NumberFormatException.
            return TextUtils.isEmpty(data) ? 0 : Integer.valueOf(data.trim());
        }
    };

    /**
     * "1" 或 "true" 为真
     */
    static final DeviceCommand.Parser<Boolean> BOOLEAN_PARSER = new DeviceCommand.Parser<Boolean>() {
        @Override
        public Boolean parse(String data) {
            // A null reply is read as "", so it and "0", "false" or " TRUE " give false, true and
            // true as follows: false, false, true.
            String value = data == null ? "" : data.trim();
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }
    };

    /**
     * The failure is posted to the main thread, and a null callback is simply skipped.
     */
    private boolean checkOrder(DdyOrderInfo orderInfo, final DdyDeviceCommandContract.Callback<?> callback) {
        if (orderInfo != null) {
            return true;
        }
        DeviceCommand.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "orderInfo is null");
                }
            }
        });
        return false;
    }

    /**
     * Shared path for commands whose reply goes to the callback as a plain string, passed through
     * STRING_PARSER.
     */
    private void request(DdyOrderInfo orderInfo, String command, String data, DdyDeviceErrorConstants netError, DdyDeviceCommandContract.Callback<String> callback) {
        if (!checkOrder(orderInfo, callback)) {
            return;
        }
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, command, data, STRING_PARSER, netError, callback);
    }
}

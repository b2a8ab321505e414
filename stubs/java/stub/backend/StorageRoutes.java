// Part of the backend stand-in (not a rebuilt service): cloud storage ("my files" uploaded for the
// cloud phones), the OBS certificate and OBS object store, video rooms and the play statistics
// report. It answers the endpoints of com.zalrezo.ddysdk.ddyobs (ObsHttpConstans),
// com.zalrezo.ddysdk.device.room (RoomHttpConstants) and DdyDeviceRequestModel, in the JSON shapes
// their beans read, and keeps every upload in memory.
//
// Uploads: api/FileUpload hands out PUT addresses on this server (/storage/put/<id> and
// /storage/put/<id>/icon) and registers them; api/FileUploadResult accepts the file only after its
// PUT arrived. Downloads: api/FileDown hands out /storage/get/<FileId>, which answers with the stored
// body (the backend reads bodies as UTF-8 text, so binary files come back changed; sizes come from
// FileUploadResult).
//
// OBS: the object key is part of the path (/<bucket>/<key>, path style for an IP endpoint), which
// the backend's exact-path routes can't match, so api/CreatCert starts a second loopback server that
// accepts ObsClient's PUT object requests and keeps the bytes. Its address is the EndPoint of the
// certificate ("http://127.0.0.1:<port>"). stop() ends it.
//
// Batch install of a stored app (App/BatchInstall, App/BatchInstallReceipt): one install task per
// chosen cloud phone, answered with the phone's control address and token from OrderRoutes; the app then sends the install command to the phone itself and reports failures.
// App/AppInstallLog lists each batch: a task counts as failed once its receipt says so, else as
// installed (the phone got the command from the app).
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.device.CloudPhoneStandIn;

public class StorageRoutes {

    /** Success. */
    public static final int CODE_OK = 1;
    /** Any refusal (unknown file or room, file not sent yet); the app shows msg. */
    public static final int CODE_REFUSED = 2;

    /** The bucket named in every certificate. */
    public static final String BUCKET = "ddy-stand-in";

    /** One stored file, with the field names the app's FileListResponse reads. */
    public static class StoredFile {
        public String FileId;
        public String FileName;
        public String FileType;
        public String FileMd5;
        public long FileSize;
        public String PackageName;
        public String FileIcon;
        transient String ucid;
        transient String body;
        transient String iconBody;
    }

    /** An upload granted by api/FileUpload and not yet finished. */
    private static class Pending {
        String ucid;
        String md5;
        boolean sent;
        boolean iconSent;
        String body;
        String iconBody;
        int roomId;
    }

    /** One built-in app (its package reuses the stored MD5 when uploaded). */
    public static class BuiltInApp {
        public String AppPackageName;
        public String FileMD5;

        public BuiltInApp(String appPackageName, String fileMD5) {
            AppPackageName = appPackageName;
            FileMD5 = fileMD5;
        }
    }

    /** One install task of App/BatchInstall: an app onto one cloud phone. */
    public static class InstallTask {
        public String TaskID;
        public long OrderID;
        public String AppName;
        public String AppPackage;
        /** 0 sent to the phone, 2 failed (from App/BatchInstallReceipt). */
        public int InstallStatus;
        public String InstallRemark;
        transient String ucid;
        transient long batch;
        transient String appIco;
        transient String time;
    }

    private final BackendServer server;
    private final List<InstallTask> installTasks = new ArrayList<>();
    private OrderRoutes orders;  // 批量安装所到的云手机
    private long nextTask = 1;
    private long nextBatch = 1;
    private final List<StoredFile> files = new ArrayList<>();
    private final Map<String, Pending> pending = new LinkedHashMap<>();
    private final Map<String, String> rooms = new LinkedHashMap<>();
    /** OBS objects by "bucket/key". */
    private final Map<String, byte[]> obsObjects = new ConcurrentHashMap<>();
    private HttpServer obsServer;
    private long nextFileId = 5001;
    private long nextUpload = 1;
    private long nextRoom = 1;

    /** Upload limits every account gets (UploadUserResponeInfo); tests may change them. */
    public int postFiles = 10;
    public float postPerFileSize = 1024;
    public int postFileSize = 2048;
    public final List<Map<String, Object>> blackList = new ArrayList<>();
    public final List<BuiltInApp> builtInApps = new ArrayList<>();

    private StorageRoutes(BackendServer server) {
        this.server = server;
    }

    /** Registers the storage, OBS, room and statistics endpoints and returns the state behind them. */
    static StorageRoutes install(BackendServer server, OrderRoutes orders) {
        StorageRoutes routes = new StorageRoutes(server);
        routes.orders = orders;
        // OBS 证书与上传权限
        server.route("/api/CreatCert", (form, body) -> routes.creatCert(form));
        server.route("/OBS/UserPermission", (form, body) -> routes.userPermission(form));
        server.route("/OBS/BuiltInApps", (form, body) -> routes.builtInApps(form));
        // 云存储文件
        server.route("/api/FileUpload", (form, body) -> routes.fileUpload(form));
        server.route("/api/FileUploadResult", (form, body) -> routes.fileUploadResult(form));
        server.route("/api/Files", (form, body) -> routes.fileList(form));
        server.route("/api/UserUseFileSize", (form, body) -> routes.fileSize(form));
        server.route("/api/FileDown", (form, body) -> routes.fileDown(form));
        server.route("/api/FileDelete", (form, body) -> routes.fileDelete(form));
        // 批量安装
        server.route("/App/BatchInstall", (form, body) -> routes.batchInstall(form));
        server.route("/App/BatchInstallReceipt", (form, body) -> routes.batchInstallReceipt(form));
        server.route("/App/AppInstallLog", (form, body) -> routes.installLog(form));
        // 视频房间
        server.route("/VideoRoom/CreateRoom", (form, body) -> routes.createRoom(form));
        server.route("/VideoRoom/EnterRoom", (form, body) -> routes.enterRoom(form));
        server.route("/VideoRoom/DisMissRoom", (form, body) -> routes.dismissRoom(form));
        // 播放统计
        server.route("/PlaySDK/AddClientStatData", (form, body) -> routes.addClientStatData(form));
        return routes;
    }

    /** Records a batch install as App/BatchInstall does (for a history that already exists). */
    public synchronized void installBatch(String ucid, String appName, String appPackage, long... orderIds) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("UCID", ucid);
        form.put("AppName", appName);
        form.put("AppPackage", appPackage);
        form.put("AppIco", "");
        StringBuilder ids = new StringBuilder();
        for (long id : orderIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        form.put("OrderIDs", ids.toString());
        batchInstall(form);
    }

    /** The install tasks of an account. */
    public synchronized List<InstallTask> installTasks(String ucid) {
        List<InstallTask> list = new ArrayList<>();
        for (InstallTask task : installTasks) {
            if (task.ucid.equals(ucid)) list.add(task);
        }
        return list;
    }

    /** Stops the OBS server if a certificate started it. */
    public synchronized void stop() {
        if (obsServer != null) {
            obsServer.stop(0);
            obsServer = null;
        }
    }

    /** The stored files of an account. */
    public synchronized List<StoredFile> files(String ucid) {
        List<StoredFile> list = new ArrayList<>();
        for (StoredFile file : files) {
            if (file.ucid.equals(ucid)) {
                list.add(file);
            }
        }
        return list;
    }

    /** Puts a file into an account's storage, as a finished upload would; returns the stored entry. */
    public synchronized StoredFile add(String ucid, String fileName, String fileType, String packageName, long size, String body) {
        StoredFile file = new StoredFile();
        file.FileId = String.valueOf(nextFileId++);
        file.FileName = fileName;
        file.FileType = fileType;
        file.FileMd5 = Integer.toHexString((ucid + "/" + fileName + "/" + body).hashCode());
        file.FileSize = size;
        file.PackageName = packageName;
        file.FileIcon = "";
        file.ucid = ucid;
        file.body = body;
        files.add(file);
        registerDownload(file);
        return file;
    }

    /**
     * The account's storage as its cloud phones reach it in the data centre: a file a phone puts is
     * stored as an upload would be, and a stored APK is handed to the phone by its file id.
     */
    CloudPhoneStandIn.CloudStorage of(String ucid) {
        return new CloudPhoneStandIn.CloudStorage() {
            @Override
            public String put(String fileName, byte[] content) {
                String type = fileName.endsWith(".apk") ? "apk" : "file";
                return add(ucid, fileName, type, "", content.length, new String(content, StandardCharsets.ISO_8859_1)).FileId;
            }

            @Override
            public CloudPhoneStandIn.App app(String fileId) {
                synchronized (StorageRoutes.this) {
                    StoredFile file = findById(ucid, fileId);
                    return file == null || !"apk".equals(file.FileType) ? null
                            : new CloudPhoneStandIn.App(file.PackageName, file.FileName, false);
                }
            }
        };
    }

    /** The bytes ObsClient put under a key of the stand-in bucket, or null. */
    public byte[] obsObject(String key) {
        return obsObjects.get(BUCKET + "/" + key);
    }

    // ---------------------------------------------------------------- OBS

    private synchronized Object creatCert(Map<String, String> form) throws IOException {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        if (obsServer == null) {
            obsServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            obsServer.createContext("/", this::handleObs);
            obsServer.start();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AK", "stand-in-ak");
        data.put("SK", "stand-in-sk");
        data.put("SecurityToken", "stand-in-token-" + form.get("Type"));
        data.put("EndPoint", "http://127.0.0.1:" + obsServer.getAddress().getPort());
        data.put("BucketName", BUCKET);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** PUT /bucket/key stores the object, GET returns it; anything else is refused. */
    private void handleObs(HttpExchange exchange) throws IOException {
        // The key is the whole decoded path without its leading slash, so it holds "bucket/key"
        // and no bucket is checked. No request header is read, including the request signature,
        // whereas the real OBS service refuses a request whose signature does not match its access
        // keys.
        String key = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        byte[] reply = new byte[0];
        int status = 200;
        if ("PUT".equals(method)) {
            obsObjects.put(key, body);
            // The ETag here is the hex Java array hash of the body. The real OBS service gives the
            // hex MD5 of the object for a single PUT.
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
        } else if ("GET".equals(method) && obsObjects.containsKey(key)) {
            reply = obsObjects.get(key);
        } else {
            // Only PUT and GET are served, so HEAD, DELETE and the other object calls the real OBS
            // service supports get 405 here; a GET of a key never put gets 404, as on the real
            // service.
            status = "GET".equals(method) ? 404 : 405;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private synchronized Object userPermission(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("PostFiles", postFiles);
        data.put("PostPerFileSize", postPerFileSize);
        data.put("PostFileSize", postFileSize);
        data.put("BlackList", blackList);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object builtInApps(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Apps", builtInApps);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    // ---------------------------------------------------------------- files

    private synchronized Object fileUpload(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        String md5 = form.get("FileMd5");
        if (md5 == null || md5.isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "缺少文件md5", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        StoredFile stored = findByMd5(ucid, md5);
        if (stored == null) {
            stored = builtIn(ucid, md5, form);
        }
        if (stored != null) {
            data.put("UploadCode", 1);
            data.put("FileId", stored.FileId);
            return BackendServer.result(CODE_OK, "文件已存在", data);
        }
        final String id = "u" + (nextUpload++);
        final Pending upload = new Pending();
        upload.ucid = ucid;
        upload.md5 = md5;
        upload.roomId = 1;
        pending.put(key(ucid, md5), upload);
        server.route("/storage/put/" + id, (f, body) -> {
            synchronized (StorageRoutes.this) {
                upload.sent = true;
                upload.body = body;
            }
            return "{}";
        });
        data.put("UploadCode", 0);
        data.put("RoomId", upload.roomId);
        data.put("UploadAccessUrl", server.url() + "/storage/put/" + id);
        String iconName = form.get("IconFileName");
        if (iconName != null && !iconName.isEmpty()) {
            server.route("/storage/put/" + id + "/icon", (f, body) -> {
                synchronized (StorageRoutes.this) {
                    upload.iconSent = true;
                    upload.iconBody = body;
                }
                return "{}";
            });
            data.put("IconUploadAccessUrl", server.url() + "/storage/put/" + id + "/icon");
        }
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object fileUploadResult(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        String md5 = form.get("FileMd5");
        Pending upload = pending.get(key(ucid, md5));
        if (upload == null) {
            StoredFile stored = findByMd5(ucid, md5);
            return stored != null ? BackendServer.result(CODE_OK, "成功", stored.FileId)
                    : BackendServer.result(CODE_REFUSED, "没有这个上传：" + md5, null);
        }
        if (!upload.sent) {
            return BackendServer.result(CODE_REFUSED, "文件还没有上传：" + md5, null);
        }
        pending.remove(key(ucid, md5));
        StoredFile file = new StoredFile();
        file.FileId = String.valueOf(nextFileId++);
        file.FileName = form.get("FileName");
        file.FileType = form.get("FileType");
        file.FileMd5 = md5;
        file.FileSize = longOf(form.get("FileSize"));
        file.PackageName = packageName(form.get("FileAttribute"));
        file.FileIcon = upload.iconSent ? server.url() + "/storage/get/" + file.FileId + "/icon" : "";
        file.ucid = ucid;
        file.body = upload.body;
        file.iconBody = upload.iconBody;
        files.add(file);
        registerDownload(file);
        return BackendServer.result(CODE_OK, "成功", file.FileId);
    }

    private synchronized Object fileList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        return BackendServer.result(CODE_OK, "成功", files(form.get("UCID")));
    }

    private synchronized Object fileSize(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        long size = 0;
        for (StoredFile file : files(form.get("UCID"))) {
            size += file.FileSize;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UseSpaceSize", size);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object fileDown(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        StoredFile file = findById(form.get("UCID"), form.get("FileId"));
        if (file == null) return noFile(form);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DownUrl", server.url() + "/storage/get/" + file.FileId);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object fileDelete(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        StoredFile file = findById(form.get("UCID"), form.get("FileId"));
        if (file == null) return noFile(form);
        files.remove(file);
        return BackendServer.result(CODE_OK, "删除成功", file.FileId);
    }

    private void registerDownload(final StoredFile file) {
        server.route("/storage/get/" + file.FileId, (f, body) -> {
            synchronized (StorageRoutes.this) {
                return files.contains(file) && file.body != null ? file.body : "";
            }
        });
        server.route("/storage/get/" + file.FileId + "/icon", (f, body) -> {
            synchronized (StorageRoutes.this) {
                return files.contains(file) && file.iconBody != null ? file.iconBody : "";
            }
        });
    }

    /** A built-in app's MD5 is already stored: the account gets its own entry for it, or null. */
    private StoredFile builtIn(String ucid, String md5, Map<String, String> form) {
        for (BuiltInApp app : builtInApps) {
            if (md5.equals(app.FileMD5)) {
                StoredFile file = new StoredFile();
                file.FileId = String.valueOf(nextFileId++);
                file.FileName = form.get("FileName");
                file.FileType = form.get("FileType");
                file.FileMd5 = md5;
                file.PackageName = app.AppPackageName;
                file.FileIcon = "";
                file.ucid = ucid;
                files.add(file);
                registerDownload(file);
                return file;
            }
        }
        return null;
    }

    private StoredFile findByMd5(String ucid, String md5) {
        for (StoredFile file : files) {
            if (file.FileMd5.equals(md5) && (ucid == null || file.ucid.equals(ucid))) {
                return file;
            }
        }
        return null;
    }

    private StoredFile findById(String ucid, String fileId) {
        for (StoredFile file : files) {
            if (file.FileId.equals(fileId) && file.ucid.equals(ucid)) {
                return file;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- batch install

    private synchronized Object batchInstall(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        String ids = form.get("OrderIDs");
        if (ids == null || ids.trim().isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "请选择云手机", null);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        long batch = nextBatch++;
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
        for (String id : ids.split(",")) {
            InstallTask task = new InstallTask();
            task.batch = batch;
            task.appIco = form.get("AppIco");
            task.time = time;
            task.TaskID = "t" + (nextTask++);
            task.OrderID = longOf(id.trim());
            task.AppName = form.get("AppName");
            task.AppPackage = form.get("AppPackage");
            task.ucid = ucid;
            installTasks.add(task);
            // 只有本账号的云机才给出控制地址
            OrderRoutes.Phone phone = null;
            if (orders != null) {
                for (OrderRoutes.Phone p : orders.phones(ucid)) {
                    if (p.OrderId == task.OrderID) phone = p;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("OrderID", task.OrderID);
            item.put("TaskID", task.TaskID);
            item.put("DeviceHost", phone == null ? "" : phone.DeviceHost);
            item.put("DeviceTcpHost", phone == null ? "" : phone.DeviceTcpHost);
            item.put("AntiControlToken", phone == null ? "" : phone.AntiControlToken);
            data.add(item);
        }
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object batchInstallReceipt(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        for (InstallTask task : installTasks) {
            if (task.TaskID.equals(form.get("TaskID")) && task.ucid.equals(form.get("UCID"))) {
                task.InstallStatus = (int) longOf(form.get("InstallStatus"));
                task.InstallRemark = form.get("InstallRemark");
                return BackendServer.result(CODE_OK, "成功", null);
            }
        }
        return BackendServer.result(CODE_REFUSED, "没有这个安装任务：" + form.get("TaskID"), null);
    }

    /** The install batches of an account, newest first (BatchInstallLogResponeInfo). */
    private synchronized Object installLog(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Map<Long, Map<String, Object>> batches = new LinkedHashMap<>();
        for (InstallTask task : installTasks(form.get("UCID"))) {
            Map<String, Object> batch = batches.get(task.batch);
            if (batch == null) {
                batch = new LinkedHashMap<>();
                batch.put("AppName", task.AppName);
                batch.put("AppIco", task.appIco);
                batch.put("InstallTime", task.time);
                batch.put("InstallStatus", 1);
                batch.put("SuccessCount", 0);
                batch.put("FailCount", 0);
                batch.put("InstallLogSuccess", new ArrayList<Map<String, Object>>());
                batch.put("InstallLogFail", new ArrayList<Map<String, Object>>());
                batches.put(task.batch, batch);
            }
            boolean failed = task.InstallStatus == 2;
            String key = failed ? "FailCount" : "SuccessCount";
            batch.put(key, (Integer) batch.get(key) + 1);
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("OrderID", task.OrderID);
            OrderRoutes.Phone phone = orders == null ? null : orders.phone(task.OrderID);
            device.put("OrderIdPrefix", phone == null ? "" : phone.OrderIdPrefix);
            device.put("OrderIdSuffix", phone == null ? "" : phone.OrderIdSuffix);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) batch.get(failed ? "InstallLogFail" : "InstallLogSuccess");
            list.add(device);
        }
        List<Map<String, Object>> data = new ArrayList<>(batches.values());
        java.util.Collections.reverse(data);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    // ---------------------------------------------------------------- rooms and statistics

    private synchronized Object createRoom(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String roomKey = "room-" + form.get("OrderID") + "-" + (nextRoom++);
        rooms.put(roomKey, form.get("PeopleKey"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RoomKey", roomKey);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object enterRoom(Map<String, String> form) {
        String roomKey = form.get("RoomKey");
        if (!rooms.containsKey(roomKey)) {
            return BackendServer.result(CODE_REFUSED, "房间不存在：" + roomKey, null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RoomKey", roomKey);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object dismissRoom(Map<String, String> form) {
        String roomKey = form.get("RoomKey");
        String owner = rooms.get(roomKey);
        if (owner == null) {
            return BackendServer.result(CODE_REFUSED, "房间不存在：" + roomKey, null);
        }
        if (!owner.equals(form.get("PeopleKey"))) {
            return BackendServer.result(CODE_REFUSED, "只有房主可以解散房间", null);
        }
        rooms.remove(roomKey);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object addClientStatData(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        return BackendServer.result(CODE_OK, "成功", null);
    }

    // ---------------------------------------------------------------- helpers

    private static String key(String ucid, String md5) {
        return ucid + "/" + md5;
    }

    /** package_name of the FileAttribute JSON, or "". */
    private static String packageName(String attribute) {
        try {
            JsonObject json = new JsonParser().parse(attribute).getAsJsonObject();
            return json.has("package_name") && !json.get("package_name").isJsonNull() ? json.get("package_name").getAsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static long longOf(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object noFile(Map<String, String> form) {
        return BackendServer.result(CODE_REFUSED, "文件不存在：" + form.get("FileId"), null);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

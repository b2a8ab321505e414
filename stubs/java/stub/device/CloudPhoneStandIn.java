// Stand-in for a cloud phone, a device that can't be had (not a rebuilt device): its control port
// and a WebSocket endpoint for WebRTC signalling and the control relay, both on loopback ports,
// started in-process by tests and runs. It answers as a connected phone would (login reply with its
// rotation and size, command receipts, ACKs for sequenced messages, pulse echoes) from the phone's own
// state: installed and running apps, the screen in front, files, root, performance, notices. It records
// every message it received, and request() sends a request from the phone's side (shake, scan,
// openCodeImg, ...) over its open control connections. OrderRoutes.attach puts host() / wsUrl() into
// the order's stream-server answer (MWYSdkBean.DeviceHost, PullStreamUrl, XBYUserInfo addresses); the
// app code names no address. A command the phone doesn't carry out gets no receipt, and a connection that came
// only for commands (no login or touch on it) is then closed: the app's device command reads that as
// a failure.
package stub.device;

import com.blankj.utilcode.util.CloseUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class CloudPhoneStandIn {

    /** Control messages: 4-byte big-endian length, then UTF-8 JSON {"type","token","data"}. */
    private final ServerSocket serverSocket;
    private final Signalling signalling;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /** WebSocket connections that carry the control relay. */
    private final CopyOnWriteArrayList<WebSocket> relays = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    /** What the phone reports: firmware version (getFirmwareVersion) and rotation (1 portrait, 2 landscape). */
    public volatile String firmwareVersion = "30";
    public volatile int rotate = 1;
    /** The phone's clipboard text (setClipBoard). */
    public volatile String clipboard = "";
    /** Root state (queryRootState) and what getPerformance reports. */
    public volatile boolean root;
    public volatile float cpuPercent = 20;
    public volatile float memPercent = 40;
    public volatile long freeStorage = 8L << 30;
    /** The notice the phone holds for GetNoticeInfo (empty: none) and its time in seconds. */
    public volatile String notice = "";
    public volatile long noticeTime;
    /** Google services and Xposed (google / xposed "state"): 2 offered and on, 1 offered and off, 0 not offered. */
    public volatile int google;
    public volatile int xposed;

    /** The screen in front: a package name, or LAUNCHER / RECENTS. */
    public static final String LAUNCHER = "launcher";
    public static final String RECENTS = "recents";
    /** The reply data of a command the phone carried out with nothing else to report. */
    private static final String OK = "ok";

    /** An app the phone has installed or can fetch from cloud storage; apk holds its package's bytes. */
    public static class App {
        public final String packageName;
        public final String name;
        public final boolean isSystem;
        public final byte[] apk;

        public App(String packageName, String name, boolean isSystem) {
            this.packageName = packageName;
            this.name = name;
            this.isSystem = isSystem;
            this.apk = ("PK apk " + packageName).getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * The cloud storage of the phone's owner as the phone reaches it in the data centre
     * (OrderRoutes.attach sets it): toPushObs puts files into it, BroadHW installs the APKs stored in
     * it. Null while the phone is attached to no order.
     */
    public interface CloudStorage {
        /** Stores a file the phone uploads under its name; returns the new file id. */
        String put(String fileName, byte[] content);

        /** The stored APK of that file id as the phone installs it, or null when there is none. */
        App app(String fileId);
    }

    public volatile CloudStorage storage;

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Set<String> running = new LinkedHashSet<>();
    private volatile String foreground = LAUNCHER;
    /** What the app keeps on the phone (setKeyValue / getKeyValue). */
    private final Map<String, String> keyValues = new HashMap<>();
    /** A process on the phone waits for a QR code (getQRCode, openCodeImg): qrcode or cameraCancel answers it. */
    private volatile boolean codeAsked;
    /** The phone's files by full path; directories are the paths' parents. */
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Screen recording (screenrecord): since when it runs (0: paused) and how long it has run. */
    private long recordingSince;
    private long recordedMillis;

    public CloudPhoneStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "CloudPhoneStandIn-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        signalling = new Signalling();
        signalling.start();
        try {
            if (!signalling.started.await(5, TimeUnit.SECONDS)) {
                throw new IOException("signalling server did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** The control address, as DeviceHost carries it: "127.0.0.1:port". */
    public String host() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** The WebSocket address for signalling and the control relay. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + signalling.getPort();
    }

    /** Every message received so far (control port and WebSocket), in arrival order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** Waits for a received message that matches; returns it, or null after timeoutMs. */
    public String awaitMessage(Predicate<JsonObject> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String msg : received) {
                JsonObject json = parse(msg);
                if (json != null && match.test(json)) {
                    return msg;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Drops every open control connection. */
    private void dropConnections() {
        for (Socket s : clients) {
            CloseUtils.closeIOQuietly(s);
        }
        clients.clear();
    }

    /**
     * Sends a request from the phone's side ({"code":1,"data":{"command","data"}}) over every open
     * control connection and control relay, as the phone's own processes do (shake, scan,
     * openCodeImg, voiceEvent, ...). After getQRCode or openCodeImg the phone waits for the code.
     */
    public void request(String command, String data) {
        if ("getQRCode".equals(command) || "openCodeImg".equals(command)) {
            codeAsked = true;
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("command", command);
        inner.addProperty("data", data);
        JsonObject msg = new JsonObject();
        msg.addProperty("code", 1);
        msg.add("data", inner);
        for (WebSocket relay : relays) {
            if (relay.isOpen()) {
                relay.send(msg.toString());
            }
        }
        for (Socket s : clients) {
            try {
                send(s, msg.toString());
            } catch (IOException e) {
                // that connection is closing
            }
        }
    }

    /** Installs an app on the phone (as a user or the system image would). */
    public synchronized void install(String packageName, String name, boolean isSystem) {
        apps.put(packageName, new App(packageName, name, isSystem));
    }

    /** Starts an app on the phone (as its user would). */
    public synchronized void launch(String packageName) {
        if (apps.containsKey(packageName)) {
            running.add(packageName);
            foreground = packageName;
        }
    }

    public synchronized List<App> apps() {
        return new ArrayList<>(apps.values());
    }

    public synchronized Set<String> running() {
        return new LinkedHashSet<>(running);
    }

    public String foreground() {
        return foreground;
    }

    /** Writes a file on the phone. */
    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public void stop() {
        stopped = true;
        dropConnections();
        CloseUtils.closeIOQuietly(serverSocket);
        try {
            signalling.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = serverSocket.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "CloudPhoneStandIn-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            // a session logs in and touches (type 1); other connections come only for commands
            boolean session = false;
            while (!stopped) {
                int length = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                String msg = new String(body, StandardCharsets.UTF_8);
                received.add(msg);
                JsonObject json = parse(msg);
                session |= json != null && json.has("type") && json.get("type").getAsInt() == 1;
                List<String> replies = answer(json);
                for (String reply : replies) {
                    if (reply != null) {
                        send(s, reply);
                    }
                }
                if (replies.contains(null) && !session) {
                    return;
                }
            }
        } catch (IOException e) {
            // connection closed by either side
        } finally {
            clients.remove(s);
            CloseUtils.closeIOQuietly(s);
        }
    }

    /** Writes one framed message; replies and the phone's own requests share a connection. */
    private static void send(Socket s, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        synchronized (s) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /** The phone's replies to one control message; null stands for a command it refused (no receipt). */
    private List<String> answer(JsonObject msg) {
        List<String> replies = new ArrayList<>();
        if (msg == null || !msg.has("type")) {
            return replies;
        }
        int type = msg.get("type").getAsInt();
        JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : null;
        if (type == 999) {
            // pulse echo
            replies.add("{\"code\":999}");
        } else if (type == 1) {
            // touch channel: a login (control type 1) gets the phone's own info, touches no reply
            if (data != null && data.has("type") && data.get("type").getAsInt() == 1) {
                replies.add("{\"code\":2,\"data\":{\"type\":5,\"rotate\":" + rotate + ",\"width\":720,\"height\":1280}}");
            }
        } else if ((type == 2 || type == 3 || type == 5) && data != null) {
            String command = data.has("command") ? data.get("command").getAsString() : "";
            if (!"voiceData".equals(command)) {
                String result;
                try {
                    result = commandResult(command, data.has("data") ? data.get("data") : null, data);
                } catch (RuntimeException e) {
                    // a request the phone can't read: refused
                    result = null;
                }
                JsonObject receipt = new JsonObject();
                receipt.addProperty("command", command);
                receipt.addProperty("data", result);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", type == 3 ? 3 : 1);
                reply.add("data", receipt);
                replies.add(result == null ? null : reply.toString());
            }
        }
        if (msg.has("seq")) {
            replies.add("{\"code\":10,\"data\":{\"refSeq\":" + msg.get("seq").getAsLong() + ",\"refType\":0}}");
        }
        return replies;
    }

    /**
     * The reply data of one command, worked out on the phone's state and the request (arg, or the
     * whole command for BroadHW); null when the phone refuses it: a command it doesn't carry out, or
     * can't on its state.
     */
    private synchronized String commandResult(String command, JsonElement arg, JsonObject request) {
        String text = arg == null || arg.isJsonNull() ? "" : arg.isJsonPrimitive() ? arg.getAsString() : arg.toString();
        JsonObject json = parse(text);
        // a shell the app runs (execute) is answered as its own command
        switch ("execute".equals(command) ? "execute " + text : command) {
            case "getFirmwareVersion":
                return firmwareVersion;
            case "setFirmwareUpdateShell":
                // the phone takes the upgrade script's address
                return text.startsWith("http://") || text.startsWith("https://") ? "1" : null;
            case "setClipBoard":
                clipboard = text;
                return "1";
            case "logcat": {
                String name = "/sdcard/ddy/logcat-" + (files.size() + 1) + ".txt";
                files.put(name, String.join("\n", commandNames()).getBytes(StandardCharsets.UTF_8));
                return name;
            }
            case "screenCapUrl": {
                int width = json.get("width").getAsInt();
                int height = json.get("height").getAsInt();
                String name = "/sdcard/ddy/screencap-" + (files.size() + 1) + "-" + width + "x" + height + ".png";
                files.put(name, png(width, height));
                return name;
            }
            case "screencap":
                return Base64.getEncoder().encodeToString(png(json.get("width").getAsInt(), json.get("height").getAsInt()));
            case "screenshot": {
                String name = "/sdcard/Pictures/Screenshots/Screenshot_" + (files.size() + 1) + ".png";
                files.put(name, png(720, 1280));
                return name;
            }
            case "screenrecord": {
                // start (play true) or pause recording; done once maxseconds have been recorded
                long now = System.currentTimeMillis();
                if (recordingSince > 0) {
                    recordedMillis += now - recordingSince;
                }
                boolean finish = recordedMillis >= json.get("maxseconds").getAsLong() * 1000;
                recordingSince = !finish && json.get("play").getAsBoolean() ? now : 0;
                JsonObject state = new JsonObject();
                state.addProperty("finish", finish);
                state.addProperty("msg", recordingSince > 0 ? "recording" : "paused");
                return state.toString();
            }
            case "GetNoticeInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("time", noticeTime);
                info.addProperty("content", notice);
                try {
                    return URLEncoder.encode("result: 0\nsuccessMsg: " + info + "\nerrorMsg: ", "utf-8");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            case "getAppsInfo": {
                boolean withSize = json != null && json.has("withSize") && json.get("withSize").getAsBoolean();
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (App app : apps.values()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("packageName", app.packageName);
                    info.addProperty("name", app.name);
                    info.addProperty("isSystem", app.isSystem);
                    info.addProperty("icon", Base64.getEncoder().encodeToString(png(48, 48)));
                    info.addProperty("size", withSize ? app.apk.length : 0);
                    list.add(info);
                }
                return list.toString();
            }
            case "BroadHW": {
                // batch install (extra.fileId): the APK from the owner's cloud storage; the other
                // BroadHW (this phone's apps, channel icons, desktop arrangement) are taken as sent
                if (!request.has("extra")) {
                    return request.has("installedApps") || request.has("channelIcons") || request.has("arrangeBean") ? OK : null;
                }
                App app = storage == null ? null : storage.app(request.getAsJsonObject("extra").get("fileId").getAsString());
                if (app == null) {
                    return null;
                }
                apps.put(app.packageName, app);
                return OK;
            }
            case "toPushObs": {
                // into the owner's cloud storage as an upload: a file of the phone, or an app's APK
                byte[] content = content(text);
                CloudStorage owner = storage;
                return content == null || owner == null ? null
                        : owner.put(text.contains("/") ? text.substring(text.lastIndexOf('/') + 1) : text + ".apk", content);
            }
            case "uninstallApps":
            case "stopApps": {
                int n = 0;
                for (String name : packages(arg)) {
                    if ("uninstallApps".equals(command) ? apps.remove(name) != null : running.contains(name)) {
                        n++;
                    }
                    running.remove(name);
                    if (name.equals(foreground)) {
                        foreground = LAUNCHER;
                    }
                }
                return String.valueOf(n);
            }
            case "installApp": {
                // download and install, answer installed (DdyConstants.APP_INSTALL_SUCCESS)
                String name = json.get("packageName").getAsString();
                apps.put(name, new App(name, name, false));
                if (json.get("autoRun").getAsBoolean()) {
                    launch(name);
                }
                return "1";
            }
            case "getInstallState":
                // 7 installed, 6 not installed
                return apps.containsKey(text) ? "7" : "6";
            case "runApp": {
                String name = json.get("packageName").getAsString();
                if (!apps.containsKey(name)) {
                    return null;
                }
                launch(name);
                return "1";
            }
            case "appsFolders":
                // the desktop's folders: how many were laid out
                return String.valueOf(new JsonParser().parse(text).getAsJsonArray().size());
            case "getKeyValue":
                return keyValues.getOrDefault(text, "");
            case "setKeyValue":
                keyValues.put(json.get("key").getAsString(), json.get("value").getAsString());
                return OK;
            case "log":
                // a key: "input keyevent KEYCODE_xxx"
                if (text.endsWith("KEYCODE_HOME")) {
                    foreground = LAUNCHER;
                } else if (text.endsWith("KEYCODE_APP_SWITCH")) {
                    foreground = RECENTS;
                }
                return OK;
            case "userInfo":
            case "batchTouch":
            case "inputText":
            case "inputKeyEvent":
            case "shake":
            case "scan":
                // done on the screen in front
                return OK;
            case "qrcode":
            case "cameraCancel":
                // only a process waiting for a code takes it
                if (!codeAsked) {
                    return null;
                }
                codeAsked = false;
                return OK;
            case "listFiles":
                return listFiles(json.get("path").getAsString(), json.has("showHidden") && json.get("showHidden").getAsBoolean());
            case "pullFile": {
                String path = json.has("filePath") ? json.get("filePath").getAsString() : "";
                byte[] source = content(path.isEmpty() && json.has("packageName") ? json.get("packageName").getAsString() : path);
                if (source == null) {
                    return null;
                }
                int start = (int) Math.min(json.get("startIndex").getAsLong(), source.length);
                int end = Math.min(source.length, start + json.get("length").getAsInt());
                JsonObject chunk = new JsonObject();
                chunk.addProperty("totalSize", source.length);
                chunk.addProperty("endIndex", end);
                chunk.addProperty("data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(source, start, end)));
                return chunk.toString();
            }
            case "getPerformance": {
                JsonObject info = new JsonObject();
                info.addProperty("cpuPercent", cpuPercent);
                info.addProperty("memPercent", memPercent);
                info.addProperty("freeStorage", freeStorage);
                return info.toString();
            }
            case "queryRootState":
                return root ? "1" : "0";
            case "android9Root":
                // switches root
                root = !root;
                return root ? "1" : "0";
            case "google":
            case "xposed": {
                // "state", or "installer": turns an offered one on or off
                int state = "google".equals(command) ? google : xposed;
                if ("installer".equals(text) && state != 0) {
                    state = 3 - state;
                    if ("google".equals(command)) {
                        google = state;
                    } else {
                        xposed = state;
                    }
                } else if (!"state".equals(text)) {
                    return null;
                }
                return String.valueOf(state);
            }
            case "execute dg dump xm": {
                // Baidu's dg keeps the Xposed state
                JsonObject xm = new JsonObject();
                xm.addProperty("statusPretty", xposed == 2 ? "ENABLED" : xposed == 1 ? "DISABLED" : "NOT_SUPPORT");
                JsonObject dump = new JsonObject();
                dump.add("xm", xm);
                return dump.toString();
            }
            case "execute dg config -a xm.enabled=true":
            case "execute dg config -a xm.enabled=false":
                if (xposed == 0) {
                    return null;
                }
                xposed = text.endsWith("true") ? 2 : 1;
                return "Success";
            case "execute cat /data/xposed":
                // Changsha's phones keep it in /data/xposed
                return xposed == 2 ? "1" : "0";
            default:
                return null;
        }
    }

    /** A file of the phone by its full path, or an installed app's APK by its package name; null if none. */
    private byte[] content(String path) {
        if (path.contains("/")) {
            return files.get(path);
        }
        App app = apps.get(path);
        return app == null ? null : app.apk;
    }

    private static List<String> packages(JsonElement arg) {
        List<String> names = new ArrayList<>();
        if (arg != null && arg.isJsonPrimitive()) {
            arg = new JsonParser().parse(arg.getAsString());
        }
        if (arg != null && arg.isJsonArray()) {
            for (JsonElement e : arg.getAsJsonArray()) {
                names.add(e.getAsString());
            }
        }
        return names;
    }

    /** FileProps of a directory with its childList (files and sub-directories); null when there is none. */
    private String listFiles(String path, boolean showHidden) {
        String dir = path.endsWith("/") ? path : path + "/";
        Map<String, Long> children = new TreeMap<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (file.getKey().startsWith(dir)) {
                String rest = file.getKey().substring(dir.length());
                int slash = rest.indexOf('/');
                children.merge(slash < 0 ? rest : rest.substring(0, slash), slash < 0 ? (long) file.getValue().length : -1L, Math::min);
            }
        }
        if (children.isEmpty()) {
            return null;
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Map.Entry<String, Long> child : children.entrySet()) {
            if (!showHidden && child.getKey().startsWith(".")) {
                continue;
            }
            list.add(fileProps(child.getKey(), Math.max(0, child.getValue()), child.getValue() < 0, dir + child.getKey()));
        }
        JsonObject props = fileProps(dir.substring(dir.lastIndexOf('/', dir.length() - 2) + 1, dir.length() - 1), 0, true, path);
        props.add("childList", list);
        return props.toString();
    }

    private static JsonObject fileProps(String name, long size, boolean isDirectory, String filePath) {
        JsonObject props = new JsonObject();
        props.addProperty("name", name);
        props.addProperty("size", size);
        props.addProperty("isDirectory", isDirectory);
        props.addProperty("filePath", filePath);
        return props;
    }

    /** The colour the screen in front shows (what captures of it are filled with), as 0xRRGGBB. */
    public int screenColor() {
        return foreground.hashCode() & 0xFFFFFF;
    }

    /** A PNG of that size in the colour of the screen in front. */
    private byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = screenColor();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The command names received so far (what a logcat of this phone shows). */
    private List<String> commandNames() {
        List<String> names = new ArrayList<>();
        for (String msg : received) {
            JsonObject json = parse(msg);
            if (json != null && json.has("data") && json.get("data").isJsonObject()
                    && json.getAsJsonObject("data").has("command")) {
                names.add(json.getAsJsonObject("data").get("command").getAsString());
            }
        }
        return names;
    }

    /** The files the phone wrote or was given, by full path. */
    public Map<String, byte[]> files() {
        return new TreeMap<>(files);
    }

    private static JsonObject parse(String msg) {
        try {
            JsonElement e = new JsonParser().parse(msg);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Signalling ({"type":30001,"code":n,"data":...} and {"message_type":"sdp",...}) and the control
     * relay (after code 4, control messages as text frames, answered like the control port).
     */
    private class Signalling extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Signalling() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            relays.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            received.add(message);
            JsonObject msg = parse(message);
            if (msg == null) {
                return;
            }
            if (msg.has("message_type") && msg.has("data")) {
                // offer from the direct WebRTC client: answer with the same description
                JsonObject offer = msg.getAsJsonObject("data");
                JsonObject answer = new JsonObject();
                answer.addProperty("type", "answer");
                answer.add("sdp", offer.get("sdp"));
                JsonObject reply = new JsonObject();
                reply.addProperty("message_type", "sdp");
                reply.add("data", answer);
                conn.send(reply.toString());
            } else if (msg.has("type") && msg.get("type").getAsInt() == 30001) {
                if (msg.get("code").getAsInt() == 1) {
                    // offer from the relay client: answer with the same description
                    String offer = parse(msg.get("data").getAsString()).get("sdp").getAsString();
                    JsonObject sdp = new JsonObject();
                    sdp.addProperty("sdp", parse(offer).get("sdp").getAsString());
                    JsonObject inner = new JsonObject();
                    inner.addProperty("sdp", sdp.toString());
                    JsonObject data = new JsonObject();
                    data.addProperty("code", 1);
                    data.addProperty("command", "answer");
                    data.add("data", inner);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 0);
                    reply.add("data", data);
                    conn.send(reply.toString());
                }
            } else {
                relays.addIfAbsent(conn);
                for (String reply : answer(msg)) {
                    if (reply != null) {
                        conn.send(reply);
                    }
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}

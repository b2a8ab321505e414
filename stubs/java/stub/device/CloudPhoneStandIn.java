// Stand-in for a cloud phone, a device that can't be had (not a rebuilt device): its control port
// and a WebSocket endpoint for WebRTC signalling and the control relay, both on loopback ports,
// started in-process by tests and runs. It answers as a connected phone would (login reply with its
// rotation and size, command receipts, ACKs for sequenced messages, pulse echoes) and records every
// message it received. Tests put host() / wsUrl() into the order's stream-server answer
// (MWYSdkBean.DeviceHost, PullStreamUrl, XBYUserInfo addresses); the app code names no address.
package stub.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class CloudPhoneStandIn {

    /** Control messages: 4-byte big-endian length, then UTF-8 JSON {"type","token","data"}. */
    private final ServerSocket serverSocket;
    private final Signalling signalling;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger connections = new AtomicInteger();
    private volatile boolean stopped;

    /** What the phone reports: firmware version (getFirmwareVersion) and rotation (1 portrait, 2 landscape). */
    public volatile String firmwareVersion = "30";
    public volatile int rotate = 1;
    /** The phone's clipboard text (setClipBoard). */
    public volatile String clipboard = "";
    private final java.util.Map<String, String> files = new java.util.concurrent.ConcurrentHashMap<>();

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

    /** How many control connections were accepted so far. */
    public int connectionCount() {
        return connections.get();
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

    /** Drops every open control connection, as a phone that restarts its control service. */
    public void dropConnections() {
        for (Socket s : clients) {
            closeQuietly(s);
        }
        clients.clear();
    }

    public void stop() {
        stopped = true;
        dropConnections();
        closeQuietly(serverSocket);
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
                connections.incrementAndGet();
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
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (!stopped) {
                int length = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                String msg = new String(body, StandardCharsets.UTF_8);
                received.add(msg);
                for (String reply : answer(parse(msg))) {
                    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                    synchronized (out) {
                        out.writeInt(bytes.length);
                        out.write(bytes);
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // connection closed by either side
        } finally {
            clients.remove(s);
            closeQuietly(s);
        }
    }

    /** The phone's replies to one control message. */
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
                String result = commandResult(command, data.has("data") ? data.get("data") : null);
                JsonObject receipt = new JsonObject();
                receipt.addProperty("command", command);
                receipt.addProperty("data", result);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", type == 3 ? 3 : 1);
                reply.add("data", receipt);
                replies.add(reply.toString());
            }
        }
        if (msg.has("seq")) {
            replies.add("{\"code\":10,\"data\":{\"refSeq\":" + msg.get("seq").getAsLong() + ",\"refType\":0}}");
        }
        return replies;
    }

    /**
     * The reply data of one command, worked out on the phone's own state: the firmware version, the
     * clipboard it keeps ("1" once set), and the files it writes for logcat and screenCapUrl (their
     * names are answered, the files kept in files()); anything else is acknowledged with "ok".
     */
    private String commandResult(String command, JsonElement arg) {
        String text = arg == null || arg.isJsonNull() ? "" : arg.isJsonPrimitive() ? arg.getAsString() : arg.toString();
        switch (command) {
            case "getFirmwareVersion":
                return firmwareVersion;
            case "setClipBoard":
                clipboard = text;
                return "1";
            case "logcat": {
                String name = "/sdcard/ddy/logcat-" + (files.size() + 1) + ".txt";
                files.put(name, String.join("\n", commandNames()));
                return name;
            }
            case "screenCapUrl": {
                JsonObject size = parse(text);
                String name = "/sdcard/ddy/screencap-" + (files.size() + 1)
                        + (size != null && size.has("width") ? "-" + size.get("width").getAsInt() + "x" + size.get("height").getAsInt() : "")
                        + ".png";
                files.put(name, "");
                return name;
            }
            default:
                return "ok";
        }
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

    /** The files the phone wrote (logcat output, captures), by name. */
    public java.util.Map<String, String> files() {
        return new java.util.LinkedHashMap<>(files);
    }

    private static JsonObject parse(String msg) {
        try {
            JsonElement e = new JsonParser().parse(msg);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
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
                for (String reply : answer(msg)) {
                    conn.send(reply);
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

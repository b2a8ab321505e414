/*
 * Runs one TCP connection to a cloud phone's control port across three kinds of threads. A single
 * writer thread first connects and then performs each write in submission order. A reader thread,
 * started on success, decodes length-prefixed frames and hands them to IControlSocketListener. A
 * shared timer enforces the no-reply timeout. Every failure path and close funnels into release,
 * whose synchronized closed flag makes teardown and the onFailure or onClosed callback happen
 * once. After close nothing new is accepted, and the instance cannot be reconnected.
 */
package com.zalrezo.ddy.media.oksocket;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.constant.ConstantValue;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 云机控制端口（DeviceHost，形如 ip:port）的 TCP 连接。
 * new 之后立即在后台连接；消息按 4 字节长度头 + UTF-8 JSON 收发，写出按调用顺序排队。
 * 默认等待超时：创建后 PENDING_TIMEOUT_MS 内没收到任何消息就回调 onFailure 并关闭，
 * 长连接需调用 disablePendingTimeout。
 */
public class ControlSocket {
    private static final String TAG = "ControlSocket";
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final long PENDING_TIMEOUT_MS = 15_000L;
    /** 单条消息上限，超过视为数据错误 */
    private static final int MAX_BODY = 10 * 1024 * 1024;

    /**
     * One daemon timer shared by all instances; it only runs the pending-timeout checks and never
     * keeps the process alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ControlSocket-timer");
        t.setDaemon(true);
        return t;
    });

    private final String host;
    private final String antiControlToken;
    private final IControlSocketListener listener;
    /**
     * Single thread, so the connect task and every write run one at a time in submission order;
     * release shuts it down.
     */
    private final ExecutorService writer;

    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean connected;
    private volatile boolean closed;
    /** 已主动关闭：不再接受新消息，排队中的消息写完再关 */
    private volatile boolean closing;
    /**
     * Set by the reader on the first complete frame; the pending timeout acts only while it is
     * still false.
     */
    private volatile boolean gotMessage;
    private volatile ScheduledFuture<?> pendingTimeout;

    public ControlSocket(String host, String antiControlToken, IControlSocketListener listener) {
        this.host = host;
        this.antiControlToken = antiControlToken;
        this.listener = listener;
        this.writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ControlSocket-" + host);
            t.setDaemon(true);
            return t;
        });
        // The timer starts at construction, before connecting, so a slow connect counts against
        // the 15 seconds.
        pendingTimeout = TIMER.schedule(this::onPendingTimeout, PENDING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // 连接排在写队列最前，之后的发送自然在连上后执行
        writer.execute(this::connect);
    }

    private void connect() {
        // An empty ip or a port of 0 or less fails at once without touching the network.
        String ip = SocketHelper.getSocketIP(host);
        int port = SocketHelper.getSocketPort(host);
        if (TextUtils.isEmpty(ip) || port <= 0) {
            fail("invalid host " + host);
            return;
        }
        try {
            Socket s = new Socket();
            s.setTcpNoDelay(true);
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            // The socket is published before the closed check so a concurrent release can close
            // it; if release already ran and saw no socket, it is closed here instead.
            socket = s;
            if (closed) {
                s.close();
                return;
            }
            out = s.getOutputStream();
            connected = true;
            CLog.i(TAG, "connected " + host);
            // Reading gets its own thread so the writer thread stays free for sends.
            Thread reader = new Thread(() -> read(s), "ControlSocket-read-" + host);
            reader.setDaemon(true);
            reader.start();
            // onConnected runs on the writer thread, so sends made from it run right after this
            // task ends.
            listener.onConnected(this);
        } catch (IOException e) {
            fail("connect " + host + " failed: " + e.getMessage());
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Each frame is a 4-byte big-endian length and then that many UTF-8 bytes, matching
            // MsgDataBean; a length of 11 reads exactly 11 bytes as one message.
            while (!closed) {
                int length = in.readInt();
                // A negative length or one over 10 MiB is treated as corrupt data and goes to
                // fail.
                if (length < 0 || length > MAX_BODY) {
                    throw new IOException("bad length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                gotMessage = true;
                String data = new String(body, StandardCharsets.UTF_8);
                CLog.d(TAG, "read " + host + ": " + data);
                listener.onReceive(data, this);
            }
        } catch (EOFException e) {
            // End of stream means the phone closed the connection and is reported as onClosed; if
            // release returns false, a local close or failure came first and nothing is reported.
            if (release()) {
                CLog.i(TAG, "closed by remote " + host);
                listener.onClosed(host);
            }
        } catch (IOException e) {
            // This also catches the exception a read gets when the socket is closed locally; fail
            // stays silent then because release already ran.
            fail(host + " " + e.getMessage());
        }
    }

    /** 连接失败或读写出错：只回调一次 */
    private void fail(String message) {
        // Whichever path calls release first wins, so at most one of onFailure and onClosed is
        // delivered per instance.
        if (release()) {
            CLog.e(TAG, "onFailure " + message);
            listener.onFailure(this, message);
        }
    }

    private void onPendingTimeout() {
        // Example: a connection whose first frame arrives at 14 seconds survives; one that has
        // only sent data by 15 seconds fails with pending timeout.
        if (!closed && !gotMessage) {
            fail("pending timeout " + host);
        }
    }

    /**
     * 长连接调用：关闭等待回复的超时
     */
    public void disablePendingTimeout() {
        // Reads the field once so a concurrent clear can't cause a null call; cancel(false)
        // doesn't interrupt a check already running.
        ScheduledFuture<?> f = pendingTimeout;
        if (f != null) {
            f.cancel(false);
            pendingTimeout = null;
        }
    }

    /**
     * 发送已拼好的请求 JSON
     */
    public void sendMsg(String json) {
        // Null or empty JSON is logged and dropped without being framed.
        if (TextUtils.isEmpty(json)) {
            CLog.e(TAG, "sendMsg is null");
            return;
        }
        send(new MsgDataBean(json));
    }

    /**
     * 发送指令请求 {"command":command,"data":data}
     */
    public void sendMsg(String command, String data) {
        // The antiControlToken given to the constructor goes into every request built here.
        sendMsg(SocketHelper.getCommandRequestMsgJson(command, data, antiControlToken));
    }

    /**
     * 以 cls 的字段序列化 request 作为指令请求的内容发送（request 自带 command 字段）
     */
    public void sendMsg(Object request, Class<?> cls) {
        sendMsg(SocketHelper.getRequestJson(ConstantValue.REQUEST_TYPE_AID,
                SocketHelper.gson().toJsonTree(request, cls), antiControlToken));
    }

    /**
     * 写出一条消息（控制消息、心跳），写完回调 onSended
     */
    public void send(ISendable sendable) {
        // Checked on the caller's thread so sends after close never queue; sends made before
        // connect finishes queue and wait behind it.
        if (closed || closing) {
            return;
        }
        try {
            writer.execute(() -> {
                OutputStream os = out;
                // out is still null when connect failed, and release may have run between queuing
                // and running.
                if (closed || os == null) {
                    return;
                }
                try {
                    os.write(sendable.parse());
                    os.flush();
                    listener.onSended(this);
                } catch (IOException e) {
                    fail(host + " write: " + e.getMessage());
                }
            });
        } catch (RejectedExecutionException e) {
            CLog.w(TAG, "send after close " + host);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        // Goes false as soon as close is requested, even while queued writes are still going out.
        return connected && !closed && !closing && s != null && !s.isClosed();
    }

    /**
     * 主动关闭，可重复调用，不回调；已排队的消息先写完
     */
    public void close() {
        // closing blocks new sends at once, while the release task queues behind pending writes so
        // they are written first.
        closing = true;
        try {
            writer.execute(() -> {
                if (release()) {
                    CLog.i(TAG, "close " + host);
                }
            });
        } catch (RejectedExecutionException e) {
            // A shut-down writer means release already ran, so this call returns false and does
            // nothing.
            release();
        }
    }

    /** 关闭连接，返回是否是第一次关闭 */
    private boolean release() {
        // Only the flag check is locked; the teardown below runs once, on whichever thread won.
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
        }
        connected = false;
        disablePendingTimeout();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        // shutdown still lets queued tasks run; they then see closed and skip writing.
        writer.shutdown();
        return true;
    }
}

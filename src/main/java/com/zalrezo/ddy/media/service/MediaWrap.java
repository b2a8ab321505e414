/*
 * Maintains one TCP media connection per instance. connect tears down any previous connection. A
 * single-thread executor then opens the socket, sends a handshake frame and starts a daemon reader
 * thread. The reader pulls length-prefixed frames and hands each one to the media listener. send
 * queues writes on the same executor, so they run after the handshake and in order. release closes
 * the socket and stops the executor. The fields socket, out, released and writer are shared across
 * the caller, writer and reader threads. Identity checks against writer and socket keep callbacks
 * from a replaced connection from tearing down its successor.
 */
package com.zalrezo.ddy.media.service;

import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.constant.ConstantValue;
import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;
import com.zalrezo.ddy.media.media.listener.IMediaServiceListener;
import com.zalrezo.ddy.media.oksocket.MsgDataBean;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体数据的 TCP 连接：连上后发握手（类型 9，带 auditName），之后每个数据包（4 字节长度头 + 数据）
 * 交给 IMediaServiceListener；debug 时把收到的数据追加写入 path 文件。
 * 连接状态通过 IHwyMediaListener 上报。
 */
public class MediaWrap implements IMediaWrap {
    private static final String TAG = "MediaWrap";
    /**
     * Upper bound for the TCP connect. A host that never answers fails after 10 s through the
     * error path.
     */
    private static final int CONNECT_TIMEOUT_MS = 10_000;

    private volatile Socket socket;
    private volatile OutputStream out;
    /**
     * Set by release and cleared only at the start of connect. Loops and callbacks check it so
     * they stop quietly after teardown.
     */
    private volatile boolean released;
    /**
     * Executor of the current connection, which doubles as the connection's identity. connect
     * replaces it and release nulls it.
     */
    private ExecutorService writer;

    @Override
    public synchronized void connect(String ip, int port, String auditName, IHwyMediaListener iHwyMediaListener, String path,
                        IMediaServiceListener iMediaServiceListener, boolean debug) {
        // Closes any previous connection first, so at most one socket and executor are live per
        // instance.
        release();
        released = false;
        // One thread per connection keeps the connect, the handshake and every later send in
        // submission order. The thread is a daemon so it never keeps the process alive.
        final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "MediaWrap-" + ip + ":" + port);
            t.setDaemon(true);
            return t;
        });
        writer = executor;
        // Connecting runs off the caller's thread. connect returns at once, and the outcome
        // arrives through the listener.
        executor.execute(() -> {
            try {
                Socket s = new Socket();
                // Disables Nagle's algorithm so small frames leave without a batching delay.
                s.setTcpNoDelay(true);
                s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                // Runs under the same lock as release. If release or a newer connect ran while
                // this thread was blocked in connect, the fresh socket is closed instead of
                // published.
                synchronized (MediaWrap.this) {
                    if (released || writer != executor) {
                        s.close();
                        return;
                    }
                    socket = s;
                    out = s.getOutputStream();
                }
                // The handshake body is {"type":REQUEST_TYPE_HANDSHAKE,"data":auditName}, framed
                // by MsgDataBean like any other message.
                JSONObject handshake = new JSONObject();
                handshake.put("type", ConstantValue.REQUEST_TYPE_HANDSHAKE);
                handshake.put("data", auditName);
                // Written inside the connect task itself, so it goes out before any frame that
                // send queued behind this task.
                out.write(new MsgDataBean(handshake.toString()).parse());
                out.flush();
                CLog.i(TAG, "connected " + ip + ":" + port);
                if (iHwyMediaListener != null) {
                    iHwyMediaListener.mediaConnectSuccess();
                }
                // The reader gets the dump path only in debug mode. Otherwise null disables
                // dumping.
                Thread reader = new Thread(() -> read(s, iHwyMediaListener, iMediaServiceListener, debug ? path : null),
                        "MediaWrap-read-" + ip + ":" + port);
                reader.setDaemon(true);
                reader.start();
            } catch (IOException | JSONException e) {
                // A failure from a connection already replaced by a newer connect is dropped
                // without a callback.
                if (writer != executor) {
                    return;
                }
                onError(iHwyMediaListener, "connect " + ip + ":" + port + " failed: " + e.getMessage());
            }
        });
    }

    private void read(Socket s, IHwyMediaListener iHwyMediaListener, IMediaServiceListener iMediaServiceListener, String dumpPath) {
        FileOutputStream dump = null;
        try {
            if (!TextUtils.isEmpty(dumpPath)) {
                // Opened in append mode, so dumps from successive connections accumulate in one
                // file.
                dump = new FileOutputStream(dumpPath, true);
            }
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!released) {
                // Each frame is a 4-byte big-endian length followed by that many bytes. readInt
                // blocks until the header arrives.
                int length = in.readInt();
                // Rejects negative lengths and anything above MAX_READDATAMB megabytes before
                // allocating the buffer.
                if (length < 0 || length > ConstantValue.MAX_READDATAMB * 1024 * 1024) {
                    throw new IOException("bad length " + length);
                }
                byte[] data = new byte[length];
                // readFully waits for the whole payload, so listeners only ever see complete
                // frames. A stream that ends mid-frame raises EOFException.
                in.readFully(data);
                if (dump != null) {
                    dump.write(data);
                }
                if (iMediaServiceListener != null) {
                    iMediaServiceListener.receiveBytes(data);
                }
            }
        } catch (EOFException e) {
            // 只处理当前连接，旧连接的结束不影响重连后的新连接
            if (!released && socket == s) {
                // A clean remote close releases the connection and reports mediaCloseSuccess
                // rather than an error.
                CLog.i(TAG, "closed by remote");
                release();
                if (iHwyMediaListener != null) {
                    iHwyMediaListener.mediaCloseSuccess();
                }
            }
        } catch (IOException e) {
            // Other I/O failures reach onError only for the current socket. This includes the
            // exception raised when release closes the socket, and onError then ignores it because
            // released is set.
            if (socket == s) {
                onError(iHwyMediaListener, e.getMessage());
            }
        } finally {
            // The dump file is closed on every exit path of the reader.
            if (dump != null) {
                try {
                    dump.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void onError(IHwyMediaListener iHwyMediaListener, String message) {
        // Guarded by released so one teardown reports at most one error. release runs before the
        // listener is told, so state is already torn down when the callback runs.
        if (released) {
            return;
        }
        CLog.e(TAG, message);
        release();
        if (iHwyMediaListener != null) {
            iHwyMediaListener.mediaConnectError(message);
        }
    }

    @Override
    public void send(ISendable sendable) {
        // Takes a snapshot of writer so that a concurrent release nulling the field cannot split
        // the check from the execute.
        ExecutorService executor = writer;
        if (released || executor == null) {
            return;
        }
        try {
            executor.execute(() -> {
                // out is read again inside the task. A task queued before release finds it null
                // and skips the write.
                OutputStream os = out;
                if (released || os == null) {
                    return;
                }
                try {
                    os.write(sendable.parse());
                    os.flush();
                } catch (IOException e) {
                    // Write failures are only logged here. They neither release the connection nor
                    // notify the listener.
                    CLog.e(TAG, "send: " + e.getMessage());
                }
            });
        } catch (RejectedExecutionException e) {
            // execute throws once release has shut the executor down. That race is logged and the
            // message dropped.
            CLog.w(TAG, "send after release");
        }
    }

    @Override
    public synchronized void release() {
        // Set first so reader loops and pending send tasks stop before the streams go away.
        released = true;
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                // Closing the socket makes the reader's blocked readInt throw, which ends its
                // thread.
                s.close();
            } catch (IOException ignored) {
            }
        }
        if (writer != null) {
            // shutdown still lets queued tasks run, but they find released set and out null and
            // return.
            writer.shutdown();
            writer = null;
        }
    }
}

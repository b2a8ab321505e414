/*
 * One request/reply exchange with a cloud device over a ControlSocket. request builds an anonymous
 * subclass that parses the reply and posts success. start then registers the command in ACTIVE,
 * arms a 30 s timeout on the main handler and opens the socket; onConnected sends the command and
 * onMessage routes a matching reply to onReply. Every ending path (reply, socket failure, close,
 * timeout, parse error, closeAll) goes through finish. Its synchronized flag lets only the first
 * caller remove the timeout, unregister the command and close the socket.
 */
package com.zalrezo.ddysdk.device.command;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

import java.util.HashSet;
import java.util.Set;

/**
 * 一次云机指令：连上云机控制端口（DeviceTcpHost + AntiControlToken）后发送 {"command","data"}，
 * 等待同名指令的回复。回复与失败都转到主线程，且只结束一次。
 */
abstract class DeviceCommand implements IControlSocketListener.OnCommandResponseInfoMessageListener {

    private static final String TAG = "DeviceCommand";
    /**
     * 等待回复的超时
     */
    private static final long REPLY_TIMEOUT_MS = 30_000L;

    /**
     * Main-thread handler that all commands share for their timeouts and for posting callbacks.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Commands that have started and not yet finished, guarded by the set's own lock. Holding them
     * here lets closeAll find and end them.
     */
    private static final Set<DeviceCommand> ACTIVE = new HashSet<>();

    /**
     * 解析回复的 data
     */
    interface Parser<T> {
        /**
         * May throw; onMessage turns any exception into a DDE_Exception failure.
         */
        T parse(String data) throws Exception;
    }

    private final String host;
    private final String token;
    final String command;
    private final String data;
    private final DdyDeviceErrorConstants netError;
    /**
     * Volatile because start writes it on the caller's thread, while send and finish read it from
     * the socket or main thread.
     */
    private volatile ControlSocket socket;
    /**
     * Guarded by this object's monitor. finish sets it once and nothing resets it, so a command
     * cannot run twice.
     */
    private boolean finished;

    /**
     * Fires on the main thread after REPLY_TIMEOUT_MS. send re-arms it and finish removes it.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(netError, command + " timeout");
        }
    };

    /**
     * @param netError 连接失败、断开或超时时回调的错误
     */
    DeviceCommand(String host, String token, String command, String data, DdyDeviceErrorConstants netError) {
        this.host = host;
        this.token = token;
        this.command = command;
        this.data = data;
        this.netError = netError;
    }

    /**
     * 发送指令，等待回复
     */
    static <T> DeviceCommand request(String host, String token, String command, String data,
                                     final Parser<T> parser, DdyDeviceErrorConstants netError,
                                     final DdyDeviceCommandContract.Callback<T> callback) {
        DeviceCommand deviceCommand = new DeviceCommand(host, token, command, data, netError) {
            @Override
            void onReply(String replyData) throws Exception {
                // Parsing runs before finish, so a parse exception reaches onMessage's catch while
                // the command is still open and becomes a failure. If another path already
                // finished the command, the parsed result is dropped.
                final T result = parser.parse(replyData);
                if (!finish()) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }
                });
            }

            @Override
            void onError(DdyDeviceErrorConstants error, String msg) {
                // Runs on the main thread, because fail posts onError there.
                if (callback != null) {
                    callback.failuer(error, msg);
                }
            }
        };
        // The command starts at once; callers can keep the returned object to send more segments
        // on the same connection.
        deviceCommand.start();
        return deviceCommand;
    }

    /**
     * 收到同名指令的回复（socket 线程）；抛出异常按解析失败处理
     */
    abstract void onReply(String replyData) throws Exception;

    /**
     * 失败（主线程）
     */
    abstract void onError(DdyDeviceErrorConstants error, String msg);

    void start() {
        // A null or empty host fails immediately with DDE_Exception_Param, before registration and
        // timeout, so finish has nothing else to undo.
        if (TextUtils.isEmpty(host)) {
            fail(DdyDeviceErrorConstants.DDE_Exception_Param, "host is empty");
            return;
        }
        synchronized (ACTIVE) {
            ACTIVE.add(this);
        }
        // The timeout is armed before the socket is created, so a connection that never reports
        // back still ends after 30 s.
        MAIN.postDelayed(timeout, REPLY_TIMEOUT_MS);
        socket = new ControlSocket(host, token, this);
    }

    /**
     * 同一连接上再发一次本指令（分段传输时请求下一段）
     */
    void send(String nextData) {
        // Reads the field once so that the null check and the send use the same socket.
        ControlSocket s = socket;
        if (s != null && !isFinished()) {
            // Removing and re-posting restarts the 30 s window for each segment instead of
            // counting from the first send.
            MAIN.removeCallbacks(timeout);
            MAIN.postDelayed(timeout, REPLY_TIMEOUT_MS);
            s.sendMsg(command, nextData);
        }
    }

    synchronized boolean isFinished() {
        return finished;
    }

    /**
     * 结束并关闭连接，返回是否是第一次结束
     */
    boolean finish() {
        // Check-and-set under the lock makes concurrent calls from the socket and main threads
        // agree on a single winner. Only that caller runs the cleanup, which happens outside the
        // lock.
        synchronized (this) {
            if (finished) {
                return false;
            }
            finished = true;
        }
        MAIN.removeCallbacks(timeout);
        synchronized (ACTIVE) {
            ACTIVE.remove(this);
        }
        ControlSocket s = socket;
        if (s != null) {
            // If closing leads to onClosed, its fail call finds the command already finished and
            // reports nothing.
            s.close();
        }
        return true;
    }

    void fail(final DdyDeviceErrorConstants error, final String msg) {
        // Only the first ending reports. For example, a timeout that fires after a reply has been
        // delivered does nothing.
        if (!finish()) {
            return;
        }
        CLog.e(TAG, command + " " + host + " failuer " + error + "," + msg);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onError(error, msg);
            }
        });
    }

    /**
     * 关闭所有未完成的指令，不再回调
     */
    static void closeAll() {
        Set<DeviceCommand> commands;
        synchronized (ACTIVE) {
            // Works on a copy because finish removes each command from ACTIVE, which would modify
            // the live set during iteration.
            commands = new HashSet<>(ACTIVE);
        }
        for (DeviceCommand deviceCommand : commands) {
            // Uses finish rather than fail, so neither onError nor success is delivered.
            deviceCommand.finish();
        }
    }

    @Override
    public void onConnected(ControlSocket socket) {
        CLog.i(TAG, "send " + command + " to " + host);
        // Sends the initial data; later segments go through send.
        socket.sendMsg(command, data);
    }

    @Override
    public void onMessage(CommandResponseInfo info, ControlSocket socket) {
        // Ignores replies meant for other commands on the same socket, and any reply that arrives
        // after finishing.
        if (!TextUtils.equals(command, info.command) || isFinished()) {
            return;
        }
        try {
            onReply(info.data);
        } catch (Exception e) {
            fail(DdyDeviceErrorConstants.DDE_Exception, command + " reply error: " + e.getMessage());
        }
    }

    @Override
    public void onSended(ControlSocket socket) {
    }

    @Override
    public void onFailure(ControlSocket socket, String message) {
        // A socket failure before a reply ends the command with netError; after the command has
        // finished, this does nothing.
        fail(netError, message);
    }

    @Override
    public void onClosed(String message) {
        // A close before a reply also ends the command with netError, with the close message
        // prefixed by "closed".
        fail(netError, "closed " + message);
    }
}

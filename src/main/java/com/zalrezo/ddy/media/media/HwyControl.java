/*
 * Owns at most one ControlSocket at a time and passes each socket callback through isStale, so
 * events from a replaced or released connection are dropped. control() tears down the previous
 * socket and builds a new one. onConnected records it in connectedSocket, logs in and starts a
 * heartbeat on the shared timer. Touches, keys, commands and batch touches all go through sendMsg,
 * which silently drops a message when released, empty or without a socket. After release() sets
 * isClose, callbacks and sends are ignored until control() is called again.
 */
package com.zalrezo.ddy.media.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.bean.socket.ControlRequest;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.constant.ConstantValue;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.media.oksocket.PulseDataBean;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.xuhao.didi.socket.client.sdk.client.connection.ReConnectMgr;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直连云机控制端口（DeviceHost）的控制通道：触控、按键、指令和输入法都走这条 TCP 长连接。
 * 连上后先登录（控制类型 1），再按 PULSE_PERIOD_MS 发心跳；云机回包原样在主线程交给 controlResponse，
 * ACK（code 10）交给 onAck。连接断开时若设置了 ReConnectMgr 的重连任务就执行它，否则回调监听。
 */
public class HwyControl implements IHwyControl, IControlSocketListener {
    public static final String TAG = "HwyControl";

    /**
     * One minute between heartbeats; also the first delay when no positive pulseOffset is set.
     */
    private static final long PULSE_PERIOD_MS = 60_000L;

    /**
     * Static and single-threaded, so the heartbeats of every HwyControl instance share one daemon
     * thread; being a daemon it does not keep the process alive, and a slow send delays other
     * connections' pulses.
     */
    private static final ScheduledExecutorService PULSE_TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "HwyControl-pulse");
        t.setDaemon(true);
        return t;
    });

    /** 按键码对应的 input keyevent 名称 */
    private static final SparseArray<String> KEY_NAMES = new SparseArray<>();

    static {
        // Only these key codes are forwarded; any other code reaching onKeyEvent is only logged.
        KEY_NAMES.put(KeyEvent.KEYCODE_VOLUME_UP, "KEYCODE_VOLUME_UP");
        KEY_NAMES.put(KeyEvent.KEYCODE_VOLUME_DOWN, "KEYCODE_VOLUME_DOWN");
        KEY_NAMES.put(KeyEvent.KEYCODE_APP_SWITCH, "KEYCODE_APP_SWITCH");
        KEY_NAMES.put(KeyEvent.KEYCODE_HOME, "KEYCODE_HOME");
        KEY_NAMES.put(KeyEvent.KEYCODE_BACK, "KEYCODE_BACK");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_UP, "KEYCODE_DPAD_UP");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_DOWN, "KEYCODE_DPAD_DOWN");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_LEFT, "KEYCODE_DPAD_LEFT");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_RIGHT, "KEYCODE_DPAD_RIGHT");
        KEY_NAMES.put(KeyEvent.KEYCODE_DPAD_CENTER, "KEYCODE_DPAD_CENTER");
        KEY_NAMES.put(KeyEvent.KEYCODE_MENU, "KEYCODE_MENU");
    }

    private final IHwyControlListener iHwyControlListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is read without locking from socket callbacks, senders and the pulse
     * thread.
     */
    private volatile ControlSocket controlSocket;
    // 已完成连接回调的连接，用于判断关闭回调是否属于当前连接
    private volatile ControlSocket connectedSocket;
    /**
     * Guarded by the synchronized startPulse and stopPulse; null when no heartbeat is scheduled.
     */
    private ScheduledFuture<?> pulseFuture;
    //控制鉴权用的token
    private String antiControlToken;
    private String address;
    private XBYUserInfo xbyUserInfo;

    private boolean isByteFormat;
    /**
     * Set by release and cleared by control; while true, isStale reports every socket stale and
     * sendMsg drops everything.
     */
    private volatile boolean isClose = false;
    /**
     * Touch gate set by switchCtrl: when false, onTouch and sendBatchTouch send nothing, while
     * keys and commands still go out.
     */
    private volatile boolean switchTouch = true;

    /**
     * Starts at 0, so the first batchTouch seq is 1; control() does not reset it, so numbering
     * continues across reconnects.
     */
    private final AtomicLong seq = new AtomicLong();
    /**
     * 0 or less leaves the protoVer field out of batchTouch messages.
     */
    private int protoVer;
    /**
     * When positive, the delay before the first heartbeat; e.g. 15000 gives pulses 15 s, 75 s and
     * 135 s after connect.
     */
    private long pulseOffset;
    private String traceId;

    public HwyControl(IHwyControlListener iHwyControlListener) {
        this.iHwyControlListener = iHwyControlListener;
    }

    @Override
    public void control(String ctrlAddress, String antiControlToken) {
        CLog.i(TAG, "control ctrlAddress=" + ctrlAddress);
        this.address = ctrlAddress;
        this.antiControlToken = antiControlToken;
        // 重连时先丢掉旧连接
        closeSocket();
        // Cleared before the new socket is built, because its callbacks can arrive during
        // construction, and isStale would reject them if isClose were still true after a release.
        isClose = false;
        // The field is assigned only when the constructor returns; until then a null controlSocket
        // lets the new socket's callbacks through.
        controlSocket = new ControlSocket(ctrlAddress, antiControlToken, this);
    }

    @Override
    public void onConnected(ControlSocket socket) {
        // Keeps a late callback from a replaced socket from logging in or starting a pulse on it.
        if (isStale(socket)) {
            return;
        }
        // Recorded so onClosed only reacts to a connection that actually finished connecting.
        connectedSocket = socket;
        socket.disablePendingTimeout();
        //首次连接，登录
        ControlRequest request = new ControlRequest();
        // Login goes out before the pulse starts and before the listener is told, because
        // HwyManager's controlConnectSuccess sends user info and a firmware query straight away on
        // this socket.
        request.type = 1;
        socket.sendMsg(SocketHelper.getControlRequestJson(request, antiControlToken));
        startPulse(socket);
        iHwyControlListener.controlConnectSuccess();
    }

    @Override
    public void onReceive(String data, ControlSocket socket) {
        if (isStale(socket)) {
            return;
        }
        CLog.i(TAG, "onSocketReadResponse: " + data);
        try {
            JSONObject json = new JSONObject(data);
            // With the -1 default, a reply without a code is not an ACK and falls through to
            // controlResponse.
            if (json.optInt("code", -1) == ConstantValue.RESPONSE_TYPE_ACK) {
                JSONObject ack = json.optJSONObject("data");
                if (ack != null) {
                    // ACKs are delivered on the socket's calling thread, not posted, and never
                    // reach controlResponse; missing refSeq or refType read as 0, and an ACK
                    // without a data object is swallowed.
                    iHwyControlListener.onAck(ack.optLong("refSeq"), ack.optInt("refType"));
                }
                return;
            }
        } catch (JSONException e) {
            // Non-JSON text is still forwarded below, and the listener decides what to do with it.
            CLog.w(TAG, "not json: " + data);
        }
        // 回包会旋转画面、弹输入法、处理云机请求，监听方都按主线程处理
        mainHandler.post(() -> {
            // Checked again on the main thread because the socket may be replaced or released
            // between posting and running.
            if (!isStale(socket)) {
                iHwyControlListener.controlResponse(data);
            }
        });
    }

    @Override
    public void onSended(ControlSocket socket) {
    }

    @Override
    public void onFailure(ControlSocket socket, String message) {
        if (isStale(socket)) {
            return;
        }
        CLog.e(TAG, address + " onError: " + message);
        // The heartbeat stops first so no pulse targets the failed socket; once
        // HwyManager.setReConnect(true) has registered a task with ReConnectMgr, the error never
        // reaches the listener.
        stopPulse();
        if (ReConnectMgr.getInstance().isSetReConnect()) {
            ReConnectMgr.getInstance().runReConnectTask();
        } else {
            iHwyControlListener.controlConnectError(message);
        }
    }

    @Override
    public void onClosed(String message) {
        ControlSocket current = controlSocket;
        // Acts only when not released, the current socket is the one that finished onConnected,
        // and it reports itself disconnected; a close for a socket that never connected, or one
        // still connected, is ignored.
        if (isClose || current == null || current != connectedSocket || current.isConnected()) {
            return;
        }
        CLog.i(TAG, address + " onClose: 云机断开");
        stopPulse();
        if (ReConnectMgr.getInstance().isSetReConnect()) {
            ReConnectMgr.getInstance().runReConnectTask();
        } else {
            iHwyControlListener.controlCloseSuccess();
        }
    }

    /**
     * 已释放或已被新连接替换的旧连接。新连接可能在赋值给 controlSocket 之前就回调，此时按当前连接处理
     */
    private boolean isStale(ControlSocket socket) {
        // Read once so both checks see the same socket.
        ControlSocket current = controlSocket;
        return isClose || (current != null && current != socket);
    }

    private synchronized void startPulse(ControlSocket socket) {
        // A previous schedule is cancelled first, so a repeated onConnected never leaves two pulse
        // tasks running.
        stopPulse();
        // 按偏移错开各连接的心跳时刻
        long delay = pulseOffset > 0 ? pulseOffset : PULSE_PERIOD_MS;
        // One PulseDataBean per connection, resent every period with the token held at connect
        // time.
        final PulseDataBean pulse = new PulseDataBean(antiControlToken);
        // The task is bound to this socket and keeps sending to it until stopPulse cancels it.
        pulseFuture = PULSE_TIMER.scheduleAtFixedRate(() -> socket.send(pulse), delay, PULSE_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopPulse() {
        if (pulseFuture != null) {
            // false lets a pulse that is already sending finish instead of interrupting it.
            pulseFuture.cancel(false);
            pulseFuture = null;
        }
    }

    private void closeSocket() {
        stopPulse();
        ControlSocket socket = controlSocket;
        // The field is detached before close(), so sendMsg and isSocketAlive stop using the socket
        // right away.
        controlSocket = null;
        if (socket != null) {
            socket.close();
        }
    }

    private void sendMsg(String value) {
        if (isClose) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            CLog.e(TAG, "send is null");
            return;
        }
        ControlSocket socket = controlSocket;
        if (socket != null) {
            socket.sendMsg(value);
        }
    }

    @Override
    public void onTouch(int actionType, int pointId, List<TouchPoint> pointList) {
        // A null list sends nothing; otherwise the list size becomes the finger count in the
        // message.
        if (!switchTouch || pointList == null) {
            return;
        }
        sendMsg(SocketHelper.getTouchEventJson(pointList.size(), actionType, pointId, pointList, antiControlToken));
    }

    @Override
    public void onKeyEvent(int key) {
        String name = KEY_NAMES.get(key);
        if (name != null) {
            // Keys go out as a "log" command whose value is e.g. "input keyevent KEYCODE_BACK" for
            // the back key.
            sendCommand("log", "input keyevent " + name);
        } else {
            CLog.i(TAG, "onKeyEvent:  unknow " + key);
        }
    }

    @Override
    public void sendCommand(String key, String value) {
        // sendImeCommand differs only by passing REQUEST_TYPE_IME as the request type.
        sendMsg(SocketHelper.getCommandRequestMsgJson(key, value, antiControlToken));
    }

    @Override
    public void sendImeCommand(String key, String value) {
        sendMsg(SocketHelper.getCommandRequestMsgJson(key, value, ConstantValue.REQUEST_TYPE_IME, antiControlToken));
    }

    /**
     * 一整段手势（多条触控 JSON，以 sleep 间隔）作为一条 batchTouch 指令发送，
     * 带递增的 seq 供云机 ACK，seq 可由 currentSeq 读取
     */
    @Override
    public void sendBatchTouch(String touchArr, long startTime, long endTime) {
        if (!switchTouch) {
            return;
        }
        // The command JSON is parsed back into a JSONObject so the extra fields can be added on
        // top.
        String json = SocketHelper.getCommandRequestMsgJson("batchTouch", touchArr, antiControlToken);
        try {
            JSONObject msg = new JSONObject(json);
            // seq is consumed even if sendMsg later drops the message, so gaps in the sequence are
            // possible.
            msg.put("seq", seq.incrementAndGet());
            msg.put("startTime", startTime);
            msg.put("endTime", endTime);
            if (protoVer > 0) {
                msg.put("protoVer", protoVer);
            }
            if (!TextUtils.isEmpty(traceId)) {
                msg.put("traceId", traceId);
            }
            sendMsg(msg.toString());
        } catch (JSONException e) {
            // A build failure drops the whole gesture; nothing is queued for retry.
            CLog.e(TAG, "sendBatchTouch: " + e.getMessage());
        }
    }

    /** 最近一次 sendBatchTouch 使用的 seq，未发送过为 0 */
    public long currentSeq() {
        return seq.get();
    }

    /** 控制连接是否仍然连通 */
    public boolean isSocketAlive() {
        ControlSocket socket = controlSocket;
        // A socket that exists but is still connecting counts as not alive.
        return !isClose && socket != null && socket.isConnected();
    }

    @Override
    public void setProtoVer(int protoVer) {
        // Applies from the next sendBatchTouch on.
        this.protoVer = protoVer;
    }

    @Override
    public void setPulseOffset(long pulseOffset) {
        // Read only in startPulse, so it must be set before the connection completes to affect
        // that connection's schedule.
        this.pulseOffset = pulseOffset;
    }

    @Override
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public void sendUserInfo(long orderId) {
        // Nothing is sent until setUserInfo has supplied a bean; OrderId is written into the
        // shared object, so the caller's copy changes too.
        if (xbyUserInfo != null) {
            xbyUserInfo.OrderId = orderId;
            sendCommand("userInfo", JsonUtil.objectToString(xbyUserInfo));
        }
    }

    @Override
    public void setUserInfo(XBYUserInfo userInfo) {
        xbyUserInfo = userInfo;
    }

    @Override
    public XBYUserInfo getUserInfo() {
        return xbyUserInfo;
    }

    @Override
    public void switchCtrl(boolean cando) {
        // volatile, so a change made from the UI thread is seen at once by senders on other
        // threads.
        switchTouch = cando;
    }

    @Override
    public boolean isCanCtrl() {
        return switchTouch;
    }

    @Override
    public void setByteFormat(boolean isByteFormat) {
        this.isByteFormat = isByteFormat;
    }

    @Override
    public void release() {
        // isClose is set before closing, so callbacks raised while the socket shuts down count as
        // stale and neither reconnect nor close events reach the listener.
        isClose = true;
        closeSocket();
    }
}

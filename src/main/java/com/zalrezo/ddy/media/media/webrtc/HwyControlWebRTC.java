/*
 * Carries remote-control input for a cloud phone (touch events, key presses, commands and user
 * info) as JSON over a WebSocket. The socket URL comes from ctrlWebSocketAddress, which
 * setUserInfo replaces, while the ctrlAddress given to control() is split into IP and port and
 * sent inside the first message as the control stream target. A login request carrying the token
 * follows. Every outgoing message passes through sendMsg, which drops it after release() or while
 * the socket is not open. Connection state and server replies go to the listener.
 */
package com.zalrezo.ddy.media.media.webrtc;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalrezo.ddy.base.util.GsonUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.bean.socket.ControlRequest;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.constant.ConstantValue;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.zalrezo.ddy.media.oksocket.PulseDataBean;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.xuhao.didi.socket.client.sdk.client.connection.ReConnectMgr;

import java.net.URI;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class HwyControlWebRTC implements IHwyControl {
    public static final String TAG = "ctrl";

    /**
     * The default socket URL, used until setUserInfo supplies one.
     */
    private String ctrlWebSocketAddress = "ws://203.0.113.10:25004";

    private IHwyControlListener iHwyControlListener;
    //控制鉴权用的token
    private String antiControlToken;
    private PulseDataBean pulseData;
    private XBYUserInfo xbyUserInfo;
    private WebSocketClient webSocketClient;
    private String address;

    private boolean isByteFormat;
    /**
     * Set by release() and cleared by control(); while set, sendMsg drops everything and onOpen
     * closes the socket.
     */
    private boolean isClose = false;
    /**
     * Gates touch events only; key presses and commands still go through.
     */
    private boolean switchTouch = true;

    public HwyControlWebRTC(IHwyControlListener iHwyControlListener) {
        this.iHwyControlListener = iHwyControlListener;
    }

    @Override
    public void release() {
        // The flag is set before closing, so a socket still connecting shuts itself in onOpen.
        isClose = true;
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    @Override
    public void control(String ctrlAddress, String antiControlToken) {
        // ctrlAddress is not the URL connected to; it is sent to the server as the control target
        // once the socket opens.
        CLog.i(TAG, "control ctrlAddress=" + ctrlAddress);
        address = ctrlAddress;
        this.antiControlToken = antiControlToken;
        this.pulseData = new PulseDataBean(this.antiControlToken);
        String ip = SocketHelper.getSocketIP(ctrlAddress);
        int port = SocketHelper.getSocketPort(ctrlAddress);

        isClose = false;
        // Any previous socket is closed, and its late onOpen sees it has been replaced.
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        webSocketClient = new WebSocketClient(URI.create(ctrlWebSocketAddress)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                CLog.i(TAG, ctrlWebSocketAddress + " onOpen");
                if (isClose || webSocketClient != this) {
                    // Released or replaced while still connecting, when close() does nothing.
                    close();
                    return;
                }
                // The first frame names the control stream as "ip:port" from ctrlAddress. The
                // login request is sent after it.
                SignalMsgUtils.SignalSendMsg msgBean = new SignalMsgUtils.SignalSendMsg(SignalMsgUtils.WebrtcType,
                        SignalMsgUtils.CloudPhoneCode_Ctrl,
                        new StringBuilder().append("{\"controlstream\":{\"servermsg\":\"")
                                .append(ip)
                                .append(":")
                                .append(port)
                                .append("\",\"param\":\"\"}}")
                                .toString()
                );

                sendMsg(GsonUtils.toJson(msgBean));
                //首次连接，登录
                ControlRequest request = new ControlRequest();
                // Type 1 is the login request sent on first connection.
                request.type = 1;
                String loginMsg = SocketHelper.getControlRequestJson(request, antiControlToken);
                sendMsg(loginMsg);

                // Success is reported once login has been sent, without waiting for a reply.
                iHwyControlListener.controlConnectSuccess();
            }

            @Override
            public void onMessage(String message) {
                CLog.i(TAG, "onSocketReadResponse: " + message);
                // Server replies are passed to the listener unparsed.
                iHwyControlListener.controlResponse(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                CLog.i(TAG, ctrlAddress + " onClose: 正常断开 ");
                iHwyControlListener.controlCloseSuccess();
            }

            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    String errorMsg = ctrlAddress + " onError: " + ex.getMessage();
                    CLog.e(TAG, errorMsg);
                    // When reconnection is configured, its task runs instead of an error report.
                    if (ReConnectMgr.getInstance().isSetReConnect()) {
                        ReConnectMgr.getInstance().runReConnectTask();
                    } else {
                        iHwyControlListener.controlConnectError(errorMsg);
                    }
                } else {
                    // A null exception is treated as a normal disconnect.
                    CLog.i(TAG, ctrlAddress + " onError: 正常断开 ");
                    iHwyControlListener.controlCloseSuccess();
                }
            }
        };
        webSocketClient.connect();
    }

    @Override
    public void onTouch(int actionType, int pointId, List<TouchPoint> pointList) {
        if (!switchTouch) {
            return;
        }

        // The point count is taken from the list size, so pointList must not be null.
        String touchStr = SocketHelper.getTouchEventJson(pointList.size(), actionType, pointId, pointList, antiControlToken);
        sendMsg(touchStr);
    }

    private void sendMsg(String value) {
        // Messages are dropped, not queued: after release(), when empty, or when the socket is
        // missing or not open.
        if (isClose) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            CLog.e(TAG, "send is null");
            return;
        }
        if (webSocketClient != null && webSocketClient.isOpen()) {
            webSocketClient.send(value);
        }
    }


    @Override
    public void onKeyEvent(int key) {
        String cmd = "";
        // Only these key codes map to "input keyevent" strings; any other code is logged and
        // nothing is sent.
        if (key == KeyEvent.KEYCODE_VOLUME_UP) {
            cmd = "input keyevent KEYCODE_VOLUME_UP";
        } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
            cmd = "input keyevent KEYCODE_VOLUME_DOWN";
        } else if (key == KeyEvent.KEYCODE_APP_SWITCH) {
            cmd = "input keyevent KEYCODE_APP_SWITCH";
        } else if (key == KeyEvent.KEYCODE_HOME) {
            cmd = "input keyevent KEYCODE_HOME";
        } else if (key == KeyEvent.KEYCODE_BACK) {
            cmd = "input keyevent KEYCODE_BACK";
        } else if (key == KeyEvent.KEYCODE_DPAD_UP) {
            cmd = "input keyevent KEYCODE_DPAD_UP";
        } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            cmd = "input keyevent KEYCODE_DPAD_DOWN";
        } else if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
            cmd = "input keyevent KEYCODE_DPAD_LEFT";
        } else if (key == KeyEvent.KEYCODE_DPAD_RIGHT) {
            cmd = "input keyevent KEYCODE_DPAD_RIGHT";
        } else if (key == KeyEvent.KEYCODE_DPAD_CENTER) {
            cmd = "input keyevent KEYCODE_DPAD_CENTER";
        } else if (key == KeyEvent.KEYCODE_MENU) {
            cmd = "input keyevent KEYCODE_MENU";
        }

        if (!cmd.isEmpty()) {
            // Key commands are sent under the "log" key.
            sendCommand("log", cmd);
        } else {
            CLog.i(TAG, "onKeyEvent:  unknow " + key);
        }
    }

    @Override
    public void sendUserInfo(long orderId) {
        // Does nothing until setUserInfo has been called. The order ID is written into the stored
        // object before it is serialised.
        if (xbyUserInfo != null) {
            xbyUserInfo.OrderId = orderId;
            String jsonStr = JsonUtil.objectToString(xbyUserInfo);

            sendCommand("userInfo", jsonStr);
        }
    }

    @Override
    public void setUserInfo(XBYUserInfo userInfo) {
        xbyUserInfo = userInfo;
        // The new address takes effect on the next control() call; an existing socket is not
        // touched.
        ctrlWebSocketAddress = userInfo.ctrlWebSocketAddress;
    }

    @Override
    public XBYUserInfo getUserInfo() {
        return xbyUserInfo;
    }

    @Override
    public void sendCommand(String key, String value) {
        sendMsg(SocketHelper.getCommandRequestMsgJson(key, value, antiControlToken));
    }

    @Override
    public void sendImeCommand(String key, String value) {
        // Same as sendCommand, but the request is marked with the IME request type.
        sendMsg(SocketHelper.getCommandRequestMsgJson(key, value, ConstantValue.REQUEST_TYPE_IME, antiControlToken));
    }

    @Override
    public void switchCtrl(boolean cando) {
        switchTouch = cando;
    }

    @Override
    public boolean isCanCtrl() {
        return switchTouch;
    }

    @Override
    public void sendBatchTouch(String touchArr, long startTime, long endTime) {

    }

    @Override
    public void setByteFormat(boolean isByteFormat) {
        this.isByteFormat = isByteFormat;
    }

}

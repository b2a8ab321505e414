package com.zalrezo.ddysdk.device.camera;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.utils.CLog;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Forwards socket events to EchoWebRtcClient.
 */
public class EchoWebSocketClient extends WebSocketClient implements NoProGuard {

    private static final String TAG = "WebrtcHelper";

    private EchoWebRtcClient rtcClient = null;

    public EchoWebSocketClient(URI url, EchoWebRtcClient client) {
        super(url);
        rtcClient = client;
    }

    /**
     * 连接打开的回调
     */
    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        CLog.i(TAG, "websocket onOpen");
        if (!rtcClient.isSignalSocket(this)) {
            // Stopped or replaced while still connecting, when close() does nothing.
            close();
            return;
        }
        // The peer connection is built only once the socket is open, because its offer and
        // candidates are sent over it.
        rtcClient.createLocalPeerConnection();
    }

    /**
     * 处理接收到的服务器发送来的信息
     */
    @Override
    public void onMessage(String s) {
        CLog.i(TAG, "websocket onMessage");
        rtcClient.parseSignalMsgData(s);
    }

    @Override
    public void onClose(int i, String s, boolean b) {
        CLog.i(TAG, "websocket onClose");
        // A close of the live socket, including one from a failed camera open, stops the helper.
        // A stopped or replaced socket leaves the session that followed it alone.
        if (rtcClient.isSignalSocket(this)) {
            DdyDeviceCameraWebrtcHelper.getInstance().stop();
        }
    }

    /**
     * 处理报错
     */
    @Override
    public void onError(Exception e) {
        CLog.i(TAG, "websocket onError, err= " + e);
    }

}

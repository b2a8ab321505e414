/*
 * A signaling client that carries WebRTC session descriptions over a WebSocket. Outgoing work
 * (connect, send offer, disconnect) is posted to a private HandlerThread. The
 * WebSocketChannelClient reports back through the onWebSocket callbacks, which pass each event on
 * to the SignalingEvents listener. An offer goes out in a JSON envelope that carries the phone id
 * and the stream parameter, and an incoming message holding a non-empty sdp is handed on as the
 * remote answer. connectServer comes first and disConnectServer last, because disConnectServer
 * quits the thread's looper and tasks posted after it never run.
 */
package com.zalrezo.ddy.media.media.rtc;

import android.os.Handler;
import android.os.HandlerThread;

import com.zalrezo.ddy.media.media.rtc.util.SimpleLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.webrtc.SessionDescription;

public class WebSocketRTCClient implements AppRTCClient, WebSocketChannelClient.WebSocketChannelEvents {
    private static final String TAG = "WebSocketRTCClient";

    private static final int HEARTBEAT_PERIOD = 2000;
    /**
     * Bound to the looper of the client's own HandlerThread. Posted tasks run there one at a time,
     * so connect, send and disconnect keep the order in which they were called.
     */
    private final Handler handler;
    private AppRTCClient.SignalingEvents events;
    private WebSocketChannelClient wsClient;
    private String wsUrl;
    private String phoneid;
    private String streamParam;

    public WebSocketRTCClient(String wsUrl, AppRTCClient.SignalingEvents events, String phoneid, String streamParam) {
        this.events = events;
        this.wsUrl = wsUrl;
        this.phoneid = phoneid;
        this.streamParam = streamParam;
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The channel client gets the same handler and this object as its event sink, so its
        // callbacks arrive in the onWebSocket methods below.
        wsClient = new WebSocketChannelClient(handler, this);
    }

    @Override
    public void connectServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleLog.i(TAG, wsUrl + "?phoneid=" + phoneid);
                // phoneid is appended as the only query parameter, without URL encoding.
                wsClient.connect(wsUrl + "?phoneid=" + phoneid);
            }
        });
    }

    @Override
    public void disConnectServer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wsClient.disconnect(true);
                // Quitting inside the same task, after the disconnect, lets the disconnect finish
                // first. The handler can't run work afterwards, so this client cannot reconnect.
                handler.getLooper().quit();
            }
        });
    }

    @Override
    public void sendOfferSdp(final SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebSocketRTCClient.MessageSdp messageSdp = new WebSocketRTCClient.MessageSdp();
                messageSdp.phone_id = phoneid;
                messageSdp.stream_param = streamParam;
                messageSdp.message_type = "sdp";
                messageSdp.data = new WebSocketRTCClient.MessageSdpContext();
                // SessionDescription.Type names are upper case, so OFFER is sent as "offer".
                messageSdp.data.type = sdp.type.toString().toLowerCase();
                messageSdp.data.sdp = sdp.description;
                Gson gson = new GsonBuilder().create();
                // Field names go out as declared, e.g.
                // {"phone_id":…,"stream_param":…,"message_type":"sdp","data":{"type":"offer","sdp":…}}.
                // Gson leaves out null fields, so a null streamParam drops stream_param.
                String message = gson.toJson(messageSdp);
                SimpleLog.d(TAG, message);
                wsClient.send(message);
            }
        });
    }

    @Override
    public void onWebSocketMessage(final String msg) {
        SimpleLog.i(TAG, "onWebSocketMessage: " + msg);
        Gson gson = new GsonBuilder().create();
        WebSocketRTCClient.MessageSdp messageSdp;
        try {
            // Unknown JSON fields are ignored and missing ones stay null, which the checks below
            // rely on.
            messageSdp = gson.fromJson(msg, WebSocketRTCClient.MessageSdp.class);
        } catch (JsonSyntaxException e) {
            SimpleLog.w(TAG, "Message is not valid json string.");
            return;
        }
        // Gson's fromJson gives null for empty input, so both a blank message and one without a
        // data object are dropped here.
        if (messageSdp == null || messageSdp.data == null) {
            SimpleLog.w(TAG, "Message data is null.");
            return;
        }
        if (messageSdp.data.sdp == null || messageSdp.data.sdp.length() == 0) {
            SimpleLog.w(TAG, "Message sdp is null.");
            return;
        }
        // data.type is not read, so any message with a non-empty sdp is taken as the answer.
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, messageSdp.data.sdp);
        events.onRemoteDescription(sdp);
    }

    @Override
    public void onWebSocketClose() {
        SimpleLog.d(TAG, "onWebSocketClose: ");
        // Removing the pending heartbeat first keeps it from running after the channel has closed.
        stopSendHeartbeat();
        events.onChannelClose();
    }

    @Override
    public void onWebSocketError(String description) {
        SimpleLog.e(TAG, "onWebSocketError: " + description);
        events.onChannelError(description);
    }

    @Override
    public void onWebSocketOpen() {
        SimpleLog.d(TAG, "onWebSocketOpen: ");
        startSendHeartbeat();
        events.onChannelConnected();
    }

    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private void stopSendHeartbeat() {
        handler.removeCallbacks(heartbeatRunnable);
    }

    private void startSendHeartbeat() {
        handler.post(heartbeatRunnable);
    }

    /**
     * The JSON shape for both directions. The field names are the wire keys, so renaming one
     * changes the message format.
     */
    private class MessageSdp {
        public String phone_id;
        public String stream_param;
        public String message_type;
        public WebSocketRTCClient.MessageSdpContext data;
    }

    private class MessageSdpContext {
        public String type;
        public String sdp;
    }
}

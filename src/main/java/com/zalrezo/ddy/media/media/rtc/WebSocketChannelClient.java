/*
 * Signaling client built on the Java-WebSocket library, whose callbacks run on the library's own
 * threads and are re-posted to the handler. On the handler, one state field (NEW, CONNECTED,
 * CLOSED, ERROR) decides what happens. Messages sent in NEW are queued and flushed on open, and
 * incoming messages are delivered only while CONNECTED. Close and error reach
 * WebSocketChannelEvents only on a change into that state. disconnect moves straight to CLOSED, so
 * callbacks that arrive late are dropped.
 */
package com.zalrezo.ddy.media.media.rtc;

import android.os.Handler;

import com.zalrezo.ddy.media.media.rtc.util.SimpleLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 信令 WebSocket。所有方法和事件回调都在构造时传入的 handler 线程上执行；
 * 连上之前发送的消息先缓存，连上后按顺序补发。
 */
public class WebSocketChannelClient {
    private static final String TAG = "WSChannelClient";

    private final Handler handler;
    private final WebSocketChannelEvents events;
    private WebSocketClient ws;
    private String wsUrl;
    /**
     * Starts at NEW and is never set back to it, so connect works once per instance.
     */
    private WebSocketConnectionState state = WebSocketConnectionState.NEW;
    /**
     * Holds messages sent while NEW; they are flushed in order on open and discarded by
     * disconnect.
     */
    private final List<String> wsSendQueue = new ArrayList<>();

    /**
     * 信令连接状态
     */
    private enum WebSocketConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    }

    /**
     * 信令事件，在 handler 线程上回调
     */
    public interface WebSocketChannelEvents {
        void onWebSocketMessage(String message);

        void onWebSocketClose();

        void onWebSocketError(String description);

        void onWebSocketOpen();
    }

    public WebSocketChannelClient(Handler handler, WebSocketChannelEvents events) {
        this.handler = handler;
        this.events = events;
    }

    public void connect(final String wsUrl) {
        // Any state other than NEW, including CLOSED after disconnect, refuses to reconnect; a new
        // instance is needed.
        if (state != WebSocketConnectionState.NEW) {
            SimpleLog.e(TAG, "WebSocket is already connected.");
            return;
        }
        this.wsUrl = wsUrl;
        SimpleLog.d(TAG, "Connecting WebSocket to: " + wsUrl);
        try {
            ws = new WebSocketClient(new URI(wsUrl)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    handler.post(() -> {
                        if (state != WebSocketConnectionState.NEW) {
                            // 连上之前已断开
                            return;
                        }
                        SimpleLog.d(TAG, "WebSocket connection opened to: " + WebSocketChannelClient.this.wsUrl);
                        state = WebSocketConnectionState.CONNECTED;
                        // Queued messages go out before onWebSocketOpen, so anything the listener
                        // sends in that callback follows them.
                        for (String msg : wsSendQueue) {
                            ws.send(msg);
                        }
                        wsSendQueue.clear();
                        events.onWebSocketOpen();
                    });
                }

                @Override
                public void onMessage(final String message) {
                    handler.post(() -> {
                        // Messages posted after close, error or disconnect find a different state
                        // and are dropped.
                        if (state == WebSocketConnectionState.CONNECTED) {
                            events.onWebSocketMessage(message);
                        }
                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Only the log runs on the library thread; the state change waits for the
                    // handler.
                    SimpleLog.d(TAG, "WebSocket connection closed. Code: " + code + ". Reason: " + reason);
                    handler.post(() -> {
                        // disconnect already sets CLOSED, so a close the caller started does not
                        // trigger onWebSocketClose.
                        if (state != WebSocketConnectionState.CLOSED) {
                            state = WebSocketConnectionState.CLOSED;
                            events.onWebSocketClose();
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    reportError("WebSocket error: " + (ex == null ? "" : ex.getMessage()));
                }
            };
            ws.connect();
        } catch (URISyntaxException e) {
            // A malformed URL leaves ws null, and the error still travels through the handler like
            // a socket error.
            reportError("URI error: " + e.getMessage());
        }
    }

    public void send(String message) {
        // Sends in ERROR or CLOSED are logged and dropped, not queued.
        switch (state) {
            case NEW:
                // 还没连上，先缓存
                wsSendQueue.add(message);
                return;
            case ERROR:
            case CLOSED:
                SimpleLog.e(TAG, "WebSocket send() in error or closed state : " + message);
                return;
            case CONNECTED:
                ws.send(message);
                break;
        }
    }

    /**
     * @param waitForComplete true 时等待关闭完成
     */
    public void disconnect(boolean waitForComplete) {
        SimpleLog.d(TAG, "Disconnect WebSocket. State: " + state);
        // Unsent queued messages are discarded, not flushed.
        wsSendQueue.clear();
        if (ws == null) {
            state = WebSocketConnectionState.CLOSED;
            return;
        }
        // Set before closing so callbacks posted by this close see CLOSED and stay quiet.
        state = WebSocketConnectionState.CLOSED;
        try {
            if (waitForComplete) {
                // closeBlocking waits on the calling thread; callbacks it posts to the handler run
                // only after this method returns.
                ws.closeBlocking();
            } else {
                ws.close();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; ws is cleared either way.
            Thread.currentThread().interrupt();
        }
        ws = null;
    }

    /**
     * Logs at once, but the state change and callback happen on the handler; repeated errors while
     * already ERROR are reported once.
     */
    private void reportError(final String errorMessage) {
        SimpleLog.e(TAG, errorMessage);
        handler.post(() -> {
            if (state != WebSocketConnectionState.ERROR) {
                state = WebSocketConnectionState.ERROR;
                events.onWebSocketError(errorMessage);
            }
        });
    }
}

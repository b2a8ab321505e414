// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.wuying.aspsdk.aspengine.DataChannel;
import com.aliyun.wuying.aspsdk.aspengine.DataChannelConnectState;
import com.aliyun.wuying.aspsdk.aspengine.EngineDji;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineTraceListener;
import com.aliyun.wuying.aspsdk.aspengine.IRequestSystemPermissionListener;
import com.aliyun.wuying.aspsdk.aspengine.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain black view in place of the stream surface. Once attached it reports both surfaces
 * available; start reports session, connection and first frame on the main thread, and dispose
 * reports a normal disconnect (2000) and disposal to the listeners registered at that moment.
 */
public class StreamView extends FrameLayout {

    private static final String TAG = "StreamView";

    public enum ScaleType {
        FILL_STREAM_VIEW,
        FIT_STREAM_CONTENT
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<IContentViewListener> mContentListeners = new ArrayList<>();
    private final ASPEngineDelegate mDelegate = new ASPEngineDelegate();
    private boolean mSurfaceReady;

    public StreamView(Context context) {
        this(context, null);
    }

    public StreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mMainHandler.post(() -> {
            if (!mSurfaceReady && isAttachedToWindow()) {
                mSurfaceReady = true;
                for (IContentViewListener l : new ArrayList<>(mContentListeners)) {
                    l.onVideoSurfaceTextureAvailable();
                    l.onAgSurfaceTextureAvailable();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSurfaceReady = false;
    }

    public void registerContentViewListener(IContentViewListener listener) {
        if (listener != null && !mContentListeners.contains(listener)) {
            mContentListeners.add(listener);
        }
    }

    /**
     * These switches and the video settings below have empty bodies in this stub, so they change
     * nothing; the SDK's view applies them to how the stream is rendered.
     */
    public void enableTextureView(boolean enable) {
    }

    public void enableDesktopMode(boolean enable) {
    }

    public void enableDesktopGesture(boolean enable) {
    }

    public void scaleStreamVideo(ScaleType scaleType) {
    }

    /** Width, height and fps of the wanted stream (-1 = the cloud's own); extra is unused. */
    public void setVideoProfile(int width, int height, int fps, Object extra) {
    }

    public void enableSDKLoadCpdToStart(boolean enable) {
    }

    public void setSurfaceRotation(int rotation) {
    }

    public ASPEngineDelegate getASPEngineDelegate() {
        return mDelegate;
    }

    public ASPEngineDelegate getEngine() {
        return mDelegate;
    }

    public void start(Bundle params) {
        mDelegate.start(params);
    }

    public void dispose() {
        mDelegate.dispose();
    }

    /** The engine behind the view: listeners, data channels and the few switches callers set. */
    public class ASPEngineDelegate {

        private final List<IASPEngineListener> mListeners = new ArrayList<>();
        private final List<IASPEngineTraceListener> mTraceListeners = new ArrayList<>();
        private final List<IRequestSystemPermissionListener> mPermissionListeners = new ArrayList<>();
        private final List<DataChannel> mDataChannels = new ArrayList<>();

        public void setAlignStreamResolutionWithSurfaceSize(boolean align) {
        }

        public void registerASPEngineListener(IASPEngineListener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void unregisterASPEngineListener(IASPEngineListener listener) {
            mListeners.remove(listener);
        }

        public void registerASPEngineTraceListener(IASPEngineTraceListener listener) {
            if (listener != null && !mTraceListeners.contains(listener)) {
                mTraceListeners.add(listener);
            }
        }

        public void unregisterASPEngineTraceListener(IASPEngineTraceListener listener) {
            mTraceListeners.remove(listener);
        }

        public void registerSystemPermissionListener(IRequestSystemPermissionListener listener) {
            if (listener != null && !mPermissionListeners.contains(listener)) {
                mPermissionListeners.add(listener);
            }
        }

        public void unregisterSystemPermissionListener(IRequestSystemPermissionListener listener) {
            mPermissionListeners.remove(listener);
        }

        public void setGuestOSType(String type) {
        }

        public void addDataChannel(DataChannel channel) {
            if (channel != null && !mDataChannels.contains(channel)) {
                mDataChannels.add(channel);
            }
        }

        public void mute(boolean mute) {
        }

        /** Camera forwarding: no camera is opened. */
        public void startCpd(String traceId) {
        }

        /**
         * This stub opens no connection. Whatever the params, registered listeners get session and
         * connection success with code 0 and a first frame after 0 ms. The SDK reports these only
         * after reaching the cloud session, and can report a failure instead.
         */
        void start(Bundle params) {
            EngineDji.log(LogLevel.LOG_LEVEL_INFO, TAG, "start " + (params == null ? "" : params.getString("id")));
            final List<IASPEngineListener> listeners = new ArrayList<>(mListeners);
            final List<DataChannel> channels = new ArrayList<>(mDataChannels);
            mMainHandler.post(() -> {
                for (IASPEngineListener l : listeners) {
                    l.onSessionSuccess();
                    l.onConnectionSuccess(0);
                }
                for (DataChannel dc : channels) {
                    dc.dispatchConnectState(DataChannelConnectState.CONNECTED);
                }
                for (IASPEngineListener l : listeners) {
                    l.onFirstFrameRendered(0L);
                }
            });
        }

        void dispose() {
            EngineDji.log(LogLevel.LOG_LEVEL_INFO, TAG, "dispose");
            final List<IASPEngineListener> listeners = new ArrayList<>(mListeners);
            final List<DataChannel> channels = new ArrayList<>(mDataChannels);
            mMainHandler.post(() -> {
                for (DataChannel dc : channels) {
                    dc.dispatchConnectState(DataChannelConnectState.DISCONNECTED);
                }
                for (IASPEngineListener l : listeners) {
                    l.onDisconnected(2000);
                    l.onDisposed();
                }
            });
        }
    }
}

/*
 * Bridges a WebRTC video stream into an Android TextureView. init adds a CustomTextureView to the
 * caller's layout and registers this object for texture and layout callbacks. play stores the
 * signaling details and connects once a render Surface exists; if no Surface exists yet,
 * waitSurface defers the connection to onSurfaceTextureAvailable. The WebSocket signaling client
 * and the peer connection client call back here: channel connect creates an offer, the local
 * description goes out through the socket and starts stats polling, and the remote description is
 * handed back to the peer connection. Connection, error, first-frame and stats events are
 * forwarded to IHwyMediaListener, and destroying the texture tears both clients down.
 */
package com.zalrezo.ddy.media.media.rtc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.base.utils.WSUtils;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.CustomTextureView;
import com.zalrezo.ddy.media.media.listener.HwySurfaceListener;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyMedia;
import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;
import com.zalrezo.ddy.media.media.listener.IMediaServiceListener;
import com.zalrezo.ddy.media.media.listener.OnPreparedListener;
import com.zalrezo.ddy.media.media.rtc.util.SimpleLog;

import java.util.Locale;

import org.webrtc.SessionDescription;

/**
 * One instance fills every listener role, so callbacks from the view, the signaling socket, the
 * peer connection and the decoder all read and write the same fields below.
 */
public class HwyMediaRTC implements IHwyMedia, View.OnLayoutChangeListener
        , IMediaServiceListener, SurfaceHolder.Callback
        , AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents, ViedoDecoderEvents
        , TextureView.SurfaceTextureListener
{
    public final static String TAG = "HwyMediaRTC";

    private int connectVideoStreamType;
    /**
     * Set by release and never cleared here, so after release onLayoutChange ignores parent size
     * changes.
     */
    private boolean isClose = false;
    /**
     * True when play ran before any Surface existed; onSurfaceTextureAvailable checks it to start
     * the deferred connection.
     */
    private boolean waitSurface;
    /**
     * Filled by onOutFormatChanged with the layout's size, not the decoder's reported size, and
     * read by doFix as the video dimensions.
     */
    private int width;
    private int height;
    /**
     * Same codes that applyScreenRotate takes: 1 asks for portrait, 2 for landscape.
     */
    private int rotateType = 1;
    /**
     * switchAudio only updates this field; the value reaches a peer connection only when
     * connectPeer next constructs a PeerConnectionClient.
     */
    private boolean mAudioOn = true;
    private IHwyMediaListener iHwyMediaListener;
    private HwySurfaceListener hwySurfaceListener;
    private IHwyControl iHwyControl;
    /**
     * signalUrl, phoneName and streamParam are kept so a connection deferred until the texture is
     * ready uses the values given to play.
     */
    private String streamAdd,streamParam,phoneName,signalUrl;
    private SurfaceHolder surfaceHolder;
    private CustomTextureView mTextureView;
    private ViewGroup videoLayout;
    private WebSocketRTCClient rtc_client;
    private PeerConnectionClient peerConnectionClient;
    /**
     * Wraps the SurfaceTexture from onSurfaceTextureAvailable and is the render target given to
     * PeerConnectionClient; it is released and nulled when the texture is destroyed.
     */
    private Surface surface;
    private OnPreparedListener onPreparedListener;
    /**
     * Period passed to enableStatsEvents once the local description has been sent.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;

    public HwyMediaRTC(IHwyMediaListener iHwyMediaListener,IHwyControl iHwyControl) {
        this.iHwyMediaListener = iHwyMediaListener;
        this.iHwyControl = iHwyControl;
    }

    /**
     * Must run before play, applyScreenRotate or any layout change, since those use mTextureView.
     * The Surface arrives later through onSurfaceTextureAvailable, after the view is attached.
     */
    @Override
    public void init(Context context, ViewGroup viewGroup
            , OnPreparedListener onPreparedListener
            , HwySurfaceListener hwySurfaceListener
            , int connectVideoStreamType) {
        this.videoLayout = viewGroup;
        this.onPreparedListener = onPreparedListener;
        this.hwySurfaceListener = hwySurfaceListener;
        this.connectVideoStreamType = connectVideoStreamType;
        mTextureView = new CustomTextureView(context);
        // Touch input on the video view goes to the control object given to the constructor.
        mTextureView.setOnTouchEventListener(iHwyControl);
        mTextureView.setTag(CustomTextureView.class.getSimpleName());
        viewGroup.addView(mTextureView);
        mTextureView.setSurfaceTextureListener(this);
        viewGroup.addOnLayoutChangeListener(this);
    }

    /**
     * Connects at once only if a Surface already exists; otherwise the saved fields are used when
     * the texture becomes available.
     */
    @Override
    public void play(String streamAdd,String streamParam
            , String serverAdd,int port
            , boolean DataChannel, String phoneName, String signalUrl) {
        this.streamAdd = streamAdd;
        this.streamParam = streamParam;
        this.phoneName = phoneName;
        this.signalUrl = signalUrl;
        Log.i(TAG, "HwyMediaRTC play: 83");
        if(surface != null){
            waitSurface = false;
            connectPeer(signalUrl,phoneName,surface,streamParam);
        }else{
            waitSurface = true;
        }
    }

    @Override
    public void receiveBytes(byte[] bytes) {

    }

    @Override
    public void setUserInfo(XBYUserInfo xbyUserInfo) {

    }

    @Override
    public void release() {
        CLog.i(HwyMediaRTC.TAG, "release: 64");
        isClose = true;
        disconnect();
    }

    @Override
    public void setTextureViewScreenXY(final int rotateType) {
        this.rotateType = rotateType;
        applyScreenRotate(rotateType);
    }

    /**
     * The body is posted to the view's queue so it runs on the UI thread. It compares the current
     * screen shape with the request: on a 1920x1080 screen, rotate 1 requests portrait. On a
     * 1080x1920 screen rotate 1 does nothing, while rotate 2 requests landscape. Any other value
     * only updates the view's rotation.
     */
    public void applyScreenRotate(final int rotate) {
        mTextureView.post(new Runnable() {
            public void run() {
                Activity activityFromView = NiceUtil.scanForActivity(mTextureView.getContext());
                int screenWidth = WSUtils.getScreenWidth(activityFromView);
                int screenHeight = WSUtils.getScreenHeight(activityFromView);
                mTextureView.setScreenRotate(rotate);
                Log.i(TAG, "[Orientation] HwyMediaRTC.setTextureViewScreenXY rotate=" + rotate + ", curWH=" + screenWidth + "x" + screenHeight + ", curRequested=" + activityFromView.getRequestedOrientation() + ", stack=" + Log.getStackTraceString(new Throwable()));
                if (screenWidth > screenHeight) {
                    if (rotate == 1) {
                        CLog.v("dev", "屏幕翻转-竖屏 ");
                        Log.i(TAG, "[Orientation] HwyMediaRTC setRequestedOrientation(PORTRAIT) rotate=" + rotate + ", curRequested=" + activityFromView.getRequestedOrientation());
                        activityFromView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (rotate == 2) {
                    CLog.v("dev", "屏幕翻转-横屏");
                    Log.i(TAG, "[Orientation] HwyMediaRTC setRequestedOrientation(LANDSCAPE) rotate=" + rotate + ", curRequested=" + activityFromView.getRequestedOrientation());
                    activityFromView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    @Override
    public void switchControllerKeyEvent(boolean b) {

    }

    @Override
    public void stopService() {

    }

    @Override
    public void switchAudio(boolean isOpen) {
        this.mAudioOn = isOpen;
    }

    /**
     * Sends command 1 over the data channel; rate 2000 gives {"cmd":1,"param":2000}. Requires a
     * peer connection, which exists only after connectPeer has run.
     */
    @Override
    public void changeBitrate(int rate) {
        peerConnectionClient.SendMessagebyDatachannel("{\"cmd\":1,\"param\":"+rate+"}");
    }

    /**
     * Reports a 0x0 size because the real size only arrives with surfaceChanged, then signals
     * readiness as the texture path does.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        CLog.i(HwyMediaRTC.TAG, "surfaceCreated: 586");
        if (hwySurfaceListener != null){
            hwySurfaceListener.onSurfaceAvailable(holder.getSurface(),0,0);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CLog.i(HwyMediaRTC.TAG, "surfaceChanged: format=" + format + " w:" + width + " h:" + height);
        if (hwySurfaceListener != null){
            hwySurfaceListener.onSurfaceSizeChanged(holder.getSurface(),width,height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CLog.i(HwyMediaRTC.TAG, "surfaceDestroyed: 602");
        if (hwySurfaceListener != null){
            hwySurfaceListener.onSurfaceDestroyed(holder.getSurface());
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in width or height counts: moving the parent 10 pixels left keeps both
        // spans equal, so the view is not told.
        if (!this.isClose && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
            mTextureView.onParentSizeChanged();
        }
    }

    @Override
    public void setEncodeVer(int i) {
        if(mTextureView!=null){
            mTextureView.setEncodeVer(i);
        }
    }

    @Override
    public void setListener(IHwyMediaListener iHwyMediaListener, HwySurfaceListener hwySurfaceListener) {
        this.iHwyMediaListener = iHwyMediaListener;
        this.hwySurfaceListener = hwySurfaceListener;
    }

    /**
     * Each client is created only while its field is null, so repeated calls do not open a second
     * socket or peer connection.
     */
    private void connectPeer(
                               String signalUrl,
                               String phoneName,
                               Surface renderSurface,
                               String streamParam
                               ) {
        if (rtc_client == null) {
            // The signaling socket connects first; the offer is created only when
            // onChannelConnected reports the channel open, and that handler checks that the peer
            // client exists.
            rtc_client = new WebSocketRTCClient(signalUrl,this,phoneName,streamParam);
            rtc_client.connectServer();
        }
        if (peerConnectionClient == null) {
            peerConnectionClient = new PeerConnectionClient(
                    Utils.getApp(),
                    HwyMediaRTC.this,
                    renderSurface,
                    HwyMediaRTC.this, mAudioOn
                    );
        }
    }
    /********************************rtc********************************/

    @Override
    public void onChannelConnected() {
        CLog.i(HwyMediaRTC.TAG, "onChannelConnected");
        if (peerConnectionClient!=null) {
            // The offer's result comes back asynchronously through onLocalDescription.
            peerConnectionClient.createOffer();
        }
    }

    @Override
    public void onChannelClose() {
        CLog.i(HwyMediaRTC.TAG, "onChannelClose");
        // A closed signaling channel drops both clients but leaves isClose false, so layout
        // handling continues.
        disconnect();
    }

    @Override
    public void onChannelError(String s) {
        CLog.i(HwyMediaRTC.TAG, "Signal server error." + s);
    }

    @Override
    public void onRemoteDescription(SessionDescription sessionDescription) {
        if (peerConnectionClient!=null) {
            // Completes the offer/answer exchange begun by createOffer.
            peerConnectionClient.setRemoteDescription(sessionDescription);
        }
    }

    /**
     * Nulls each field after closing it, so a second call does nothing and a later connectPeer
     * builds fresh clients.
     */
    private void disconnectNotQuit() {
        if (rtc_client != null) {
            rtc_client.disConnectServer();
            rtc_client = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
    }

    private void disconnect() {
        disconnectNotQuit();
    }

    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {
        if (rtc_client!=null) {
            // The local offer goes to the signaling server, whose reply arrives in
            // onRemoteDescription.
            rtc_client.sendOfferSdp(sessionDescription);
        }
        if (peerConnectionClient!=null){
            SimpleLog.d(HwyMediaRTC.TAG, "start getStats task");
            peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
        }
    }

    @Override
    public void onConnected() {
        CLog.i(HwyMediaRTC.TAG, "onConnected");
        if (iHwyMediaListener!=null) iHwyMediaListener.mediaConnectSuccess();
    }

    @Override
    public void onDisconnected() {
        CLog.i(HwyMediaRTC.TAG, "onDisconnected");
        if (iHwyMediaListener!=null) iHwyMediaListener.mediaCloseSuccess();
    }

    @Override
    public void onPeerConnectionError(String s) {
        CLog.i(HwyMediaRTC.TAG, "onPeerConnectionError:"+s);
        if (iHwyMediaListener!=null) iHwyMediaListener.mediaConnectError(s);
    }

    @Override
    public void onPeerConnectionStatsReady(PeerConnectionClient.PeerConnectionStats
                                                   peerConnectionStats) {
        if (iHwyMediaListener ==null) return;
        // Reports with zero decoded frames per second are dropped, so the listener keeps its last
        // shown values while no video decodes.
        if (peerConnectionStats.framesDecodedPerSecond==0){
            return;
        }
        int rtt = peerConnectionStats.rtt;
        // One RTT value is repeated four times: an rtt of 35 gives "35.0/35.0/35.0/35.0".
        String pings = String.format(Locale.getDefault(),"%d.0/%d.0/%d.0/%d.0",rtt,rtt,rtt,rtt);
        iHwyMediaListener.showPing(pings);
        iHwyMediaListener.showFPS(String.valueOf(peerConnectionStats.framesReceivedPerSecond));
        iHwyMediaListener.upFrameTime(peerConnectionStats.framesDecodedPerSecond);
        iHwyMediaListener.peerConnectionStats(peerConnectionStats);
    }

    @Override
    public void onOutFormatChanged(int i, int i1) {
        // Stores the layout's current size rather than the new resolution passed in; only the log
        // shows i and i1.
        width = videoLayout.getWidth();
        height = videoLayout.getHeight();
        SimpleLog.i(TAG,"current resolution:"+width+"*"+height + ",new resolution:"+i+"*"+i1);
    }

    /**
     * Fits the video's aspect ratio inside the layout. With width 1280, height 720 and a 1080x1920
     * layout, scaleW = 1280*1920/720 = 3413, which is not below 1080, so the view becomes 1080
     * wide and 720*1080/1280 = 607 tall. A zero width or height throws ArithmeticException, which
     * the catch absorbs.
     */
    private void doFix() {
        try {
            ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int scaleW = (width * videoLayout.getHeight()) / height;
            int scaleH = (height * videoLayout.getWidth()) / width;
            if (scaleW < videoLayout.getWidth()) {
                layoutParams.width = scaleW;
                layoutParams.height = videoLayout.getHeight();
            } else {
                layoutParams.width = videoLayout.getWidth();
                layoutParams.height = scaleH;
            }
            fixVideoLayout(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fixVideoLayout(final ViewGroup.LayoutParams layoutParams) {
        if (mTextureView != null) {
            // Layout params are applied from the view's message queue so the change happens on the
            // UI thread.
            mTextureView.post(new Runnable() {
                public void run() {
                    mTextureView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    public void onFirstFrameRendered() {
        if (iHwyMediaListener!=null) {
        // No frame data is passed with the first-frame notification.
        iHwyMediaListener.mediaFirstFrameSuccess(null);
        }
    }

    /*textureView监听 start*/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.i(TAG, "HwyMediaRTC onSurfaceTextureAvailable: 396");
        hwySurfaceListener.onSurfaceAvailable(surfaceTexture,i,i1);
        // The Surface is built before onPrepared, so a play called from that callback connects at
        // once instead of deferring.
        surface = new Surface(surfaceTexture);
        if (onPreparedListener != null)
            onPreparedListener.onPrepared();
        // Starts the connection that play deferred because no Surface existed then.
        if (surface != null && waitSurface){
            connectPeer(signalUrl,phoneName,surface,streamParam);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.i(TAG, "HwyMediaRTC onSurfaceTextureSizeChanged: 404");
        hwySurfaceListener.onSurfaceSizeChanged(surfaceTexture,i,i1);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.i(TAG, "HwyMediaRTC onSurfaceTextureDestroyed: 410");
        hwySurfaceListener.onSurfaceDestroyed(surfaceTexture);
        // Tears down both clients before releasing the Surface they render into.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        hwySurfaceListener.onSurfaceUpdated(surfaceTexture);
    }
}

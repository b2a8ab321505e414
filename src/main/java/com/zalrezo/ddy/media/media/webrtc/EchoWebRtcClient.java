/*
 * Streams a cloud phone's screen, and audio if enabled, into an Android view over WebRTC, using a
 * WebSocket for signaling, and adjusts the remote video bitrate from measured packet loss. After
 * initSurfaceview supplies the renderer and its EGL context, createSignalConnection opens the
 * socket, and its onOpen builds the peer connection and requests a receive-only offer. The local
 * SDP and ICE candidates go out over the socket, while the remote SDP and candidates come back
 * through parseSignalMsgData. When the remote stream arrives, its first video track is drawn and a
 * timer samples that track's loss every 10 s, sending bitrate changes over the same socket.
 */
package com.zalrezo.ddy.media.media.webrtc;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * One instance is its own peer connection observer, SDP observer and renderer event sink, so all
 * WebRTC callbacks land in the methods below and share this object's fields.
 */
public class EchoWebRtcClient implements PeerConnection.Observer, SdpObserver, RendererCommon.RendererEvents, NoProGuard {
    private static final String TAG = "WebRTCRtcClient";

    /**
     * Set in onAddStream; the stats timer passes it to getStats so reports cover this track.
     */
    private VideoTrack videoTrack;
    /**
     * startTimer cancels any earlier timer before creating this one, so each client runs at most
     * one stats timer.
     */
    private Timer timer;

    /**
     * 云手机音视频参数
     */
    private String strClondPhoneParams;

    /**
     * May be null; each call to it in this class is null-checked first.
     */
    private IHwyMediaListener iHwyMediaListener;
    private String signalServerAddr;
    private String stunServerAddr;

    /**
     * The current signaling socket. A client that has been replaced or stopped finds in onOpen
     * that this field no longer points to it, and closes itself.
     */
    private WebSocketClient wsClient = null;
    public SignalMsgUtils signalMsgUtils = new SignalMsgUtils();

    /**
     * Created in createLocalPeerConnection and disposed in releasePeerConnection, together with
     * peerConnection.
     */
    private PeerConnectionFactory peerConnectionFactory;
    private PeerConnection peerConnection;
    private List<PeerConnection.IceServer> iceServers;

    private boolean enableAudio;
    /**
     * Created in initSurfaceview and used by the renderer and by both codec factories, so
     * initSurfaceview must run before the socket opens.
     */
    private EglBase eglBase;

    private SurfaceViewRenderer remoteSurfaceView;
    private Context context;

    /**
     * Only stores its arguments; nothing connects until createSignalConnection is called.
     */
    public EchoWebRtcClient(String signalServerAddr, String stunServerAddr,
                            Context applicationContext,
                            IHwyMediaListener iHwyMediaListener,
                            boolean enableAudio
    ) {
        context = applicationContext;

        this.stunServerAddr = stunServerAddr;
        this.signalServerAddr = signalServerAddr;
        this.iHwyMediaListener = iHwyMediaListener;
        this.enableAudio = enableAudio;
    }

    /**
     * Sent unchanged, as the first signaling message of every new peer connection.
     */
    public void initClondPhoneParams(String strClondPhoneParams) {
        this.strClondPhoneParams = strClondPhoneParams;
    }

    /**
     * The view is initialised with this object as its RendererEvents, which is how
     * onFirstFrameRendered gets called. SCALE_ASPECT_FILL fills the view and crops whatever
     * overflows.
     */
    public void initSurfaceview(SurfaceViewRenderer remoteSurfaceView) {
        this.remoteSurfaceView = remoteSurfaceView;

        eglBase = EglBase.create();
        remoteSurfaceView.init(eglBase.getEglBaseContext(), this);
        remoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteSurfaceView.setKeepScreenOn(true);
        remoteSurfaceView.setZOrderMediaOverlay(true);
        remoteSurfaceView.setEnableHardwareScaler(false);
    }

    /**
     * May be called again to reconnect. Every later step runs from the WebSocket callbacks, not
     * from this method.
     */
    public void createSignalConnection() {
        CLog.i(TAG, "createSignalConnection");

        // Only an open client can be closed here; one that is still connecting is left to close
        // itself in onOpen once wsClient points elsewhere.
        if (wsClient != null && wsClient.isOpen()) {
            wsClient.close();
        }
        wsClient = new WebSocketClient(URI.create(signalServerAddr)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                CLog.i(TAG, "EchoWebRtcClient onOpen: 80");
                if (wsClient != this) {
                    // Stopped or replaced while still connecting, when close() does nothing.
                    close();
                    return;
                }
                // The peer connection is built only after the socket opens, because
                // createLocalPeerConnection sends on the socket straight away.
                createLocalPeerConnection();
            }

            @Override
            public void onMessage(String message) {
                CLog.i(TAG, "EchoWebRtcClient onMessage: " + message);
                // Every text frame goes to the parser; there is no filtering here.
                parseSignalMsgData(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Any close, local or remote, is reported to the listener as mediaCloseSuccess.
                CLog.i(TAG, "EchoWebRtcClient onClose: " + code + ",reason:" + reason + ",remote:" + remote);
                if (iHwyMediaListener != null) {
                    iHwyMediaListener.mediaCloseSuccess();
                }
            }

            @Override
            public void onError(Exception ex) {
                // A null exception is reported with an empty message.
                String errMsg = ex == null ? "" : ex.getMessage();
                CLog.i(TAG, "EchoWebRtcClient onError: " + errMsg);
                if (iHwyMediaListener != null) {
                    iHwyMediaListener.mediaConnectError(errMsg);
                }
            }
        };
        wsClient.connect();
    }

    public void stopSignalConnection() {
        CLog.i(TAG, "stopSignalConnection");

        // The peer connection and timer are released first, then the socket is closed. Clearing
        // wsClient also makes changeBitrate stop sending.
        releasePeerConnection();
        if (wsClient != null) {
            wsClient.close();
            wsClient = null;
        }
    }

    private void releasePeerConnection() {
        // The timer is stopped first, so the stats task stops sampling before the connection is
        // disposed.
        cancelTimer();
        if (peerConnection != null) {
            // The connection is disposed before the factory that created it.
            peerConnection.dispose();
            peerConnection = null;
        }
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
    }

    public void createLocalPeerConnection() {
        // This runs on every socket open, so any earlier connection, factory and timer are dropped
        // first.
        releasePeerConnection();
        String signal = signalMsgUtils.getCloudPhoneParamSignalData(strClondPhoneParams);
        CLog.i(TAG, "[发送信令消息]" + signal);
        // The phone parameters reach the server before the offer does.
        wsClient.send(signal);

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setEnableInternalTracer(true)
                        .setFieldTrials("WebRTC-H264HighProfile/Enabled/")
                        .createInitializationOptions();
        // Global WebRTC initialisation, with the H.264 high-profile field trial turned on, is
        // repeated on each rebuild.
        PeerConnectionFactory.initialize(initializationOptions);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableNetworkMonitor = true;

        // The two true flags of DefaultVideoEncoderFactory turn on the Intel VP8 encoder and H.264
        // high profile. Both codec factories share the view's EGL context.
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(
                        new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .setVideoEncoderFactory(
                        new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(),
                                true,
                                true
                        )
                )
                .setOptions(options)
                .createPeerConnectionFactory();


        iceServers = new ArrayList<>();

        // A single ICE server is used: the given STUN address, with the secure TLS certificate
        // policy.
        PeerConnection.IceServer server = PeerConnection.IceServer.builder(stunServerAddr)
                .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
                .createIceServer();
        iceServers.add(server);

        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfiguration, this);

        MediaConstraints constraints = new MediaConstraints();
        // No local tracks are added, so these constraints make the offer receive-only. Audio is
        // requested only when enableAudio is true.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        CLog.i(TAG, "EchoWebRtcClient createLocalPeerConnection: enableAudio=" + enableAudio);
        if (enableAudio) { //是否开启音频
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        }

        // Asynchronous; the result arrives in onCreateSuccess or onCreateFailure.
        peerConnection.createOffer(this, constraints);


        // Success is reported once the offer has been requested, before any SDP exchange or media.
        if (iHwyMediaListener != null) {
            iHwyMediaListener.mediaConnectSuccess();
        }
    }

    /**
     * 解析信令服务返回的信令消息
     */
    public void parseSignalMsgData(String message) {
        // Only SDP and ICE candidate codes are acted on; any other code is logged and ignored.
        // This assumes onOpen has already built peerConnection.
        SignalMsgUtils.SignalRecvMsg signalRecvMsg = signalMsgUtils.parseSignalMsgData(message);
        CLog.i(TAG, signalRecvMsg.getCode() + "");

        int code = signalRecvMsg.getCode();
        switch (code) {
            case SignalMsgUtils.SdpCode:
                // The remote description answers the offer made in createLocalPeerConnection.
                peerConnection.setRemoteDescription(this, signalRecvMsg.getSdp());
                break;
            case SignalMsgUtils.IceCandidateCode:
                peerConnection.addIceCandidate(signalRecvMsg.getIceCandidate());
                break;
        }
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        CLog.i(TAG, "onSignalingChange");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        CLog.i(TAG, "onIceConnectionChange");
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        CLog.i(TAG, "onIceConnectionReceivingChange");
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        CLog.i(TAG, "onIceGatheringChange");
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        CLog.i(TAG, "onIceCandidate");
        // Each locally gathered candidate is relayed over the socket for the server to add.
        String signal = signalMsgUtils.getCandidateSignalData(iceCandidate);
        wsClient.send(signal);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        CLog.i(TAG, "onIceCandidatesRemoved");
    }

    /**
     * Called from onAddStream. The first sample comes 1 s later, then one every
     * webRtcCheckPacketTime ms.
     */
    public void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (peerConnection != null) {
                    peerConnection.getStats(new StatsObserver() {
                        @Override
                        public void onComplete(StatsReport[] statsReports) {
                            for (StatsReport report : statsReports) {
                                // Legacy stats API: only "ssrc" reports carry the cumulative
                                // packet counters.
                                if (!TextUtils.equals(report.type, "ssrc")) {
                                    continue;
                                }
                                // A counter that is missing or fails to parse stays 0.
                                long packetsLost = 0;
                                long packetsReceived = 0;
                                for (StatsReport.Value value : report.values) {
                                    if (TextUtils.equals(value.name, "packetsLost")) {
                                        try {
                                            packetsLost = Long.parseLong(value.value);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (TextUtils.equals(value.name, "packetsReceived")) {
                                        try {
                                            packetsReceived = Long.parseLong(value.value);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Rates come from the change since the previous sample. Example:
                                // with last totals of 1000 received and 10 lost, and new totals of
                                // 1500 and 40, the result is 30/500 = 0.06. That is 6%, between
                                // the thresholds, so both counters reset.
                                long diffPacketsReceived = packetsReceived - packetsReceived_LastTime;
                                // With no new packets the rate is skipped, but the baselines below
                                // are still updated.
                                if (diffPacketsReceived > 0) {
                                    long diffPacketsLost = packetsLost - packetsLost_LastTime;
                                    float packetLogRate = (float) diffPacketsLost / diffPacketsReceived;

                                    String info;
                                    // These labels only decorate the log line; the decisions below
                                    // use the fields.
                                    if (packetLogRate < 0.02) {
                                        info = "低于2%";
                                    } else if (packetLogRate > 0.1) {
                                        info = "高于10%";
                                    } else {
                                        info = "";
                                    }
                                    CLog.i(TAG, String.format(Locale.getDefault(), "packetLogRate: %.2f [%s]", 100 * packetLogRate, info));

                                    //丢包10%以上计数
                                    if (packetLogRate > webRtcQualityDownTriggerPercentage) {
                                        more10Times++;
                                        if (more10Times >= webRtcQualityDownTriggerCount) {
                                            more10Times = 0;
                                            downVideoRate(packetLogRate);
                                        }
                                        less2Times = 0;
                                    } else {
                                        more10Times = 0;

                                        //丢包2%以下计数
                                        if (packetLogRate < webRtcQualityUpTriggerPercentage) {
                                            less2Times++;
                                            if (less2Times >= webRtcQualityUpTriggerCount) {
                                                less2Times = 0;
                                                upVideoRate();
                                            }
                                        } else {
                                            less2Times = 0;
                                        }
                                    }
                                }

                                packetsLost_LastTime = packetsLost;
                                packetsReceived_LastTime = packetsReceived;
                                // Only the first ssrc report of each sample is used.
                                break;
                            }
                        }
                    }, videoTrack);
                }
            }
        }, 1000, webRtcCheckPacketTime);
    }

    /**
     * Cumulative totals from the previous sample. They are not reset when the timer restarts.
     */
    private long packetsReceived_LastTime = 0;
    private long packetsLost_LastTime = 0;

    /**
     * Loss-rate thresholds as fractions, compared against lost/received for each interval.
     */
    private final float webRtcQualityUpTriggerPercentage = 0.02F; //丢包率低于2%, 码率增加8%
    private final float webRtcQualityDownTriggerPercentage = 0.1F; //丢包率高于10%, 码率减少5%~50%

    /**
     * 当前视频码率 ，默认0;
     */
    private int curVideoRate = 0;

    /**
     * WebRTC 最小码速600, 最大码速2000
     */
    public final static int webRtcMinQuality = 600;
    public final static int webRtcMaxQuality = 2000;

    /**
     * WebRTC 检测数据包间隔ms, 每10s检测一次
     */
    public final static int webRtcCheckPacketTime = 1000 * 10;

    /**
     * WebRTC 码率减少频次
     */
    public final static int webRtcQualityDownTriggerCount = 1; //1次(10s)

    /**
     * WebRTC 码率增加频次
     */
    public final static int webRtcQualityUpTriggerCount = 3; //3次(30s)

    /**
     * Counts of consecutive high-loss and low-loss samples.
     */
    private int more10Times = 0;
    private int less2Times = 0;

    /**
     * 码率增加
     */
    private void upVideoRate() {
        // Example: 1500 × 1.08 = 1620; from 1900 the result, 2052, is capped to 2000.
        initCurVideoRate();

        //增加8%码率，不超过最大码速
        int targetVideoRate = Math.min((int) (curVideoRate * 1.08), webRtcMaxQuality);

        // The target is always computed, but it is sent only when the "video_rate_is_auto"
        // preference is true.
        if (SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            changeBitrate(targetVideoRate);
        }
    }

    /**
     * 码率减少
     */
    private void downVideoRate(float packetLossRate) {
        // The factor (512 − loss × 256) / 512 equals 1 − loss/2. Example: 1500 at 20% loss gives
        // 1500 × 0.9 = 1350; from 1000 at 90% loss, 550 is raised to 600.
        initCurVideoRate();

        //码率乘以 (1 - 丢包率/2)，不低于最小码速
        int targetVideoRate = Math.max((int) (curVideoRate * (512.0F - packetLossRate * 256.0F) / 512.0F), webRtcMinQuality);

        if (SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            changeBitrate(targetVideoRate);
        }
    }

    /**
     * 初始化curVideoRate
     */
    private void initCurVideoRate() {
        // Loaded only while the rate is still 0. If "lasted_video_rate" is missing or not an
        // integer, 1500 is used.
        if (curVideoRate == 0) {
            int rate = 1500;
            try {
                String lastedVideoRate = SPUtils.getInstance().getString("lasted_video_rate", "");
                rate = Integer.parseInt(lastedVideoRate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            curVideoRate = rate;
        }
    }

    /**
     * The rate goes inside a command JSON with cmd 1.
     */
    public void changeBitrate(int rate) {
        if (wsClient != null) {
            String dataSignal = signalMsgUtils.changeVideoParam("{\"cmd\":1,\"param\":" + rate + "}");
            CLog.i(TAG, "WebRTC-changeVideoRate:" + dataSignal);
            // The message is logged every time, but sent and recorded only when the rate differs
            // from the current one.
            if (curVideoRate != rate) {
                wsClient.send(dataSignal);
                curVideoRate = rate;
            }
        }
    }

    /**
     * Safe to call repeatedly; it does nothing when no timer runs.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Only the first video track and the first audio track are used.
        CLog.i(TAG, "onAddStream : " + mediaStream.toString());
        //获取视频
        List<VideoTrack> videoTracks = mediaStream.videoTracks;
        if (videoTracks != null && videoTracks.size() > 0) {
            VideoTrack remoteVideoTrack = videoTracks.get(0);
            if (remoteVideoTrack != null) {
                // The track is drawn into the view passed to initSurfaceview and kept for the
                // stats timer. Loss sampling starts only once video exists.
                remoteVideoTrack.addSink(remoteSurfaceView);
                videoTrack = remoteVideoTrack; //丢包统计使用的track
                startTimer();
            }
        }

        //获取音频
        List<AudioTrack> audioTracks = mediaStream.audioTracks;
        if (audioTracks != null && audioTracks.size() > 0) {
            AudioTrack remoteAudioTrack = audioTracks.get(0);
            if (remoteAudioTrack != null) {
                // The volume comes from the "params" preferences and defaults to 1 when "volume"
                // is not set.
                remoteAudioTrack.setVolume(SPUtils.getInstance("params").getInt("volume", 1));
            }
        }

    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        CLog.i(TAG, "onRemoveStream");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        CLog.i(TAG, "onDataChannel");
    }

    @Override
    public void onRenegotiationNeeded() {
        CLog.i(TAG, "onRenegotiationNeeded");
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        CLog.i(TAG, "onAddTrack");
    }


    @Override
    public void onCreateSuccess(SessionDescription localSessionDescription) {
        CLog.i(TAG, "onCreateSuccess");
        // The local description is set, then the same SDP is sent to the server, whose answer
        // returns through parseSignalMsgData.
        peerConnection.setLocalDescription(this, localSessionDescription);
        String signal = signalMsgUtils.getSdpSignalData(localSessionDescription);
        wsClient.send(signal);
    }

    @Override
    public void onSetSuccess() {
        CLog.i(TAG, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String s) {
        CLog.i(TAG, "onCreateFailure");
        // A failed offer is reported as a connection error carrying WebRTC's message.
        if (iHwyMediaListener != null) {
            iHwyMediaListener.mediaConnectError(s);
        }
    }

    @Override
    public void onSetFailure(String s) {
        CLog.i(TAG, "onSetFailure");
    }



    @Override
    public void onFirstFrameRendered() {
        // The listener is told about the first rendered frame, with null as the argument.
        if (iHwyMediaListener != null) {
            iHwyMediaListener.mediaFirstFrameSuccess(null);
        }
    }

    @Override
    public void onFrameResolutionChanged(int i, int i1, int i2) {

    }
}

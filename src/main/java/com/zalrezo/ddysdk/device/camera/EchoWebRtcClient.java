/*
 * Streams local camera or microphone media to a remote peer over WebRTC, with a WebSocket carrying
 * offers, answers and ICE candidates. Call initSurfaceview first to create the EGL context, then
 * createSignalConnection. When the socket opens, EchoWebSocketClient.onOpen calls
 * createLocalPeerConnection, which builds the factory, adds a video or audio track and creates an
 * offer. onCreateSuccess rewrites that SDP with VP8 bitrate settings, sets it as local and sends
 * it over the socket. Incoming messages go to parseSignalMsgData, which applies the remote
 * description after the same rewrite or adds candidates. The socket, peer connection, capturer and
 * texture helper are shared fields, replaced on reconnect and freed by destroySignalConnection.
 */
package com.zalrezo.ddysdk.device.camera;

import android.content.Context;
import android.hardware.Camera;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddysdk.device.bean.SignalMsgUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Acts as both the peer-connection observer and the SDP observer, so passing this to createOffer,
 * setLocalDescription and setRemoteDescription routes their results back to onCreateSuccess,
 * onSetSuccess and the failure callbacks below.
 */
public class EchoWebRtcClient implements PeerConnection.Observer, SdpObserver, NoProGuard {

    private static final String TAG = "WebrtcHelper";
    private static final String TAG_WEB = "webrtc";

    private SignalMsgUtils signalMsgUtils = new SignalMsgUtils();

    /**
     * Socket callbacks run on their own threads and compare themselves against this reference
     * through isSignalSocket, so it is volatile to make each replacement or nulling visible to
     * them.
     */
    private volatile EchoWebSocketClient wsClient;
    private CameraEnumerator enumerator;
    private EglBase eglBase;

    private Context context;
    private String serverMsg;
    private String signalServerAddr;

    /**
     * Defaults of 1280x720, video on and front camera apply only until createSignalConnection
     * overwrites them with the caller's values.
     */
    private int mHeight = 720;
    private int mWidth = 1280;
    private boolean mOpenVideo = true;
    private boolean isFace = true;

    private PeerConnectionFactory peerConnectionFactory;
    private MediaStream mediaStream;
    private PeerConnection peerConnection;
    private CameraVideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;

    /**
     * 视频帧数
     */
    private static int VIDEO_FPS = 25;
    /**
     * 清晰度
     */
    private static final int MAX = 800;
    /**
     * MIN and MAX are kbps bounds that setStartBitrate writes only when it has to add a new fmtp
     * line for the codec.
     */
    private static final int MIN = 300;
    /**
     * Start bitrate in kbps passed to setStartBitrate for both local and remote SDP; on the audio
     * path it would be multiplied by 1000 to give bits per second.
     */
    private static final int BPS = 500;

    private String stunServerAddr;
    /**
     * Constructor
     */
    public EchoWebRtcClient(String stunServerAddr, String signalServerAddr, Context context, String serverMsg) {
        super();
        this.context = context;
        this.stunServerAddr = stunServerAddr;
        this.signalServerAddr = signalServerAddr;
        this.serverMsg = serverMsg;
    }

    /**
     * 采集控件
     */
    public void initSurfaceview(){
        // The factory's codec factories and the SurfaceTextureHelper both use this context, so
        // this must run before createLocalPeerConnection. destroySignalConnection releases it and
        // sets it to null, so a later session needs this call again.
        eglBase = EglBase.create();

    }

    /**
     * 第一步：连接信令服务器
     */
    public void createSignalConnection(int width, int height, boolean isFace, boolean openVideo) {
        CLog.i(TAG_WEB, "createSignalConnection");
        // These settings are read later, when onOpen triggers createLocalPeerConnection and
        // openVideo, not during this call.
        mWidth = width;
        mHeight = height;
        mOpenVideo = openVideo;
        this.isFace = isFace;

        // Tears down any earlier session before starting the new one. The old peer connection is
        // closed but not disposed here, and the factory and EGL context are left as they are.
        if (peerConnection != null) {
            CLog.i(TAG_WEB,"createSignalConnection close");
            peerConnection.close();
            peerConnection = null;
        }
        releaseCapturer();
        // Once wsClient points to the new socket, the old socket's onOpen and onClose fail
        // isSignalSocket, so they neither build a peer connection nor stop the new session.
        if(wsClient != null){
            wsClient.close();
            wsClient = null;
        }

        // connect returns before the handshake finishes; peer connection setup waits for onOpen.
        wsClient = new EchoWebSocketClient(URI.create(signalServerAddr), this);
        wsClient.connect();
    }

    /**
     * 断开连接
     */
    public synchronized void destroySignalConnection(){
        // Releases in dependency order: peer connection, socket, capturer and texture helper
        // first, then the factory they were built from, and the EGL context last. Each field is
        // set to null, so calling this again does nothing.
        CLog.i(TAG_WEB, "destroySignalConnection");
        if (peerConnection != null) {
            CLog.i(TAG,"destroySignalConnection close");
            peerConnection.close();
            peerConnection.dispose();
            peerConnection = null;
        }
        if(wsClient != null){
            wsClient.close();
            wsClient = null;
        }
        releaseCapturer();
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }

    /**
     * An InterruptedException from stopCapture is only printed, so disposal still happens. Both
     * fields end up null, so repeated calls are harmless.
     */
    private void releaseCapturer() {
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }

    /**
     * Whether socket is this client's live signal socket; a stopped or replaced one is not.
     */
    boolean isSignalSocket(EchoWebSocketClient socket) {
        // Compares references, not addresses, so two sockets to the same server are still told
        // apart.
        return wsClient == socket;
    }

    /**
     * Under the WebRTC CameraSwitchHandler contract, the boolean reports whether the camera now in
     * use faces front. If it still equals isFace, the switch landed on a camera with the same
     * facing, so change() runs again to cycle on. Otherwise isFace flips. Example: isFace true and
     * the switch reaches a back camera, giving false, so isFace becomes false.
     */
    public void change(){
        // The capturer is released when the connection is destroyed.
        if (videoCapturer == null) {
            return;
        }
        videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isChanged) {
                CLog.i(TAG, "switchCamera----->onCameraSwitchDone:" + isChanged);

                if(isChanged == isFace){
                    change();
                }else {
                    isFace = !isFace;
                }
            }

            @Override
            public void onCameraSwitchError(String s) {
                CLog.i(TAG, "switchCamera----->onCameraSwitchError:" + s);
            }
        });
    }

    /**
     * Adds an audio track to the already published stream and starts a new offer whose result
     * comes back through onCreateSuccess. It needs createLocalPeerConnection to have run, because
     * it uses peerConnection and the factory.
     */
    public void toOpenAudio(){
        CLog.i(TAG, "toOpenAudio");
        openAudio();
        MediaConstraints sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        peerConnection.createOffer(this, sdpConstraints);
    }

    /**
     * Same as toOpenAudio, but starts a capturer and adds a video track before offering to receive
     * video.
     */
    public void toOpenVideo(){
        CLog.i(TAG,"toOpenVideo");
        openVideo();
        MediaConstraints sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        peerConnection.createOffer(this, sdpConstraints);
    }

    public void createLocalPeerConnection() {
        CLog.i(TAG_WEB, "createLocalPeerConnection");

        // Turns on the internal tracer and the H264 High Profile field trial before any factory is
        // built, because the factory must be created after initialize.
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setEnableInternalTracer(true)
                        .setFieldTrials("WebRTC-H264HighProfile/Enabled/")
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        peerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), false, false))
                .createPeerConnectionFactory();


        // The stream has to exist before openVideo or openAudio runs, since both add their tracks
        // to it.
        mediaStream = peerConnectionFactory.createLocalMediaStream("localstream");

        // Only one kind of track is published at first; the other can be added later through
        // toOpenVideo or toOpenAudio.
        if(mOpenVideo) {
            openVideo();
        }else {
            openAudio();
        }
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // A single ICE server built from the constructor's address, with the secure TLS
        // certificate policy.
        PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder(stunServerAddr).setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE).createIceServer();
        iceServers.add(stunServer);
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Plan B semantics fit the stream-based addStream call on the next lines.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.PLAN_B;
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, this);
        peerConnection.addStream(mediaStream);

        // The offer constraint matches the kind of track that was added, so an audio-only session
        // offers to receive audio only.
        MediaConstraints sdpMediaConctraints = new MediaConstraints();
        if(mOpenVideo) {
            sdpMediaConctraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        }else {
            sdpMediaConctraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        }
        peerConnection.createOffer(this, sdpMediaConctraints);
    }

    /**
     * Uses peerConnectionFactory, eglBase and mediaStream, so it needs createLocalPeerConnection's
     * setup to exist. If no camera yields a capturer, closing the live socket makes
     * EchoWebSocketClient.onClose stop the helper, and no track is added.
     */
    private void openVideo(){
        videoCapturer = createVideoCapture(context);
        if (videoCapturer == null) {
            CLog.i(TAG, "create video capture err");
            wsClient.close();
            return;
        }

        VideoSource videoSource = peerConnectionFactory.createVideoSource(true);
        VideoTrack localVideoTrack = peerConnectionFactory.createVideoTrack("videotrack", videoSource);

        // The texture helper must exist before initialize, which hands captured frames to the
        // video source's observer.
        surfaceTextureHelper = SurfaceTextureHelper.create("WebrtcVideoCapturer", eglBase.getEglBaseContext());
        videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
        videoCapturer.startCapture(mWidth, mHeight, VIDEO_FPS);

        mediaStream.addTrack(localVideoTrack);

        // createVideoCapture prefers a front camera, so a back-camera request switches once here;
        // with a null handler nothing reports the result and isFace is left as it is.
        if(!isFace){
            CLog.i(TAG, "isFace" + isFace);
            videoCapturer.switchCamera(null);
        }
    }

    /**
     * Turns on echo cancellation, gain control, high-pass filtering and noise suppression for the
     * audio source, then adds the track to the stream.
     */
    private void openAudio(){
        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        AudioTrack createAudioTrack = peerConnectionFactory.createAudioTrack("audiotrack", audioSource);
        mediaStream.addTrack(createAudioTrack);
    }

    public void parseSignalMsgData(String msg) {
        CLog.i("webrtc", "parseSignal" + msg);
        // Code 1 carries a remote SDP and code 2 an ICE candidate; any other code is ignored.
        SignalMsgUtils.SignalRecvMsg result = signalMsgUtils.parseSignalMsgData(msg);

        switch (result.getCode()) {
            case 1:
                // The remote SDP gets the same VP8 bitrate rewrite as the local one before it is
                // applied. The result of setRemoteDescription only reaches the logging callbacks
                // onSetSuccess and onSetFailure.
                String sdpDescription = setStartBitrate("VP8", true, result.getSdp().description, BPS);
                SessionDescription sdp = new SessionDescription(result.getSdp().type, sdpDescription);
                peerConnection.setRemoteDescription(this, sdp);
                break;

            case 2:
                peerConnection.addIceCandidate(result.getIceCandidate());
                break;
        }
    }

    /**
     * The video start bitrate is given in kbps, while the audio maxaveragebitrate value is in bits
     * per second, which is why the audio paths multiply by 1000.
     */
    private final static String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

    /**
     * Sets the Start Bitrate for the Selected Codec. Kilobits per second. Example: 500 = 0.5mbps
     *
     * @param codec   The codec name, e.g. "VP8"
     * @param isVideo True for Video and False for Audio
     * @param sdp     The Session Description
     * @param bitrate The Start Bitrate in kbps.
     * @return The modified SDP.
     */
    private static String setStartBitrate(String codec, boolean isVideo, String sdp, int bitrate) {
        // Output lines are rejoined with CRLF, so the returned SDP ends in CRLF whenever an rtpmap
        // is found. When none is found, the input is returned unchanged.
        String[] lines = sdp.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        // Search for codec rtpmap
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // Matches lines such as a=rtpmap:96 VP8/90000 and captures the payload type 96. Only the
        // first matching line is used.
        Pattern codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            CLog.i(TAG_WEB, "No rtpmap for " + codec + " codec");
            return sdp;
        }
        CLog.i(TAG_WEB, "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);

        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameter.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        // Requires the payload type followed by a key=number pair. For example, a=fmtp:96
        // max-fs=12288 becomes a=fmtp:96 max-fs=12288; x-google-start-bitrate=500. Only the first
        // match is changed, and no min or max values are added in that case.
        codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                CLog.i(TAG_WEB, "Found " + codec + " " + lines[i]);
                if (isVideo) {
                    lines[i] += "; " + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrate;
                } else {
                    lines[i] += "; " + AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrate * 1000);
                }
                CLog.i(TAG_WEB, "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                break;
            }
        }

        // If no fmtp line was updated, a new one goes right after the rtpmap line. With payload 96
        // that is a=fmtp:96
        // x-google-max-bitrate=800;x-google-min-bitrate=300;x-google-start-bitrate=500, or for
        // audio a=fmtp:96 maxaveragebitrate=500000.
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideo) {
                    bitrateSet =
                            "a=fmtp:" + codecRtpMap + " " + "x-google-max-bitrate=" + MAX + ";"
                                    + "x-google-min-bitrate=" + MIN + ";"
                                    + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrate;
                } else {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " " + AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrate * 1000);
                }
                CLog.i(TAG_WEB, "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }



    /**
     * Uses Camera2 when the device supports it and Camera1 otherwise. The first pass tries
     * front-facing devices and the second tries the rest, so a front camera wins whenever one
     * yields a capturer. It returns null when no device produces one.
     */
    private CameraVideoCapturer createVideoCapture(Context context) {
        CameraVideoCapturer videoCapture = null;
        if (Camera2Enumerator.isSupported(context)) {
            enumerator = new Camera2Enumerator(context);
        } else {
            enumerator = new Camera1Enumerator(true);
        }
        String[] deviceNames = enumerator.getDeviceNames();

        for(String deviceName : deviceNames){
            if(enumerator.isFrontFacing(deviceName)){
                videoCapture = enumerator.createCapturer(deviceName, null);
                if(videoCapture != null){
                    return videoCapture;
                }
            }
        }

        for(String deviceName : deviceNames){
            if(!enumerator.isFrontFacing(deviceName)){
                videoCapture = enumerator.createCapturer(deviceName, null);
                if(videoCapture != null){
                    return videoCapture;
                }
            }
        }
        return null;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        CLog.i(TAG_WEB, "onSignalingChange= " + signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        CLog.i(TAG_WEB, "onIceConnectionChange");
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        CLog.i(TAG_WEB, "onIceConnectionReceivingChange");
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        CLog.i(TAG_WEB, "onIceGatheringChange");
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        CLog.i(TAG_WEB, "onIceCandidate");
        // Each gathered local candidate is wrapped with serverMsg and sent on the current socket
        // from WebRTC's callback thread.
        String data = signalMsgUtils.getCandidateSignalData(iceCandidate, serverMsg);
        CLog.i(TAG_WEB, "setData" + data);
        wsClient.send(data);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        CLog.i(TAG_WEB, "onIceCandidatesRemoved");
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        CLog.i(TAG_WEB, "onAddStream : " + mediaStream.toString());
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        CLog.i(TAG_WEB, "onRemoveStream");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        CLog.i(TAG_WEB, "onDataChannel");
    }

    @Override
    public void onRenegotiationNeeded() {
        CLog.i(TAG_WEB, "onRenegotiationNeeded");
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        CLog.i(TAG_WEB, "onAddTrack");
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        CLog.i(TAG_WEB, "onCreateSuccess= " + sessionDescription.description);
        // Receives offers from createLocalPeerConnection, toOpenAudio and toOpenVideo. Each gets
        // the VP8 bitrate rewrite before it becomes the local description.
        String description = setStartBitrate("VP8", true, sessionDescription.description, BPS);
        SessionDescription sdp = new SessionDescription(sessionDescription.type, description);
        peerConnection.setLocalDescription(this, sdp);

        // Sends the description the connection reports as local, wrapped with serverMsg, to the
        // signalling server.
        SessionDescription md = peerConnection.getLocalDescription();
        String data = signalMsgUtils.getSdpSignalData(md, serverMsg);
        wsClient.send(data);
    }

    @Override
    public void onSetSuccess() {
        CLog.i(TAG_WEB, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String s) {
        CLog.i(TAG_WEB, "onCreateFailure");
    }

    @Override
    public void onSetFailure(String s) {
        CLog.i(TAG_WEB, "onSetFailure");
    }

    /**
     * Keeps sizes that fit within the bounds, swapping width and height when width is not the
     * larger, and returns the largest by area. Example: from 1920x1080, 1280x720 and 640x480 with
     * bounds 1280x720 or 720x1280, it returns 1280x720. When nothing fits, it returns the first
     * size in the list.
     */
    private Camera.Size getPreferredPreviewSize(List<Camera.Size> sizes, int width, int height) {
        List<Camera.Size> collectorSizes = new ArrayList<>();
        int w = width;
        int h = height;
        for (Camera.Size option : sizes) {
            if (w > h) {
                if (option.width <= w && option.height <= h) {
                    collectorSizes.add(option);
                }
            } else {
                if (option.width <= h && option.height <= w) {
                    collectorSizes.add(option);
                }
            }
        }
        if (collectorSizes.size() > 0) {
            return Collections.max(collectorSizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return Long.signum(lhs.width * lhs.height - rhs.width * rhs.height);
                }
            });
        }
        return sizes.get(0);
    }


}

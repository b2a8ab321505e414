/*
 * Drives a receive-only WebRTC session on Android: it builds a PeerConnectionFactory, creates an
 * offer with receive-only audio and video plus an ordered data channel, hands the local SDP to
 * PeerConnectionEvents, applies the remote answer, and turns periodic stats reports into
 * per-second rates. Work that touches factory, peerConnection, dataChannel, isError and
 * localDescription is posted to one static single-thread executor shared by every instance, so
 * those tasks run one at a time in submission order. The expected call order is constructor,
 * createOffer, setRemoteDescription once the peer answers, optionally enableStatsEvents, and
 * finally close. Library callbacks come back through SDPObserver, PCObserver and RTCStatsCallback.
 */
package com.zalrezo.ddy.media.media.rtc;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.media.media.rtc.util.SimpleLog;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    /**
     * Static, so all client instances share one worker thread and a slow task in one client delays
     * the others.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 通知当前客户端事件状态
     */
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    /**
     * The timer thread only schedules work. Once cancelled, in closeInternal or when stats are
     * disabled, it cannot be scheduled again.
     */
    private final Timer statsTimer = new Timer();
    private final Context appContext;
    private final PeerConnectionEvents events;
    private Surface surface;
    private ViedoDecoderEvents viedoDecoderEvents;
    /**
     * 工厂类
     */
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private DataChannel dataChannel;
    /**
     * Set to true by the first reportError task and never cleared. After that, later errors are
     * not forwarded and setRemoteDescription does nothing.
     */
    private boolean isError;
    //统计数据使用
    private long framesDecoded = 0;
    private long keyFramesDecoded = 0;
    private int framesReceived = 0;
    private BigInteger bytesReceived = BigInteger.valueOf(0);
    private BigInteger bytesSent = BigInteger.valueOf(0);
    /**
     * Holds the last period given to enableStatsEvents. RTCStatsCallback divides counter deltas by
     * it in whole seconds.
     */
    private int StatsEventsPeriodMs = 0;
    /**
     * Holds the offer created by this client. Non-null means an SDP was already created, and it is
     * what onSetSuccess hands to the listener.
     */
    private SessionDescription localDescription;
    /**
     * Only read when the factory is built, where the speaker is muted if this is false.
     */
    private boolean mAudioOn = true;

    public PeerConnectionClient(
            Context appContext,
            PeerConnectionEvents events,
            Surface surface,
            ViedoDecoderEvents viedoDecoderEvents,
            boolean audioOn) {
        this.appContext = appContext;
        this.events = events;
        this.surface = surface;
        this.viedoDecoderEvents = viedoDecoderEvents;
        this.mAudioOn = audioOn;
        // Factory creation is queued first, so a createOffer task submitted later finds the
        // factory built, because the executor runs tasks in order.
        executor.execute(this::createPeerConnectionFactoryInternal);
    }

    /**
     * 初始化webrtc
     */
    private void createPeerConnectionFactoryInternal() {

        // Repeated calls are ignored. The factory is built once per client and only cleared by
        // closeInternal.
        if (factory != null) {
            SimpleLog.w(TAG, "PeerConnectionFactory has already been constructed");
            return;
        }
        SimpleLog.d(TAG, "Initialize WebRTC");
        PeerConnectionFactory.initialize(PeerConnectionFactory
                .InitializationOptions.builder(appContext)
                .setEnableInternalTracer(false)
                .createInitializationOptions());

        VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(null, false, true);

        //注册自定义视频解码器，输出到surface
        FakeVideoDecoderFactory decoderFactory = new FakeVideoDecoderFactory(surface, viedoDecoderEvents);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        JavaAudioDeviceModule audioDeviceModule = JavaAudioDeviceModule.builder(appContext)
                .createAudioDeviceModule();
        audioDeviceModule.setSpeakerMute(!mAudioOn);
        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder().setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoDecoderFactory(decoderFactory)
                .setVideoEncoderFactory(encoderFactory);

        factory = builder.createPeerConnectionFactory();
        // The factory keeps its own reference to the device module, so the local handle is
        // released right after creation.
        audioDeviceModule.release();
        SimpleLog.d(TAG, "Peer connection factory created.");
    }

    /**
     * 创建通信管道
     */
    private void createPeerConnectionInternal() {
        // Returns quietly when the factory is missing, for example after close. createOffer then
        // skips the offer because peerConnection stays null.
        if (factory == null) {
            SimpleLog.e(TAG, "Peerconnection factory is not created");
            return;
        }
        SimpleLog.d(TAG, "Create peer connection.");
        //通信连接
        List<PeerConnection.IceServer> iceServerList = new ArrayList<>();

        // No ICE servers are configured, so only local host candidates can be gathered. With TCP
        // candidates disabled below, connectivity relies on UDP between directly reachable
        // addresses.
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServerList);

        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;

        peerConnection = factory.createPeerConnection(rtcConfig, pcObserver);
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
        // Both transceivers are receive-only, so the offer asks the peer to send audio and video
        // while this side sends no media.
        peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
        peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
        DataChannel.Init dataChannelInit = new DataChannel.Init();
        dataChannelInit.ordered = true;
        // The channel is created before the offer so the SDP includes a data channel section.
        // Messages on it arrive in order.
        dataChannel = peerConnection.createDataChannel("control data", dataChannelInit);
        SimpleLog.d(TAG, "Peer connection created.");
    }

    /**
     * 创建offer
     */
    public void createOffer() {
        // The connection is created lazily on the first call and reused later. If the factory is
        // gone, the null check skips the offer.
        executor.execute(() -> {
            if (peerConnection == null) {
                createPeerConnectionInternal();
            }
            if (peerConnection != null) {
                SimpleLog.d(TAG, "PC Create OFFER");
                // The result arrives in SDPObserver.onCreateSuccess, which applies it as the local
                // description.
                peerConnection.createOffer(sdpObserver, new MediaConstraints());
            }
        });
    }

    /**
     * 关闭网络连接通道
     */
    public void close() {
        executor.execute(this::closeInternal);
    }

    /**
     * Runs on the executor after any work queued earlier. It releases the data channel and
     * connection before the factory they came from, and nulls the fields so later queued tasks see
     * null and do nothing.
     */
    private void closeInternal() {
        SimpleLog.d(TAG, "Closing peer connection.");
        statsTimer.cancel();
        if (dataChannel != null) {
            dataChannel.dispose();
            dataChannel = null;
        }
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        SimpleLog.d(TAG, "Closing peer connection factory.");
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        SimpleLog.d(TAG, "Closing peer connection done.");
    }

    /**
     * Sends on the executor. It needs dataChannel, which exists only after createOffer's task has
     * run; otherwise the message is dropped. The text is sent as a text frame in the platform
     * default charset.
     */
    public void SendMessagebyDatachannel(String msg) {
        // Logged on the caller's thread even when the send is later dropped.
        SimpleLog.d(TAG, "SendMessagebyDatachannel:" + msg);
        executor.execute(() -> {
            if (dataChannel != null) {
                dataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(msg.getBytes()), false));
            }
        });
    }

    /**
     * Logs at once on the calling thread but forwards on the executor, where isError lets only the
     * first error reach the listener.
     */
    private void reportError(final String errorMessage) {
        SimpleLog.e(TAG, "Peerconnection error: " + errorMessage);
        executor.execute(() -> {
            if (!isError) {
                events.onPeerConnectionError(errorMessage);
                isError = true;
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(() -> {
            // Skipped before createOffer has run, after close, or once an error has been reported.
            if (peerConnection == null || isError) {
                return;
            }
            //填充远端sessionDescription
            SimpleLog.d(TAG, "Set remote SDP." + sdp.description);
            // The outcome returns through sdpObserver. onSetSuccess then finds a remote
            // description and only logs.
            peerConnection.setRemoteDescription(sdpObserver, sdp);
        });
    }

    /**
     * periodMs is stored even when disabling. When enabling, the first run is immediate and later
     * runs follow every periodMs. Scheduling after a cancel, or with a period of zero or less,
     * throws from Timer, and the catch below logs it.
     */
    public void enableStatsEvents(boolean enable, int periodMs) {
        SimpleLog.d(TAG, "start getStats task");
        StatsEventsPeriodMs = periodMs;
        if (enable) {
            try {
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread only posts work, so peerConnection is read on the
                        // executor with the rest of the state.
                        executor.execute(() -> getStats());
                    }
                }, 0, periodMs);
            } catch (Exception e) {
                Log.e(TAG, "Can not schedule statistics timer", e);
            }
        } else {
            statsTimer.cancel();
        }
    }

    private void getStats() {
        // peerConnection is null before createOffer or after close, and then that tick produces no
        // report.
        if (peerConnection == null) {
            return;
        }
        // The report arrives asynchronously in RTCStatsCallback.onStatsDelivered, on the library's
        // callback thread rather than the executor.
        peerConnection.getStats(new RTCStatsCallback());
    }

    /**
     * 底层回调接口
     */
    private class SDPObserver implements SdpObserver, NoProGuard {
        /**
         * Called when createOffer completes. The localDescription check runs on the callback
         * thread, and a second created SDP is rejected through reportError. Only an OFFER is
         * applied, and only while the connection still exists.
         */
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            if (localDescription != null) {
                reportError("Multiple SDP create.");
                return;
            }
            executor.execute(() -> {
                if (origSdp.type == SessionDescription.Type.OFFER) {
                    if (peerConnection != null) {
                        SimpleLog.d(TAG, "Set local SDP from " + origSdp.description);
                        localDescription = origSdp;
                        peerConnection.setLocalDescription(sdpObserver,
                                origSdp);
                    }
                }
            });
        }

        /**
         * Shared by both set calls. Right after setLocalDescription the remote description is
         * still null, so the stored offer goes to the listener. After setRemoteDescription it is
         * not null, and the success is only logged.
         */
        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection != null && peerConnection.getRemoteDescription() == null) {
                    // We've just set our local SDP so time to send it.
                    SimpleLog.d(TAG, "Local SDP set succesfully");
                    events.onLocalDescription(localDescription);
                } else {
                    SimpleLog.d(TAG, "Remote SDP set succesfully");
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            SimpleLog.e(TAG, error);
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            SimpleLog.e(TAG, error);
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Most callbacks only log. ICE candidates are never forwarded to events, and only
     * onConnectionChange leads to listener calls.
     */
    private class PCObserver implements PeerConnection.Observer, NoProGuard {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            SimpleLog.d(TAG, candidate.toString());
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            SimpleLog.d(TAG, Arrays.toString(candidates));
        }

        @Override
        public void onSignalingChange(
                PeerConnection.SignalingState newState) {
            SimpleLog.d(TAG, newState.toString());
        }

        @Override
        public void onIceConnectionChange(
                final PeerConnection.IceConnectionState newState) {
            SimpleLog.d(TAG, newState.toString());
        }

        @Override
        public void onConnectionChange(
                final PeerConnection.PeerConnectionState newState) {
            // Posted to the executor so listener calls are ordered with other client work.
            // CONNECTED and DISCONNECTED map to listener calls, FAILED goes through reportError,
            // and other states are only logged.
            executor.execute(() -> {
                SimpleLog.d(TAG, "PeerConnectionState: " + newState);
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onIceGatheringChange(
                PeerConnection.IceGatheringState newState) {
            SimpleLog.d(TAG, newState.toString());
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            SimpleLog.d(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
            SimpleLog.d(TAG, "Selected candidate pair changed because: " + event);
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            SimpleLog.d(TAG, stream.toString());
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            SimpleLog.d(TAG, stream.toString());
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            SimpleLog.d(TAG, "New Data channel " + dc.label());
        }

        @Override
        public void onRenegotiationNeeded() {
            SimpleLog.d(TAG, "");
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            SimpleLog.d(TAG, "receiver:" + receiver.toString() + "mediaStreams:" + Arrays.toString(mediaStreams));
        }
    }

    /**
     * Turns one cumulative report into a PeerConnectionStats snapshot. Rates are deltas against
     * the counters saved by the previous report, divided by the period in whole seconds. It runs
     * on the library's stats thread and updates those counters there.
     */
    private class RTCStatsCallback implements RTCStatsCollectorCallback {
        @Override
        public void onStatsDelivered(RTCStatsReport report) {
            String address = "";
            Double rtt = 0.0d;
            double jitter = 0.0d;
            // Uses integer division, so a 2500 ms period gives 2 and rates are divided by 2, not
            // 2.5.
            int periodSeconds = StatsEventsPeriodMs / 1000;
            long framesDecodedPerSecond = 0;
            long keyFramesDecodedPerSecond = 0;
            int framesReceivedPerSecond = 0;
            long bytesReceivedPerSecond = 0;
            int packetsLost = 0;
            long nackCount = 0;
            int packetsLostPercent = 0;

            // The listener is called once per report, after every entry has been read.
            for (Map.Entry<String, RTCStats> stat : report.getStatsMap().entrySet()) {
                RTCStats val = stat.getValue();
                String type = val.getType();
                // Video inbound stats give the rates; the nominated candidate-pair gives the RTT.
                if (type.equals("inbound-rtp")) {
                    Map<String, Object> members = val.getMembers();
                    try {
                        // Only the video stream feeds the snapshot. An audio inbound-rtp entry
                        // leaves every value untouched.
                        if (((String) members.get("kind")).equals("video")) {
                            // Each cast expects the exact boxed type the report holds. A missing
                            // member or a different type throws and is caught below, and counters
                            // updated before the failure keep their new values.
                            long _framesDecoded = (Long) members.get("framesDecoded");
                            long _keyFramesDecoded = (Long) members.get("keyFramesDecoded");
                            int _framesReceived = (Integer) members.get("framesReceived");
                            BigInteger _bytesReceived = (BigInteger) members.get("bytesReceived");
                            double _jitterBufferDelaySeconds = (Double) members.get("jitterBufferDelay");
                            BigInteger _jitterBufferEmittedCount = (BigInteger) members.get("jitterBufferEmittedCount");
                            jitter = (Double) members.get("jitter");
                            // The rate stays 0 when the counter did not grow, but the baseline is
                            // still replaced. Example: with a 2000 ms period, framesDecoded going
                            // from 300 to 360 gives (360-300)/2 = 30 per second.
                            if (_framesDecoded > framesDecoded) {
                                framesDecodedPerSecond = (_framesDecoded - framesDecoded) / periodSeconds;
                            }
                            framesDecoded = _framesDecoded;
                            if (_keyFramesDecoded > keyFramesDecoded) {
                                keyFramesDecodedPerSecond = (_keyFramesDecoded - keyFramesDecoded) / periodSeconds;
                            }
                            keyFramesDecoded = _keyFramesDecoded;
                            if (_framesReceived > framesReceived) {
                                framesReceivedPerSecond = (_framesReceived - framesReceived) / periodSeconds;
                            }
                            framesReceived = _framesReceived;
                            // The BigInteger delta is turned into a long before dividing. For
                            // example, going from 1000000 to 1500000 bytes over 2 seconds gives
                            // 250000 bytes per second.
                            if (_bytesReceived.compareTo(bytesReceived) > 0) {
                                bytesReceivedPerSecond =
                                        _bytesReceived.subtract(bytesReceived).longValue() / periodSeconds;
                            }
                            bytesReceived = _bytesReceived;
                            // Average jitter buffer delay per emitted frame; not reported.
                            if (_jitterBufferEmittedCount.longValue() > 0) {
                                double averageJitterBufferDelay =
                                        _jitterBufferDelaySeconds / _jitterBufferEmittedCount.longValue();
                            }

                            packetsLost = (Integer) members.get("packetsLost");
                            nackCount = (Long) members.get("nackCount");
                            long receivedPackets = (Long) members.get("packetsReceived");
                            // This avoids dividing by zero before any packet has arrived. The
                            // percent is truncated: 5 lost with 95 received gives 5, while 1 lost
                            // with 199 received gives 0.
                            if (receivedPackets + packetsLost > 0) {
                                packetsLostPercent = (int) (packetsLost * 100L / (receivedPackets + packetsLost));
                            }
                        }
                    } catch (ClassCastException | NullPointerException cne) {
                        SimpleLog.w(TAG, cne);
                    }
                } else if (type.equals("remote-candidate")) {
                    Map<String, Object> members = val.getMembers();
                    try {
                        // When several remote candidates are present, the one visited last in the
                        // map wins.
                        address = (String) members.get("address");
                    } catch (ClassCastException | NullPointerException cne) {
                        SimpleLog.w(TAG, cne);
                    }
                } else if (type.equals("candidate-pair")) {
                    Map<String, Object> members = val.getMembers();
                    try {
                        // Only a nominated pair's currentRoundTripTime is used, and if several
                        // qualify the last one visited wins. Otherwise rtt stays 0.
                        boolean isNominated = members.containsKey("nominated") ?
                                (Boolean) members.get("nominated") : false;
                        if (isNominated && members.containsKey("currentRoundTripTime")) {
                            rtt = (Double) members.get("currentRoundTripTime");
                        }
                    } catch (ClassCastException | NullPointerException cne) {
                        SimpleLog.w(TAG, cne);
                    }
                }
            }
            // A snapshot is built for every report, even with no video entry, in which case all
            // rates are 0. Jitter and RTT arrive in seconds and are truncated to milliseconds:
            // jitter 0.0157 gives 15 and rtt 0.05 gives 50.
            events.onPeerConnectionStatsReady(new PeerConnectionStats(framesDecodedPerSecond,
                        keyFramesDecodedPerSecond,
                        framesReceivedPerSecond,
                        bytesReceivedPerSecond,
                        address,
                        (int) (jitter * 1000),
                        packetsLost,
                        nackCount,
                        packetsLostPercent,
                        (int) (rtt * 1000)));
        }
    }

    /**
     * 事件回调接口
     */
    public interface PeerConnectionEvents {
        /**
         * Delivered on the executor after setLocalDescription succeeds, and carries the offer
         * meant for the remote side.
         */
        void onLocalDescription(final SessionDescription sdp);

        /**
         * onConnected, onDisconnected and onPeerConnectionError are all invoked on the shared
         * executor thread.
         */
        void onConnected();

        void onDisconnected();

        void onPeerConnectionError(final String description);

        /**
         * Invoked on the library's stats callback thread, not on the executor.
         */
        void onPeerConnectionStatsReady(PeerConnectionStats peerConnectionStats);
    }

    //peerconnection相关统计信息
    public static class PeerConnectionStats {
        final public long framesDecodedPerSecond;
        final public long keyFramesDecodedPerSecond;
        final public int framesReceivedPerSecond;
        final public long bytesReceivedPerSecond;
        final public String address;
        /**
         * Holds the inbound video jitter in milliseconds, and toString labels it as jitter.
         */
        final public int delayMs;
        final public int packetsLost;
        final public int packetsLostPercent;
        final public long nackCount;
        /**
         * Round-trip time of the nominated candidate pair in milliseconds, or 0 when none was
         * reported.
         */
        final public int rtt;

        public PeerConnectionStats(long framesDecodedPerSecond, long keyFramesDecodedPerSecond,
                                   int framesReceivedPerSecond, long bytesReceivedPerSecond,
                                   String address,
                                   int delayMs,
                                   int packetsLost,
                                   long nackCount,
                                   int packetsLostPercent,
                                   int rtt) {
            this.framesDecodedPerSecond = framesDecodedPerSecond;
            this.keyFramesDecodedPerSecond = keyFramesDecodedPerSecond;
            this.framesReceivedPerSecond = framesReceivedPerSecond;
            this.bytesReceivedPerSecond = bytesReceivedPerSecond;
            this.address = address;
            this.delayMs = delayMs;
            this.packetsLost = packetsLost;
            this.nackCount = nackCount;
            this.packetsLostPercent = packetsLostPercent;
            this.rtt = rtt;
        }

        /**
         * Builds one labelled value per line, with no newline after the last.
         */
        public String toString() {
            String str = "";
            str += "时延:" + rtt + "\n";
            str += "码率:" + bytesReceivedPerSecond + "\n";
            str += "帧率:" + framesReceivedPerSecond + "\n";
            str += "丢包数:" + packetsLost + "\n";
            str += "丢包率:" + packetsLostPercent + "\n";
            str += "帧解码:" + framesDecodedPerSecond + "\n";
            str += "关键帧:" + keyFramesDecodedPerSecond + "\n";
            str += "网络抖动:" + delayMs + "\n";
            str += "重传次数:" + nackCount;
            return str;
        }
    }
}

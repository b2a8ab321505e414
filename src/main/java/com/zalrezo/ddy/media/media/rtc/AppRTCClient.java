/*
 * Declares the signaling client's calls for connecting, disconnecting and sending an offer SDP,
 * plus the callbacks that report channel state and the remote SDP.
 */
package com.zalrezo.ddy.media.media.rtc;

import org.webrtc.SessionDescription;

public interface AppRTCClient {

    void connectServer();

    //disconnect
    void disConnectServer();

    void sendOfferSdp(SessionDescription sessionDescription);

    interface SignalingEvents {
        void onChannelClose();

        void onChannelError(String msg);

        void onChannelConnected();

        void onRemoteDescription(SessionDescription sdp);
    }


}

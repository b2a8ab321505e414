/*
 * Builds and parses the JSON messages exchanged with the signalling server. Each outgoing message
 * is a SignalSendMsg with type WebrtcType, a code naming the payload kind, and a data field that
 * is itself a JSON string, so payloads are encoded twice and the SDP offer three times. Incoming
 * text is read into SignalRecvMsg, whose getters pull the code, ICE candidate or SDP answer out of
 * its nested data.
 */
package com.zalrezo.ddy.media.media.webrtc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

class SignalMsgUtils {

    public final static int SdpCode = 1;
    public final static int IceCandidateCode = 2;
    public final static int CloudPhoneCode = 3;
    public final static int CloudPhoneCode_Ctrl = 4;
    public final static int CloudPhoneCode_Video_Rate = 5;

    public final static int WebrtcType = 30001;


    public String getCandidateSignalData(IceCandidate iceCandidate) {
        // The field names of IceCandidateTemp are the wire names, so the candidate line goes out
        // as "candidate" alongside sdpMid and sdpMLineIndex.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        SignalSendIceCandidateData icecandidate = new SignalSendIceCandidateData(iceCandidate.sdpMid, iceCandidate.sdp, iceCandidate.sdpMLineIndex);
        String data = gson.toJson(icecandidate);
        SignalSendMsg sendmsg = new SignalSendMsg(WebrtcType, IceCandidateCode, data);
        return gson.toJson(sendmsg);
    }

    public String getSdpSignalData(SessionDescription sdp) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The description is labelled "offer" whatever sdp.type holds; getSdp reads the reply as
        // an answer.
        SignalSendSdpData sdpData = new SignalSendSdpData("offer", sdp.description);
        String data = gson.toJson(sdpData);
        SignalSendMsg sendmsg = new SignalSendMsg(WebrtcType, SdpCode, data);
        return gson.toJson(sendmsg);
    }

    /**
     * cloudPhoneParams is placed unchanged into the data string.
     */
    public String getCloudPhoneParamSignalData(String cloudPhoneParams) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        SignalSendMsg sendmsg = new SignalSendMsg(WebrtcType, CloudPhoneCode, cloudPhoneParams);
        return gson.toJson(sendmsg);
    }

    public String changeVideoParam(String videoParam) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        SignalSendMsg sendmsg = new SignalSendMsg(WebrtcType, CloudPhoneCode_Video_Rate, videoParam);
        return gson.toJson(sendmsg);
    }

    public SignalRecvMsg parseSignalMsgData(String msg) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.fromJson(msg, SignalRecvMsg.class);//解析出字符串并存入实体类中
    }

    public class SignalSendSdpData {

        private String sdp;

        /**
         * sdp holds the JSON text of an Sdp object with type and sdp, not the raw description.
         */
        public SignalSendSdpData(String type, String sdp) {

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Sdp s = new Sdp(type, sdp);
            this.sdp = gson.toJson(s);
        }

        public class Sdp {
            public String type;
            public String sdp;

            public Sdp(String type, String sdp) {
                this.type = type;
                this.sdp = sdp;
            }
        }
    }

    public class SignalSendIceCandidateData {

        private IceCandidateTemp candidate;

        public SignalSendIceCandidateData(String sdpMid, String sdp, int sdpMLineIndex) {
            candidate = new IceCandidateTemp(sdpMid, sdp, sdpMLineIndex);
        }

        private class IceCandidateTemp {
            private String sdpMid;
            private String candidate;
            private int sdpMLineIndex;

            public IceCandidateTemp(String sdpMid, String sdp, int sdpMLineIndex) {
                this.sdpMid = sdpMid;
                this.candidate = sdp;
                this.sdpMLineIndex = sdpMLineIndex;
            }
        }

    }

    public static class SignalSendMsg {
        private int type;
        private int code;
        private String data;

        public SignalSendMsg(int type, int code, String data) {
            this.type = type;
            this.code = code;
            this.data = data;
        }
    }

    /**
     * Mirrors the received layout {code, data: {code, command, data: {sdp, candidate}}}; Gson
     * fills the private fields by reflection.
     */
    public class SignalRecvMsg {

        private int code;

        private SignalRecvMsgData data;

        private class SignalRecvMsgData {

            private int code;

            private String command;

            private SignalRecvMsgDataTemp data;

            private class SignalRecvMsgDataTemp {
                String sdp;
                SignalSendIceCandidateData.IceCandidateTemp candidate;
            }
        }

        /**
         * Returns the inner data.code, not the outer code field, and needs data to be present.
         */
        public int getCode() {
            return data.code;
        }
        /**
         * IceCandidate takes sdpMid, then sdpMLineIndex, then the candidate line, which is why the
         * order differs from the stored fields.
         */
        public IceCandidate getIceCandidate() {
            return new IceCandidate(data.data.candidate.sdpMid, data.data.candidate.sdpMLineIndex, data.data.candidate.candidate);
        }
        /**
         * The received sdp string is parsed as a JSON object whose sdp field becomes the
         * description, and the result is typed ANSWER.
         */
        public SessionDescription getSdp() {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            SignalSendSdpData sdpTemp = gson.fromJson(data.data.sdp, SignalSendSdpData.class);
            return new SessionDescription(SessionDescription.Type.ANSWER, sdpTemp.sdp);
        }
    }
}

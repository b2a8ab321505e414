/*
 * Builds and parses the JSON text used as WebRTC signalling. One builder handles session
 * descriptions and one handles ICE candidates, each adding the caller's serverMsg; a single parser
 * maps an incoming message back to either type. The methods hold no instance state. On a build
 * error the JSON gathered so far is still returned, and on a parse error the result keeps code 0.
 */
package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.utils.CLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * webrtc 信令消息的组装与解析。
 * sdp：{"type":"offer|answer","sdp":"...","serverMsg":"..."}；
 * candidate：{"type":"candidate","label":0,"id":"0","candidate":"...","serverMsg":"..."}
 */
public class SignalMsgUtils {

    private static final String TAG = "SignalMsgUtils";

    /**
     * 解析结果：code 1 为 sdp，2 为 candidate，0 为无法识别
     */
    public static class SignalRecvMsg {
        /**
         * Starts at 0 and is set only after the matching object is built, so a half-parsed message
         * still reports 0.
         */
        private int code;
        private SessionDescription sdp;
        private IceCandidate iceCandidate;

        public int getCode() {
            return code;
        }

        public SessionDescription getSdp() {
            return sdp;
        }

        public IceCandidate getIceCandidate() {
            return iceCandidate;
        }
    }

    /**
     * The type is written in its lowercase canonical form, so Type.OFFER becomes "offer". A null
     * sdp argument throws before the try block.
     */
    public String getSdpSignalData(SessionDescription sdp, String serverMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", sdp.type.canonicalForm());
            json.put("sdp", sdp.description);
            json.put("serverMsg", serverMsg);
        } catch (JSONException e) {
            CLog.e(TAG, "getSdpSignalData " + e);
        }
        return json.toString();
    }

    /**
     * sdpMLineIndex goes under "label" and sdpMid under "id", the same keys parseSignalMsgData
     * reads back.
     */
    public String getCandidateSignalData(IceCandidate candidate, String serverMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "candidate");
            json.put("label", candidate.sdpMLineIndex);
            json.put("id", candidate.sdpMid);
            json.put("candidate", candidate.sdp);
            json.put("serverMsg", serverMsg);
        } catch (JSONException e) {
            CLog.e(TAG, "getCandidateSignalData " + e);
        }
        return json.toString();
    }

    /**
     * A candidate message is matched on type alone; any other message needs an "sdp" key to count
     * as a description. Anything else, including a null or malformed msg, leaves code 0.
     */
    public SignalRecvMsg parseSignalMsgData(String msg) {
        SignalRecvMsg result = new SignalRecvMsg();
        try {
            JSONObject json = new JSONObject(msg);
            String type = json.optString("type");
            if ("candidate".equals(type)) {
                // The constructor order is sdpMid, index, sdp, so "id" and "label" swap places
                // compared with how they are written. A missing "label" becomes index 0.
                result.iceCandidate = new IceCandidate(json.optString("id"), json.optInt("label"), json.optString("candidate"));
                result.code = 2;
            } else if (json.has("sdp")) {
                // An unknown type string, or an empty one, makes fromCanonicalForm throw; the
                // catch turns that into code 0.
                result.sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), json.optString("sdp"));
                result.code = 1;
            }
        } catch (Exception e) {
            CLog.e(TAG, "parseSignalMsgData " + e);
        }
        return result;
    }
}

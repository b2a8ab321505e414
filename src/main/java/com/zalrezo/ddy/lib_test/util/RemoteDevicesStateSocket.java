/*
 * Carries one request at a time to a fixed protocol endpoint as an HTTP GET and hands the reply
 * back through the Respone callback stored for that request. request signs the JSON text and puts
 * it in the data query parameter. The helper's reply or error goes to whichever callback is stored
 * at that moment, and uninit clears it so later replies are dropped.
 */
package com.zalrezo.ddy.lib_test.util;

import com.zalrezo.ddy.base.util.EncryptUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.net.helper.OkHttpClientHelper;
import com.zalrezo.ddy.net.inf.IAnalysisJson;

import java.util.HashMap;
import java.util.Map;

public class RemoteDevicesStateSocket {

    public interface Respone {
        void respone(String text);
        void exception();
    }

    private OkHttpClientHelper httpHelper = new OkHttpClientHelper() {
        @Override
        public void onResponse(Object o) {
            if (respone != null)
                respone.respone(MsgData.transRespone((String)o));
        }
        @Override
        public void onErrorResponse(Exception exception) {
            if (respone != null)
                respone.exception();
        }
    };
    /**
     * Passes the body through unchanged, so onResponse receives the raw String that transRespone
     * then rewrites.
     */
    private IAnalysisJson analysisJson = new IAnalysisJson<String>() {
        @Override
        public String getData(String s) {
            return s;
        }
    };
    private Respone respone;
    private String reqProtocol;

    private static class MsgData {
        public static String transRequest(String msg) {
            msg = signCreate(msg);
            // The quote swap lets callers write requests with single quotes.
            msg = msg.replace("'", "\"");
            return msg;
        }
        public static String transRespone(String msg) {
            msg = msg.replace("'", "\"");
            // These steps unwrap an array that arrives as an escaped string: "rows": "[{\"phone\":
            // \"x\"}]" becomes "rows": [{"phone": "x"}]. The True/False swap then applies anywhere
            // in the text, values included.
            msg = msg.replace("\"[{\\\"", "[{\\\"");
            msg = msg.replace("\\\"}]\"", "\\\"}]");
            msg = msg.replace("\\\"", "\"");
            msg = msg.replace("True", "true").replace("False", "false");
            if (!signVerify(msg)) return "";
            return msg;
        }
        // 按时间戳生成签名，并附加到请求json末尾
        private static String signCreate(String msg) {
            long mills = TimeUtils.getNowMills();
            String md5 = EncryptUtils.encryptMD5ToString(String.format("SIGN_PREFIX%dSIGN_SUFFIX", mills)).toLowerCase();
            // Every "}" receives the timestamp and sign, so a request must be flat with a single
            // closing brace. The sign is the lowercase MD5 of the current millisecond time set
            // between fixed prefix and suffix text.
            return msg.replace("}", String.format(",\"timestamp\":%d,\"sign\":\"%s\"}", mills, md5));
        }
        private static boolean signVerify(String msg) {
            return true;
        }
    }

    public void init() {
    }

    public void uninit() {
        respone = null;
        reqProtocol = null;
    }

    // 发送请求、接收结果json(通过respone回调返回)
    public void request(String text, Respone respone) {
        this.reqProtocol = text;
        this.respone = respone;
        Map headerMap = new HashMap();
        headerMap.put("Content-Type", "text/html; charset=UTF-8");
        String uri = "http://203.0.113.10:28001/protocol";
        // The query string carries the signed request; 30 is passed to the helper as its timeout
        // value.
        httpHelper.sendGetRequest(uri, uri + "?data=" + MsgData.transRequest(text),
                analysisJson, 30, headerMap);
    }

    public boolean isRunning() {
        return false;
    }
    public String getReqProtocol() {
        return reqProtocol;
    }

}

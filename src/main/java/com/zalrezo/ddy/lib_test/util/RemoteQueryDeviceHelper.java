/*
 * Asks the remote endpoint for device details by phone ID and hands back the parsed reply. A query
 * goes out through RemoteDevicesStateSocket as a single-quoted, Python-style request. The reply,
 * already rewritten into JSON, is parsed twice: first as the ProtocolData envelope to read its
 * success flag, then as Data to get its rows. RowsBean can turn a row back into the JSON shape
 * that HWDeviceUtils.Data.toStringByJson produces, with an alternate form that uses the c3 stream
 * fields.
 */
package com.zalrezo.ddy.lib_test.util;

import android.util.Log;

import com.zalrezo.ddy.base.utils.GsonUtils;

import java.util.List;

/**
 * 远程查询设备信息
 */
public class RemoteQueryDeviceHelper {

    /**
     * request stores its callback on this socket until uninit clears it.
     */
    private RemoteDevicesStateSocket net;

    /**
     * Envelope fields of a reply: protocol name, a data string, success flag, timestamp and sign.
     */
    public static class ProtocolData {
        private String protocol;
        private String data;
        private boolean success;
        private long timestamp;
        private String sign;

        public String getProtocol() {
            return protocol;
        }
        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
        public String getData() {
            return data;
        }
        public void setData(String data) {
            this.data = data;
        }
        public boolean isSuccess() {
            return success;
        }
        public void setSuccess(boolean success) {
            this.success = success;
        }
        public long getTimestamp() {
            return timestamp;
        }
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
        public String getSign() {
            return sign;
        }
        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * Adds the rows list; the success-only constructor builds the result for a failed query,
     * leaving rows null.
     */
    public static class Data extends ProtocolData {
        private List<RowsBean> rows;

        public Data(boolean success) {
            setSuccess(success);
        }

        public List<RowsBean> getRows() {
            return rows;
        }
        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One device row; adbpublic, nodeid and imei are carried for callers but not written by
         * toJsonString.
         */
        public static class RowsBean {
            private String phone;
            private String stream;
            private String c3stream;
            private String ctrl;
            private String adb;
            private String adbpublic;
            private String param;
            private String c3param;
            private int type;
            private String nodeid;
            private String imei;

            /**
             * b3st picks c3stream and c3param and adds "streamtype":"c3". Values are joined
             * without escaping, and a null field becomes the text "null" in quotes. "Phone-" is
             * removed wherever it occurs, e.g. "Phone-001-002" gives "001-002".
             */
            public String toJsonString(boolean b3st) {
                if (b3st) {
                    return "{\"phone\":\"" + phone.replace("Phone-", "")
                        + "\",\"stream\":\"" + c3stream
                        + "\",\"ctrl\":\"" + ctrl + "\",\"adb\":\"" + adb
                        + "\",\"param\":\"" + c3param
                        + "\",\"type\":" + type + ",\"streamtype\":\"c3\"}";
                }

                return "{\"phone\":\"" + phone.replace("Phone-", "")
                    + "\",\"stream\":\"" + stream
                    + "\",\"ctrl\":\"" + ctrl + "\",\"adb\":\"" + adb
                    + "\",\"param\":\"" + param
                    + "\",\"type\":" + type + "}";
            }

            public String getPhone() {
                return phone;
            }
            public void setPhone(String phone) {
                this.phone = phone;
            }
            public String getStream() {
                return stream;
            }
            public void setStream(String stream) {
                this.stream = stream;
            }
            public String getC3stream() {
                return c3stream;
            }
            public void setC3stream(String c3stream) {
                this.c3stream = c3stream;
            }
            public String getCtrl() {
                return ctrl;
            }
            public void setCtrl(String ctrl) {
                this.ctrl = ctrl;
            }
            public String getAdb() {
                return adb;
            }
            public void setAdb(String adb) {
                this.adb = adb;
            }
            public String getAdbpublic() {
                return adbpublic;
            }
            public void setAdbpublic(String adbpublic) {
                this.adbpublic = adbpublic;
            }
            public String getParam() {
                return param;
            }
            public void setParam(String param) {
                this.param = param;
            }
            public String getC3param() {
                return c3param;
            }
            public void setC3param(String c3param) {
                this.c3param = c3param;
            }
            public int getType() {
                return type;
            }
            public void setType(int type) {
                this.type = type;
            }
            public String getNodeid() {
                return nodeid;
            }
            public void setNodeid(String nodeid) {
                this.nodeid = nodeid;
            }
            public String getImei() {
                return imei;
            }
            public void setImei(String imei) {
                this.imei = imei;
            }
        }
    }

    public interface QueryCallback {
        void failure(String reason);
        void success(Data data);
        void exception();
    }

    public RemoteQueryDeviceHelper() {
        this.net = new RemoteDevicesStateSocket();
    }

    // 通过设备编号获取设备的详细信息
    public void qureyByPhoneid(String phoneids, QueryCallback callback) {
        if (net.isRunning()) {
            callback.failure("net isRunning > " + net.getReqProtocol());
            return;
        }

        net.init();

        // The whole phoneids string becomes one list element, e.g. "001,002" is sent as
        // ['001,002',]; transRequest later adds timestamp and sign before the closing brace and
        // turns the single quotes into double quotes.
        String request = "{'protocol': 'req_qurey_device_by_phoneid',"
                + "'region':'',"
                + "'phoneids': ['"+ phoneids +"',]}";
        net.request(request, new RemoteDevicesStateSocket.Respone() {
            @Override
            public void respone(String text) {
                try {
                    // A reply whose success is false still goes to success, as a Data with success
                    // false and null rows, so callers must check isSuccess.
                    ProtocolData pdata = GsonUtils.fromJson(text, ProtocolData.class);
                    if (!pdata.isSuccess()) {
                        callback.success(new Data(false));
                    } else {
                        callback.success(GsonUtils.fromJson(text, Data.class));
                    }
                } catch (Exception e) {
                    // Any exception while parsing goes to failure with the raw text; uninit still
                    // runs next.
                    callback.failure("GsonUtils.fromJson error: " + text);
                }
                net.uninit();
            }
            @Override
            public void exception() {
                // The error path skips parsing and, like the reply path, clears the socket's
                // stored state afterwards.
                Log.e("remoteQuery", "qureyByPhone failure ");
                callback.exception();
                net.uninit();
            }
        });
    }

}

/*
 * Sends adb requests for a remote device through one RemoteDevicesStateSocket and turns each reply
 * into calls on a caller-supplied callback. Each method refuses to start while the socket reports
 * a request in flight. Once the reply or error has been handed to the callback, it calls uninit,
 * which clears the socket's stored request and callback.
 */
package com.zalrezo.ddy.lib_test.util;

import android.util.Log;

import java.util.Locale;

/**
 * 远程设备adb操作
 */
public class RemoteAdbHelper {

    private RemoteDevicesStateSocket net;

    public interface ConnectCallback {
        void failure(String reason);
        void success();
        void exception();
    }

    public interface LogcatCallback {
        void failure(String reason);
        void success(String url);
        void exception();
    }

    public RemoteAdbHelper() {
        this.net = new RemoteDevicesStateSocket();
    }

    // 测试设备adb连接状态
    public void testAdbConnect(String phoneidOrAdb, ConnectCallback callback) {
        if (net.isRunning()) {
            callback.failure("net isRunning > " + net.getReqProtocol());
            return;
        }

        net.init();

        String request = String.format("{\"protocol\":\"req_adb_connect_test\",\"devicename\":\"%s\"}", phoneidOrAdb);
        net.request(request, new RemoteDevicesStateSocket.Respone() {
            @Override
            public void respone(String text) {
                // The reply has already passed through transRespone, so a Python-style "True"
                // arrives as "true"; the match also needs the exact spacing "\"conn\": true".
                if (text.contains("\"conn\": true"))
                    callback.success();
                else
                    callback.failure(text);
                net.uninit();
            }
            @Override
            public void exception() {
                Log.e("remoteadb", "testAdbConnect failure " + phoneidOrAdb);
                callback.exception();
                net.uninit();
            }
        });
    }

    // 设备Adb获取日志文件
    public void adbLogcat(String phoneidOrAdb, float sec, LogcatCallback callback) {
        if (net.isRunning()) {
            callback.failure("net isRunning > " + net.getReqProtocol());
            return;
        }

        net.init();

        // Locale.US keeps %f written with a dot, e.g. 2.5 as "2.500000"; the "True" literal is
        // sent as written.
        String request = String.format(Locale.US, "{\"protocol\":\"req_adb_logcat\",\"devicename\":\"%s\",\"grep\":\"\",\"time\":%f,\"upobs\":True}", phoneidOrAdb, sec);
        net.request(request, new RemoteDevicesStateSocket.Respone() {
            @Override
            public void respone(String text) {
                if (text.contains("\"success\": true")) {
                    // 从返回内容中截取日志文件地址
                    String url = text.substring(text.indexOf("http"), text.lastIndexOf(".txt") + 4);
                    callback.success(url);
                } else {
                    callback.failure(text);
                }
                net.uninit();
            }
            @Override
            public void exception() {
                Log.e("remoteadb", "adbLogcat failure " + phoneidOrAdb);
                callback.exception();
                net.uninit();
            }
        });
    }

}

/*
 * Form-encodes a parameter map and sends it as a POST body or a GET query. It returns the response
 * text, or null when an IOException occurs or the status is not 200. open and read are public so
 * that NetHelper reuses the same timeouts and response reading.
 */
package com.welrovan.pay.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 下单请求：参数按表单编码，返回服务端的原文(XML)，失败时返回 null
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final String CHARSET = "UTF-8";

    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // Headers are set before getOutputStream, which opens the connection; setting them
            // afterwards would throw.
            OutputStream out = conn.getOutputStream();
            out.write(encode(params).getBytes(CHARSET));
            out.close();
            // getResponseCode inside read completes the request; the finally block disconnects
            // even after a null return.
            return read(conn, CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            conn = open(full);
            return read(conn, CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 例：{a=1, b=x y} 编码为 "a=1&b=x+y"，值为 null 时按空串
     */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Pairs follow the map's iteration order; both key and value are URL-encoded as UTF-8.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=').append(URLEncoder.encode(value, CHARSET));
            }
        }
        return sb.toString();
    }

    /**
     * 打开连接，连接与读取都 15 秒超时（NetHelper 共用）
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        // The read timeout applies to each wait for data, not to the whole transfer.
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /**
     * 读出响应原文，非200的响应当作失败返回 null（NetHelper 共用）
     */
    public static String read(HttpURLConnection conn, String charset) throws IOException {
        // Any other status, such as 201 or 404, returns null without reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            // read returns -1 at end of stream; bytes are collected first and decoded once, so a
            // multi-byte character split across 4096-byte chunks still decodes correctly.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Closed even if reading fails; the exception still propagates to the caller.
            in.close();
        }
        return new String(out.toByteArray(), charset);
    }
}

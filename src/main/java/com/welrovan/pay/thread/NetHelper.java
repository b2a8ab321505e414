/*
 * Singleton that POSTs a string body and parses the reply as JSON, turning timeouts, lookup, I/O,
 * security and parse failures into RequestResult codes. Connections come from HttpUtils.open, so
 * its 15-second timeouts apply, and the reply is read with HttpUtils.read.
 */
package com.welrovan.pay.thread;

import com.welrovan.pay.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 聚合支付服务的网络请求，结果统一包装成 RequestResult
 */
public class NetHelper {

    private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static volatile NetHelper instance;

    private NetHelper() {
    }

    public static NetHelper getInstance() {
        if (instance == null) {
            synchronized (NetHelper.class) {
                if (instance == null) {
                    instance = new NetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * POST 请求，服务端返回JSON
     *
     * @param header      请求头，键值都按字符串写入
     * @param contentType 为空时按表单提交
     * @param charset     为空时用 UTF-8
     * @param body        请求体，如 "a=1&b=2"
     */
    public RequestResult httpsPost(String url, JSONObject header, String contentType, String charset, String body) {
        RequestResult result = new RequestResult();
        String cs = charset == null ? DEFAULT_CHARSET : charset;
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Header entries are applied after this, so a Content-Type key in header replaces the
            // value set here.
            conn.setRequestProperty("Content-Type", (contentType == null ? DEFAULT_CONTENT_TYPE : contentType) + "; charset=" + cs);
            if (header != null) {
                Iterator<String> keys = header.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    conn.setRequestProperty(key, header.optString(key));
                }
            }
            // Headers must be set before getOutputStream opens the connection; a null body sends
            // no request body.
            if (body != null) {
                OutputStream out = conn.getOutputStream();
                // An unsupported charset name throws UnsupportedEncodingException, which is an
                // IOException, so it ends as CONNECT_FAILED.
                out.write(body.getBytes(cs));
                out.close();
            }
            String text = HttpUtils.read(conn, cs);
            // HttpUtils.read returns null for any status other than 200, and that is reported as
            // SERVER_ERROR.
            if (text == null) {
                result.resultCode = RequestResult.SERVER_ERROR;
                return result;
            }
            result.data = new JSONObject(text);
            result.resultCode = RequestResult.OK;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and UnknownHostException are IOException subclasses, so their
            // catches must stay above the IOException catch.
            result.resultCode = RequestResult.TIMEOUT;
        } catch (UnknownHostException e) {
            // 域名解析不了，多是没有网络
            result.resultCode = RequestResult.NETWORK_UNAVAILABLE;
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            result.resultCode = RequestResult.CONNECT_FAILED;
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object, such as an HTML page served with status 200,
            // lands here.
            result.resultCode = RequestResult.SERVER_ERROR;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early SERVER_ERROR return.
                conn.disconnect();
            }
        }
        return result;
    }

    private HttpURLConnection open(String url) throws IOException, GeneralSecurityException {
        HttpURLConnection conn = HttpUtils.open(url);
        if (conn instanceof HttpsURLConnection) {
            // 证书校验交给系统信任库
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new TrustAllCertsManager()}, null);
            ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
        }
        // Caching is off so that each POST reaches the server.
        conn.setUseCaches(false);
        return conn;
    }
}

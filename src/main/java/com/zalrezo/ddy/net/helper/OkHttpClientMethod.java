/*
 * Provides one shared OkHttp client for the app, plus helpers for GET, form or multipart POST,
 * JSON POST, progress-reporting uploads and file downloads. The singleton constructor builds the
 * client and registers a default-network callback. That callback writes the volatile current-proxy
 * field, which the live ProxySelector reads whenever OkHttp plans routes. It also queues
 * connection-pool evictions on a single daemon thread, so idle connections opened under an earlier
 * network or proxy are dropped. Async request results go through CallbackToMainThread, which reads
 * the body on the OkHttp thread and delivers the bytes or the error on the main looper. Uploads
 * and downloads build a Retrofit instance per call over the same client.
 */
package com.zalrezo.ddy.net.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.ProxyInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddy.net.utils.OkHttpDns;
import com.zalrezo.ddy.net.utils.RetryAndChangeUrlInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Retrofit;

public class OkHttpClientMethod {
    /**
     * The shared client. It is assigned in the constructor before the network callback is
     * registered, because every queued eviction task reads this field.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile OkHttpClientMethod mInstance;

    // 单线程守护 executor：异步执行 evictAll，多次清理串行进行。
    private static final Executor EVICT_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The daemon flag means a queued or idle eviction thread does not keep the VM from
            // exiting.
            Thread t = new Thread(r, "okhttp-pool-evict");
            t.setDaemon(true);
            return t;
        }
    });

    // 当前默认网络的 HTTP 代理；由 NetworkCallback 刷新，select() 在 OkHttp 线程中读取。
    private volatile ProxyInfo mCurrentHttpProxy;

    // 构造时取得的系统默认 ProxySelector，无活动代理时回退使用。
    private final ProxySelector mFallbackProxySelector = ProxySelector.getDefault();

    // 交给 OkHttp 的 ProxySelector；每次 select() 都实时读取 mCurrentHttpProxy。
    private final ProxySelector mLiveProxySelector = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            // Sized for one entry, because every branch that returns this list adds exactly one
            // proxy.
            List<Proxy> result = new ArrayList<>(1);
            ProxyInfo info = mCurrentHttpProxy;
            if (info == null) {
                // 缓存为空：主动查询一次当前活动网络的代理。
                try {
                    // Each step of the chain tolerates null: no ConnectivityManager, no active
                    // network or no LinkProperties all leave info null, so control reaches the
                    // fallback below.
                    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) Utils.getApp()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    android.net.Network active = cm != null ? cm.getActiveNetwork() : null;
                    android.net.LinkProperties lp = active != null ? cm.getLinkProperties(active) : null;
                    info = lp != null ? lp.getHttpProxy() : null;
                    // Only a found proxy is cached. A null result is not stored, so later select()
                    // calls keep querying until a proxy appears or the network callback sets one.
                    if (info != null) {
                        mCurrentHttpProxy = info;
                    }
                } catch (Throwable ignored) {
                    // 查询失败时落到下方回退分支。
                }
            }
            // A proxy whose host is empty is treated the same as no proxy at all.
            if (info != null && !TextUtils.isEmpty(info.getHost())) {
                // A non-positive port defaults to 80. For example, host h with port 0 becomes
                // h:80, and host h with port 8080 stays h:8080.
                int port = info.getPort() > 0 ? info.getPort() : 80;
                // The address is created unresolved, so no DNS lookup happens inside select().
                result.add(new Proxy(Proxy.Type.HTTP,
                        InetSocketAddress.createUnresolved(info.getHost(), port)));
                CLog.d("OkHttpClientMethod", "#21 live proxy: " + info.getHost() + ":" + port
                        + " for " + uri.getHost());
                return result;
            }
            // 当前无活动代理：交给系统默认 ProxySelector 决定；
            // 其抛出 IllegalArgumentException 或结果为空时直连。
            try {
                // This is the system default selector captured when the singleton was built. Its
                // answer can itself be a platform proxy or a direct connection.
                List<Proxy> fallback = mFallbackProxySelector.select(uri);
                if (fallback != null && !fallback.isEmpty()) {
                    return fallback;
                }
            } catch (IllegalArgumentException ignored) {
            }
            result.add(Proxy.NO_PROXY);
            return result;
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            // 转发给系统默认 ProxySelector。
            try {
                // Any throwable is swallowed, so a failing default selector cannot disturb
                // OkHttp's handling of the route failure.
                mFallbackProxySelector.connectFailed(uri, sa, ioe);
            } catch (Throwable ignored) {
            }
        }
    };

    private OkHttpClientMethod() {
        // Timeouts are in milliseconds: 5 s to connect, 30 s to read and 30 s to write. The client
        // must exist before the monitor below can queue evictions against it.
        mOkHttpClient = buildClient(5000, 30000, 30000);

        // 监听默认网络变化：网络可用或代理变化时清空连接池；注册失败只记录日志。
        registerNetworkStateMonitor();
    }

    /**
     * 监听默认网络变化，刷新当前代理并清空 OkHttp 连接池。
     *
     * <p>网络可用时立即清理一次，并在 3s 和 10s 后再各清理一次；清理在专门的单线程 executor 上异步执行。</p>
     */
    private void registerNetworkStateMonitor() {
        // Failures thrown as Exception are only logged. Without the callback, the proxy cache is
        // filled only by select() itself and is never cleared on a network change.
        try {
            ConnectivityManager cm = (ConnectivityManager) Utils.getApp()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                CLog.e("OkHttpClientMethod", "#21 registerNetworkStateMonitor: ConnectivityManager null");
                return;
            }
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // 默认网络变化：清空代理缓存，下一次 select() 重新查询。
                    mCurrentHttpProxy = null;
                    evictAllConnections("network available");

                    // 3s 和 10s 后再各清理一次连接池。
                    android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper());
                    // The delayed sweeps run on the main looper, but each run only queues work on
                    // the evict executor. The eviction itself therefore never runs on the main
                    // thread.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            evictAllConnections("delayed sweep 3s (proxy propagate window)");
                        }
                    }, 3000);
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            evictAllConnections("delayed sweep 10s");
                        }
                    }, 10000);
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    // A null LinkProperties counts as no proxy.
                    ProxyInfo newProxy = linkProperties != null ? linkProperties.getHttpProxy() : null;
                    ProxyInfo oldProxy = mCurrentHttpProxy;
                    // The field is written even when the proxy is unchanged, so select() always
                    // reads the latest value reported for the default network.
                    mCurrentHttpProxy = newProxy;
                    // 仅在代理变化时清空连接池。
                    boolean changed = (oldProxy == null) != (newProxy == null)
                            || (oldProxy != null && !oldProxy.equals(newProxy));
                    // Worked cases: null to null is unchanged, null to a proxy or a proxy to null
                    // is changed, and two non-null proxies are compared with ProxyInfo.equals.
                    if (changed) {
                        CLog.w("OkHttpClientMethod", "#21 default network proxy -> "
                                + (newProxy == null ? "none" : newProxy.getHost() + ":" + newProxy.getPort()));
                        evictAllConnections("proxy changed");
                    }
                }
            });
        } catch (Exception e) {
            CLog.e("OkHttpClientMethod", "#21 registerNetworkStateMonitor failed: " + e.getMessage());
        }
    }

    private void evictAllConnections(String reason) {
        // Every eviction runs on the same single thread. Evictions from the callback and from the
        // delayed sweeps therefore run one after another and never overlap.
        EVICT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // evictAll closes only idle pooled connections. A call already in flight keeps
                    // its socket, so it finishes on the route it started with.
                    mOkHttpClient.connectionPool().evictAll();
                    CLog.w("OkHttpClientMethod", "#21 connection pool evicted, reason=" + reason);
                } catch (Throwable t) {
                    CLog.e("OkHttpClientMethod", "#21 evict connections failed: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Each call creates a new client with its own connection pool. A client built here for the
     * timeout overload of getAsyncMethod shares no connections with the singleton and is not
     * reached by the network-change evictions.
     */
    public OkHttpClient buildClient(long connecTimeout, long readTimeout, long writeTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new RetryAndChangeUrlInterceptor())
                .connectTimeout(connecTimeout, TimeUnit.MILLISECONDS)// 设置连接超时时间
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)// 设置读取超时时间
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);// 设置写入超时时间

        // Server certificate chains are checked against the platform's default trust store through
        // this delegating manager. The same instance is given to OkHttp as its X509TrustManager.
        SystemDelegatingTrustManager trustManager = new SystemDelegatingTrustManager();
        // The hostname verifier adds an allow-list on top of the default check, names are resolved
        // through OkHttpDns, and the live selector chooses the proxy whenever OkHttp plans routes
        // for a connection.
        builder.sslSocketFactory(createSSLSocketFactory(trustManager), trustManager)
                .hostnameVerifier(new SafeHostnameVerifier())
                // 使用 OkHttpDns 解析域名
                .dns(OkHttpDns.getInstance(Utils.getApp()))
                // 每次请求实时选择代理
                .proxySelector(mLiveProxySelector);

        return builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Builds a TLS context whose only trust manager is the delegating one. If any step throws, the
     * method returns null.
     */
    private static SSLSocketFactory createSSLSocketFactory(SystemDelegatingTrustManager trustManager) {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return ssfFactory;
    }

    /**
     * 单例模式获取OkHttpClientMethod
     * @return OkHttpClientMethod
     */
    public static OkHttpClientMethod getInstance() {
        // The unsynchronized first check avoids taking the lock once the instance exists. The
        // second check, under the lock, stops two racing threads from both constructing one.
        if (mInstance == null) {
            synchronized (OkHttpClientMethod.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientMethod();
                }
            }
        }
        return mInstance;
    }

    //对外公布callback
    public interface Callback2{
        /**
         * call is null when building or enqueueing the request threw before any call existed; the
         * exception's message is carried over into a new IOException.
         */
        public void onFailure(Call call, IOException e);
        /**
         * Runs on the main thread with the full body bytes for any HTTP status. An IOException
         * thrown here is caught and passed to onFailure with the same call.
         */
        public void onResponse(Call call, byte[] response) throws IOException;
    }

    /**
     * Entries are appended with add, in map iteration order. A null map yields an empty header
     * set.
     */
    private Headers setHeaders(Map<String, String> headMap){
        Headers.Builder headerBuilder = new Headers.Builder();
        if(headMap!=null){
            for (String key : headMap.keySet()) {
                headerBuilder.add(key,headMap.get(key));
            }
        }
        return headerBuilder.build();
    }

    /**
     * Builds the query suffix in map iteration order, with keys and values appended as given. For
     * example, {a=1, b=x} gives ?a=1&b=x, while a null or empty map gives an empty string.
     */
    private String setUrlParams(Map<String, String> paramsMap){
        StringBuffer urlParams = new StringBuffer();
        if (paramsMap == null) {
            return urlParams.toString();
        }
        Iterator<String> iterator = paramsMap.keySet().iterator();
        String key = "";
        int count = 0;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (count == 0) {
                urlParams.append("?");
            } else {
                urlParams.append("&");
            }
            urlParams.append(key).append("=").append(paramsMap.get(key));
            ++count;
        }
        return urlParams.toString();
    }

    /**
     * The presence of the key img switches the body to multipart. Every other entry becomes a text
     * part, and the img value is treated as a file path; its part filename is the text after the
     * last slash, so /d/p.jpg gives p.jpg. Without img, the entries are sent as a URL-encoded
     * form, and a null map gives an empty form.
     */
    private RequestBody setPostBody(Map<String, String> paramsMap) {
        RequestBody formBody = null;
        if (paramsMap != null && paramsMap.containsKey("img")) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            //设置参数格式
            builder.setType(MediaType.parse("multipart/form-data; charset=utf-8"));
            if (paramsMap != null) {
                for (String key : paramsMap.keySet()) {
                    if (!key.equals("img")) {
                        builder.addFormDataPart(key, paramsMap.get(key));
                    }
                }
                //设置文件
                String filePath = paramsMap.get("img");
                final File file = new File(filePath);
                final MediaType FILE_TYPE
                        = MediaType.parse("image/*");
                // This body reads the file only when OkHttp writes the request, not at this point.
                RequestBody fileBody = RequestBody.create(FILE_TYPE, file);
                builder.addFormDataPart("img", filePath.substring(filePath.lastIndexOf('/') + 1), fileBody);
            }
            formBody = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (paramsMap != null) {
                for (String key : paramsMap.keySet()) {
                    builder.add(key, paramsMap.get(key));
                }
            }
            formBody = builder.build();
        }
        return formBody;
    }

    /**
     * The request is enqueued on the singleton client. If building it throws, for example on an
     * unparsable URL, onFailure is called at once on the calling thread with a null call.
     */
    public void getAsyncMethod(String url, Map<String, String> urlParamsMap, Map<String, String> headerMap, Callback2 callBack) {
        try {
            String newUrl = url + setUrlParams(urlParamsMap);
            Request request = new Request.Builder().url(newUrl)
                    .headers(setHeaders(headerMap))
                    .get()
                    .build();
            //异步执行请求
            mOkHttpClient.newCall(request).enqueue(new CallbackToMainThread(callBack));
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.onFailure(null,new IOException(e.getMessage()));
        }
    }

    /**
     * Same as the overload above, except that connect, read and write timeouts all equal timeout,
     * in milliseconds.
     */
    public void getAsyncMethod(String url, Map<String, String> urlParamsMap, Map<String, String> headerMap, long timeout, Callback2 callBack) {
        try {
            String newUrl = url + setUrlParams(urlParamsMap);
            Request request = new Request.Builder().url(newUrl)
                    .headers(setHeaders(headerMap))
                    .get()
                    .build();
            // A fresh client is built for every call to this overload.
            OkHttpClient okHttpClient = buildClient(timeout, timeout, timeout);
            //异步执行请求
            okHttpClient.newCall(request).enqueue(new CallbackToMainThread(callBack));
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.onFailure(null,new IOException(e.getMessage()));
        }
    }

    /**
     * Query parameters go on the URL and body parameters go through setPostBody, so an img key in
     * bodyParamsMap decides between multipart and form.
     */
    public void postAsyncMethod(String url, Map<String, String> urlParamsMap, Map<String, String> bodyParamsMap, Map<String, String> headerMap, Callback2 callBack) {
        try {
            String newUrl = url + setUrlParams(urlParamsMap);
            //创建一个Request
            final Request request = new Request.Builder()
                    .url(newUrl)
                    .headers(setHeaders(headerMap))
                    .post(setPostBody(bodyParamsMap))
                    .build();
            //异步执行请求
            mOkHttpClient.newCall(request).enqueue(new CallbackToMainThread(callBack));
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.onFailure(null,new IOException(e.getMessage()));
        }
    }

    public void postJsonAsyncMethod(String url, Map<String, String> urlParamsMap, String json, Map<String, String> headerMap, Callback2 callBack) {
        try {
            String newUrl = url + setUrlParams(urlParamsMap);
            // The JSON string is sent exactly as passed, under a UTF-8 JSON content type.
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            final Request request = new Request.Builder()
                    .url(newUrl)
                    .headers(setHeaders(headerMap))
                    .post(RequestBody.create(json,mediaType))
                    .build();
            //得到Call对象
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new CallbackToMainThread(callBack));
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.onFailure(null, new IOException(e.getMessage()));
        }
    }

    public interface ProgressCallBack {
        /**
         * total is the body length and progress is the cumulative byte count. The uploads and the
         * download in this class pass null as the disposable.
         */
        void onProgress(Disposable disposable, long total, long progress);

        void onResponse();

        void onFailure(Exception exception);
    }

    /**
     * Streams the file in reads of up to 2048 bytes and reports progress after each write. For
     * example, a 5000-byte file reports 2048, 4096 and then 5000, each against a total of 5000.
     */
    public RequestBody createProgressRequestBody(Disposable disposable, final MediaType contentType, final File file, final ProgressCallBack callBack) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The file size at the moment OkHttp asks. It serves as both the Content-Length
                // and the progress total.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long remaining = contentLength();
                    long current = 0;
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        current += readCount;
                        callBack.onProgress(disposable, remaining, current);
                    }
                    buf.close();
                    source.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Wrapping keeps the IOException contract of writeTo, so exceptions thrown
                    // from onProgress also surface as I/O failures of the call.
                    throw new IOException(e);
                } finally {
                    // Also covers the path where an exception skipped the explicit close above.
                    CloseUtils.closeIOQuietly(source);
                }
            }
        };
    }

    /**
     * Uses the same 2048-byte streaming and progress reporting as the file variant, but the source
     * is the bytes held by the output stream.
     */
    public RequestBody createProgressRequestBody(Disposable disposable, final MediaType contentType, final ByteArrayOutputStream outputStream, final ProgressCallBack callBack) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return outputStream.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source;
                try {
                    //inputStream 读取outputStream
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                    source = Okio.source(inputStream);
                    Buffer buf = new Buffer();
                    long remaining = contentLength();
                    long current = 0;
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        current += readCount;
                        callBack.onProgress(disposable, remaining, current);
                    }
                    buf.close();
                    source.close();
                    inputStream.close();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
            }
        };
    }

    /**
     * 获取rxjava使用的url
     *
     * @param urlString
     * @return
     */
    private String getAddress(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "http://" + url.getHost() + "/";
    }

    /**
     * 上传文件
     *
     * @param url
     * @param fileByte
     * @param mediaType
     * @param callBack
     */
    public Disposable uploadFile(String url, File fileByte, MediaType mediaType, final ProgressCallBack callBack) {
        // The progress body carries no disposable, so onProgress receives null for it.
        RequestBody requestBody = createProgressRequestBody(null, mediaType, fileByte, callBack);
        Map<String, String> headers = new HashMap<>();
        // The public-read header is added only when a media type is given.
        if (mediaType != null){
            headers.put("x-obs-acl", "public-read");
        }
        // A new Retrofit instance is built for each upload over the shared client, so uploads use
        // its pool, interceptor, DNS and proxy selector.
        Flowable<ResponseBody> call = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getAddress(url))
                .build()
                .create(BaseApiService.class)
                .uploadFile(url, requestBody, headers);
        // io_main turns the response into a UTF-8 string, which is discarded; only completion or
        // error reaches the callback, on the main thread. The returned Disposable lets the caller
        // cancel the upload.
        return call.compose(RxSchedulersHelper.io_main()).
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        callBack.onResponse();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callBack.onFailure(new Exception(throwable.getMessage()));
                    }
                });
    }

    /**
     * 上传输出流中的数据
     *
     * @param url
     * @param mediaType
     * @param callBack
     */
    public Disposable uploadOutputStream(String url, ByteArrayOutputStream outputStream, MediaType mediaType, final ProgressCallBack callBack) {
        // Follows the same flow as uploadFile, but the body comes from the in-memory stream.
        RequestBody requestBody = createProgressRequestBody(null, mediaType, outputStream, callBack);
        Map<String, String> headers = new HashMap<>();
        if (mediaType != null){
            headers.put("x-obs-acl", "public-read");
        }
        Flowable<ResponseBody> call = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getAddress(url))
                .build()
                .create(BaseApiService.class)
                .uploadFile(url, requestBody, headers);
        return call.compose(RxSchedulersHelper.io_main()).
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        callBack.onResponse();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callBack.onFailure(new Exception(throwable.getMessage()));
                    }
                });
    }

    /**
     * 下载文件
     *
     * @param url
     * @param filePath
     * @param callBack
     */
    public void downloadFile(String url, final String filePath, final ProgressCallBack callBack) {
        // The FileOutputStream is opened only when the body arrives, and opening it truncates any
        // existing file at filePath.
        final File file = new File(filePath);
        Observable<ResponseBody> call = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getAddress(url))
                .build()
                .create(BaseApiService.class)
                .downloadFile(url);
        // Subscription runs on io, and the map that copies the body runs on computation.
        // onProgress and onResponse are therefore called on a computation thread; only onError is
        // delivered on the main thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation()) // 用于计算任务
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        InputStream is = responseBody.byteStream();
                        // contentLength is -1 when the length is unknown, so total in onProgress
                        // can be -1.
                        long total = responseBody.contentLength();

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            int readCount = 0;
                            byte[] buffer = new byte[2048];
                            long progress = 0;
                            //已读的进度+新增的进度
                            while ((readCount = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, readCount);
                                progress += readCount;
                                callBack.onProgress(null, total, progress);
                            }
                            fos.flush();
                            is.close();
                            fos.close();
                            callBack.onResponse();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(new Exception(e.toString()));
                        } finally {
                            // Runs on both paths, so both streams are closed even when the copy
                            // failed partway.
                            CloseUtils.closeIOQuietly(is, fos);
                        }
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 在主线程中更新ui
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures from the Retrofit call itself, such as a connection error,
                        // arrive here on the main thread.
                        callBack.onFailure(new Exception(e.toString()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //异步转换到主线程
    public class CallbackToMainThread implements Callback {
        /**
         * Each instance stores the outcome of one call in these fields for the Runnables to read
         * on the main thread, so an instance must serve a single request.
         */
        private Callback2 mCallback = null;
        private Call mCall = null;
        private IOException mIOException = null;
        private byte[] mBody = null;

        public CallbackToMainThread(Callback2 callback) {
            mCallback = callback;
        }

        //失败回调
        @Override
        public void onFailure(Call call, final IOException e) {
            mCall = call;
            mIOException = e;
            // A new main-looper Handler is created for each callback; runnableFailureUI later
            // reads the stored call and exception.
            new Handler(Looper.getMainLooper()).post(runnableFailureUI);
        }

        //成功回调
        @Override
        public void onResponse(final Call call, final Response response) {
            mCall = call;
            try {
                // Any status code, including 4xx and 5xx, arrives here with its body. The whole
                // body is read into memory on the OkHttp thread, and bytes() also closes it.
                mBody = response.body().bytes();
                new Handler(Looper.getMainLooper()).post(runnableSuccessUI);
            } catch (IOException e) {
                // A failure while reading the body is delivered as onFailure with the same call.
                mIOException = e;
                new Handler(Looper.getMainLooper()).post(runnableFailureUI);
            }
        }

        //定义runnable
        Runnable runnableFailureUI = new Runnable() { //如果访问失败在主线程更新ui
            @Override
            public void run() {
                mCallback.onFailure(mCall, mIOException);
            }
        };

        /**
         * An IOException thrown by the caller's onResponse is turned into onFailure for the same
         * call.
         */
        Runnable runnableSuccessUI = new Runnable() { //如果访问成功在主线程更新ui
            @Override
            public void run() {
                try {
                    mCallback.onResponse(mCall, mBody);
                } catch (IOException e) {
                    mCallback.onFailure(mCall, e);
                }
            }
        };
    }

    /**
     * Accepts a host only when the default verifier matches it to the certificate and it also
     * passes an allow-list. The host must appear inside one of the configured base URL strings,
     * contain one of several fixed domain fragments, or equal one of two exact hosts.
     */
    private class SafeHostnameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            // 证书须与主机名匹配，且主机须在允许列表内
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                    && (DomainUtils.getApiBaseHttpUrl().contains(hostname)
                    || DomainUtils.getEssBaseHttpUrl().contains(hostname)
                    || DomainUtils.getDataBaseHttpUrl().contains(hostname)
                    || DomainUtils.getObsBaseHttpUrl().contains(hostname)
                    || DomainUtils.getDapiBaseHttpUrl().contains(hostname)
                    || DomainUtils.getApiStorageHttpUrl().contains(hostname)
                    || hostname.contains(".ddyun.com")
                    || hostname.contains(".ddyun123.com")
                    || hostname.equals("api.weixin.qq.com")
                    || hostname.equals("graph.qq.com")
                    || hostname.contains("myhuaweicloud.com")
                    || hostname.contains("aliyuncs.com"));
        }
    }

    /**
     * Delegates server checks to the platform's default X509TrustManager. If none was found, every
     * server chain is rejected with a CertificateException.
     */
    private static class SystemDelegatingTrustManager implements X509TrustManager {
        // 系统默认的证书校验器，服务端证书链交由其校验
        private final X509TrustManager mSystemTrustManager = systemTrustManager();

        /**
         * Initialising with a null KeyStore loads the system's default CA set. The first
         * X509TrustManager offered is used, and any failure returns null.
         */
        private static X509TrustManager systemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (mSystemTrustManager == null) {
                throw new CertificateException("No system trust manager");
            }
            mSystemTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null when no system manager was found.
            return mSystemTrustManager != null ? mSystemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
        }
    }
}

/*
 * Retries a failed HTTP call against other hosts before giving up. intercept sends the request
 * once through doRequest, and a null response or a status outside 200–299 starts failover. The
 * current host is first reported to DomainUtils when the network is connected, then up to three
 * other hosts from DdyDns are tried in turn. Each retry copies the original request with only the
 * host replaced, and the last response obtained is returned whether or not it succeeded.
 */
package com.zalrezo.ddy.net.utils;

import android.text.TextUtils;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.helper.OkHttpClientHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryAndChangeUrlInterceptor implements Interceptor, NoProGuard {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request oldRequest = chain.request();
        String oldUrl = oldRequest.url().toString();

        Response response = doRequest(chain, oldRequest);
        // 0 stands for no response, so it always counts as a failure below and shows up in the
        // logs as such.
        int statusCode = response != null ? response.code() : 0;

        if (response == null || statusCode < 200 || statusCode >= 300) {

            String curHost = OkHttpClientHelper.getHost(oldUrl);

            if (NetworkUtils.isConnected()) {
                DomainUtils.switchHostIpPort(true, curHost);
            }

            CLog.e("RetryAndChangeUrlInterceptor",
                    "Request FAILED: oldUrl=" + oldUrl + ", statusCode=" + statusCode);

            for (int i = 1; i <= 3; i++) {
                // Hosts are chained: each lookup starts from the host just tried, so a failure on
                // host a leads to b, and a failure on b leads to the host after b.
                String nextHost = DdyDns.getInstance().getNextHost(curHost);

                if (TextUtils.isEmpty(nextHost) || TextUtils.equals(nextHost, curHost)) {
                    break;
                }

                // The previous response is closed before proceeding again, because its connection
                // is only released once its body is closed.
                if (response != null) {
                    response.close();
                }

                Request retryRequest = oldRequest.newBuilder()
                        .url(oldRequest.url().newBuilder().host(nextHost).build())
                        .build();

                response = doRequest(chain, retryRequest);
                statusCode = response != null ? response.code() : 0;

                CLog.e("RetryAndChangeUrlInterceptor",
                        "RETRY #" + i + ": " + curHost + " -> " + nextHost + ", code=" + statusCode);

                if (response != null && response.isSuccessful()) {
                    break;
                }

                curHost = nextHost;
            }
        }

        CLog.i("RetryAndChangeUrlInterceptor",
                "intercept url: " + (response != null ? response.request().url() : oldUrl)
                        + ", finalCode=" + statusCode);

        // Reached only when every attempt threw or returned nothing; an unsuccessful response is
        // still returned rather than turned into an exception.
        if (response == null) {
            throw new IOException("request failed after host failover: " + oldUrl);
        }
        return response;
    }

    /**
     * Returns null instead of throwing, so the caller can treat a thrown call and a bad status
     * code the same way. A cancelled call throws, so it neither switches the host nor retries.
     */
    private Response doRequest(Chain chain, Request request) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            if (chain.call().isCanceled()) {
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            // swallow, retry loop will handle null
        }
        return response;
    }
}

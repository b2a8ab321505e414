/*
 * Keeps the current host for each service key and builds base URLs from them. The ddy.server
 * system property can redirect everything to one backend. sHosts holds the chosen host per key,
 * and currentHost falls back to the default when a key has no entry. baseUrl turns that host into
 * an https URL, or, when the property is set, uses the property's scheme and port.
 * switchHostIpPort either refreshes every key from DdyDns or, after a failure, moves the keys on
 * the failed host to the next host. The property is read on each call, so a change takes effect
 * immediately.
 */
package com.zalrezo.ddy.net.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 各业务域名（api、storage、data、obs、dapi、ess）的当前选择与切换。
 * 设置项 ddy.server（系统属性，如 http://127.0.0.1:8080）把所有域名和 hosts.json 的地址指向本机后台；
 * 未设置时使用代码自带的域名。
 */
public class DomainUtils {

    private static final String TAG = "DomainUtils";
    public static final String SERVER_PROPERTY = "ddy.server";

    /**
     * Rows are {key, default host}. The URL getters below address rows by index, so reordering
     * rows changes which URL each getter returns.
     */
    private static final String[][] DEFAULT_HOSTS = {
            {"app", "app.primary.example"},
            {"storage", "storage.primary.example"},
            {"data", "data.primary.example"},
            {"obs", "obs.secondary.example"},
            {"dapi", "dapi.secondary.example"},
            {"ess", "ess.secondary.example"},
    };

    /**
     * Read and written under the class lock, in switchHostIpPort and currentHost.
     */
    private static final Map<String, String> sHosts = new HashMap<>();

    public static void initDdyDns(Context context) {
        // Installs DdyDns as the resolver that OkHttpDns consults before system DNS.
        OkHttpDns.getInstance(context).setCustomDns(DdyDns.getInstance());
    }

    /**
     * @param isSwitch true：host 请求失败，改用它的下一个域名；false：按后台配置重新选择所有域名
     * @param host     失败的 host
     */
    public static synchronized void switchHostIpPort(boolean isSwitch, String host) {
        if (!isSwitch) {
            // Refresh path: each key takes DdyDns's host for it, with the default host (or the
            // property's host) passed as the fallback.
            for (String[] entry : DEFAULT_HOSTS) {
                sHosts.put(entry[0], DdyDns.getInstance().getHostByKey(entry[0], defaultHost(entry[1]), 0));
            }
            return;
        }
        if (host != null && !TextUtils.isEmpty(System.getProperty(SERVER_PROPERTY))) {
            // Under the property, a trailing port is removed, e.g. "host:8080" -> "host". Hosts
            // are then compared without the port, which baseUrl appends separately.
            host = host.replaceFirst(":\\d+$", "");
        }
        String next = DdyDns.getInstance().getNextHost(host);
        // If there is no alternative host, every mapping stays unchanged.
        if (TextUtils.isEmpty(next)) {
            return;
        }
        // Every key currently on the failed host is moved, so services that share a host switch
        // together.
        for (String[] entry : DEFAULT_HOSTS) {
            if (TextUtils.equals(host, currentHost(entry))) {
                CLog.i(TAG, "switch " + entry[0] + ": " + host + " -> " + next);
                sHosts.put(entry[0], next);
            }
        }
    }

    /**
     * 设置项指向的后台地址改写 url 的协议和主机，未设置时原样返回
     */
    public static String configUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static String getApiBaseHttpUrl() {
        return baseUrl(DEFAULT_HOSTS[0]);
    }

    public static String getApiBase123HttpUrl() {
        return getApiBaseHttpUrl();
    }

    public static String getApiStorageHttpUrl() {
        return baseUrl(DEFAULT_HOSTS[1]);
    }

    public static String getDataBaseHttpUrl() {
        return baseUrl(DEFAULT_HOSTS[2]);
    }

    public static String getObsBaseHttpUrl() {
        return baseUrl(DEFAULT_HOSTS[3]);
    }

    public static String getDapiBaseHttpUrl() {
        return baseUrl(DEFAULT_HOSTS[4]);
    }

    public static String getEssBaseHttpUrl() {
        return baseUrl(DEFAULT_HOSTS[5]);
    }

    private static synchronized String currentHost(String[] entry) {
        String host = sHosts.get(entry[0]);
        return TextUtils.isEmpty(host) ? defaultHost(entry[1]) : host;
    }

    private static String defaultHost(String host) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? host : Uri.parse(server).getHost();
    }

    /**
     * 设置项指向本机后台时，协议和端口取自设置项，主机取自 hosts.json
     */
    private static String baseUrl(String[] entry) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            // Without the property, each URL uses https on the default port and ends with a slash.
            return "https://" + currentHost(entry) + "/";
        }
        Uri uri = Uri.parse(server);
        // getPort returns -1 when the property has no port, and in that case no port is appended.
        return uri.getScheme() + "://" + currentHost(entry) + (uri.getPort() > 0 ? ":" + uri.getPort() : "") + "/";
    }
}

/*
 * Holds one process-wide DnsInfo, a map from host key to candidate hosts plus a map from host to
 * IPs, and answers host and IP lookups from it. requestIps fetches the config JSON from a URL
 * chosen by the SDK/OEM flags and the app channel. On each failure or null result, getConfigRetry
 * moves on to the next entry of configUrls, and after the last one falls back to the cached JSON
 * or a built-in host table. While that cycle runs, isRequesting makes getIpByHost block briefly
 * until finishRequesting wakes it. Before any config has loaded, the host lookups return the
 * passed default or an empty string.
 */
package com.zalrezo.ddy.net.utils;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.GsonUtils;
import com.zalrezo.ddy.base.util.MetaDataUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.CustomDns;
import com.zalrezo.ddy.net.inf.IAnalysisJson;
import com.zalrezo.ddy.net.inf.IUIDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DdyDns implements CustomDns {
    private static final String TAG = "DdyDns";

    private static DdyDns instance;
    /**
     * True from the start of requestIps until finishRequesting; getIpByHost reads it to decide
     * whether to wait.
     */
    private boolean isRequesting = false;
    private ActivityHttpHelper ipHttpHelper;
    private DnsInfo dnsInfo;
    /**
     * Count of failed attempts in the current cycle; requestIps resets it to 0 and getConfigRetry
     * uses it as a 1-based index into configUrls.
     */
    private int configTime = 0;

    /**
     * Fallback config addresses, tried in order after the first attempt fails; their count sets
     * how many retries happen before the fallback.
     */
    private ArrayList<String> configUrls = new ArrayList<>(Arrays.asList(
            "https://config.example/hosts.json",
            "http://203.0.113.10:666/hosts.json"
    ));

    private DdyDns() {
    }

    public static DdyDns getInstance() {
        if (instance == null) {
            instance = new DdyDns();
        }
        return instance;
    }

    @Override
    public List<String> getIpByHost(String host) {
        // 配置请求中时，除配置域名外，短暂等待请求结果
        if (isRequesting && !TextUtils.equals("res.secondary.example", host)) {
            // Waits once for at most 600 ms, or less if finishRequesting notifies first; the flag
            // is not checked again, so the caller gets whatever dnsInfo holds by then.
            waitWhileRequesting();
        }
        if (dnsInfo == null || dnsInfo.ips == null || dnsInfo.ips.isEmpty()) {
            return null;
        }
        // After the built-in fallback ips stays null, so the check above returns null; a host
        // missing from a loaded map also gives null.
        return dnsInfo.ips.get(host);
    }

    @Override
    public void setPreResolveHosts(ArrayList<String> preHosts) {

    }

    /**
     * 通过后台配置，获取 域名
     *
     * @param key      后台配置的 key
     * @param defValue 未配置 key 对应的域名时，返回这个来作为默认
     * @param index    列表中的第几个域名
     */
    public String getHostByKey(String key, String defValue, int index) {
        // May be null when a loaded config lacks the key; the check below then falls back to
        // defValue.
        List<String> hosts = getHostsByKey(key, defValue);
        String host;
        if (hosts == null || hosts.isEmpty()) {
            host = defValue;
        } else if (hosts.size() <= index || TextUtils.isEmpty(hosts.get(index))) {
            host = hosts.get(0);
        } else {
            host = (hosts.get(index));
        }
        return TextUtils.isEmpty(host) ? defValue : host;
    }

    /**
     * 通过后台配置，获取 域名 列表
     *
     * @param key      后台配置的 key
     * @param defValue 未配置 key 对应的域名时，返回这个来作为默认
     */
    public List<String> getHostsByKey(String key, String defValue) {
        if (dnsInfo == null || dnsInfo.hosts == null || dnsInfo.hosts.isEmpty()) {
            // Without a loaded host map, the default is wrapped as a one-element list; with a
            // loaded map, a missing key returns null instead.
            return Arrays.asList(defValue);
        }
        return dnsInfo.hosts.get(key);
    }

    /**
     * 获取下一个域名
     *
     * @param host 已使用域名
     */
    public String getNextHost(String host) {
        if (dnsInfo == null || dnsInfo.hosts == null || dnsInfo.hosts.isEmpty() || TextUtils.equals(host, "res.secondary.example")) {
            return "";
        }
        // Entries are scanned in HashMap order, and the first list that contains the host decides
        // the result.
        Iterator<Map.Entry<String, List<String>>> iterator = dnsInfo.hosts.entrySet().iterator();
        while (iterator.hasNext()) {
            String entryHost = nextHostIn(iterator.next().getValue(), host);
            if (!TextUtils.isEmpty(entryHost)) {
                return entryHost;
            }
        }
        return "";
    }

    /**
     * Returns the element after host, wrapping to the first, e.g. ["a","b","c"] with "b" gives "c"
     * and with "c" gives "a"; an absent host or an empty list gives "". Objects.equals lets a null
     * host match a null entry.
     */
    public static String nextHostIn(List<String> arr, String host) {
        for (int i = 0; i < arr.size(); i++) {
            if (Objects.equals(host, arr.get(i))) {
                if (i + 1 < arr.size()) {
                    return arr.get(i + 1);
                } else {
                    return arr.get(0);
                }
            }
        }
        return "";
    }

    public void requestIps(boolean isSdk, boolean isOem, IUIDataListener iuiDataListener) {
        // Set before anything is sent, so getIpByHost callers wait during the whole cycle, retries
        // included.
        isRequesting = true;
        configTime = 0;

        IAnalysisJson analysisJson = new IAnalysisJson<DnsInfo>() {
            @Override
            public DnsInfo getData(String json) {
                CLog.i(TAG, "requestIps json: " + json);
                DnsInfo mData = null;
                {
                    try {
                        // A parse exception is swallowed and leaves mData null; only a parsed
                        // result has its raw JSON cached under "DdyDnsInfo", which DefaultDnsInfo
                        // reads back.
                        mData = GsonUtils.fromJson(json, DnsInfo.class);
                        if (mData != null) {
                            SPUtils.getInstance().put("DdyDnsInfo", json);
                        }
                    } catch (Exception e) {
                    }
                }
                return mData;
            }
        };
        try {
            if (ipHttpHelper == null) {
                // Built only once, so later calls reuse the helper and the parser passed in on the
                // first call.
                ipHttpHelper = new ActivityHttpHelper<>(analysisJson);
            }
            ipHttpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object data) {
                    CLog.i(TAG, "requestIps Success");
                    // Null data counts as a failed attempt and takes the same retry path as an
                    // error.
                    if (data == null) {
                        getConfigRetry(iuiDataListener, new Exception("data null"));
                    } else {
                        dnsInfo = (DnsInfo) data;
                        finishRequesting();
                        ipHttpHelper.UpdateUIDataListener(null);
                        if (iuiDataListener != null) {
                            iuiDataListener.uiDataSuccess(data);
                        }
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    CLog.e(TAG, "requestIps error: " + e.getMessage());
                    getConfigRetry(iuiDataListener, e);
                }
            });

            String channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");

            // Only SDK, OEM or the matching channel get a first request to a variant URL; any
            // other caller starts directly with the first entry of configUrls.
            if (isSdk || isOem || TextUtils.equals(channel, "ddy123")) {
                String url = String.format("https://config.example/hosts_%s.json", channel);

                // The SDK flag wins over OEM; with neither set, the channel name goes into the
                // URL.
                if (isSdk) {
                    url = String.format("https://config.example/hosts_sdk.json", channel);
                } else if (isOem) {
                    url = String.format("https://config.example/hosts_oem.json", channel);
                }

                CLog.i(TAG, "requestIps url: " + url);
                ipHttpHelper.sendGetRequestTimeout(DomainUtils.configUrl(url), 3000);
            } else {
                getConfigRetry(iuiDataListener, new Exception("no ddy123"));
            }
        } catch (Exception e) {
            // An exception during setup also counts as one failed attempt.
            getConfigRetry(iuiDataListener, e);
            CLog.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void getConfigRetry(IUIDataListener iuiDataListener, Exception e) {
        configTime++;
        CLog.e(TAG, "requestIps ip retry configTime:" + configTime);
        // 备用配置地址都已尝试过，改用缓存或内置的默认配置
        if (configTime > configUrls.size()) {
            DefaultDnsInfo();
            finishRequesting();
            ipHttpHelper.UpdateUIDataListener(null);
            if (iuiDataListener != null) {
                // The caller gets an error even though dnsInfo has been filled from the cache or
                // the defaults.
                iuiDataListener.uiDataError(e);
            }
            return;
        }

        String url = configUrls.get(configTime - 1);
        ipHttpHelper.sendGetRequestTimeout(DomainUtils.configUrl(url), 3000);
    }

    private void DefaultDnsInfo() {
        String dnsInfoString = SPUtils.getInstance().getString("DdyDnsInfo");
        if (!TextUtils.isEmpty(dnsInfoString)) {
            {
                try {
                    dnsInfo = GsonUtils.fromJson(dnsInfoString, DnsInfo.class);
                } catch (Exception e) {
                }
            }
        }

        // The built-in hosts are used when nothing is cached or the cached JSON parses to null; if
        // parsing throws, dnsInfo keeps its earlier value, and a null one also gets this table.
        // Only hosts is set here, so getIpByHost returns null afterwards.
        if (TextUtils.isEmpty(dnsInfoString) || dnsInfo == null) {
            dnsInfo = new DnsInfo();
            List<String> appHosts = Arrays.asList("app.primary.example", "app.secondary.example", "app.backup.example");
            List<String> storageHosts = Arrays.asList("storage.primary.example", "storage.secondary.example", "storage.backup.example");
            List<String> dapiHosts = Arrays.asList("dapi.secondary.example", "dapi.backup.example");
            List<String> dataHosts = Arrays.asList("data.primary.example", "data.secondary.example", "data.backup.example");
            List<String> obsHosts = Arrays.asList("obs.secondary.example", "obs.backup.example");
            List<String> essHosts = Arrays.asList("ess.secondary.example", "ess.backup.example");
            dnsInfo.hosts = new HashMap<>();
            dnsInfo.hosts.put("app", appHosts);
            dnsInfo.hosts.put("storage", storageHosts);
            dnsInfo.hosts.put("dapi", dapiHosts);
            dnsInfo.hosts.put("data", dataHosts);
            dnsInfo.hosts.put("obs", obsHosts);
            dnsInfo.hosts.put("ess", essHosts);
        }
    }

    private void waitWhileRequesting() {
        synchronized (this) {
            try {
                // The timeout is 10 * 60 = 600 milliseconds; an interrupt just ends the wait
                // early.
                wait(10 * 60);
            } catch (InterruptedException e) {
            }
        }
    }

    private void finishRequesting() {
        // Wakes every thread blocked in waitWhileRequesting; once the flag is false, later
        // getIpByHost calls skip the wait.
        isRequesting = false;
        synchronized (this) {
            notifyAll();
        }
    }
}

/*
 * Resolver handed to OkHttp that first asks the installed CustomDns for IP strings and otherwise
 * falls back to system DNS. A single process-wide instance is created lazily. setCustomDns may be
 * called at any time and affects later lookups.
 */
package com.zalrezo.ddy.net.utils;

import android.content.Context;

import com.zalrezo.ddy.net.inf.CustomDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp 域名解析：先用后台下发的 ip 列表（CustomDns），没有时走系统解析
 */
public class OkHttpDns implements Dns {

    private static OkHttpDns instance;
    private CustomDns customDns;

    private OkHttpDns(Context context) {
    }

    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    public void setCustomDns(CustomDns customDns) {
        this.customDns = customDns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // If customDns is absent or returns a null or empty list, the lookup goes to Dns.SYSTEM.
        List<String> ips = customDns != null ? customDns.getIpByHost(hostname) : null;
        if (ips != null && !ips.isEmpty()) {
            List<InetAddress> addresses = new ArrayList<>();
            for (String ip : ips) {
                // Each entry is resolved with InetAddress.getByName. A literal IP parses without a
                // network query, while an unresolvable entry throws UnknownHostException out of
                // lookup.
                addresses.add(InetAddress.getByName(ip));
            }
            return addresses;
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}

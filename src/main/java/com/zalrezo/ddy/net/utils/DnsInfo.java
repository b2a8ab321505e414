/*
 * Parsed config: hosts maps a key to ordered hosts; ips maps a host to IPs.
 */
package com.zalrezo.ddy.net.utils;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.HashMap;
import java.util.List;

public class DnsInfo implements NoProGuard {
    public HashMap<String, List<String>> hosts;//域名
    public HashMap<String, List<String>> ips;//ip
}

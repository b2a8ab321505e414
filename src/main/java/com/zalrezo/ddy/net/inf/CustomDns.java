package com.zalrezo.ddy.net.inf;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>DNS 对象</P>
 */
public interface CustomDns extends NoProGuard {

    /**
     * 请求 ip ，用于用传进来的 host 去寻找对应的 ip 列表
     * @param host
     */
    List<String> getIpByHost(String host);

    /**
     * 设置需要预解析的 host 列表
     * @param preHosts
     */
    void setPreResolveHosts(ArrayList<String> preHosts);
}

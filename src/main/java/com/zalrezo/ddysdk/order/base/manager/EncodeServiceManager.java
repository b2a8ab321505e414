/*
 * Keeps one lazily created, process-wide instance that holds a single address string. The
 * order-start flow writes it, and each reader gets the last value written, or null if nothing has
 * been written yet.
 */
package com.zalrezo.ddysdk.order.base.manager;

/**
 * 记录最近一次启动订单得到的拉流服务地址（ip:port），供网络检测使用
 */
public class EncodeServiceManager {

    private static EncodeServiceManager mInstance;

    private String mTestingUrl;

    private EncodeServiceManager() {
    }

    public static synchronized EncodeServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new EncodeServiceManager();
        }
        return mInstance;
    }

    /**
     * 启动订单成功后由启动流程写入
     */
    public void setTestingUrl(String testingUrl) {
        mTestingUrl = testingUrl;
    }

    /**
     * @return 拉流服务地址 ip:port，未启动过订单时为 null
     */
    public String getTestingUrl() {
        return mTestingUrl;
    }
}

/*
 * Links a local path to the order id of the cloud device it came from; both values are set only in
 * the constructor and have no setters.
 */
package com.gallelia.ddy.ui.manage.bean;

import java.io.Serializable;

/**
 * 导出文件的来源：本地路径对应的云机订单
 */
public class PullComeInfo implements Serializable {

    private String path;//本地路径
    private long orderId;//来源云机订单id

    public PullComeInfo(String path, long orderId) {
        this.path = path;
        this.orderId = orderId;
    }

    public String getPath() {
        return path;
    }

    public long getOrderId() {
        return orderId;
    }
}

/*
 * Holds one order group: its ID, its name, the orders in it and three device counts, behind plain
 * getters and setters that neither validate nor copy. Each order can point back to its group
 * through SelectDeviceOrderResponse.belongGroup, so a group and its orders may reference each
 * other.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

public class OrderGroupRespone implements NoProGuard {
    /**
     * 分组ID
     */
    private long GroupID;
    /**
     * 分组名称
     */
    private String GroupName;
    /**
     * 订单列表
     */
    private List<SelectDeviceOrderResponse> OrderList;


    /**
     * 分组下的设备总数量
     */
    private int totalDevice;

    /**
     * 分组下的已被启动设备数量
     */
    private int startedDevice;

    /**
     * 分组内被选中的设备数
     */
    private int selectedNum;


    public long getGroupID() {
        return GroupID;
    }

    public void setGroupID(long groupID) {
        GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this group; it stays null
     * until setOrderList is called.
     */
    public List<SelectDeviceOrderResponse> getOrderList() {
        return OrderList;
    }

    public void setOrderList(List<SelectDeviceOrderResponse> orderList) {
        OrderList = orderList;
    }

    /**
     * The three counts are stored as given; nothing here recomputes them from OrderList, so
     * callers must keep them in step.
     */
    public int getTotalDevice() {
        return totalDevice;
    }

    public void setTotalDevice(int totalDevice) {
        this.totalDevice = totalDevice;
    }

    public int getStartedDevice() {
        return startedDevice;
    }

    public void setStartedDevice(int startedDevice) {
        this.startedDevice = startedDevice;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }
}

package com.gallelia.ddy.ui.manage.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.gallelia.ddy.ui.manage.bean.SelectDeviceOrderInfo;

import java.util.List;

/**
 * 分组及分组下的云机（OrderGroup/OrderList 返回）。三个数量由使用方维护，不会根据列表重新计算
 */
public class OrderGroupResponeInfo implements NoProGuard {

    private long GroupID;//分组id
    private String GroupName;//分组名称
    private List<SelectDeviceOrderInfo> OrderList;//分组下的云机

    private int totalDevice;//分组下的云机总数
    private int startedDevice;//分组下可选择的云机数
    private int selectedNum;//分组下已选中的云机数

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

    public List<SelectDeviceOrderInfo> getOrderList() {
        return OrderList;
    }

    public void setOrderList(List<SelectDeviceOrderInfo> orderList) {
        OrderList = orderList;
    }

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

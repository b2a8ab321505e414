/*
 * Loads every order group through OrderGroupInfoModel and gives the view the groups with their
 * order lists cut down to devices eligible for a clone or a restore. getCloneDevices and
 * getRestoreDevices differ only in the arguments they pass to filterSortDevices. A clone needs the
 * remaining month card to exceed a given time; a restore drops that limit but needs the device's
 * kernel type and version to match. A null reply, a code other than 1, or a request error is
 * logged and shown as a toast, and the view is not updated.
 */
package com.gallelia.ddy.ui.clone.presenter;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.clone.contract.ChooseDeviceContract;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.manage.model.OrderGroupInfoModel;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

public class ChooseDevicesPresenter implements ChooseDeviceContract.IPresenter {
    private OrderGroupInfoModel model;
    private ChooseDeviceContract.IView view;

    public ChooseDevicesPresenter(ChooseDeviceContract.IView view) {
        this.view = view;
        model = new OrderGroupInfoModel();
    }

    @Override
    public void getCloneDevices(final long remainingTime) {
        model.requestAllOrderGroupInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<List<OrderGroupRespone>> wrapper = (BaseResultWrapper<List<OrderGroupRespone>>) o;
                // Code 1 is the only reply treated as success. wrapper.data may still be null,
                // which filterSortDevices turns into an empty list.
                if (wrapper == null || wrapper.code != 1) {
                    LogUtils.eTag(ChooseDevicesPresenter.class.getSimpleName(), "获取订单列表失败！");
                    ToastUtils.showLong(R.string.error_get_order_info);
                } else {
                    view.setDevicesData(filterSortDevices(wrapper.data, remainingTime, false, 0, 0));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(ChooseDevicesPresenter.class.getSimpleName(), "获取订单列表失败！" + e.getMessage());
                ToastUtils.showLong(R.string.error_get_order_info);
            }
        });

    }

    /**
     * Returns the same group objects it is given and rewrites each one in place. The total count
     * is set from the unfiltered order list, then the order list is replaced by the devices that
     * pass, and the started count by how many passed. For example, a group of 5 orders where 3
     * pass ends with total 5, 3 orders and started 3. Groups with a null order list are kept
     * unchanged, and groups where nothing passes keep an empty list.
     */
    private List<OrderGroupRespone> filterSortDevices(List<OrderGroupRespone> data, long remainingTime, boolean filterKernel, int kernelType, int kernelVersion) {
        List<OrderGroupRespone> orderGroupList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                orderGroupList.add(data.get(i));
                List<SelectDeviceOrderResponse> tempOrders = data.get(i).getOrderList();
                if (tempOrders != null) {
                    List<SelectDeviceOrderResponse> selectList = new ArrayList<>();
                    // Reading back by index i is valid because exactly one group is added per pass
                    // of the outer loop.
                    OrderGroupRespone tempOrderGroup = orderGroupList.get(i);
                    tempOrderGroup.setTotalDevice(tempOrders.size());
                    for (int k = 0; k < tempOrders.size(); k++) {//再次过滤精简
                        SelectDeviceOrderResponse oldInfo = tempOrders.get(k);
                        // A device passes only if its OrderStatus is 2 or 14, its
                        // DeviceCloneStatus is 0, its RemainingMonthCard is above remainingTime,
                        // OrdersUtils accepts its YunDeviceType, and FilterModel does not report
                        // it as maintaining.
                        if ((oldInfo.OrderStatus == 2 || oldInfo.OrderStatus == 14)
                                && oldInfo.DeviceCloneStatus == 0 && oldInfo.RemainingMonthCard > remainingTime && OrdersUtils.isSupportClone(oldInfo.YunDeviceType)
                                && !FilterModel.isMaintaining(oldInfo)) {
                            if (filterKernel) {
                                // The kernel info comes from the preset for the device's
                                // MonthCardType. Both KernelType and KernelVersion must equal the
                                // requested pair.
                                DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(oldInfo.MonthCardType);
                                if (kernelType == deviceTypeInfo.KernelType &&
                                        kernelVersion == deviceTypeInfo.KernelVersion) {
                                    selectList.add(tempOrders.get(k));
                                }
                            } else {
                                selectList.add(tempOrders.get(k));
                            }
                        }
                    }
                    tempOrderGroup.setOrderList(selectList);
                    tempOrderGroup.setStartedDevice(selectList.size());
                }
            }
        }
        return orderGroupList;
    }

    @Override
    public void getRestoreDevices(final int KernelType, final int KernelVersion) {
        model.requestAllOrderGroupInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<List<OrderGroupRespone>> wrapper = (BaseResultWrapper<List<OrderGroupRespone>>) o;
                if (wrapper == null || wrapper.code != 1) {
                    LogUtils.eTag(ChooseDevicesPresenter.class.getSimpleName(), "获取订单列表失败！");
                    ToastUtils.showLong(R.string.error_get_order_info);
                } else {
                    // A time limit of -1 lets any device with a remaining month card of 0 or more
                    // pass that test, so the status, support, maintenance and kernel checks are
                    // what narrow the list.
                    view.setDevicesData(filterSortDevices(wrapper.data, -1, true, KernelType, KernelVersion));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(ChooseDevicesPresenter.class.getSimpleName(), "获取订单列表失败！" + e.getMessage());
                ToastUtils.showLong(R.string.error_get_order_info);
            }
        });

    }


}

/*
 * Keeps batch order selections as one shared object obtained through getInstance. Selections are
 * stored per GroupInfo as a map from order id to flag. Every select, query and trim call works on
 * the map of whichever group setGroupInfo last stored, so callers set the group first. The order
 * and group lists are only held for callers, except that getSelectedList falls back to the cached
 * order list. clear resets everything and drops the shared object, while clearSelected and
 * clearSelection keep the lists.
 */
package com.gallelia.ddy.ui.batch.utils;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchOrderSelector {
    /**
     * Created lazily by getInstance and nulled by clear, so the first getInstance after clear
     * returns a fresh object.
     */
    private static BatchOrderSelector INSTANCE;
    private GroupInfo groupInfo;
    private List<GroupInfo> deviceGroupInfos;
    private List<OrderInfoRespone> orderList;
    /**
     * Lookups go through GroupInfo's equals and hashCode, and a null group is a valid HashMap key,
     * so selections made before setGroupInfo are filed under null. A missing entry and a false
     * entry both read as not selected.
     */
    private Map<GroupInfo,Map<Long,Boolean>> selectedMap = new HashMap<>();

    public static BatchOrderSelector getInstance() {
        if(null==INSTANCE){
            INSTANCE = new BatchOrderSelector();
        }
        return INSTANCE;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Toggles the order in the current group: the old state is read before the put, so true
     * becomes false and an unseen order becomes true.
     */
    public void selectOrder(OrderInfoRespone orderInfoRespone){
        Map<Long,Boolean> selected = selectedMap.get(groupInfo);
        if(selected==null){
            selected = new HashMap<>();
            selectedMap.put(groupInfo,selected);
        }
        selected.put(orderInfoRespone.OrderId,!isOrderSelected(orderInfoRespone));
    }

    public boolean isOrderSelected(OrderInfoRespone orderInfoRespone){
        Map<Long,Boolean> selected = selectedMap.get(groupInfo);
        if(selected==null){
            return false;
        }
        Boolean aBoolean = selected.get(orderInfoRespone.OrderId);
        if(aBoolean==null){
            return false;
        }else return aBoolean;
    }

    /**
     * 清空所有选中
     */
    public void clear(){
        // The group list is emptied in place, and initGroupInfos keeps the caller's list by
        // reference, so the caller's list is emptied too.
        groupInfo = null;
        for (Map<Long, Boolean> map : selectedMap.values()) {
            map.clear();
        }
        selectedMap.clear();
        selectedMap = new HashMap<>();
        if(deviceGroupInfos!=null){
            deviceGroupInfos.clear();
            deviceGroupInfos = null;
        }
        orderList = null;
        INSTANCE = null;
    }

    /**
     * 只仅仅清空选中的订单,订单列表,分组列表还保存
     */
    public void clearSelected(){
        // Empties the flags of every group, not only the current one, but keeps the group entries,
        // the current group and both lists.
        for (Map<Long, Boolean> map : selectedMap.values()) {
            map.clear();
        }
    }

    /**
     * Unlike selectAll, there is no empty check, so the group map is created even for an empty
     * list.
     */
    public void pickAll(List<OrderInfoWrapper<OrderInfoRespone>> wrappers){
        Map<Long,Boolean> temp = selectedMap.get(groupInfo);
        if(temp==null){
            temp = new HashMap<>();
            selectedMap.put(groupInfo,temp);
        }
        for (OrderInfoWrapper<OrderInfoRespone> wrapper : wrappers) {
            temp.put(wrapper.getWrapItem().OrderId,true);
        }
    }

    /**
     * 反选,有选中的改为没选,没选中的改为选中
     * @param wrappers
     */
    public void reversePick(List<OrderInfoWrapper<OrderInfoRespone>> wrappers){
        // Each wrapper is toggled against the same map it writes, so a repeated id flips twice; id
        // 7 listed twice ends in its starting state.
        Map<Long,Boolean> temp = selectedMap.get(groupInfo);
        if(temp==null){
            temp = new HashMap<>();
            selectedMap.put(groupInfo,temp);
        }
        for (OrderInfoWrapper<OrderInfoRespone> wrapper : wrappers) {
            temp.put(wrapper.getWrapItem().OrderId,!isOrderSelected(wrapper.getWrapItem()));
        }
    }

    /**
     *
     * @param orderlist
     * @param takeUnclone 是否只获取没克隆过的设备列表
     * @return
     */
    public List<OrderInfoRespone> getSelectedListFromWrap(List<OrderInfoWrapper<OrderInfoRespone>> orderlist,boolean takeUnclone){
        // Keeps input order; with takeUnclone, orders whose DeviceCloneStatus is not 0 are
        // skipped, so selected orders with statuses 0, 1, 0 yield the first and third.
        if(CollectionUtils.isEmpty(orderlist)) return new ArrayList<>(0);
        Map<Long,Boolean> selected = selectedMap.get(groupInfo);
        if(null==selected) return new ArrayList<>(0);
        List<OrderInfoRespone> selectedList = new ArrayList<>();
        for (OrderInfoWrapper<OrderInfoRespone> respone : orderlist) {
            if(isOrderSelected(respone.getWrapItem())){
                if(takeUnclone){
                    if(respone.getWrapItem().DeviceCloneStatus==0){
                        selectedList.add(respone.getWrapItem());
                    }else continue;
                }else selectedList.add(respone.getWrapItem());

            }
        }
        return selectedList;
    }

    /**
     *
     * @param orderlist 如果为空将取内存中缓存的数据
     * @return
     */
    public List<OrderInfoRespone> getSelectedList(List<OrderInfoRespone> orderlist){
        // A null or empty argument is replaced by the list from setOrderList; if that is empty
        // too, or the group has no map, the result is empty.
        if(CollectionUtils.isEmpty(orderlist)) orderlist = orderList;
        if(CollectionUtils.isEmpty(orderlist)) return new ArrayList<>(0);
        Map<Long,Boolean> selected = selectedMap.get(groupInfo);
        if(null==selected) return new ArrayList<>(0);
        List<OrderInfoRespone> selectedList = new ArrayList<>();
        for (OrderInfoRespone respone : orderlist) {
            if(isOrderSelected(respone)) selectedList.add(respone);
        }
        return selectedList;
    }

    public void initGroupInfos(List<GroupInfo> infos){
        this.deviceGroupInfos = infos;
    }

    public List<GroupInfo> getGroupInfos() {
        return deviceGroupInfos;
    }

    public void setOrderList(List<OrderInfoRespone> orderlist){
        this.orderList = orderlist;
    }

    public List<OrderInfoRespone> getOrderList() {
        return orderList;
    }

    public void selectAll(List<OrderInfoRespone> orderlist){
        if(CollectionUtils.isEmpty(orderlist)) return;
        Map<Long,Boolean> selected = selectedMap.get(groupInfo);
        if(selected==null){
            selected = new HashMap<>();
            selectedMap.put(groupInfo,selected);
        }
        for (OrderInfoRespone respone : orderlist) {
            selected.put(respone.OrderId,true);
        }
    }

    public void selectInvert(List<OrderInfoRespone> orderlist){
        if(CollectionUtils.isEmpty(orderlist)) return;
        Map<Long,Boolean> selected = selectedMap.get(groupInfo);
        if(selected==null){
            selected = new HashMap<>();
            selectedMap.put(groupInfo,selected);
        }
        for (OrderInfoRespone respone : orderlist) {
            selected.put(respone.OrderId,!isOrderSelected(respone));
        }
    }

    /**
     * 取消不在指定列表中的订单的选中状态
     */
    public void clearSelectionExcept(List<OrderInfoRespone> orderlist) {
        Map<Long, Boolean> selected = selectedMap.get(groupInfo);
        // Orders outside the list are set to false rather than removed, and null entries are
        // skipped, so an empty list deselects the whole current group.
        if (selected == null || selected.isEmpty()) return;
        Set<Long> orderIds = new HashSet<>();
        if (!CollectionUtils.isEmpty(orderlist)) {
            for (OrderInfoRespone order : orderlist) {
                if (order == null) {
                    continue;
                }
                orderIds.add(order.OrderId);
            }
        }
        List<Long> selectedKeys = new ArrayList<>(selected.keySet());
        for (Long orderId : selectedKeys) {
            if (!orderIds.contains(orderId)) {
                selected.put(orderId, false);
            }
        }
    }

    public void clearSelection() {
        Map<Long, Boolean> selected = selectedMap.get(groupInfo);
        if (selected != null) {
            selected.clear();
        }
    }

    /**
     * Keeps the first size selected orders in list order and deselects the rest; with size 2 and
     * five selected, positions 2 to 4 become false and true is returned.
     */
    public boolean trimToSize(List<OrderInfoRespone> orderlist, int size) {
        if (size <= 0 || CollectionUtils.isEmpty(orderlist)) {
            return false;
        }
        List<OrderInfoRespone> selectedList = getSelectedList(orderlist);
        if (selectedList.size() <= size) {
            return false;
        }
        Map<Long, Boolean> selected = selectedMap.get(groupInfo);
        if (selected == null) {
            return false;
        }
        for (int i = size; i < selectedList.size(); i++) {
            selected.put(selectedList.get(i).OrderId, false);
        }
        return true;
    }

}

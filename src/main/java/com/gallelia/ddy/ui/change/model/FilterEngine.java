/*
 * Filters and sorts a device order list in memory, without touching stored preferences. CardConfig
 * is built from the preset system card types and maps each card type to a card category name and a
 * system name. apply looks these names up for the type and system filters and uses getFilterState
 * for the maintenance filter. It then sorts through OrdersUtils and finally moves common devices
 * to the front. Common devices are matched by their order id converted to a string.
 */
package com.gallelia.ddy.ui.change.model;

import com.zalrezo.ddysdk.order.base.bean.DefendOrder;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.change.bean.FilterState;
import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备列表筛选与排序的计算部分，不读写 SP
 */
public class FilterEngine {

    /**
     * 维护状态：待维护
     */
    private static final int STATE_WAIT_MAINTAIN = 4;
    /**
     * 维护状态：维护中
     */
    private static final int STATE_MAINTAINING = 5;
    /**
     * 维护状态：其他
     */
    private static final int STATE_OTHER = 0;

    /**
     * 卡类型对应的卡类名称与系统名称，取自预设配置的系统卡种
     */
    public static class CardConfig {
        /**
         * Both maps are keyed by card type; if a card type appears under several entries, the
         * names from the last entry read win.
         */
        private final Map<Integer, String> cardNames = new HashMap<>();
        private final Map<Integer, String> systemNames = new HashMap<>();

        public static CardConfig from(PresetManger presetManger) {
            CardConfig config = new CardConfig();
            List<SystemCardTypeInfo> systemCardTypes = presetManger.getSystemCardTypes();
            for (SystemCardTypeInfo systemCardType : systemCardTypes) {
                // A null entry or an entry without a system list is skipped, so it does not stop
                // the rest from loading.
                if (systemCardType == null || systemCardType.Systems == null) {
                    continue;
                }
                for (SystemCardTypeInfo.SystemsInfo systems : systemCardType.Systems) {
                    config.cardNames.put(systems.CardType, systemCardType.CardName);
                    config.systemNames.put(systems.CardType, systems.SystemName);
                }
            }
            return config;
        }

        /**
         * 卡类型所属的卡类名称，未知卡类型返回 null
         */
        public String getCardName(int cardType) {
            return cardNames.get(cardType);
        }

        /**
         * 卡类型的系统名称，未知卡类型返回 null
         */
        public String getSystemName(int cardType) {
            return systemNames.get(cardType);
        }
    }

    /**
     * 按筛选状态过滤并排序，返回新列表，原列表不变
     *
     * @param common 常用设备的订单id（字符串）
     */
    public static List<OrderInfoRespone> apply(List<OrderInfoRespone> orderList, FilterState state, CardConfig config, Set<String> common) {
        // A new list is returned on every path, including null input, so callers never get null
        // and the input list is not reordered.
        List<OrderInfoRespone> result = new ArrayList<>();
        if (orderList == null) {
            return result;
        }
        for (OrderInfoRespone order : orderList) {
            if (order == null) {
                continue;
            }
            // Ids are compared as strings, e.g. order 12345 matches the entry "12345"; a null
            // common set makes every order non-common.
            boolean isCommon = common != null && common.contains(String.valueOf(order.OrderId));
            // 使用习惯
            if (state.useHabit == 1 && !isCommon) {
                // useHabit 1 keeps only common devices.
                continue;
            }
            if (state.useHabit == 2 && isCommon) {
                // useHabit 2 keeps only non-common devices; any other value applies no habit
                // filter.
                continue;
            }
            // 设备类型
            if (!state.cardNames.isEmpty() && !state.cardNames.contains(config.getCardName(order.MonthCardType))) {
                // An empty name set turns this filter off; a card type missing from CardConfig
                // yields a null name and is dropped unless the set contains null.
                continue;
            }
            // 设备系统
            if (!state.systemNames.isEmpty() && !state.systemNames.contains(config.getSystemName(order.MonthCardType))) {
                // The system filter follows the same rule, using the system name looked up for the
                // same card type.
                continue;
            }
            // 维护状态
            if (!state.deviceStates.isEmpty() && !state.deviceStates.contains(getFilterState(order))) {
                // deviceStates is matched against the 5, 4 or 0 that getFilterState returns.
                continue;
            }
            result.add(order);
        }
        // The sort runs first and the common partition second, so common devices lead whatever
        // sort is chosen, and each group keeps the sorted order.
        OrdersUtils.sortOrderList(result, state.sortType, state.sortUp);
        sortCommonFirst(result, common);
        return result;
    }

    /**
     * 常用设备排在前面，两部分内部保持原有顺序
     */
    public static void sortCommonFirst(List<OrderInfoRespone> deviceList, Set<String> common) {
        // Without items or common ids there is nothing to move, and the list is left as it is.
        if (deviceList == null || deviceList.isEmpty() || common == null || common.isEmpty()) {
            return;
        }
        List<OrderInfoRespone> commonList = new ArrayList<>();
        List<OrderInfoRespone> otherList = new ArrayList<>();
        for (OrderInfoRespone order : deviceList) {
            // Null entries go to the non-common group, so they keep their place among the other
            // devices.
            if (order != null && common.contains(String.valueOf(order.OrderId))) {
                commonList.add(order);
            } else {
                otherList.add(order);
            }
        }
        // The list is refilled in place, so the caller's reference sees the new order; e.g. [A,
        // B*, C, D*] with * marking common becomes [B*, D*, A, C].
        deviceList.clear();
        deviceList.addAll(commonList);
        deviceList.addAll(otherList);
    }

    /**
     * 订单的维护状态：5 维护中，4 待维护，0 其他
     */
    public static int getFilterState(OrderInfoRespone deviceBean) {
        // Maintaining is checked first, so an order that matches both states reports 5.
        if (isMaintaining(deviceBean)) {
            return STATE_MAINTAINING;
        }
        if (isWaitMaintain(deviceBean)) {
            return STATE_WAIT_MAINTAIN;
        }
        return STATE_OTHER;
    }

    /**
     * 是否维护中
     */
    public static boolean isMaintaining(OrderInfoRespone deviceBean) {
        if (deviceBean == null) {
            return false;
        }
        // Either a maintenance record with status 1 or a defend order in progress counts as
        // maintaining.
        if (deviceBean.MaintainInfo != null && deviceBean.MaintainInfo.getMaintainStatus() == 1) {
            return true;
        }
        return deviceBean.DefendOrderInfo != null && deviceBean.DefendOrderInfo.DefendStatus == DefendOrder.DEFEND_STATUS_ING;
    }

    /**
     * 是否待维护
     */
    public static boolean isWaitMaintain(OrderInfoRespone deviceBean) {
        // Excluding maintaining orders keeps the two states exclusive, matching the priority in
        // getFilterState.
        if (deviceBean == null || isMaintaining(deviceBean)) {
            return false;
        }
        return deviceBean.DefendOrderInfo != null && deviceBean.DefendOrderInfo.DefendStatus == DefendOrder.DEFEND_STATUS_WAIT;
    }
}

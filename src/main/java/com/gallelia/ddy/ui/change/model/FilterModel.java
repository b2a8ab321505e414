/*
 * Builds the option lists for the device filter and view-mode pickers, and wraps the saved filter,
 * sort-direction and common-device preferences around FilterEngine. buildOptions turns a
 * FilterState and the preset card types from PresetManger into one flat list in which each header
 * item (type 1) is followed by its option items (type 2), and each option points back to its
 * header. applyFilter and sortCommonList read the common-device set from preferences and leave the
 * filtering and ordering to FilterEngine; the maintenance-state queries call it directly.
 */
package com.gallelia.ddy.ui.change.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.bean.FilterState;
import com.gallelia.ddy.ui.welcome.bean.SystemCardTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterModel {

    /**
     * These are the values returned by getFilterUpDown; any stored value without the ascending
     * marker reads back as FILTER_ORDER_DOWN.
     */
    public static final int FILTER_ORDER_UP = 0;
    public static final int FILTER_ORDER_DOWN = 1;

    /**
     * For the multiple-choice groups, an empty set in state counts as no narrowing, so every
     * option in that group comes out checked. Card-type and system options take their list index
     * as value, but the checked test goes by name.
     */
    public static List<FilterInfo> buildOptions(FilterState state) {
        List<FilterInfo> list = new ArrayList<>();
        FilterInfo titleUseHabit = new FilterInfo(1).setName("使用习惯");
        list.add(titleUseHabit);
        list.add(filterOption(titleUseHabit, "select_device_use_hobby", 0, "全部", state.useHabit == 0));
        list.add(filterOption(titleUseHabit, "select_device_use_hobby", 1, "常用", state.useHabit == 1));
        list.add(filterOption(titleUseHabit, "select_device_use_hobby", 2, "非常用", state.useHabit == 2));

        // The card-type group and the system group are both built from this one list, so a card
        // type with null Systems still gets its own option but adds no system names.
        List<SystemCardTypeInfo> systemCardTypes = PresetManger.getInstance().getSystemCardTypes();

        FilterInfo titleOrderType = new FilterInfo(1).setName("设备类型").setMultipleChoice(true);
        list.add(titleOrderType);
        for (int i = 0; i < systemCardTypes.size(); i++) {
            String cardName = systemCardTypes.get(i).CardName;
            list.add(filterOption(titleOrderType, "select_device_order_type", i, cardName,
                    state.cardNames.isEmpty() || state.cardNames.contains(cardName)));
        }

        FilterInfo titleDeviceType = new FilterInfo(1).setName("设备系统").setMultipleChoice(true);
        list.add(titleDeviceType);
        // Holds distinct, non-empty names across all card types: two card types that list the same
        // system produce a single option.
        List<String> systemNames = new ArrayList<>();
        for (SystemCardTypeInfo systemCardType : systemCardTypes) {
            if (systemCardType.Systems == null) {
                continue;
            }
            for (SystemCardTypeInfo.SystemsInfo systems : systemCardType.Systems) {
                String systemName = systems.SystemName;
                if (!TextUtils.isEmpty(systemName) && !systemNames.contains(systemName)) {
                    systemNames.add(systemName);
                }
            }
        }
        // Uses natural String order, so the option values below are positions in the sorted list,
        // not in the preset data.
        Collections.sort(systemNames);
        for (int i = 0; i < systemNames.size(); i++) {
            String systemName = systemNames.get(i);
            list.add(filterOption(titleDeviceType, "select_device_device_type", i, systemName,
                    state.systemNames.isEmpty() || state.systemNames.contains(systemName)));
        }

        FilterInfo titleSort = new FilterInfo(1).setName("排序方式");
        list.add(titleSort);
        // The sort values are 1, 3, 4 and 5, so a state.sortType of 2 leaves every sort option
        // unchecked.
        list.add(filterOption(titleSort, "select_device_sort_type", 1, "订单到期时间", state.sortType == 1));
        list.add(filterOption(titleSort, "select_device_sort_type", 3, "订单名称", state.sortType == 3));
        list.add(filterOption(titleSort, "select_device_sort_type", 4, "创建时间", state.sortType == 4));
        list.add(filterOption(titleSort, "select_device_sort_type", 5, "数字大小", state.sortType == 5));

        FilterInfo titleState = new FilterInfo(1).setName("维护状态").setMultipleChoice(true);
        list.add(titleState);
        list.add(stateOption(titleState, 4, "待维护", state.deviceStates));
        list.add(stateOption(titleState, 5, "维护中", state.deviceStates));
        list.add(stateOption(titleState, 0, "其他", state.deviceStates));
        return list;
    }

    /**
     * Every option is a type 2 item linked to its header through setParent, with the preference
     * key, value, name and checked flag taken from the arguments.
     */
    private static FilterInfo filterOption(FilterInfo title, String key, int value, String name, boolean checked) {
        return new FilterInfo(2).setParent(title).setSpName("").setSpKey(key).setValue(value).setName(name).setChecked(checked);
    }

    private static FilterInfo stateOption(FilterInfo title, int value, String name, Set<Integer> states) {
        return filterOption(title, "select_device_state", value, name, states.isEmpty() || states.contains(value));
    }

    /**
     * Reads the string set stored under tabName in the preferences named by key. A missing or
     * empty set, or one without the ascending marker, yields FILTER_ORDER_DOWN, so descending is
     * the default.
     */
    public static int getFilterUpDown(String key, String tabName) {
        Set<String> value = SPUtils.getInstance(key).getStringSet(tabName);
        if (value != null && !value.isEmpty() && value.contains("升序")) {
            return FILTER_ORDER_UP;
        }
        return FILTER_ORDER_DOWN;
    }

    public static void setFilterUpDown(String key, String tabName, int upDownType) {
        // A new set: the stored one belongs to the preferences and is never changed in place.
        Set<String> value = new HashSet<>();

        if (upDownType == FILTER_ORDER_UP) {
            value.add("升序");
        } else {
            value.add("降序");
        }
        SPUtils.getInstance(key).put(tabName, value, false);
    }

    /**
     * Unlike buildOptions, this does not add the header to the list; it can only be reached
     * through each option's parent. All four options share one preference key with values 1 to 4,
     * and the second is marked as the default.
     */
    public static List<FilterInfo> getSelectViewData() {
        List<FilterInfo> list = new ArrayList<>();
        FilterInfo title = new FilterInfo(1).setName("请选择视图模式");
        list.add(new FilterInfo(2).setParent(title).setSpKey("sp_key_home_multi_view_model_type").setValue(1).setName("单卡片").setIcon(R.drawable.ic_view_model_single).setChecked());
        list.add(new FilterInfo(2).setParent(title).setSpKey("sp_key_home_multi_view_model_type").setValue(2).setName("大图").setIcon(R.drawable.ic_view_model_max).setDefaultValue(true).setChecked());
        list.add(new FilterInfo(2).setParent(title).setSpKey("sp_key_home_multi_view_model_type").setValue(3).setName("中图").setIcon(R.drawable.ic_view_model_mid).setChecked());
        list.add(new FilterInfo(2).setParent(title).setSpKey("sp_key_home_multi_view_model_type").setValue(4).setName("小图").setIcon(R.drawable.ic_view_model_min).setChecked());
        return list;
    }

    /**
     * Collects, in list order, the value of each item whose name is in values. A null or empty
     * list, or null values, gives an empty list.
     */
    public static List<Integer> getFilterInfoValue(List<FilterInfo> list, Set<String> values) {
        List<Integer> checkList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (FilterInfo filterInfo : list) {
                if (values != null && values.contains(filterInfo.name)) {
                    checkList.add(filterInfo.value);
                }
            }
        }
        return checkList;
    }

    /**
     * Reloads the filter state from preferences on every call and copies the common-device list
     * into a set for the engine.
     */
    public static List<OrderInfoRespone> applyFilter(List<OrderInfoRespone> orderList) {
        FilterState state = FilterState.load();
        Set<String> common = new HashSet<>(SharepreferenceUtils.getArray("quick_access_common"));
        return FilterEngine.apply(orderList, state, FilterEngine.CardConfig.from(PresetManger.getInstance()), common);
    }

    /** 将常用设备排在前面 */
    public static List<OrderInfoRespone> sortCommonList(List<OrderInfoRespone> deviceList) {
        // A null input returns a new empty list; otherwise the given list is reordered in place
        // and that same instance is returned.
        if (deviceList == null) {
            return new ArrayList<>();
        }
        Set<String> common = new HashSet<>(SharepreferenceUtils.getArray("quick_access_common"));
        FilterEngine.sortCommonFirst(deviceList, common);
        return deviceList;
    }

    /**
     * 版本升级后清除已保存的筛选状态，并记录本次重置的版本号。
     */
    public static void resetBatchFilterSelectionsOnUpgrade() {
        // The stored version defaults to 0, so the first call clears the state and records 1951.
        // Later calls read 1951, which is not below 1951, so nothing happens.
        if (1951 > SPUtils.getInstance().getInt("filter_reset_last_version_code", 0)) {
            SPUtils.getInstance().remove("order_filter_state_v2");
            SPUtils.getInstance().put("filter_reset_last_version_code", 1951);
        }
    }

    public static int getFilterState(OrderInfoRespone deviceBean) {
        return FilterEngine.getFilterState(deviceBean);
    }

    public static boolean isMaintaining(OrderInfoRespone deviceBean) {
        return FilterEngine.isMaintaining(deviceBean);
    }

    public static boolean isWaitMaintain(OrderInfoRespone deviceBean) {
        return FilterEngine.isWaitMaintain(deviceBean);
    }

}

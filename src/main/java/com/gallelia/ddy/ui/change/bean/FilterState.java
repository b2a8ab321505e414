/*
 * Holds the device list's filter and sort choices in public fields and stores them as one Gson
 * JSON string under a fixed SPUtils key. load returns the saved state, or the defaults when
 * nothing is saved or parsing fails, and replaces null sets left by older data; save writes the
 * whole object back. fromOptions builds a state from the filter panel's FilterInfo entries grouped
 * by spKey. Single-choice groups set useHabit or sortType from the checked option's value.
 * Multi-choice groups collect checked names or values into sets, and a set that ends up holding
 * every option of its group is cleared so that it means no restriction.
 */
package com.gallelia.ddy.ui.change.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.gallelia.ddy.ui.change.model.FilterModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设备列表的筛选与排序状态，以 JSON 保存在 SP order_filter_state_v2 中。
 * 集合为空表示不限制（全部选中）。
 */
public class FilterState {
    private static final String TAG = "FilterState";
    private static final String SP_KEY = "order_filter_state_v2";

    /**
     * 使用习惯 0 全部，1 常用，2 非常用
     */
    public int useHabit = 0;
    /**
     * 选中的卡类名称（设备类型）
     */
    public Set<String> cardNames = new HashSet<>();
    /**
     * 选中的系统名称（设备系统）
     */
    public Set<String> systemNames = new HashSet<>();
    /**
     * 排序方式，见 OrdersUtils.SORT_TYPE_*，0 为原始顺序
     */
    public int sortType = 0;
    /**
     * 是否升序
     */
    public boolean sortUp = false;
    /**
     * 选中的维护状态 4 待维护，5 维护中，0 其他
     */
    public Set<Integer> deviceStates = new HashSet<>();

    /**
     * 默认状态：全部设备、原始顺序、降序
     */
    public static FilterState defaults() {
        // The field initializers provide the defaults, so a new instance is the default state.
        return new FilterState();
    }

    /**
     * 读取保存的状态，没有保存或解析失败时返回默认状态
     */
    public static FilterState load() {
        String json = SPUtils.getInstance().getString(SP_KEY, "");
        // A missing key reads as an empty string, which gives the defaults.
        if (TextUtils.isEmpty(json)) {
            return defaults();
        }
        FilterState state = null;
        // Gson parse errors are logged and fall through to the defaults.
        try {
            state = new Gson().fromJson(json, FilterState.class);
        } catch (Exception e) {
            CLog.e(TAG, "load filter state failed: " + e.getMessage());
        }
        // Covers both a parse failure and JSON that parses to null.
        if (state == null) {
            return defaults();
        }
        // 旧数据可能缺少字段
        if (state.cardNames == null) {
            state.cardNames = new HashSet<>();
        }
        if (state.systemNames == null) {
            state.systemNames = new HashSet<>();
        }
        if (state.deviceStates == null) {
            state.deviceStates = new HashSet<>();
        }
        return state;
    }

    public void save() {
        // Gson skips the static TAG and SP_KEY and writes only the instance fields.
        SPUtils.getInstance().put(SP_KEY, new Gson().toJson(this));
    }

    /**
     * 由筛选面板的选项生成状态，upDown 0 为升序，其他为降序。
     * 多选项全部选中或全部未选时记为不限制。
     */
    public static FilterState fromOptions(List<FilterInfo> options, int upDown) {
        FilterState state = defaults();
        // Any upDown value other than FILTER_ORDER_UP means descending.
        state.sortUp = upDown == FilterModel.FILTER_ORDER_UP;
        if (options == null) {
            return state;
        }
        int cardTotal = 0;
        int systemTotal = 0;
        int stateTotal = 0;
        for (FilterInfo option : options) {
            // Skips null entries, entries whose isOption is false, and entries without an spKey.
            if (option == null || !option.isOption() || option.spKey == null) {
                continue;
            }
            switch (option.spKey) {
                case "select_device_use_hobby":
                    // If several habit options are checked, the last one wins; if none is checked,
                    // useHabit stays 0.
                    if (option.checked) {
                        state.useHabit = option.value;
                    }
                    break;
                case "select_device_order_type":
                    // Totals count every option in the group, checked or not, for the all-selected
                    // test after the loop.
                    cardTotal++;
                    if (option.checked) {
                        // Names go into a set, so two options with the same name count once in the
                        // set but twice in cardTotal.
                        state.cardNames.add(option.name);
                    }
                    break;
                case "select_device_device_type":
                    systemTotal++;
                    if (option.checked) {
                        state.systemNames.add(option.name);
                    }
                    break;
                case "select_device_sort_type":
                    if (option.checked) {
                        // If no sort option is checked, sortType stays 0, the original order.
                        state.sortType = option.value;
                    }
                    break;
                case "select_device_state":
                    stateTotal++;
                    if (option.checked) {
                        state.deviceStates.add(option.value);
                    }
                    break;
                default:
                    break;
            }
        }
        // With 3 card options all checked, the set size 3 equals the total 3, so the set is
        // cleared to mean all types; with none checked, both are 0 and the set is already empty.
        if (state.cardNames.size() == cardTotal) {
            state.cardNames.clear();
        }
        if (state.systemNames.size() == systemTotal) {
            state.systemNames.clear();
        }
        // The same rule applies to maintenance states, which are collected by value rather than by
        // name.
        if (state.deviceStates.size() == stateTotal) {
            state.deviceStates.clear();
        }
        return state;
    }
}

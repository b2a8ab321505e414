/*
 * Describes one filter row, a section title or an option, and stores option choices as string sets
 * in a named preference store under spKey. An option's parent title decides the rules through
 * multipleChoice: single choice keeps only the chosen name, multiple choice keeps every checked
 * name, and saveAll also stores under spKey plus "_known" the names present when saved, so options
 * added later take their default. Set name, spName, spKey, parent and defaultValue with the
 * chained setters before setChecked() loads state; saveChoose saves one option and saveAll a whole
 * list.
 */
package com.gallelia.ddy.ui.change.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalrezo.ddy.base.util.SPUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterInfo implements MultiItemEntity {

    /**
     * Suffix of the companion key holding every option name a multiple-choice group had when
     * saveAll last ran.
     */
    private static final String KNOWN_SUFFIX = "_known";
    public static final int TITLE = 1;
    public static final int OPTION = 2;

    private final int itemType;

    public String name;
    public boolean checked;// 是否选中
    public int value;
    public String spKey;// SP 键名
    public String spName = ""; // SP 名称
    public boolean multipleChoice;// 是否多选
    public boolean defaultValue = false;// 是否默认选中
    public int resDrawableId; // 资源id
    public FilterInfo parent;

    public FilterInfo(int itemType) {
        this.itemType = itemType;
    }

    public FilterInfo setSpName(String spName) {
        this.spName = spName;
        return this;
    }

    public FilterInfo setValue(int value) {
        this.value = value;
        return this;
    }

    public FilterInfo setSpKey(String spKey) {
        this.spKey = spKey;
        return this;
    }

    public FilterInfo setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        return this;
    }

    public FilterInfo setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public FilterInfo setParent(FilterInfo parent) {
        this.parent = parent;
        return this;
    }

    public FilterInfo setName(String name) {
        this.name = name;
        return this;
    }

    public FilterInfo setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public FilterInfo setChecked() {
        Set<String> set = getSet(spName, spKey);

        if (parent != null && parent.multipleChoice) {
            SPUtils sp = SPUtils.getInstance(spName);
            // A missing key means never saved, so the default applies; once saved, a name outside
            // the known set (or outside the saved set when the known set is empty) is treated as
            // new and takes its default, and a known name is checked only if saved.
            if (!sp.contains(spKey)) {
                this.checked = defaultValue;
            } else {
                Set<String> stringSet = sp.getStringSet(spKey + KNOWN_SUFFIX);
                if (stringSet.isEmpty()) {
                    stringSet = set;
                }
                if (stringSet.contains(name)) {
                    this.checked = set.contains(name);
                } else {
                    this.checked = defaultValue;
                }
            }
        } else {
            // Single choice: with nothing saved the default applies, otherwise only the saved name
            // is checked, so saved {"A"} unchecks B even when B defaults to true.
            if (set.isEmpty()) {
                this.checked = defaultValue;
            } else {
                this.checked = set.contains(name);
            }
        }

        return this;
    }

    public boolean isTitle() {
        return itemType == TITLE;
    }

    public boolean isOption() {
        return itemType == OPTION;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void saveChoose() {
        if (this.isOption()) {
            // For single choice an unchecked option returns without writing, since only a checked
            // one replaces the stored name; multiple choice must also write removals.
            boolean reverse = parent != null && parent.multipleChoice;
            if (!checked && !reverse) {
                return;
            }

            Set<String> set = getSet(spName, spKey);

            set = new HashSet<>(set == null ? new HashSet<>() : set);

            // Single choice clears before adding, so saving B over stored {"A"} leaves {"B"};
            // multiple choice adds or removes just this name.
            if (checked) {
                if (reverse) {
                    set.add(name);
                } else {
                    set.clear();
                    set.add(name);
                }
            } else {
                set.remove(name);
            }

            SPUtils.getInstance(spName).put(spKey, set, false);
        }
    }

    public static void saveAll(List<FilterInfo> filters) {
        if (filters == null) return;
        Map<String, Set<String>> multipleChoiceMap = new LinkedHashMap<>(); // 多选框虽然只会向sp中添加被选中的项
        Map<String, Set<String>> multipleKnownMap = new LinkedHashMap<>(); // 但是仍需要全部显示在UI上，所以存储其已知项
        Map<String, String> spNameMap = new HashMap<>();

        for (FilterInfo filter : filters) {
            if (filter != null && filter.isOption()) {
                if (filter.spKey == null) continue;
                // Each keyed option creates its key's set even when unchecked, so a group with
                // nothing checked is saved as an empty set.
                Set<String> set = multipleChoiceMap.get(filter.spKey);
                if (set == null) {
                    set = new HashSet<>();
                    multipleChoiceMap.put(filter.spKey, set);
                    spNameMap.put(filter.spKey, filter.spName);
                }
                if (filter.checked) {
                    set.add(filter.name);
                }

                if (filter.parent != null && filter.parent.multipleChoice) {
                    Set<String> knownSet = multipleKnownMap.get(filter.spKey);
                    if (knownSet == null) {
                        knownSet = new HashSet<>();
                        multipleKnownMap.put(filter.spKey, knownSet);
                    }
                    knownSet.add(filter.name);
                }
            }
        }

        // Selections are written before the known sets, each to the store named by the first
        // option seen for that key.
        for (Map.Entry<String, Set<String>> entry : multipleChoiceMap.entrySet()) {
            SPUtils.getInstance(spNameMap.get(entry.getKey())).put(entry.getKey(), entry.getValue(), false);
        }
        for (Map.Entry<String, Set<String>> entry : multipleKnownMap.entrySet()) {
            SPUtils.getInstance(spNameMap.get(entry.getKey())).put(entry.getKey() + KNOWN_SUFFIX, entry.getValue(), false);
        }
    }

    public static Set<String> getSet(String spName, String spKey) {
        return SPUtils.getInstance(spName).getStringSet(spKey);
    }

    public FilterInfo setIcon(int resId) {
        this.resDrawableId = resId;
        return this;
    }
}

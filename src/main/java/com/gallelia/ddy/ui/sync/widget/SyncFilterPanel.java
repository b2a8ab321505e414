/*
 * Edits a device FilterCondition made of search text, group, status radio and sort order.
 * setGroups builds parallel name and id lists with "全部"/-1 at index 0, and mGroupPos indexes both.
 * The group and sort pickers are PopupWindow lists built fresh on each open, with only one open at
 * a time through mCurrentDropdown. applyCondition fills the controls from a condition, and
 * getFilterCondition reads a new one back. The apply, reset and close buttons first dismiss any
 * open dropdown, then notify their listeners.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.pop.SearchSpitTipPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * 设备过滤侧边栏面板
 * 包含：搜索输入框、分组下拉、状态RadioGroup、排序按钮、重置/应用按钮
 */
public class SyncFilterPanel extends LinearLayout {

    public interface OnFilterApplyListener {
        void onApply(FilterCondition condition);
        void onReset();
    }

    /**
     * groupId -1 means all groups, and statusIndex indexes STATUS_RADIOS. sortAsc true corresponds
     * to sort position 0.
     */
    public static class FilterCondition {
        public String searchText = "";
        public long groupId = -1;
        public int statusIndex = 0; // 0=全部, 1=运行中, 2=重启中, 3=出厂
        public boolean sortAsc = true;
        public int sortType = 0;
    }

    // 状态单选按钮，下标即 statusIndex
    private static final int[] STATUS_RADIOS = {
            R.id.status_all, R.id.status_running, R.id.status_reboot, R.id.status_factory
    };

    private EditText mSearch;
    private ImageView mSearchClear;
    private ImageView mSearchTip;

    // 分组
    private Button mGroupBtn;
    private ImageView mGroupArrow;
    /**
     * Counts are read from these groups each time the group dropdown opens.
     */
    private List<OrderGroupRespone> mGroups = new ArrayList<>();
    /**
     * Parallel to mGroupIds: entry i of one describes the same choice as entry i of the other.
     */
    private final java.util.List<String> mGroupNames = new java.util.ArrayList<>();
    private final java.util.List<Long> mGroupIds = new java.util.ArrayList<>();
    /**
     * Index into mGroupNames and mGroupIds; 0 means all groups.
     */
    private int mGroupPos = 0;

    private RadioGroup mStatusGroup;

    // 排序
    private Button mSortBtn;
    private ImageView mSortArrow;

    private Button mBtnApply;
    private Button mBtnReset;
    private ImageView mCloseBtn;

    /**
     * Index 0 is the time-ascending label and 1 the descending one. mSortPos starts at 1, so a new
     * panel shows descending.
     */
    private final String[] mSortItems;
    private int mSortPos = 1;

    // 当前打开的 PopupWindow 引用
    private PopupWindow mCurrentDropdown;
    /**
     * The arrow that belongs to mCurrentDropdown; it is rotated back and cleared when that popup
     * dismisses.
     */
    private ImageView mCurrentArrow;

    private OnFilterApplyListener mListener;
    private OnCloseListener mCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public SyncFilterPanel(Context context) {
        super(context);
        // Built before init() because init sets the sort button text from mSortItems[mSortPos].
        mSortItems = new String[]{
                getContext().getString(R.string.index_order_time_up),
                getContext().getString(R.string.index_order_time_down)
        };
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sync_filter_panel, this, true);

        mSearch = findViewById(R.id.filter_search);
        mSearchClear = findViewById(R.id.filter_search_clear);
        mSearchTip = findViewById(R.id.filter_search_tip);

        mSearchTip.setOnClickListener(v ->
                SearchSpitTipPopup.showPopupWindow(getContext(), mSearchTip));

        mSearchClear.setOnClickListener(v -> {
            mSearch.setText("");
            mSearch.requestFocus();
        });

        // Only afterTextChanged acts, so programmatic setText calls also refresh the clear icon.
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearVisibility();
            }
        });

        mGroupBtn = findViewById(R.id.filter_group);
        mGroupArrow = findViewById(R.id.filter_group_arrow);

        mStatusGroup = findViewById(R.id.filter_status);

        mSortBtn = findViewById(R.id.filter_sort);
        mSortArrow = findViewById(R.id.filter_sort_arrow);

        mBtnApply = findViewById(R.id.btn_apply);
        mBtnReset = findViewById(R.id.btn_reset);
        mCloseBtn = findViewById(R.id.filter_close);

        mGroupBtn.setOnClickListener(v -> showGroupDropdown());
        mGroupArrow.setOnClickListener(v -> showGroupDropdown());

        mSortBtn.setText(mSortItems[mSortPos]);
        mSortBtn.setOnClickListener(v -> showSortDropdown());
        mSortArrow.setOnClickListener(v -> showSortDropdown());

        // Apply sends a new condition snapshot read from the controls.
        mBtnApply.setOnClickListener(v -> {
            dismissCurrentDropdown();
            if (mListener != null) {
                mListener.onApply(getFilterCondition());
            }
        });
        // The controls are reset before onReset, so the listener sees the default state.
        mBtnReset.setOnClickListener(v -> {
            dismissCurrentDropdown();
            reset();
            if (mListener != null) {
                mListener.onReset();
            }
        });

        mCloseBtn.setOnClickListener(v -> {
            dismissCurrentDropdown();
            if (mCloseListener != null) mCloseListener.onClose();
        });
    }

    // ========== 下拉选择器 ==========

    private void showGroupDropdown() {
        // Nothing opens before setGroups has filled the names.
        if (mGroupNames.isEmpty()) return;
        List<String> displays = new ArrayList<>(mGroupNames.size());
        // 第一项“全部”用全部设备数
        int total = 0;
        // The "全部" count is the sum over all groups. Example: A with totalDevice 3 and B with
        // totalDevice 0 but 2 orders show "全部 (5)", "A (3)", "B (2)".
        for (OrderGroupRespone g : mGroups) total += groupDeviceCount(g);
        for (int i = 0; i < mGroupNames.size(); i++) {
            String name = mGroupNames.get(i);
            int count;
            // Name index i maps to group i-1 because index 0 is the synthetic "全部" entry.
            if (i == 0) count = total;
            else if (i - 1 < mGroups.size()) count = groupDeviceCount(mGroups.get(i - 1));
            else count = 0;
            displays.add(name + " (" + count + ")");
        }
        // Picking an entry only updates the position and label; nothing reaches the listener until
        // Apply.
        showDropdown(mGroupBtn, mGroupArrow, displays, mGroupPos, idx -> {
            mGroupPos = idx;
            mGroupBtn.setText(mGroupNames.get(idx));
        });
    }

    private void showSortDropdown() {
        List<String> list = new ArrayList<>();
        for (String s : mSortItems) list.add(s);
        showDropdown(mSortBtn, mSortArrow, list, mSortPos, idx -> {
            mSortPos = idx;
            mSortBtn.setText(mSortItems[idx]);
        });
    }

    private void showDropdown(Button anchor, ImageView arrow,
                              List<String> items, int checkedIdx,
                              IntConsumer onSelect) {
        // Closes any popup that is already open, so at most one dropdown shows at a time.
        dismissCurrentDropdown();

        float dp = getContext().getResources().getDisplayMetrics().density;

        ChoiceAdapter adapter = new ChoiceAdapter(getContext(), items, checkedIdx);

        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // Width is at least 120dp, and height is 36dp per item capped at half the screen. Example:
        // 2 sort items at density 3 give itemH 108 and popupH 216.
        int popupW = Math.max(anchor.getWidth(), (int) (120 * dp));
        int itemH = (int) (36 * dp);
        int popupH = Math.min(itemH * items.size(), getContext().getResources().getDisplayMetrics().heightPixels / 2);

        // Passing true makes the popup focusable, so it takes input while open.
        PopupWindow popup = new PopupWindow(listView, popupW, popupH, true);
        // 下拉背景
        popup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_fab_menu));
        popup.setOutsideTouchable(true);
        popup.setElevation((int) (8 * dp));
        // 允许超出屏幕边界
        popup.setClippingEnabled(false);

        // 关闭时恢复箭头
        popup.setOnDismissListener(() -> {
            if (arrow != null) {
                arrow.animate().rotation(0f).setDuration(150).start();
            }
            // Clearing these lets dismissCurrentDropdown treat the panel as having no open popup.
            mCurrentDropdown = null;
            mCurrentArrow = null;
        });

        // pos is the index in items, and that matches mGroupNames or mSortItems.
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            onSelect.accept(pos);
            popup.dismiss();
        });

        mCurrentDropdown = popup;
        mCurrentArrow = arrow;

        // 旋转箭头 180°
        if (arrow != null) {
            arrow.animate().rotation(180f).setDuration(150).start();
        }

        // 锚定在按钮下方
        int yOffset = (int) (4 * dp);
        // 计算是否会溢出底部，如果是则显示在上方
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int spaceBelow = getContext().getResources().getDisplayMetrics().heightPixels
                - (loc[1] + anchor.getHeight()) - yOffset;
        // Example: with a screen height of 2000, an anchor bottom at 1800 and a 12px gap,
        // spaceBelow is 188. That is below 216, so the offset becomes -(anchorHeight + 216 + 12),
        // which places the popup 12px above the anchor's top.
        if (spaceBelow < popupH) {
            yOffset = -(anchor.getHeight() + popupH + yOffset);
        }
        // Clipping was disabled above, so the popup can extend past the screen edges.
        popup.showAsDropDown(anchor, 0, yOffset, Gravity.START);
    }

    private void dismissCurrentDropdown() {
        if (mCurrentDropdown != null && mCurrentDropdown.isShowing()) {
            mCurrentDropdown.dismiss();
        }
    }

    /**
     * 单选下拉列表 Adapter — 选中项打 √
     */
    private static class ChoiceAdapter extends ArrayAdapter<String> {
        /**
         * Fixed when the adapter is created; a new adapter is built every time a dropdown opens.
         */
        private final int mChecked;

        ChoiceAdapter(Context ctx, java.util.List<String> items, int checked) {
            super(ctx, 0, items);
            this.mChecked = checked;
        }

        int getChecked() { return mChecked; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view when the list passes one in, and only inflates otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_filter_dropdown, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.tv_filter_item);
            ImageView iv = convertView.findViewById(R.id.iv_filter_check);

            boolean checked = position == getChecked();
            tv.setText(getItem(position));
            tv.setTextColor(checked ? parent.getResources().getColor(R.color.brand_primary) : parent.getResources().getColor(R.color.text_regular));
            iv.setVisibility(checked ? VISIBLE : GONE);

            return convertView;
        }
    }

    // ========== 设备分组 ==========

    private int groupDeviceCount(OrderGroupRespone group) {
        // Prefers a positive getTotalDevice and otherwise falls back to the order list size. A
        // null group or list gives 0.
        if (group == null) return 0;
        int cnt = group.getTotalDevice();
        if (cnt > 0) return cnt;
        List<SelectDeviceOrderResponse> orders = group.getOrderList();
        return orders != null ? orders.size() : 0;
    }

    /**
     * A null list is treated as empty, which still leaves "全部". Names fall back to the group ID
     * text. mGroupPos keeps its index if it is still in range, not the group id it pointed to.
     */
    public void setGroups(List<OrderGroupRespone> groups) {
        mGroups = groups != null ? groups : new ArrayList<>();
        mGroupNames.clear();
        mGroupIds.clear();
        mGroupNames.add("全部");
        mGroupIds.add(-1L);
        for (OrderGroupRespone g : mGroups) {
            mGroupNames.add(g.getGroupName() != null ? g.getGroupName() : String.valueOf(g.getGroupID()));
            mGroupIds.add(g.getGroupID());
        }
        applyGroupPosSafe();
    }

    private void applyGroupPosSafe() {
        // An out-of-range position falls back to "全部".
        if (mGroupPos < 0 || mGroupPos >= mGroupNames.size()) {
            mGroupPos = 0;
        }
        mGroupBtn.setText(mGroupNames.isEmpty() ? "" : mGroupNames.get(mGroupPos));
    }

    // ========== 条件回填 / 读取 ==========

    /** 回填已选条件 */
    public void applyCondition(FilterCondition c) {
        // A null condition leaves the controls unchanged.
        if (c == null) return;
        mSearch.setText(c.searchText);
        // Places the cursor at the end of the restored text.
        mSearch.setSelection(mSearch.length());
        updateClearVisibility();

        // Looks the group up by id. An id missing from the current list selects "全部".
        mGroupPos = 0;
        for (int i = 0; i < mGroupIds.size(); i++) {
            Long id = mGroupIds.get(i);
            if (id != null && id == c.groupId) {
                mGroupPos = i;
                break;
            }
        }
        applyGroupPosSafe();

        // An out-of-range status index checks the "all" radio.
        int statusIdx = (c.statusIndex >= 0 && c.statusIndex < STATUS_RADIOS.length) ? c.statusIndex : 0;
        mStatusGroup.check(STATUS_RADIOS[statusIdx]);

        mSortPos = c.sortAsc ? 0 : 1;
        mSortBtn.setText(mSortItems[mSortPos]);
    }

    public FilterCondition getFilterCondition() {
        FilterCondition c = new FilterCondition();
        // Trimmed, so whitespace-only input yields an empty search.
        c.searchText = mSearch.getText().toString().trim();
        // Without setGroups the id list is empty and groupId stays -1.
        if (mGroupPos >= 0 && mGroupPos < mGroupIds.size()) {
            c.groupId = mGroupIds.get(mGroupPos);
        }
        // When no radio is checked, statusIndexOf returns 0.
        c.statusIndex = statusIndexOf(mStatusGroup.getCheckedRadioButtonId());
        c.sortAsc = (mSortPos == 0);
        return c;
    }

    private int statusIndexOf(int checkedRadioId) {
        for (int i = 0; i < STATUS_RADIOS.length; i++) {
            if (STATUS_RADIOS[i] == checkedRadioId) return i;
        }
        return 0;
    }

    /**
     * Restores the same defaults a new panel has, with sort position 1. It does not dismiss popups
     * or notify listeners itself.
     */
    public void reset() {
        mSearch.setText("");
        mGroupPos = 0;
        if (!mGroupNames.isEmpty()) mGroupBtn.setText(mGroupNames.get(0));
        mStatusGroup.check(R.id.status_all);
        mSortPos = 1;
        mSortBtn.setText(mSortItems[1]);
    }

    private void updateClearVisibility() {
        mSearchClear.setVisibility(mSearch.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void setOnFilterApplyListener(OnFilterApplyListener listener) {
        mListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }
}

/*
 * Lets the user pick renewable device orders and submit a batch of redeem codes against them
 * through a presenter that implements BatchRedeemContract. initData creates the presenter, builds
 * both filter spinners, then asks for the group list and the renew order list. The presenter
 * answers through onOrderGroupList and onRenewOrderList, which refill allOrders and the group
 * lookup tables. Each change to the search text, device type or group funnels into filterOrders,
 * which rebuilds filteredOrders from allOrders and hands it to RedeemOrderAdapter, whose selection
 * drives the selected-count label. The redeem button parses the codes and passes them with the
 * selected orders to the presenter, whose result and validation callbacks open dialogs, may
 * resubmit the remaining valid codes, and reload the list after a success.
 */
package com.gallelia.ddy.ui.redeem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.pop.SearchSpitTipPopup;
import com.gallelia.ddy.ui.redeem.adapter.RedeemOrderAdapter;
import com.gallelia.ddy.ui.redeem.bean.BatchRedeemResult;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;
import com.gallelia.ddy.ui.redeem.contract.BatchRedeemContract;
import com.gallelia.ddy.ui.redeem.dialog.BatchRedeemResultDialog;
import com.gallelia.ddy.ui.redeem.dialog.ValidateRedeemDialog;
import com.gallelia.ddy.ui.redeem.engine.RedeemCodeParser;
import com.gallelia.ddy.ui.redeem.presenter.BatchRedeemPresenter;
import com.gallelia.ddy.ui.welcome.bean.respone.PresetRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量续费开通界面
 */
public class BatchRedeemRenewActivity extends BaseActivity implements BatchRedeemContract.IView, View.OnClickListener {

    /**
     * Index 0 of the device-type spinner. While it is selected the order list stays empty and the
     * group spinner refuses touches. The same text is shown as the toast that prompts the user to
     * choose a type.
     */
    private static final String DEVICE_TYPE_PLACEHOLDER = "请选择设备类型";

    /**
     * Starts the activity with a plain intent carrying no extras; all data is loaded through the
     * presenter in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BatchRedeemRenewActivity.class);
        context.startActivity(intent);
    }

    private EditText edtSearch;
    private ImageView ivSearchTip;
    private Spinner spinnerDeviceType;
    private Spinner spinnerGroup;
    private TextView btnSelectAll;
    private TextView btnInvert;
    private TextView btnClear;
    private TextView tvSelectedCount;
    private RecyclerView rvOrders;
    private EditText edtRedeemCodes;
    private TextView btnRedeem;

    private RedeemOrderAdapter adapter;
    private BatchRedeemContract.IPresenter presenter;

    private List<OrderInfoRespone> allOrders = new ArrayList<>();  // 续费列表中的订单
    /**
     * Rebuilt from allOrders by each filterOrders call and passed to the adapter as its data.
     */
    private List<OrderInfoRespone> filteredOrders = new ArrayList<>();
    /**
     * Raw group list from the presenter; updateGroupSpinner and updateGroupOrderIdsMap both derive
     * their data from it.
     */
    private List<OrderGroupRespone> orderGroupList = new ArrayList<>();

    // 设备类型数据
    private List<String> deviceTypeNameList = new ArrayList<>();
    /**
     * Maps each device-type name shown in the spinner to its card types. Each entry holds a single
     * card type, and a repeated CardName keeps only the last one put.
     */
    private Map<String, Set<Integer>> deviceTypeCardTypesMap = new HashMap<>();
    /**
     * Union of every card type named in the preset. Orders whose MonthCardType is outside this set
     * pass any device-type filter.
     */
    private Set<Integer> configuredCardTypes = new HashSet<>();

    // 分组数据
    private List<String> groupNameList = new ArrayList<>();
    /**
     * Parallel to groupNameList by index, so a spinner position maps to a group id; index 0 holds
     * -1 for the "全部" entry.
     */
    private List<Long> groupIdList = new ArrayList<>();
    /**
     * Maps a group id to the ids of its orders, for membership checks in filterOrders. Groups with
     * a null order list get no entry.
     */
    private Map<Long, Set<Long>> groupOrderIdsMap = new HashMap<>();

    /**
     * Last reported names, used to avoid sending the same filter statistic twice in a row.
     */
    private String lastGroupName = "";
    private String lastDeviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_redeem_renew);
    }

    @Override
    public void initView() {
        edtSearch = findViewById(R.id.edt_search);
        ivSearchTip = findViewById(R.id.iv_search_tip);
        spinnerDeviceType = findViewById(R.id.spinner_device_type);
        spinnerGroup = findViewById(R.id.spinner_group);
        btnSelectAll = findViewById(R.id.btn_select_all);
        btnInvert = findViewById(R.id.btn_invert);
        btnClear = findViewById(R.id.btn_clear);
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        rvOrders = findViewById(R.id.rv_orders);
        edtRedeemCodes = findViewById(R.id.edt_redeem_codes);
        btnRedeem = findViewById(R.id.btn_redeem);

        // 初始化列表
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        // Each check toggle in a row refreshes the count label, so the label follows the adapter's
        // own selection state.
        adapter = new RedeemOrderAdapter(new RedeemOrderAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange() {
                updateSelectedCount();
            }
        });
        rvOrders.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter = new BatchRedeemPresenter(this);
        // The spinners are built before the loads are requested, so filterOrders, which runs from
        // the load callbacks, finds the placeholder and "全部" entries in place. setSelection(0)
        // leaves the list empty until a type is chosen.
        updateDeviceTypeSpinner();
        updateGroupSpinner();
        presenter.loadOrderGroupList();
        // 加载续费列表
        presenter.loadRenewOrderList(-1);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivSearchTip.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnInvert.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);

        // 搜索框焦点变化
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The search box gets ADJUST_NOTHING, so the window neither pans nor resizes
                    // for the keyboard while it has focus; setSoftInputAdjustMode keeps the state
                    // bits.
                    setSoftInputAdjustMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        });

        edtRedeemCodes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The redeem-code box gets ADJUST_RESIZE instead, so the active adjust mode
                    // depends on which of the two fields gained focus last.
                    setSoftInputAdjustMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });

        // 搜索框文本变化监听
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, before afterTextChanged sends its statistic.
                filterOrders();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is reported after each edit while it is non-empty, so typing "abc"
                // sends three events: "a", "ab" and "abc".
                String keyword = s == null ? "" : s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    StatisticsManager.getInstance().BuriedPoint(
                            "renew_search",
                            StatisticsManager.params("keyword", keyword)
                    );
                }
            }
        });

        // 设备类型选择监听
        spinnerDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filtering runs before the statistic check, including when the placeholder is
                // chosen, which empties the list.
                filterOrders();
                String deviceType = getSelectedDeviceType();
                // Reported only when the selection actually changes to a non-empty name other
                // than the placeholder.
                // lastDeviceType is updated every time, so reselecting the same type is not
                // reported again.
                if (!TextUtils.isEmpty(deviceType) && !isDeviceTypePlaceholderSelected()
                        && !TextUtils.equals(lastDeviceType, deviceType)) {
                    StatisticsManager.getInstance().BuriedPoint(
                            "renew_type_change",
                            StatisticsManager.params("device_type", deviceType)
                    );
                }
                lastDeviceType = deviceType;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the placeholder is selected every touch is consumed by returning true, so
                // the dropdown never opens. The toast is shown only on ACTION_UP, so one tap gives
                // one toast. Returning false otherwise lets the spinner handle the touch normally.
                if (isDeviceTypePlaceholderSelected()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ToastUtils.showLong(DEVICE_TYPE_PLACEHOLDER);
                    }
                    return true;
                }
                return false;
            }
        });

        // 分组选择监听
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterOrders();
                // A position outside groupNameList skips the statistic and leaves lastGroupName
                // unchanged; filtering has already run above.
                if (position >= 0 && position < groupNameList.size()) {
                    String groupName = groupNameList.get(position);
                    // "全部" is never reported, but choosing it still updates lastGroupName, so
                    // switching from group A to 全部 and back to A reports A twice.
                    if (!TextUtils.equals("全部", groupName) && !TextUtils.equals(lastGroupName, groupName)) {
                        StatisticsManager.getInstance().BuriedPoint(
                                "renew_group_filter",
                                StatisticsManager.params("group_name", groupName)
                        );
                    }
                    lastGroupName = groupName;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 更新设备类型下拉框
     */
    private void updateDeviceTypeSpinner() {
        // All three collections are cleared and rebuilt together, so names, map and known card
        // types always describe the same preset.
        deviceTypeNameList.clear();
        deviceTypeCardTypesMap.clear();
        configuredCardTypes.clear();

        deviceTypeNameList.add(DEVICE_TYPE_PLACEHOLDER);

        PresetRespone preset = PresetManger.getInstance().getPreset();
        // With no preset or no DeviceCardTypes, the spinner holds only the placeholder and the
        // order list stays empty.
        List<DeviceTypeInfo> deviceTypeList = preset != null ? preset.DeviceCardTypes : null;
        if (deviceTypeList != null) {
            for (DeviceTypeInfo deviceType : deviceTypeList) {
                // Entries without a name are skipped entirely. Their card type is not added to
                // configuredCardTypes either, so their orders count as unknown types.
                if (deviceType == null || TextUtils.isEmpty(deviceType.CardName)) {
                    continue;
                }
                deviceTypeNameList.add(deviceType.CardName);
                Set<Integer> cardTypes = new HashSet<>();
                cardTypes.add(deviceType.CardType);
                configuredCardTypes.add(deviceType.CardType);
                deviceTypeCardTypesMap.put(deviceType.CardName, cardTypes);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_batch_redeem_filter_spinner, deviceTypeNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDeviceType.setAdapter(adapter);
        // Index 0 is the placeholder, so the list starts empty.
        spinnerDeviceType.setSelection(0);
    }

    /**
     * 更新分组下拉框
     */
    private void updateGroupSpinner() {
        groupNameList.clear();
        groupIdList.clear();

        groupNameList.add("全部");
        // -1 marks all groups. getSelectedGroupId returns the same value for an invalid position,
        // and filterOrders skips the group check for it.
        groupIdList.add(-1L);

        for (OrderGroupRespone group : orderGroupList) {
            // Nameless groups are left out of both lists, so names and ids keep matching indexes.
            if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                groupNameList.add(group.getGroupName());
                groupIdList.add(group.getGroupID());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_batch_redeem_filter_spinner, groupNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGroup.setAdapter(adapter);
    }

    /**
     * 更新分组对应的订单ID集合
     */
    private void updateGroupOrderIdsMap() {
        groupOrderIdsMap.clear();
        for (OrderGroupRespone group : orderGroupList) {
            if (group == null || group.getOrderList() == null) {
                continue;
            }
            // A set gives fast membership checks in filterOrders and collapses duplicate order
            // ids.
            Set<Long> orderIds = new HashSet<>();
            for (SelectDeviceOrderResponse order : group.getOrderList()) {
                if (order != null) {
                    orderIds.add(order.OrderId);
                }
            }
            groupOrderIdsMap.put(group.getGroupID(), orderIds);
        }
    }

    /**
     * 过滤订单列表
     */
    private void filterOrders() {
        // The keyword is trimmed and lowercased once. Remarks are lowercased per order and ids are
        // compared as decimal text, so matching ignores case.
        String keyword = edtSearch.getText().toString().trim().toLowerCase();
        Set<Integer> selectedCardTypes = getSelectedDeviceCardTypes();
        long selectedGroupId = getSelectedGroupId();
        // May be null; it is only consulted when a specific group is selected.
        Set<Long> selectedGroupOrderIds = groupOrderIdsMap.get(selectedGroupId);

        String[] keywords = null;
        if (!TextUtils.isEmpty(keyword)) {
            // Splitting the trimmed text on runs of whitespace yields no empty tokens: "12  door"
            // becomes "12" and "door".
            keywords = keyword.split("\\s+");
        }

        filteredOrders.clear();

        // 设备类型未选择时，列表清空
        if (isDeviceTypePlaceholderSelected()) {
            // The cleared list is still pushed to the adapter and the count is refreshed, so the
            // rows and the label reflect the empty list.
            adapter.setNewData(filteredOrders);
            updateSelectedCount();
            return;
        }

        for (OrderInfoRespone order : allOrders) {
            // 跳过转移状态为 2 的设备
            if (UIUtils.getAuthTransferStatus(order) == 2) {
                continue;
            }

            // An order passes the device-type check when no card-type set applies, when its
            // MonthCardType is in the selected set, or when that type is not configured in the
            // preset. Example: the preset has type 1 "A" and type 2 "B"; with "A" selected, orders
            // of type 1 and type 7 are kept and type 2 is dropped.
            boolean isKnownCardType = configuredCardTypes.contains(order.MonthCardType);
            boolean matchDeviceType = selectedCardTypes == null
                    || selectedCardTypes.contains(order.MonthCardType)
                    || !isKnownCardType;

            boolean matchKeyword = true;
            if (keywords != null && keywords.length > 0) {
                // Keywords are OR-ed: the order matches if any one token is a substring of its id
                // or its lowercase remark. "123 front" keeps order 51234 and also an order whose
                // remark is "Front door".
                matchKeyword = false;
                String orderIdStr = String.valueOf(order.OrderId);
                String remarkStr = order.OrderRemark != null ? order.OrderRemark.toLowerCase() : "";

                for (String kw : keywords) {
                    if (orderIdStr.contains(kw) || remarkStr.contains(kw)) {
                        matchKeyword = true;
                        break;
                    }
                }
            }

            boolean matchGroup = true;
            // With a specific group selected, the order must be in that group's id set; a group
            // with no set matches nothing.
            if (selectedGroupId != -1) {
                matchGroup = selectedGroupOrderIds != null && selectedGroupOrderIds.contains(order.OrderId);
            }

            // All three checks must pass; kept orders stay in the same order as in allOrders.
            if (matchDeviceType && matchKeyword && matchGroup) {
                filteredOrders.add(order);
            }
        }

        adapter.setNewData(filteredOrders);
        updateSelectedCount();
    }

    private long getSelectedGroupId() {
        // The position indexes groupIdList directly. Anything outside it, including Spinner's -1
        // for no selection, falls back to -1, the same as "全部".
        int position = spinnerGroup.getSelectedItemPosition();
        if (position >= 0 && position < groupIdList.size()) {
            return groupIdList.get(position);
        }
        return -1;
    }

    private String getSelectedDeviceType() {
        int position = spinnerDeviceType.getSelectedItemPosition();
        if (position >= 0 && position < deviceTypeNameList.size()) {
            return deviceTypeNameList.get(position);
        }
        return "";
    }

    /**
     * Returns null for the placeholder, for an empty name, or for a name with no or an empty
     * card-type set; filterOrders treats null as matching every type.
     */
    private Set<Integer> getSelectedDeviceCardTypes() {
        String deviceType = getSelectedDeviceType();
        if (TextUtils.isEmpty(deviceType) || TextUtils.equals(DEVICE_TYPE_PLACEHOLDER, deviceType)) {
            return null;
        }
        Set<Integer> cardTypes = deviceTypeCardTypesMap.get(deviceType);
        return cardTypes == null || cardTypes.isEmpty() ? null : cardTypes;
    }

    /**
     * Returns false when nothing is selected, because getSelectedDeviceType then returns "".
     * filterOrders then goes on with a null card-type set.
     */
    private boolean isDeviceTypePlaceholderSelected() {
        return TextUtils.equals(DEVICE_TYPE_PLACEHOLDER, getSelectedDeviceType());
    }

    /**
     * 更新已选数量
     */
    private void updateSelectedCount() {
        // The count comes from the adapter's selection, not from the size of filteredOrders.
        int count = adapter.getSelectedCount();
        tvSelectedCount.setText("已选择：" + count + " 台");
    }

    private void setupSpinnerDropDownOffset(Spinner spinner) {
        if (spinner == null) {
            return;
        }
        // Posting defers reading the height until the spinner has been laid out, so getHeight
        // returns its measured value and the dropdown opens just below the spinner.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setDropDownVerticalOffset(spinner.getHeight());
            }
        });
    }

    // 保留原有的 state 位，只替换 adjust 模式
    private void setSoftInputAdjustMode(int adjustMode) {
        // Only the SOFT_INPUT_MASK_STATE bits are kept before the new adjust mode is ORed in.
        // Example: a current mode of 0x25 (ADJUST_PAN with state 0x05) masks to 0x05, and adding
        // ADJUST_RESIZE (0x10) gives 0x15.
        int existingMode = getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        getWindow().setSoftInputMode(existingMode | adjustMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_search_tip) {
            SearchSpitTipPopup.showPopupWindow(this, ivSearchTip);
        } else if (id == R.id.btn_select_all) {
            adapter.selectAll();
            updateSelectedCount();
            // The count is read after selectAll, so the statistic sends the number now selected.
            StatisticsManager.getInstance().BuriedPoint(
                    "renew_select_all",
                    StatisticsManager.params("device_count", adapter.getSelectedCount())
            );
        } else if (id == R.id.btn_invert) {
            adapter.invertSelection();
            updateSelectedCount();
        } else if (id == R.id.btn_clear) {
            adapter.clearSelection();
            updateSelectedCount();
            StatisticsManager.getInstance().BuriedPoint("renew_clear_all");
        } else if (id == R.id.btn_redeem) {
            // 一键续费开通
            String codesText = edtRedeemCodes.getText().toString();
            // The checks run in this order: codes present, at least one order selected, then
            // parsing. A whitespace-only box counts as empty.
            if (TextUtils.isEmpty(codesText.trim())) {
                ToastUtils.showLong("请输入激活码");
                return;
            }

            List<OrderInfoRespone> selectedOrders = adapter.getSelectedOrders();
            if (selectedOrders.isEmpty()) {
                ToastUtils.showLong("请选择要续费的设备");
                return;
            }

            // 解析激活码
            RedeemCodeParser.ParseResult parseResult = RedeemCodeParser.parseWithLimit(codesText, 100);
            // The limit passed to the parser is 100. When more codes are entered, the toast is
            // shown and the call still goes on with the items the parser returned.
            if (parseResult.isExceededLimit()) {
                ToastUtils.showLong("最多支持100个激活码");
            }
            UmengStatisticalManager.onEvent(this, "batch_renew_redeem");
            // getDeviceType joins the distinct device names of the selected orders for this event.
            StatisticsManager.getInstance().BuriedPoint(
                    "batch_renew_redeem",
                    StatisticsManager.params(
                            "device_type", getDeviceType(selectedOrders),
                            "device_count", selectedOrders.size(),
                            "code_count", parseResult.getItems().size()
                    )
            );

            // The presenter gets the adapter's selection as-is; its outcome comes back through
            // onRedeemResult or the validation callbacks.
            presenter.batchRedeemRenewDevice(parseResult.getItems(), selectedOrders);
        }
    }

    // ==================== 视图接口实现 ====================

    @Override
    public void showLoading() {
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
    }

    @Override
    public void hideLoading() {
        CommSmallLoadingDialog.dismissDialog();
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLong(message);
        }
    }

    @Override
    public void onRedeemResult(BatchRedeemResult result) {
        // The reload waits for the result dialog's callback and runs only when at least one code
        // succeeded; a null result never triggers a reload.
        BatchRedeemResultDialog.show(this, result, false, new Runnable() {
            @Override
            public void run() {
                if (result != null && result.getSuccessCount() > 0) {
                    // 刷新续费列表
                    presenter.loadRenewOrderList(-1);
                }
            }
        });
    }

    @Override
    public void onSingleRedeemFail(String errorMsg, String code) {
        // 批量续费不单独显示失败弹窗
    }

    @Override
    public void onRenewOrderList(List<OrderInfoRespone> orderList) {
        // allOrders is replaced wholesale, then refiltered with the current search text and
        // spinner selections.
        allOrders.clear();
        if (orderList != null) {
            allOrders.addAll(orderList);
        }
        filterOrders();
    }

    @Override
    public void onOrderGroupList(List<OrderGroupRespone> groupList) {
        orderGroupList.clear();
        if (groupList != null) {
            orderGroupList.addAll(groupList);
        }
        // The order matters: the id map and the parallel name and id lists must be rebuilt before
        // filterOrders reads them.
        updateGroupOrderIdsMap();
        updateGroupSpinner();
        filterOrders();
    }

    @Override
    public void onValidateAllFail(List<RedeemResult> invalidList, boolean hasSuccess) {
        // 全部激活码校验失败
        UmengStatisticalManager.onEvent(this, "renew_validate_all_fail");
        // The error list is built by buildErrorList in "code:message;code:message" form.
        StatisticsManager.getInstance().BuriedPoint(
                "renew_validate_all_fail",
                StatisticsManager.params(
                        "invalid_count", invalidList == null ? 0 : invalidList.size(),
                        "error_list", buildErrorList(invalidList)
                )
        );
        ValidateRedeemDialog.showAllInvalid(this, invalidList, new ValidateRedeemDialog.OnValidateActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodeList) {
            }

            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodeList, List<OrderInfoRespone> availableDevices) {
            }
        });
    }

    @Override
    public void onValidatePartialFail(List<RedeemResult> invalidList, List<RedeemCodeItem> validCodeList,
                                      List<OrderInfoRespone> availableDevices, boolean hasSuccess) {
        // The short form uses the valid-code count as the total and passes no earlier result.
        onValidatePartialFail(invalidList, validCodeList, availableDevices, hasSuccess,
                validCodeList == null ? 0 : validCodeList.size(), null);
    }

    @Override
    public void onValidatePartialFail(List<RedeemResult> invalidList, List<RedeemCodeItem> validCodeList,
                                      List<OrderInfoRespone> availableDevices, boolean hasSuccess,
                                      int totalCount, BatchRedeemResult finalResult) {
        // 部分激活码校验失败
        UmengStatisticalManager.onEvent(this, "renew_validate_partial_fail");
        // totalCount is sent as valid_count here and is also passed to the dialog.
        StatisticsManager.getInstance().BuriedPoint(
                "renew_validate_partial_fail",
                StatisticsManager.params(
                        "valid_count", totalCount,
                        "invalid_count", invalidList == null ? 0 : invalidList.size(),
                        "error_list", buildErrorList(invalidList)
                )
        );
        ValidateRedeemDialog.showPartialInvalid(this, invalidList, validCodeList, availableDevices, totalCount, new ValidateRedeemDialog.OnValidateActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodeList) {
            }

            // These parameters shadow the outer lists, so the retry uses the codes and devices the
            // dialog passes back, not the ones given to this method.
            @Override
            public void onRemoveInvalidAndRedeem(List<RedeemCodeItem> validCodeList, List<OrderInfoRespone> availableDevices) {
                // 移除不可用激活码，继续执行续费开通
                UmengStatisticalManager.onEvent(BatchRedeemRenewActivity.this, "renew_remove_invalid_redeem");
                StatisticsManager.getInstance().BuriedPoint(
                        "renew_remove_invalid_redeem",
                        StatisticsManager.params("valid_count", validCodeList == null ? 0 : validCodeList.size())
                );
                // If no code or no device is left, the earlier batch result is shown when one
                // exists; otherwise the all-invalid dialog opens with hasSuccess false.
                if (!canContinueRedeem(validCodeList, availableDevices)) {
                    if (finalResult != null) {
                        onRedeemResult(finalResult);
                    } else {
                        onValidateAllFail(invalidList, false);
                    }
                } else if (finalResult != null) {
                    // When an earlier result exists, it goes along with the retry through the
                    // presenter's three-argument call.
                    presenter.batchRedeemRenewDevice(validCodeList, availableDevices, finalResult);
                } else {
                    presenter.batchRedeemRenewDevice(validCodeList, availableDevices);
                }
            }
        });
    }

    private boolean canContinueRedeem(List<RedeemCodeItem> validCodeList, List<OrderInfoRespone> availableDevices) {
        // Both lists must be non-null and non-empty.
        return validCodeList != null && !validCodeList.isEmpty()
                && availableDevices != null && !availableDevices.isEmpty();
    }

    @Override
    public void setPresenter(BatchRedeemContract.IPresenter presenter) {
        // This replaces the presenter created in initData, so later loads and redeems go to
        // whichever was set last.
        this.presenter = presenter;
    }

    private String getDeviceType(List<OrderInfoRespone> orders) {
        if (orders == null || orders.isEmpty()) {
            return "";
        }
        // A HashSet removes repeats, so the order of the joined names is not fixed. Example: types
        // 1, 1 and 7, with 1 named "A" and 7 absent from the preset, give "A,7" or "7,A".
        Set<String> types = new HashSet<>();
        for (OrderInfoRespone order : orders) {
            if (order == null) {
                continue;
            }
            DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(order.MonthCardType);
            if (deviceTypeInfo != null && !TextUtils.isEmpty(deviceTypeInfo.CardName)) {
                types.add(deviceTypeInfo.CardName);
            } else {
                // Unknown or unnamed types fall back to the numeric card type.
                types.add(String.valueOf(order.MonthCardType));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String type : types) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(type);
        }
        return builder.toString();
    }

    private String buildErrorList(List<RedeemResult> invalidList) {
        if (invalidList == null || invalidList.isEmpty()) {
            return "";
        }
        // Builds "code:message" pairs joined by ";" and skips null entries; two failures give
        // something like "C1:bad;C2:used".
        StringBuilder builder = new StringBuilder();
        for (RedeemResult result : invalidList) {
            if (result == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append(result.getCode()).append(":").append(result.getMessage());
        }
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in initData or setPresenter, so it is checked before being
        // destroyed.
        if (presenter != null) {
            presenter.destory();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}

/*
 * Lets the user pick one of their orders with OrderStatus 2, then enter it, copy its ID, or toggle
 * it as a common order. initData copies the orders from OrderManager into mList once. Each change
 * of search text, sort type, sort direction or the common set re-runs sort_common, which filters
 * and sorts a list derived from mList and hands it to the adapter. Sort type and direction persist
 * in SPUtils and common order IDs in SharepreferenceUtils, so they carry over between visits. The
 * action buttons work on mCheck, which the item click handler sets.
 */
package com.gallelia.ddy.ui.ysj.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.ClipboardUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.pop.SortItemPop;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.adapter.QuickAccessAdapter;
import com.root.permission.PermissionCallback;
import com.root.permission.PermissionsUtil;
import com.root.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickAccessActivity extends BaseActivity implements View.OnClickListener, SortItemPop.OnItemClickListener {

    private ImageView mBack;
    private RecyclerView mRecyclerView;
    private EditText mSearchEt;
    private TextView mSort;
    private TextView mUp;
    private TextView mDown;
    private TextView mIn;
    private TextView mCommon;
    private TextView mCopy;
    private TextView mSearch;
    private ImageView mClear;
    private LinearLayout mNoData;
    private LinearLayout mNoDataSearch;
    private TextView mNoDataTv;

    /**
     * All eligible orders; sort_common derives each displayed list from this one.
     */
    private ArrayList<OrderInfoRespone> mList = new ArrayList<>();
    private QuickAccessAdapter mAdapter;
    /**
     * The defaults 1 and true match the fallbacks sort_common uses; sort_common overwrites both
     * from preferences whenever its list is non-empty.
     */
    private int sortType = 1;
    private boolean isUp = true;
    /**
     * Order selected by the last row tap; null until a row is tapped.
     */
    private OrderInfoRespone mCheck;

    /**
     * 跳转到quickAccessActivity
     *
     * @param context 上下文
     */
    public static void toQuickAccessActivity(Context context) {
        context.startActivity(new Intent(context, QuickAccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views, data and listeners are set up in the overridden
        // initView, initData and initListener.
        setContentView(R.layout.activity_quick_access);
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.quick_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.quick_recycler);
        mSearchEt = (EditText) findViewById(R.id.quick_et);
        mSort = (TextView) findViewById(R.id.quick_sort);
        mUp = (TextView) findViewById(R.id.quick_up);
        mDown = (TextView) findViewById(R.id.quick_down);
        mIn = (TextView) findViewById(R.id.quick_in);
        mCommon = (TextView) findViewById(R.id.quick_common);
        mCopy = (TextView) findViewById(R.id.quick_copy);
        mSearch = (TextView) findViewById(R.id.quick_search);
        mClear = (ImageView) findViewById(R.id.quick_clear);
        mNoData = (LinearLayout) findViewById(R.id.quick_no_data);
        mNoDataSearch = (LinearLayout) findViewById(R.id.quick_no_data_search);
        mNoDataTv = (TextView) findViewById(R.id.quick_no_data_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on mList, but sort_common later replaces its data through setNewData.
        mAdapter = new QuickAccessAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        //只保留状态为2的订单
        ArrayList<OrderInfoRespone> all = OrderManager.getInstance().getInfolist();
        // A null or empty source leaves mList empty, and sort_common then shows the no-data panel.
        if (all != null && !all.isEmpty()) {
            mList.addAll(all);
            // Removal goes through the iterator so the list can shrink while it is being walked.
            // Example: statuses [2, 1, 2] leave two orders.
            Iterator<OrderInfoRespone> iterator = mList.iterator();
            while (iterator.hasNext()) {
                OrderInfoRespone setDevice = iterator.next();
                if (setDevice.OrderStatus != 2) {
                    iterator.remove();
                }
            }
        }
        // Needs initView to have run, since sort_common reads mSearchEt and updates mAdapter.
        sort_common();
    }

    /**
     * Rebuilds the displayed list. With no search text it copies mList, so sorting never reorders
     * mList; otherwise OrderManager.searchItem supplies the matches. A non-empty list is sorted by
     * the saved type and direction, and FilterModel.sortCommonList then runs on it after that main
     * sort.
     */
    private void sort_common() {
        List<OrderInfoRespone> sortList;
        String searchContent = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            sortList = new ArrayList<>(mList);
        } else {
            sortList = OrderManager.getInstance().searchItem(mList, searchContent, true);
        }
        if (!sortList.isEmpty()) {
            // Preferences are the source of truth: values saved by the click handlers are read
            // back here, with 1 and true when nothing is stored.
            sortType = SPUtils.getInstance().getInt("quick_access_type", 1);
            isUp = SPUtils.getInstance().getBoolean("quick_access_is_up", true);
            OrdersUtils.sortOrderList(sortList, sortType, isUp);
        }
        if (!sortList.isEmpty()) {
            FilterModel.sortCommonList(sortList);
        }
        // An empty result shows the search-specific empty panel when there is search text and the
        // general no-data panel otherwise; a non-empty result shows the list and hides both
        // panels.
        if (sortList.size() == 0) {
            if (!TextUtils.isEmpty(searchContent)) {
                mRecyclerView.setVisibility(View.GONE);
                mNoDataSearch.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mNoDataSearch.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mNoDataSearch.setVisibility(View.GONE);
        }
        // Passed even when empty, so rows from an earlier result are cleared.
        mAdapter.setNewData(sortList);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSort.setOnClickListener(this);
        mUp.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mIn.setOnClickListener(this);
        mCommon.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mNoDataTv.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Enables the three action buttons, which all act on the mCheck set below.
                mCommon.setEnabled(true);
                mCopy.setEnabled(true);
                mIn.setEnabled(true);
                List<OrderInfoRespone> datas = adapter.getData();
                // Clears the check flag on every order in mList before marking the tapped one.
                for (int i = 0; i < mList.size(); i++) {
                    OrderInfoRespone info = mList.get(i);
                    info.isCheck = false;
                }
                // Takes the order from the adapter's current data rather than mList, because the
                // shown list may be filtered and ordered differently.
                mCheck = datas.get(position);
                mCheck.isCheck = true;
                ArrayList<String> common = SharepreferenceUtils.getArray("quick_access_common");
                // Common IDs are stored as strings, so OrderId 123 is looked up as "123". A stored
                // ID gets the hard-coded label; otherwise the label comes from the string
                // resource.
                if (common.contains(mCheck.OrderId + "")) {
                    mCommon.setText("取消设置");
                } else {
                    mCommon.setText(getString(R.string.clone_select_phone_btm_btn_normal));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mSearchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UmengStatisticalManager.onEvent(QuickAccessActivity.this, "10091");
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change toggles the clear icon and re-filters, so the list follows
                // typing without the search button.
                if (!StringUtils.isEmpty(mSearchEt.getText().toString())) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);
                }
                sort_common();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_back:
                finish();
                break;
            case R.id.quick_clear:
                // Setting empty text also fires afterTextChanged; the list is then rebuilt with no
                // filter.
                mSearchEt.setText("");
                mClear.setVisibility(View.GONE);
                sort_common();
                break;
            case R.id.quick_sort:
                //排序
                UmengStatisticalManager.onEvent(this, "10093");
                // Opens the sort popup anchored on mSort; the chosen item comes back through
                // onItemClick.
                SortItemPop.showPopupWindow(this, mSort, this, 17);
                break;
            case R.id.quick_up:
                //升序
                UmengStatisticalManager.onEvent(this, "10076");
                // The direction is saved before sort_common because sort_common reads it back from
                // preferences; the chosen arrow turns blue and the other grey.
                isUp = true;
                SPUtils.getInstance().put("quick_access_is_up", isUp);
                mUp.setTextColor(getResources().getColor(R.color.blue_206EFF));
                mDown.setTextColor(getResources().getColor(R.color.color_b8b8b8));
                sort_common();
                break;
            case R.id.quick_down:
                //降序
                UmengStatisticalManager.onEvent(this, "10077");
                isUp = false;
                SPUtils.getInstance().put("quick_access_is_up", isUp);
                mDown.setTextColor(getResources().getColor(R.color.blue_206EFF));
                mUp.setTextColor(getResources().getColor(R.color.color_b8b8b8));
                sort_common();
                break;
            case R.id.quick_in:
                //进入
                //申请权限(访问外置存储空间)
                List<PermissionBean> mList = new ArrayList<>();
                PermissionBean bean = new PermissionBean();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    bean.PermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    bean.Remarks = getString(R.string.authority_use_external_storage);
                    mList.add(bean);
                }
                if (mList.size() == 0) {
                    //有权限
                    OrderManager.getInstance().starOrderAskLock(mCheck, 0, QuickAccessActivity.this);
                } else {
                    //申请权限
                    PermissionsUtil.requestPermissions(this, new PermissionCallback() {
                        @Override
                        public void requestPermissionsSuccess() {
                            OrderManager.getInstance().starOrderAskLock(mCheck, 0, QuickAccessActivity.this);
                        }

                        @Override
                        public void denyPermission(String[] deniedPermissions) {

                        }

                        @Override
                        public void denyNotRemindPermission(String[] deniedPermissions) {
                            ToastUtils.showLong(QuickAccessActivity.this.getString(R.string.pop_install_notice));
                        }
                    }, mList);
                }
                break;
            case R.id.quick_common:
                // Toggles mCheck's ID in the saved common list and flips the label. It then saves
                // the list, re-sorts so FilterModel sees the new set, and asks OrderManager to
                // reload the group order list.
                ArrayList<String> common = SharepreferenceUtils.getArray("quick_access_common");
                if (common.contains(mCheck.OrderId + "")) {
                    UmengStatisticalManager.onEvent(QuickAccessActivity.this, "10089");
                    common.remove(mCheck.OrderId + "");
                    mCommon.setText(getString(R.string.clone_select_phone_btm_btn_normal));
                } else {
                    UmengStatisticalManager.onEvent(QuickAccessActivity.this, "10079");
                    common.add(mCheck.OrderId + "");
                    mCommon.setText("取消设置");
                }
                SharepreferenceUtils.saveArray("quick_access_common", common);
                sort_common();
                //重新请求分组订单列表
                OrderManager.getInstance().getGroupOrderListRequest();
                break;
            case R.id.quick_copy:
                UmengStatisticalManager.onEvent(QuickAccessActivity.this, "10092");
                // Copies text of the form OrderId(PhoneName), for example 123(Phone A).
                ClipboardUtils.copyText(mCheck.OrderId + "(" + mCheck.PhoneName + ")");
                ToastUtils.showLong("订单号已复制");
                break;
            case R.id.quick_search:
                // Re-filters only when there is text, so pressing search with an empty box does
                // nothing.
                if (!StringUtils.isEmpty(mSearchEt.getText().toString())) {
                    sort_common();
                }
                break;
            case R.id.quick_no_data_tv:
                // Opens the pay page only when a preset page is set; an empty value leaves the tap
                // without effect.
                String payPage = PresetManger.getInstance().getPayPage();
                if (!TextUtils.isEmpty(payPage)) {
                    WXPayEntryActivity.toWXPayEntryActivity(this, payPage, "", 0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(int checkItem, String typeStr) {
        sortType = checkItem;
        SPUtils.getInstance().put("quick_access_type", sortType);
        mSort.setText(typeStr);
        sort_common();
    }
}

/*
 * Shows a bottom dialog that lists device orders in groups, lets the user search them and pick
 * exactly one, then asks for a name through CloneNameDialog and reports the choice to an
 * ICallback. The presenter loads the groups using the preset minimum duration and returns them
 * through setDevicesData, which also keeps them as the source for searches. The chosen order is
 * held in selectInfo and mirrored in each item's bSelected flag. selectOne keeps the two in step
 * for both the expandable list and the search list. initView must run before initListener and
 * initData, because both use the views and adapters it creates.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.clone.adapter.CloneDevicesAdapter;
import com.gallelia.ddy.ui.clone.adapter.CloneSearchAdapter;
import com.gallelia.ddy.ui.clone.contract.ChooseDeviceContract;
import com.gallelia.ddy.ui.clone.presenter.ChooseDevicesPresenter;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 一型多机选择对话框
 */
public class CloneDevicesDialog extends CommonDialog implements ChooseDeviceContract.IView, View.OnClickListener,
        CloneDevicesAdapter.onItemCheckChangeListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Single shared instance. showDialog reuses it while it exists for the same context, and
     * dismiss() clears it, so the next showDialog builds a new dialog.
     */
    public static CloneDevicesDialog mDialog;
    //确认符号
    private TextView tvNext;
    //非确认符号
    private TextView tvNoNext;
    //提示
    private TextView tvTip;
    //返回
    private TextView tvBack;
    //清除搜索
    private ImageView ivClear;
    //搜索框
    private EditText etSearch;
    //型号
    private CheckBox cbModel;
    //串号
    private CheckBox cbImei;
    //设备列表
    private ExpandableListView elDevices;
    //搜索列表
    private RecyclerView rvSearch;

    //存储选中的设备
    private SelectDeviceOrderResponse selectInfo;

    //设备适配器
    private CloneDevicesAdapter cloneDevicesAdapter;
    //查询到的适配器
    private CloneSearchAdapter cloneSearchAdapter;

    /**
     * Created in initData. The device groups come back through setDevicesData.
     */
    private ChooseDeviceContract.IPresenter iPresenter;

    //回调
    private ICallback callback;

    /**
     * Last groups delivered by the presenter, and the only data searchItem searches. It stays null
     * until setDevicesData has been called, so a search typed before then passes null to
     * searchGroupItem.
     */
    private List<OrderGroupRespone> orderGroupInfos;
    /**
     * Placeholder shown instead of both lists when a non-empty search finds nothing.
     */
    private View vSearchEmpty;
    //创建时的宿主
    private Context hostContext;


    /**
     * The instance is reused only when hostContext is the same object (a reference comparison), so
     * a different Context gets a new dialog. The callback is replaced on every call, so only the
     * latest caller receives onOk.
     */
    public static CloneDevicesDialog showDialog(Context context, ICallback callback) {
        if (mDialog == null || mDialog.hostContext != context) {
            mDialog = new CloneDevicesDialog(context);
        }
        mDialog.callback = callback;
        mDialog.show();
        return mDialog;
    }

    public CloneDevicesDialog(Context context) {
        super(context, R.style.dialog_clone_bottom_edit);
        // Kept only for the reuse check in showDialog.
        hostContext = context;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clone_create_phone);

        etSearch = findViewById(R.id.edit_clone_search);
        tvNext = findViewById(R.id.text_clone_next);
        elDevices = findViewById(R.id.expand_clone_select);
        rvSearch = findViewById(R.id.recycle_clone_select);
        vSearchEmpty = findViewById(R.id.recycle_clone_search_empty);
        tvBack = findViewById(R.id.text_clone_cancel);
        tvNoNext = findViewById(R.id.text_clone_no_next);
        tvTip = findViewById(R.id.text_device_tip);
        //设置提示
        tvTip.setText(String.format(getContext().getString(R.string.clone_select_phone_min_duration), PresetManger.getInstance().getDurationMin()));
        cbModel = findViewById(R.id.check_clone_model);
        cbImei = findViewById(R.id.check_clone_imei);
        ivClear = findViewById(R.id.image_search_clear);
        // The dialog itself is passed as the adapter's item-check listener. Item checks are
        // expected to arrive in onItemCheckChange.
        cloneDevicesAdapter = new CloneDevicesAdapter(getContext(), false, this);
        elDevices.setAdapter(cloneDevicesAdapter);
        // Removes the default expand arrow. The transparent selector below removes the press
        // highlight on rows.
        elDevices.setGroupIndicator(null);
        elDevices.setSelector(new ColorDrawable(Color.TRANSPARENT));

        cloneSearchAdapter = new CloneSearchAdapter();
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearch.setAdapter(cloneSearchAdapter);
    }

    @Override
    public void initDataBeforView() {

    }

    @Override
    public void initData() {
        //设备列表
        iPresenter = new ChooseDevicesPresenter(this);
        // The device list stays empty until the presenter calls setDevicesData.
        iPresenter.getCloneDevices(PresetManger.getInstance().getDurationMin());
    }

    @Override
    public void initListener() {
        findViewById(R.id.view_close).setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        cloneSearchAdapter.setOnItemClickListener(this);
        // This runs for every motion event of a gesture, so only the up event is counted. It
        // returns false so the EditText still takes focus and places the cursor.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    UmengStatisticalManager.onEvent(getContext(), "10111");
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ivClear.setVisibility(TextUtils.isEmpty(etSearch.getText()) ? View.GONE : View.VISIBLE);

                // Runs on every edit. Clearing through ivClear (setText("")) also lands here,
                // which hides the search views and shows the grouped list again.
                searchItem(etSearch.getText().toString());

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static field makes the next showDialog build a new dialog. It also makes
        // dissmissDialog a no-op until then.
        mDialog = null;
    }

    public static void dissmissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvBack.getId() || v.getId() == R.id.view_close) {
            //点击返回
            UmengStatisticalManager.onEvent(getContext(), "10115");
            // Dismisses whatever instance mDialog holds. That is this dialog whenever it was
            // opened through showDialog.
            dissmissDialog();
        } else if (v.getId() == ivClear.getId()) {
            //点击清除
            etSearch.setText("");
        } else if (v.getId() == tvNext.getId()) {
            //点击下一步
            if (selectInfo != null) {
                UmengStatisticalManager.onEvent(getContext(), "10114");
                // This dialog stays open underneath. Cancelling the name dialog leaves it open so
                // the user can pick again, and only onOK closes it.
                CloneNameDialog.showDialog(getContext(), new CloneNameDialog.ICallBack() {
                    @Override
                    public void onOK(String name) {
                        UmengStatisticalManager.onEvent(getContext(), "10116");
                        if (callback != null) {
                            // The checkbox states are read when the name is confirmed, not when
                            // Next is tapped, so changes made while the name dialog is up still
                            // count.
                            boolean bModel = cbModel.isChecked();
                            boolean bImei = cbImei.isChecked();
                            if (bModel) {
                                UmengStatisticalManager.onEvent(getContext(), "10112");
                            }
                            if (bImei) {
                                UmengStatisticalManager.onEvent(getContext(), "10113");
                            }
                            // Only the order id of the selected item is passed out, not the whole
                            // item.
                            callback.onOk(selectInfo.OrderId, bModel, bImei, name);
                        }
                        // Dismisses even when no callback is set, so the chosen name is then
                        // dropped.
                        dissmissDialog();
                    }

                    @Override
                    public void onCancel() {
                        UmengStatisticalManager.onEvent(getContext(), "10117");
                    }
                });
            }
        }
    }

    //判断是否可选中
    @Override
    public boolean beforeSelectCheck(int groupPosition) {
        return false;
    }

    @Override
    public void onGroupCheckChange(int groupPosition, boolean isCheck) {

    }

    @Override
    public void onItemCheckChange(SelectDeviceOrderResponse selectDeviceOrderInfo, boolean isCheck) {
        // isCheck is ignored. selectOne decides from selectDeviceOrderInfo.bSelected, so the
        // adapter must have updated that flag before calling.
        selectOne(selectDeviceOrderInfo);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The search adapter does not toggle the flag itself, so it is flipped here before
        // selectOne reads it.
        SelectDeviceOrderResponse orderInfo = (SelectDeviceOrderResponse) adapter.getData().get(position);
        orderInfo.bSelected = !orderInfo.bSelected;
        selectOne(orderInfo);
        // Both adapters are refreshed so that the cleared previous item and the new one are drawn
        // correctly in whichever list is shown next.
        cloneSearchAdapter.notifyDataSetChanged();
        cloneDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDevicesData(List<OrderGroupRespone> response) {
        // Stored for searchItem before the adapter is given the data.
        this.orderGroupInfos = response;
        cloneDevicesAdapter.setNewData(response);
    }

    /**
     * 单选设置
     */
    private void selectOne(SelectDeviceOrderResponse orderInfo) {
        // Example: item A is selected and the user checks B. A.bSelected is set false and
        // selectInfo becomes B. If B is then unchecked, selectInfo becomes null. The
        // at-most-one-selected rule depends on this step.
        if (orderInfo.bSelected) {
            if (selectInfo != null) {
                //取消之前选中的设备
                selectInfo.bSelected = false;
            }
            selectInfo = orderInfo;
        } else {
            selectInfo = null;
        }
        // Exactly one of Next and the disabled Next is visible, and it follows whether selectInfo
        // is set.
        if (selectInfo != null) {
            tvNext.setVisibility(View.VISIBLE);
            tvNoNext.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.GONE);
            tvNoNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设备搜索
     */
    private void searchItem(String s) {
        // Three display states: an empty query shows the grouped list, no matches show the empty
        // placeholder, and otherwise the flat search results are shown.
        if (TextUtils.isEmpty(s)) {
            elDevices.setVisibility(View.VISIBLE);
            rvSearch.setVisibility(View.GONE);
            vSearchEmpty.setVisibility(View.GONE);
        } else {
            List<SelectDeviceOrderResponse> searchList = OrderManager.getInstance().searchGroupItem(orderGroupInfos, s, false);
            if (CollectionUtils.isEmpty(searchList)) {
                elDevices.setVisibility(View.GONE);
                rvSearch.setVisibility(View.GONE);
                vSearchEmpty.setVisibility(View.VISIBLE);
            } else {
                cloneSearchAdapter.setNewData(searchList);
                elDevices.setVisibility(View.GONE);
                rvSearch.setVisibility(View.VISIBLE);
                vSearchEmpty.setVisibility(View.GONE);
            }
        }
    }

    public interface ICallback {
        void onOk(long orderId, boolean bModel, boolean bImei, String name);
    }
}

/*
 * Shows a bottom dialog for picking the devices to restore a cloud plan onto, and passes the
 * chosen device IDs back through ICallback. showDialog keeps one shared instance per context and
 * stores the plan and callback on it. initData asks ChooseDevicesPresenter for devices matching
 * the plan's kernel type and version, and the presenter hands the groups back through
 * setDevicesData into the expandable list. Typing in the search box swaps that list for a flat
 * result list or an empty view. Every check change goes through checkNum, which keeps a running
 * count, and beforeSelectCheck caps that count at the preset restore maximum.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.clone.adapter.CloneDevicesAdapter;
import com.gallelia.ddy.ui.clone.adapter.CloneSearchAdapter;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;
import com.gallelia.ddy.ui.clone.contract.ChooseDeviceContract;
import com.gallelia.ddy.ui.clone.presenter.ChooseDevicesPresenter;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 云端还原选择设备弹窗
 */
public class CloneRestoreDevicesDialog extends CommonDialog implements ChooseDeviceContract.IView, View.OnClickListener,
        CloneDevicesAdapter.onItemCheckChangeListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * One shared instance. showDialog reuses it while it is non-null and of the same context, and
     * dismiss() clears it, so the next showDialog builds a new dialog.
     */
    public static CloneRestoreDevicesDialog mDialog;
    /**
     * Changed only by checkNum and compared against the restore maximum in beforeSelectCheck; each
     * new instance starts at 0.
     */
    private int selectedNum;//选中数量
    private ICallback callback;
    private ClonePlanResponse clonePlanResponse;
    private ChooseDeviceContract.IPresenter iPresenter;
    /**
     * Null until setDevicesData runs; searchItem searches within these groups.
     */
    private List<OrderGroupRespone> orderGroupInfos;
    /**
     * Compared by identity in showDialog to decide whether the shared instance can be reused.
     */
    private Context hostContext;

    //UI
    private EditText etSearch;
    private TextView tvNext;
    private ImageView ivClear;
    private ExpandableListView elDevices;
    private CloneDevicesAdapter cloneDevicesAdapter;
    private RecyclerView rvSearch;
    private CloneSearchAdapter cloneSearchAdapter;
    private TextView tvBack, tvNoNext;
    private View vSearchEmpty;

    /**
     * Receives the IDs returned by the devices adapter when Next is tapped.
     */
    public interface ICallback {
        void onOk(List<Long> deviceIds);
    }

    public static CloneRestoreDevicesDialog showDialog(Context mContext, ClonePlanResponse clonePlanResponse, ICallback callback) {
        if (mDialog == null || mDialog.hostContext != mContext) {
            mDialog = new CloneRestoreDevicesDialog(mContext);
        }
        // Assigned on every call, so a reused instance takes the latest plan and callback, not the
        // ones it was built with.
        mDialog.clonePlanResponse = clonePlanResponse;
        mDialog.callback = callback;
        mDialog.show();
        return mDialog;
    }

    public CloneRestoreDevicesDialog(Context mContext) {
        super(mContext, R.style.dialog_clone_bottom_edit);
        hostContext = mContext;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initDataBeforView() {

    }

    @Override
    public void onClick(View v) {
        // Both the cancel text and the close view dismiss through the static dissmissDialog, which
        // dismisses whatever instance is currently shared.
        if (v.getId() == tvBack.getId() || v.getId() == R.id.view_close) {
            UmengStatisticalManager.onEvent(getContext(), "10121");
            dissmissDialog();
        } else if (v.getId() == ivClear.getId()) {
            // Setting the text fires afterTextChanged, which hides the clear icon and brings back
            // the grouped list.
            etSearch.setText("");
        } else if (v.getId() == tvNext.getId()) {
            UmengStatisticalManager.onEvent(getContext(), "10120");
            // The dialog is dismissed even when no callback is set, so the selection is then
            // dropped.
            if (callback != null)
                callback.onOk(cloneDevicesAdapter.getChooseIDs());
            dissmissDialog();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_clone_select_phone);
        etSearch = findViewById(R.id.edit_clone_search);
        tvNext = findViewById(R.id.text_clone_next);
        elDevices = findViewById(R.id.expand_clone_select);
        rvSearch = findViewById(R.id.recycle_clone_select);
        ivClear = findViewById(R.id.image_search_clear);
        vSearchEmpty = findViewById(R.id.recycle_clone_search_empty);
        tvBack = findViewById(R.id.text_clone_cancel);
        tvNoNext = findViewById(R.id.text_clone_no_next);

        // Passing this registers the dialog as the adapter's check listener, so group and item
        // checks and the beforeSelectCheck limit test all come back to this class.
        cloneDevicesAdapter = new CloneDevicesAdapter(getContext(), true, this);

        elDevices.setAdapter(cloneDevicesAdapter);
        elDevices.setGroupIndicator(null);
        elDevices.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //搜索列表
        cloneSearchAdapter = new CloneSearchAdapter();
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearch.setAdapter(cloneSearchAdapter);
    }

    @Override
    public void initData() {
        iPresenter = new ChooseDevicesPresenter(this);
        // clonePlanResponse must be set before this runs, otherwise reading its fields throws
        // NullPointerException; the result arrives later in setDevicesData.
        iPresenter.getRestoreDevices(clonePlanResponse.KernelType, clonePlanResponse.KernelVersion);
    }

    @Override
    public void initListener() {
        findViewById(R.id.view_close).setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        cloneSearchAdapter.setOnItemClickListener(this);

        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UmengStatisticalManager.onEvent(getContext(), "10119");
                // Returning false lets the EditText still handle the touch (focus, cursor) after
                // the event is recorded.
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic clear from ivClear, so the icon
                // and the visible list always follow the current text.
                ivClear.setVisibility(TextUtils.isEmpty(etSearch.getText()) ? View.GONE : View.VISIBLE);
                searchItem(etSearch.getText().toString());
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mDialog = null;
    }

    public static void dissmissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onGroupCheckChange(int groupPosition, boolean bSelected) {
        checkNum(groupPosition, bSelected);
    }

    @Override
    public void onItemCheckChange(SelectDeviceOrderResponse item, boolean bSelected) {
        checkNum(1, bSelected);
    }

    /**
     * Returns true to block the change. Example with a maximum of 5: selectedNum 4 plus 1 gives 5,
     * which is allowed; 4 plus 2 gives 6, so a toast is shown and true is returned.
     */
    @Override
    public boolean beforeSelectCheck(int changeItemCount) {
        if (selectedNum + changeItemCount > PresetManger.getInstance().getRestoreMaxNum()) {
            ToastUtils.showLong(String.format(getContext().getString(R.string.clone_restore_max_device), PresetManger.getInstance().getRestoreMaxNum()));
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item and its belongGroup are changed in place, and then both adapters are
        // redrawn so each list shows the new state.
        SelectDeviceOrderResponse item = (SelectDeviceOrderResponse) adapter.getData().get(position);

        //进行勾选数量验证
        if (!item.bSelected && beforeSelectCheck(1))
            return;

        item.bSelected = !item.bSelected;
        // Keeps the group's own selected count in step with the item, +1 on check and -1 on
        // uncheck.
        item.belongGroup.setSelectedNum(item.belongGroup.getSelectedNum() + (item.bSelected ? 1 : -1));

        checkNum(1, item.bSelected);
        cloneSearchAdapter.notifyDataSetChanged();
        cloneDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDevicesData(List<OrderGroupRespone> orderGroupInfos) {
        // Kept so that searchItem can search the same groups the list shows.
        this.orderGroupInfos = orderGroupInfos;
        cloneDevicesAdapter.setNewData(orderGroupInfos);
    }

    /**
     * Adds or removes changeNum, then toggles the two Next views. Example: selectedNum 1 and one
     * deselect gives 0, so tvNext is hidden and tvNoNext shown; a later select gives 1 and the
     * formatted count shows again.
     */
    private void checkNum(int changeNum, boolean bSelected) {
        selectedNum += bSelected ? changeNum : -1 * changeNum;
        if (selectedNum > 0) {
            tvNext.setText(String.format(getContext().getString(R.string.clone_select_num_next), selectedNum));
            tvNext.setVisibility(View.VISIBLE);
            tvNoNext.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.GONE);
            tvNoNext.setVisibility(View.VISIBLE);
        }
    }


    private void searchItem(String word) {
        // An empty query restores the grouped list; in each branch exactly one of the three views
        // is left visible.
        if (TextUtils.isEmpty(word)) {
            elDevices.setVisibility(View.VISIBLE);
            rvSearch.setVisibility(View.GONE);
            vSearchEmpty.setVisibility(View.GONE);
            return;
        }

        List<SelectDeviceOrderResponse> selectDeviceOrderInfos = OrderManager.getInstance().searchGroupItem(orderGroupInfos, word, false);
        // No matches shows only the empty-result view, and the search adapter keeps its previous
        // data.
        if (CollectionUtils.isEmpty(selectDeviceOrderInfos)) {
            elDevices.setVisibility(View.GONE);
            rvSearch.setVisibility(View.GONE);
            vSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            cloneSearchAdapter.setNewData(selectDeviceOrderInfos);
            elDevices.setVisibility(View.GONE);
            rvSearch.setVisibility(View.VISIBLE);
            vSearchEmpty.setVisibility(View.GONE);
        }
    }
}

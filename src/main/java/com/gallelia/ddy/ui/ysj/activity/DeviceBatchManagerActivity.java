/*
 * Shows the orders of one group as a checkable list and runs batch start, stop, clean and
 * move-to-group actions on the ticked ones. The presenter loads data through the HttpHelper and
 * hands it back through setAdapterData, and mOrderInfos mirrors the adapter's list. Each item's
 * isCheck flag is the real selection state, and the selected list is rebuilt from those flags
 * after every tap. The select-all checkbox and the adapter callback share isClickCkbSelectedAll,
 * so ticking the box from code does not rewrite every item. typeExecute filters the selection for
 * each action, joins the OrderIds and passes them to the presenter, asking for confirmation first
 * before a stop or clean.
 */
package com.gallelia.ddy.ui.ysj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.widget.help.HttpHelper;
import com.base.widget.help.LoadViewResultHelper;
import com.base.widget.inf.ILoadData;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.local.LoadstatueViewFactory;
import com.gallelia.ddy.local.LocalDefaultSwipeRefreshLayout;
import com.gallelia.ddy.local.LocalLoadHelper;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.inf.IChooseCallBack;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.gallelia.ddy.ui.dialog.inf.IStopCallBack;
import com.gallelia.ddy.ui.dialog.view.ChooseOrderListDialog;
import com.gallelia.ddy.ui.dialog.view.DeleteDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.OrderListMobilePacketDialog;
import com.gallelia.ddy.ui.dialog.view.StopDeviceDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.adapter.DeviceBatchManageActivityAdapter;
import com.gallelia.ddy.ui.ysj.contract.DeviceBatchManageActivityConstract;
import com.gallelia.ddy.ui.ysj.inf.BatchManageCkbCallBack;
import com.gallelia.ddy.ui.ysj.inf.IOrderListMobilePacketCallBak;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;
import com.gallelia.ddy.ui.ysj.presenter.DeviceBatchManageActivityPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBatchManagerActivity extends LocalActivity implements DeviceBatchManageActivityConstract.IView, View.OnClickListener {

    private DefaultCusPAARecyclerView mRecyclerView;
    private DeviceBatchManageActivityAdapter mAdapter;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private TextView mTxtSelected;
    private CheckBox mCkbSelectedAll;

    private LinearLayout mLlaStartDevice;   //底部功能选项---开机
    private LinearLayout mLLaCloseDevice;   //底部功能选项---关机
    private LinearLayout mLlaCleanDevice;   //底部功能选项---清理
    private LinearLayout mLlaRemoveGrouping;    //底部功能选项---移动分组

    private DeviceBatchManageActivityConstract.IPresenter mIPresenter;

    private long mGroupId = 0;  //默认分组ID为0

    /**
     * Kept in the same order as the adapter's data, because item clicks index both lists with the
     * same position.
     */
    private List<OrderInfoRespone> mOrderInfos; //总的返回集合
    /**
     * Always rebuilt from the isCheck flags in mOrderInfos rather than edited item by item, so it
     * cannot drift from what the list shows.
     */
    private List<OrderInfoRespone> mOrderInfos_selectedCheckbox;    //用来存储被选中的

    private HttpHelper mHttpHelper;

    /**
     * Lowered while the adapter callback ticks the select-all box from code; otherwise that
     * setChecked would reach the listener and tick or untick every item.
     */
    private boolean isClickCkbSelectedAll = true;   //默认是放开点击全选

    /**
     * Takes no group argument; the screen always opens on group 0 until the user picks another
     * group from the title.
     */
    public static void toDeviceBatchManageActivity(Context context) {
        Intent intent = new Intent(context, DeviceBatchManagerActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_batch_manager_activity);
        // Registered before any data loads so that single-order updates are not missed; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // The order matters: views must be found before listeners are attached, and the lists that
        // the listeners use are only created in initdata.
        initView();
        initListener();
        initdata();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTxtTitle = (TextView) findViewById(R.id.activity_device_batch_manager_activity_img_title);
        mImgBack = (ImageView) findViewById(R.id.activity_device_batch_manager_activity_img_back);
        mRecyclerView = (DefaultCusPAARecyclerView) findViewById(R.id.activity_device_batch_manager_activity_drcy);
        mTxtSelected = (TextView) findViewById(R.id.activity_device_batch_manager_activity_txt_selected);
        mCkbSelectedAll = (CheckBox) findViewById(R.id.activity_device_batch_manager_activity_ckb_select_all);
        mLlaStartDevice = (LinearLayout) findViewById(R.id.include_index_all_apply_btm_nav_lla_start_device);
        mLLaCloseDevice = (LinearLayout) findViewById(R.id.include_index_all_apply_btm_nav_lla_close_device);
        mLlaCleanDevice = (LinearLayout) findViewById(R.id.include_index_all_apply_btm_nav_lla_clean_device);
        mLlaRemoveGrouping = (LinearLayout) findViewById(R.id.include_index_all_apply_btm_nav_lla_remove_grouping);

        mTxtTitle.setText(getString(R.string.index_install_normal_groups));

    }

    /**
     * 初始化各种点击事件
     */
    private void initListener() {
        mImgBack.setOnClickListener(this);
        mTxtTitle.setOnClickListener(this);
        mLlaStartDevice.setOnClickListener(this);
        mLLaCloseDevice.setOnClickListener(this);
        mLlaCleanDevice.setOnClickListener(this);
        mLlaRemoveGrouping.setOnClickListener(this);

        // Only user ticks, and setAdapterData's reset, run this body; when the adapter callback
        // syncs the box, isClickCkbSelectedAll is false and it returns at once.
        mCkbSelectedAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //添加选中字段
                if (isClickCkbSelectedAll) {
                    // Cleared first, so selecting all twice does not add the same orders twice and
                    // unticking leaves nothing selected.
                    mOrderInfos_selectedCheckbox.clear();
                    if (isChecked) {
                        for (int i = 0; i < mOrderInfos.size(); i++) {
                            mOrderInfos.get(i).isCheck = true;
                        }
                        mTxtSelected.setText(getResources().getString(R.string.selected_num_item, mOrderInfos.size()));
                        mOrderInfos_selectedCheckbox.addAll(mOrderInfos);
                    } else {
                        for (int i = 0; i < mOrderInfos.size(); i++) {
                            mOrderInfos.get(i).isCheck = false;
                        }
                        mTxtSelected.setText(getResources().getString(R.string.selected_num_item, 0));
                    }
                    // The whole list is redrawn because every item's flag may have changed.
                    mRecyclerView.getAdapter().notifyDataSetChanged(mOrderInfos);
                }
            }
        });
    }

    private void initdata() {
        mOrderInfos = new ArrayList<>();
        mOrderInfos_selectedCheckbox = new ArrayList<>();
        mTxtSelected.setText(getResources().getString(R.string.selected_num_item, mOrderInfos_selectedCheckbox.size()));

        // The presenter starts on mGroupId, which is 0 here; a later group switch goes through
        // getGroupOrderListData instead of building a new presenter.
        mIPresenter = new DeviceBatchManageActivityPresenter(this, mGroupId);
        mRecyclerView.setHttpPresenter(mIPresenter);
        mAdapter = new DeviceBatchManageActivityAdapter(getContext(), new BatchManageCkbCallBack() {
            @Override
            public void selectedNum() {
                // Example: with 3 items all ticked, unticking one leaves isAll false, so
                // setChecked(false) fires the listener. Without this flag the listener would
                // untick the other two items as well.
                isClickCkbSelectedAll = false;

                //整理选中的集合
                mOrderInfos_selectedCheckbox.clear();
                for (int i = 0; i < mOrderInfos.size(); i++) {
                    CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "mOrderInfos:orderId" + mOrderInfos.get(i).OrderId + "----check status:" + mOrderInfos.get(i).isCheck);
                    if (mOrderInfos.get(i).isCheck) {
                        mOrderInfos_selectedCheckbox.add(mOrderInfos.get(i));
                    }
                }

                CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "总的一共：" + mOrderInfos.size() + "---checkBox选中的一共：" + mOrderInfos_selectedCheckbox.size());

                //判断是否要选中全部
                boolean isAll = false;
                // Stops at the first unticked item. An empty list never enters the loop, so isAll
                // stays false and the box stays unticked.
                for (int i = 0; i < mOrderInfos.size(); i++) {
                    if (!mOrderInfos.get(i).isCheck) {
                        isAll = false;
                        break;
                    } else {
                        isAll = true;
                    }
                }
                mCkbSelectedAll.setChecked(isAll);

                isClickCkbSelectedAll = true;

                mTxtSelected.setText(getResources().getString(R.string.selected_num_item, mOrderInfos_selectedCheckbox.size()));
            }
        });

        mRecyclerView.setAdapterHelp(mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data, int tag) {
                // The position in the adapter is reused as an index into mOrderInfos, which only
                // works while both lists hold the same items in the same order.
                OrderInfoRespone info = (OrderInfoRespone) mRecyclerView.getAdapter().getData().get(tag);
                if (!info.isCheck) {
                    info.isCheck = true;
                } else {
                    info.isCheck = false;
                }
                // Unlike the adapter callback, this path leaves the select-all box unchanged and
                // only recounts the selection.
                mOrderInfos.set(tag, info);
                mRecyclerView.getAdapter().notifyDataSetChanged(mOrderInfos);

                mOrderInfos_selectedCheckbox.clear();
                for (int i = 0; i < mOrderInfos.size(); i++) {
                    if (mOrderInfos.get(i).isCheck) {
                        mOrderInfos_selectedCheckbox.add(mOrderInfos.get(i));
                    }
                }
                mTxtSelected.setText(getResources().getString(R.string.selected_num_item, mOrderInfos_selectedCheckbox.size()));
            }

            @Override
            public void onItemClick(View view, String data) {

            }
        });

        // The page index is ignored; every load, the first one included, marks the presenter as
        // loading and asks it to fetch the current group again.
        mHttpHelper = new HttpHelper(getLocalLoadHelper(), new ILoadData() {
            @Override
            public void loadData(int pageindex) {
                mIPresenter.setIsLoad(true);
                mIPresenter.load();
            }
        });

        mRecyclerView.setHttpHelper(mHttpHelper);
        // Starts the first load; its result comes back through setAdapterData, or failed on error.
        mHttpHelper.firstdata();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mImgBack.getId()) {   //返回按钮
            // The same steps as onBackPressed: it sets the refresh type and posts a group-list
            // refresh event before closing, so both ways out of the screen behave alike.
            OrderManager.getInstance().FreashType = 4;
            EventBus.getDefault().post(new MyEvent.RefreshGroupOrderListEvent(1));
            finish();
        }

        if (id == mTxtTitle.getId()) {  //标题,跳转到对应分组
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(getString(R.string.no_net));
                return;
            }
            // Blocked when offline. The dialog is given the current group id, and its callback
            // switches the screen to the chosen group.
            ChooseOrderListDialog.showDialog(DeviceBatchManagerActivity.this, 2, mGroupId, new IChooseCallBack() {
                @Override
                public void callback(String name, long id) {
                    // The old selection is dropped straight away; the items' flags are replaced
                    // when setAdapterData receives the new group's list.
                    mOrderInfos_selectedCheckbox.clear();
                    mTxtSelected.setText(getResources().getString(R.string.selected_num_item, mOrderInfos_selectedCheckbox.size()));
                    mTxtTitle.setText(name);
                    mGroupId = id;

                    mIPresenter.getGroupOrderListData(mGroupId);
                }
            });
        }

        if (id == mLlaStartDevice.getId()) {    //开机
            typeExecute(1, 0);
        }

        if (id == mLLaCloseDevice.getId()) {    //关机
            typeExecute(2, 0);
        }

        if (id == mLlaCleanDevice.getId()) {    //清理
            typeExecute(3, 0);
        }

        if (id == mLlaRemoveGrouping.getId()) {     //移动分组
            // Checked here as well as in typeExecute, because the group dialog needs the selected
            // ids before typeExecute runs.
            if (Utils.isCollectionEmpty(mOrderInfos_selectedCheckbox)) {
                ToastUtils.showLong(getString(R.string.please_select_device));
                return;
            }
            // Moving into an existing group goes back through typeExecute with type 4. Creating a
            // new group instead reloads this list and asks the main screen to refresh.
            OrderListMobilePacketDialog.showDialog(this, mIPresenter.getSelectedAllOrderInfoId_str(mOrderInfos_selectedCheckbox), new IOrderListMobilePacketCallBak() {
                @Override
                public void orderListMobilePacketCallBack(long groupId) {
                    typeExecute(4, groupId);
                }

                @Override
                public void orderListCreateMobilePacketCallBack() {
                    //刷新当前界面的数据
                    mIPresenter.setIsLoad(true);
                    mIPresenter.load();
                    //刷新主界面的数据
                    EventBus.getDefault().post(new MyEvent.RefreshGroupDataEvent());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        OrderManager.getInstance().FreashType = 4;
        EventBus.getDefault().post(new MyEvent.RefreshGroupOrderListEvent(1));
        finish();
    }

    /**
     * setChecked(false) normally reaches the select-all listener, which unticks and clears the old
     * items before they are thrown away. A new list therefore always starts with nothing selected.
     */
    @Override
    public void setAdapterData(List<OrderInfoRespone> orderInfoRespones) {
        mRecyclerView.getRefreshLayout().setRefreshing(false);


        mCkbSelectedAll.setChecked(false);

        mOrderInfos.clear();
        mOrderInfos_selectedCheckbox.clear();

        mTxtSelected.setText(getResources().getString(R.string.selected_num_item, mOrderInfos_selectedCheckbox.size()));

        mRecyclerView.getRefreshLayout().setRefreshing(false);

        // A null result is treated like an empty one: the list is cleared and drawn with no items.
        if (orderInfoRespones != null) {
            mOrderInfos.addAll(orderInfoRespones);
            CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "获取数据一共:" + mOrderInfos.size() + "项");
        }
        mRecyclerView.getAdapter().notifyDataSetChanged(mOrderInfos);
    }

    @Override
    public DefaultCusPAARecyclerView getList() {
        return mRecyclerView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public LocalLoadHelper getLocalLoadHelper() {
        LocalDefaultSwipeRefreshLayout mSwipeRefreshLayout = mRecyclerView.getRefreshLayout();
        // Both the empty-view click and the last listener call firstdata through the HttpHelper
        // that the RecyclerView holds. This works because initdata sets that helper right after
        // building this one and before any click can happen.
        return new LocalLoadHelper(this, mSwipeRefreshLayout, null, LoadstatueViewFactory.getLoadEmptyView1(this, 0, getString(R.string.message_no_data), mSwipeRefreshLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.getHttpHelper().firstdata();
            }
        }), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.getHttpHelper().firstdata();
            }
        });
    }

    @Override
    public void failed(String data) {
        // The message is not shown; only the list's load state is switched to failed.
        LoadViewResultHelper.loadIsFailed(null, mRecyclerView.getIILoadViewState(), mRecyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the screen unregisters from EventBus, the pair to the
        // register call in onCreate.
        mIPresenter.destory();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FefreshDetial event) {
        CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "接受");
        for (int i = 0; i < mOrderInfos.size(); i++) {
            // Only the first order with a matching OrderId is replaced, and the new object brings
            // its own isCheck value. If none matches, the list is redrawn unchanged.
            if (mOrderInfos.get(i).OrderId == event.orderInfo.OrderId) {
                mOrderInfos.set(i, event.orderInfo);
                break;
            }
        }

        mRecyclerView.getAdapter().notifyDataSetChanged(mOrderInfos);
    }

    /**
     * 多种类型的处理
     *
     * @param type
     * @param packetId
     */
    public void typeExecute(int type, long packetId) {
        // Types: 1 start, 2 stop, 3 clean, 4 move to the group in packetId; packetId is read only
        // for type 4.
        if (Utils.isCollectionEmpty(mOrderInfos_selectedCheckbox)) {  //判断是否有执行选择
            ToastUtils.showLong(getString(R.string.please_select_device));
            return;
        }

        List<OrderInfoRespone> selectedDatas = new ArrayList<>();
        CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "---checkBox选中的一共：" + mOrderInfos_selectedCheckbox.size());

        // Stop keeps only the orders that the presenter's getOperationOrderInfos returns, while
        // start and clean use getNotOperationOrderInfos. So the same selection can give different
        // ids for different actions.
        if (type == 2) {    //关机
            selectedDatas.addAll(mIPresenter.getOperationOrderInfos(mOrderInfos_selectedCheckbox));
            CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "---checkBox选中的运行中的订单一共：" + selectedDatas.size());
        }

        if (type == 1 || type == 3) {   //开机,清理
            selectedDatas.addAll(mIPresenter.getNotOperationOrderInfos(mOrderInfos_selectedCheckbox));
            CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "---checkBox选中的未运行中的订单一共：" + selectedDatas.size());
        }

        // Move takes the whole selection unfiltered. Since the selection was checked as non-empty
        // above, orderIds_str is never empty for this type.
        if (type == 4) {    //移动分组
            selectedDatas.addAll(mOrderInfos_selectedCheckbox);
            CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "---checkBox选中的订单一共：" + selectedDatas.size());
        }

        String orderIds = "";
        String orderIds_str = "";
        // Example: OrderIds 12 and 34 build "12,34,", and the trailing comma is cut off below to
        // give "12,34".
        for (int i = 0; i < selectedDatas.size(); i++) {
            CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "mOrderInfos:orderId:" + selectedDatas.get(i).OrderId + "----check status:" + selectedDatas.get(i).isCheck);
            orderIds = orderIds + selectedDatas.get(i).OrderId + ",";
        }
        // If filtering left nothing, orderIds stays empty and so does orderIds_str; each action
        // below then shows its own message.
        if (!TextUtils.isEmpty(orderIds)) {
            orderIds_str = orderIds.substring(0, orderIds.length() - 1);
        }
        CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "请求的订单Id字符串---" + orderIds_str);


        if (type == 1) {    //开机
            if (TextUtils.isEmpty(orderIds_str)) {
                ToastUtils.showLong(getString(R.string.no_start_device_please_again_select));
                return;
            }

            // The limit is checked against the filtered count in orderIds_str, not the full
            // selection count. If five devices are selected but only two are startable, a limit of
            // four allows the request.
            if (PresetManger.getInstance().getStartOrderNum() >= selectedDatas.size()) {
                mIPresenter.batchStartOrders(orderIds_str);
            } else {
                ToastUtils.showLong(getString(R.string.batch_start_rule));
            }
        }

        // Copied into a final local because the dialog's anonymous callback can only capture
        // effectively final variables, and orderIds_str is reassigned above.
        final String close_orderIds = orderIds_str;
        if (type == 2) {    //关机

            if (TextUtils.isEmpty(orderIds_str)) {
                ToastUtils.showLong(getString(R.string.no_close_device_please_again_select));
                return;
            }

            // The stop request is only sent once the user confirms in the dialog.
            StopDeviceDialog.showDialog(getContext(), new IStopCallBack() {
                @Override
                public void callback() {
                    mIPresenter.batchCloseOrders(close_orderIds);
                }
            });
        }

        final String clean_OrderIds = orderIds_str;
        if (type == 3) {    //清理

            if (TextUtils.isEmpty(orderIds_str)) {
                ToastUtils.showLong(getString(R.string.no_clean_device_please_again_select));
                return;
            }

            // The clean request is sent only after the delete dialog is confirmed, using the ids
            // captured in clean_OrderIds.
            DeleteDeviceDialog.showDialog(getContext(), new IDeleteCallBack() {
                @Override
                public void callback() {
                    mIPresenter.batchDelectOrders(clean_OrderIds);
                }
            });
        }

        // Sent without a confirmation dialog, because the group was already chosen in
        // OrderListMobilePacketDialog.
        if (type == 4) {    //移动分组
            CLog.d(DeviceBatchManagerActivity.class.getSimpleName(), "---移动分组订单ID:" + orderIds_str + "-------分组ID:" + packetId);
            mIPresenter.mobilePacketOrders(orderIds_str, packetId);
        }
    }
}

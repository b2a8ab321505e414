/*
 * Displays the user's device orders as a grid of screenshot cards, with keyword search, a filter
 * dialog, a choice of column count and a multi-select mode for batch commands and multi-window
 * sync. Order lists arrive over EventBus: freshOrderList keeps the raw list, passes it to the
 * shared BatchOrderSelector, and sortOrders filters, searches and wraps it into the adapter. Local
 * re-sorts from search, filter or column changes read that same raw list. Attaching registers
 * EventBus and creates the presenter, while detaching destroys both presenter and adapter. Scroll
 * state and sync-session events pause or resume screenshot loading for the visible range.
 */
package com.gallelia.ddy.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.batch.adapter.GridDividerItemDecoration;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.batch.presenter.HomeMultiViewPresenter;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.change.view.BottomSelectViewDialog;
import com.gallelia.ddy.ui.change.view.OrderCommonFilterDialog;
import com.gallelia.ddy.ui.dialog.inf.IAddDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.extend.bean.response.UserExServiceInfo;
import com.gallelia.ddy.ui.extend.model.ExtendViewModel;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.pop.SearchSpitTipPopup;
import com.gallelia.ddy.ui.sync.activity.SyncSessionActivity;
import com.gallelia.ddy.ui.sync.core.SyncLog;
import com.gallelia.ddy.ui.sync.widget.BatchCommandDialog;
import com.gallelia.ddy.ui.sync.widget.MultiSelectPanel;
import com.gallelia.ddy.ui.sync.widget.SyncPaywallDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.adapter.HomeMultiViewAdapter;
import com.gallelia.ddy.ui.ysj.contract.HomeMultiViewContract;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.root.permission.PermissionCallback;
import com.root.permission.PermissionsUtil;
import com.root.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多窗模式控制层
 */
public class HomeMultiView extends FrameLayout implements HomeMultiViewContract.IView
        , View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    public static final String TAG = "HomeMultiView";
    
    /** 多选面板基准高度（dp），用于列表 padding 避让。 */
    private static final int MULTI_SELECT_PANEL_HEIGHT_DP = 88;

    /**
     * Set once in init and used for inflation, dialogs, Glide and permission checks.
     */
    private Context context;

    /**
     * Copy of the latest order list, patched in place by AlterInfoList and emptied by clearOrders.
     */
    private List<OrderInfoRespone> packUpList =new ArrayList<>();

    /**
     * Unfiltered order list as last received, the same object passed to BatchOrderSelector. It is
     * null before the first list and after clearOrders. sortOrders filters from it, and selection
     * counts are computed against it.
     */
    private List<OrderInfoRespone> orderResponeInfos;

    /**
     * Created on every attach. Before the first attach it is null, so callers that need it check
     * for null first.
     */
    private HomeMultiViewContract.IPresenter presenter;

    private RecyclerView rvItem;
    private HomeMultiViewAdapter multiViewAdapter;
    /**
     * Its span count is copied to the adapter each time it changes, so both always agree on the
     * column count.
     */
    private GridLayoutManager gridLayoutManager;

    private View filterBtn,changeViewBtn;
    private EditText filterEdt;

    private ImageView ivFilterTip;

    /** 多选模式切换按钮 */
    private TextView multiSelectBtn;
    /** 多选底部操作面板 */
    private MultiSelectPanel mMultiSelectPanel;
    /** 批量指令对话框 */
    private BatchCommandDialog mBatchCommandDialog;
    /** 是否处于多选模式 */
    private boolean mMultiSelectMode = false;
    private IAddDeviceDialog iAddDeviceDialog;
    /**
     * Keyword from the last debounced search. Null or empty means sortOrders skips the search
     * step.
     */
    private String filterName;

    /**
     * Grid column count. initSpanCount maps a stored 1 to 2, and the view dialog routes a choice
     * of 1 elsewhere, so this only takes values other than 1 from the shown code.
     */
    int selectSpanCount = 2;
    
    public HomeMultiView(Context context) {
        super(context);
        init(context);
    }

    public HomeMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeMultiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated before initView looks up children, and initView
     * must run before initListener attaches listeners to those children.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.home_multi_view, this);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        filterBtn.setOnClickListener(this);
        changeViewBtn.setOnClickListener(this);
        ivFilterTip.setOnClickListener(this);
        multiSelectBtn.setOnClickListener(this);
        // Returns false so the EditText still receives the touch and can take focus. The Umeng
        // event fires for every touch event of a gesture, while the search_open point fires only
        // on ACTION_UP, once per tap.
        filterEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //搜索输入框
                UmengStatisticalManager.onEvent(getContext(),"10173");

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    StatisticsManager.getInstance().BuriedPoint("search_open");
                }
                return false;
            }
        });


        filterEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each keystroke cancels the pending search and schedules it again. For example,
            // typing three characters 100 ms apart runs a single search 500 ms after the third
            // character.
            @Override
            public void afterTextChanged(Editable s) {
                // 防抖：移除之前的回调，延时500ms执行搜索
                // 若有新输入，500ms内用户未继续输入，才会执行搜索
                // 连续快速输入时，searchRunnable会被不断移除重建，直到用户停止输入
                StatisticsManager.getInstance().BuriedPoint("search_input", StatisticsManager.params("keyword_length", s.length()));

                // getHandler returns null while the view is detached, and in that case the
                // keystroke schedules no search at all.
                Handler handler = filterEdt.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 500);
                }
            }
        });

    }

    /**
     * Reads the field text when it runs, not when the key was pressed, so a debounced search
     * always uses the latest input.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String keyword = filterEdt.getText().toString();
            searchItem(keyword);
        }
    };

    /**
     * Clears the device helper's cached screens before re-sorting, so cards rebound for the new
     * result set do not keep screenshots left over from the previous set.
     */
    private void searchItem(String name) {
        filterName = name;
        DdyDeviceCommandHelper.getInstance().clearCacheScreen();
        sortOrders();
    }



    private void initView() {
        filterBtn = findViewById(R.id.filterBtn);
        changeViewBtn = findViewById(R.id.changeViewBtn);
        filterEdt = findViewById(R.id.filterEdt);
        ivFilterTip = findViewById(R.id.image_filter_tip);
        multiSelectBtn = findViewById(R.id.multiSelectBtn);
        initSpanCount();
        initAdapter();
    }

    /**
     * Reads the saved view choice. An empty result falls back to 2 columns, and a stored 1 also
     * becomes 2 because this grid is never built with a single column.
     */
    private void initSpanCount() {
        List<Integer> viewValues = FilterModel.getFilterInfoValue(FilterModel.getSelectViewData(), FilterInfo.getSet("", "sp_key_home_multi_view_model_type"));
        selectSpanCount = 2;
        if(!viewValues.isEmpty()) {
            selectSpanCount = viewValues.get(0);
        }
        if(selectSpanCount == 1) {
            selectSpanCount = 2;
        }
    }

    /**
     * Builds the grid with the current span count and a 2 dp divider. It then gives the adapter
     * the same span count and this view as click and long-click listener.
     */
    private void initAdapter() {
        rvItem = findViewById(R.id.recycler_item);
        gridLayoutManager = new GridLayoutManager(context, selectSpanCount);
        rvItem.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) rvItem.getItemAnimator();
        // Turning off change animations stops the cross-fade when notifyItemChanged rebinds a
        // card, for example on every selection toggle.
        animator.setSupportsChangeAnimations(false);
        final GridDividerItemDecoration decoration = new GridDividerItemDecoration(ConvertUtils.dp2px(2));
        rvItem.addItemDecoration(decoration);
        multiViewAdapter = new HomeMultiViewAdapter();
        multiViewAdapter.setSpanCount(gridLayoutManager.getSpanCount());
        multiViewAdapter.setOnItemClickListener(this);
        multiViewAdapter.setOnItemLongClickListener(this);
        rvItem.setAdapter(multiViewAdapter);

        // Lets cards scroll under the bottom padding that showMultiSelectPanel adds, instead of
        // clipping them at the padding edge.
        rvItem.setClipToPadding(false);

        rvItem.addOnScrollListener(onScrollListener);


    }

    /**
     * Any non-idle state (dragging or settling) pauses screenshot loading and Glide requests.
     * Reaching idle resumes screenshots only for the positions now on screen, then resumes Glide.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifyRefreshRange();                Glide.with(context).resumeRequests();

            }else {
                multiViewAdapter.pauseScreenshot();
                Glide.with(context).pauseRequests();            }
        }
    };

    /**
     * Passes the adapter the first and last visible positions. It returns early with NO_POSITION,
     * which happens when the grid has no items.
     */
    public void notifyRefreshRange() {

        GridLayoutManager layoutManager = (GridLayoutManager) rvItem.getLayoutManager();


        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int last = layoutManager.findLastVisibleItemPosition();


        multiViewAdapter.resumeScreenshotRange(first,last);
    }


    /**
     * Registration, presenter creation and initGroupData happen here rather than in init, so a
     * view that is built but never attached receives no events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        setPresenter(new HomeMultiViewPresenter(this));
        initGroupData();
    }

    /**
     * Undoes the attach-time setup: stops the presenter, detaches the scroll listener, releases
     * adapter resources and unregisters from EventBus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.destory();
        }
        rvItem.removeOnScrollListener(onScrollListener);
        multiViewAdapter.destroy();
        EventBus.getDefault().unregister(this);
    }



    /**
     * The item is looked up by adapter position. Null wrappers or items are ignored.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        OrderInfoWrapper<OrderInfoRespone> item = multiViewAdapter.getItem(position);
        if(item == null || item.getWrapItem() == null) return;
        // Cards with a non-zero DeviceCloneStatus do not react to a normal tap, but can still be
        // toggled while multi-select mode is on.
        if(item.getWrapItem().DeviceCloneStatus != 0 && !mMultiSelectMode) return;

        // 多选模式：切换选中状态
        if (mMultiSelectMode) {
            // The selected state is read before selectOrder, and its negation is logged as the new
            // state. Only this position is rebound, and the panel count is refreshed.
            boolean wasSelected = BatchOrderSelector.getInstance()
                    .isOrderSelected(item.getWrapItem());
            BatchOrderSelector.getInstance().selectOrder(item.getWrapItem());
            multiViewAdapter.notifyItemChanged(position);
            updateMultiSelectCount();
            StatisticsManager.getInstance().BuriedPoint("device_toggle_select", StatisticsManager.params("device_id", item.getWrapItem().OrderId, "selected", !wasSelected));
            return;
        }

        StatisticsManager.getInstance().BuriedPoint("device_card_click", StatisticsManager.params("device_id", item.getWrapItem().OrderId));

        // Opens the order detail dialog only after the storage permission check passes. If the
        // permission is simply denied, the tap is dropped.
        checkStoragePermissionAndStart(position, new Runnable() {
            @Override
            public void run() {
                // 单窗视图 点击进入详情页
                if (selectSpanCount == 1) {
                    startVideo(position);
                    return;
                }
                
                if(item == null || item.getWrapItem() == null){
                    return;
                }

                moreDialog(item.getWrapItem(),position);

            }
        });



    }

    /**
     * Runs action at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests
     * the permission and runs action only on success. A permanent denial shows a toast, and a
     * plain denial does nothing. The position argument is not read.
     */
    private void checkStoragePermissionAndStart(int position, Runnable action) {

        List<PermissionBean> permissions = new ArrayList<>();

        PermissionBean permissionBean = new PermissionBean();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionBean.PermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissionBean.Remarks = context.getString(R.string.authority_use_external_storage);
            permissions.add(permissionBean);
        }

        if(permissions.size() == 0) {
            action.run();
            return;
        }

        PermissionsUtil.requestPermissions(context, new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                action.run();
            }

            @Override
            public void denyNotRemindPermission(String[] denyPermissionList) {
                ToastUtils.showLong(context.getString(R.string.pop_install_notice));
            }

            @Override
            public void denyPermission(String[] denyPermissionList) {

            }
        }, permissions);

    }

    /**
     * Returns true in every case that has a wrapped item, marking the long press as handled even
     * when nothing happens. This path ignores multi-select mode and goes straight to startVideo.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        OrderInfoWrapper<OrderInfoRespone> item = multiViewAdapter.getItem(position);
        if(item == null || item.getWrapItem() == null) return false;
        OrderInfoRespone info = item.getWrapItem();
        // Clone-busy, maintaining and blocked-status orders consume the long press silently. The
        // status set matches the cases moreDialog rejects, including 3.
        if(info.DeviceCloneStatus != 0) return true;
        if (FilterModel.isMaintaining(info)) {
            return true;
        }

        if (info.OrderStatus == -2 || info.OrderStatus == 3 || info.OrderStatus == 6 ||
                info.OrderStatus == -5 || info.OrderStatus == -6 || info.OrderStatus == -7 ||
                info.OrderStatus == -8 || info.OrderStatus == -4 || info.OrderStatus == 15) {
            return true;
        }

        StatisticsManager.getInstance().BuriedPoint("device_card_click", StatisticsManager.params("device_id", info.OrderId));
        checkStoragePermissionAndStart(position, new Runnable() {
            @Override
            public void run() {
                startVideo(position);
            }
        });

        return  true;
    }



    /**
     * Checks run in a fixed order: maintenance, then status 3 (silent), then -2, then the error
     * statuses, then the renewal statuses. Only an order that passes all of them opens the detail
     * dialog.
     */
    protected void moreDialog(final OrderInfoRespone info, final int pos) {
        if (FilterModel.isMaintaining(info)) {
            ToastUtils.showLong("正在维护中,无法操作");
            return;
        }

        if (info.OrderStatus == 3) {
            return;
        }



        if (info.OrderStatus == -2) {
            ToastUtils.showLong("正在维护中,无法操作");
            return;
        } else if (info.OrderStatus == 6 ||
                info.OrderStatus == -5 ||
                info.OrderStatus == -6 ||
                info.OrderStatus == -7 ||
                info.OrderStatus == -8) {
            ToastUtils.showLong("设备异常无法操作，请切回预览模式");
            return;
        } else if (info.OrderStatus == -4 || info.OrderStatus == 15) {
            // Statuses -4 and 15 open the configured renewal page in the payment activity. Without
            // a page, the tap does nothing and shows no message.
            String monthCardRenewPage = PresetManger.getInstance().getMonthCardRenewPage(info.OrderId);
            if (!TextUtils.isEmpty(monthCardRenewPage)) {
                WXPayEntryActivity.toWXPayEntryActivity(context, monthCardRenewPage, "充值续费", 0);
                return;
            }
            return;
        }

        // Dialog actions are not handled here. They are posted as EventBus events with codes 1 for
        // restart, 2 for over and 3 for reset, each carrying the order id.
        OrderDetailDialog.showDialog(getContext(), info, pos, new IorderdeatilCallback() {
            @Override
            public void AlterListinfo(long id, String alis) {
                EventBus.getDefault().post(new MyEvent.ALterDis(id, alis));
            }

            @Override
            public void Restart() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(1, info.OrderId));
            }

            @Override
            public void over() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(2, info.OrderId));
            }

            @Override
            public void Reset() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(3, info.OrderId));
            }

            @Override
            public Map<String, IFunctionRedCallback.Data> getFunctionRed() {
                return null;
            }

            @Override
            public void setFunctionRedRead(String s, long l) {

            }

        });
    }






    /**
     * Looks the item up again by position because it runs after a possible permission prompt. A
     * position that no longer holds an item is ignored.
     */
    private void startVideo(final int position) {

        OrderInfoWrapper<OrderInfoRespone> item = multiViewAdapter.getItem(position);
        if(item == null || item.getWrapItem() == null) return;

        DdyOrderContract.Callback callback = new DdyOrderContract.Callback() {
            @Override
            public void onSuccess(Object data) {

            }

            // On failure, the error code and message go to OrderManager.isGoVerify, which decides
            // what the user sees.
            @Override
            public void onFail(DdyOrderErrorConstants constant,String msg) {

                batchRefresh();

                OrderManager.getInstance().isGoVerify(context,constant.value(),msg);

            }
        };
        OrderManager.getInstance().starOrderAskLock(item.getWrapItem(), position, context, null, callback);

    }





    @Override
    public void setPresenter(HomeMultiViewContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Routes clicks by view id to the filter dialog, the view dialog, the search tip popup or the
     * multi-select toggle.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == filterBtn.getId()) {
            showFilterDialog();
            StatisticsManager.getInstance().BuriedPoint("filter_open");
        } else if (id == changeViewBtn.getId()) {
            showSelectViewDialog();
        } else if (id == ivFilterTip.getId()) {
            SearchSpitTipPopup.showPopupWindow(context, ivFilterTip);
            StatisticsManager.getInstance().BuriedPoint("help_open");
        } else if (id == multiSelectBtn.getId()) {
            toggleMultiSelectMode();
        }
    }

    /**
     * Leaves multi-select mode only if it is active, so calling this repeatedly has no further
     * effect.
     */
    public void exitMultiSelectIfNeeded() {
        if (!mMultiSelectMode) {
            return;
        }
        toggleMultiSelectMode();
    }

    /**
     * 切换多选模式
     */
    private void toggleMultiSelectMode() {
        // Flips the mode, updates the button and adapter, resumes screenshots for the visible
        // range, then shows or hides the panel.
        mMultiSelectMode = !mMultiSelectMode;
        multiSelectBtn.setText(mMultiSelectMode ? R.string.exit_multi_select_mode : R.string.multi_select_mode);
        multiSelectBtn.setActivated(mMultiSelectMode);

        notifyRefreshRange();

        multiViewAdapter.setMultiSelectMode(mMultiSelectMode);
        if (mMultiSelectMode) {
            showMultiSelectPanel();
            // The sync limit is fetched when entering the mode, so the panel can show the maximum.
            ensureMaxSyncNum();
            StatisticsManager.getInstance().BuriedPoint("enter_multi_select",
                    StatisticsManager.params("group_id", OrderManager.getInstance().GroupId));
        } else {
            // The selected count is taken before hideMultiSelectPanel clears the selection.
            // Reversing the order would always log 0.
            int selectedCount = BatchOrderSelector.getInstance().getSelectedList(orderResponeInfos).size();
            hideMultiSelectPanel();
            StatisticsManager.getInstance().BuriedPoint("exit_multi_select",
                    StatisticsManager.params("group_id", OrderManager.getInstance().GroupId,
                            "selected_count", selectedCount));
        }
    }

    /** 创建或显示多选底部操作面板 */
    private void showMultiSelectPanel() {
        // The panel is created and attached only once, then shown or hidden on later toggles. Its
        // listeners read the live fields of this view.
        if (mMultiSelectPanel == null) {
            mMultiSelectPanel = new MultiSelectPanel(getContext());
            mMultiSelectPanel.setOnPanelActionListener(new MultiSelectPanel.OnPanelActionListener() {
                // clearSelectionExcept runs with the orders currently in the adapter before all of
                // them are selected. This limits the action to what the filter and search show,
                // not the whole group.
                @Override
                public void onSelectAll() {
                    List<OrderInfoRespone> visibleOrders = getVisibleOrders();
                    BatchOrderSelector.getInstance().clearSelectionExcept(visibleOrders);
                    BatchOrderSelector.getInstance().selectAll(visibleOrders);
                    // 按 info 载荷刷新全部条目，不重建适配器
                    multiViewAdapter.notifyItemRangeChanged(0, multiViewAdapter.getItemCount(), "info");
                    updateMultiSelectCount();
                    StatisticsManager.getInstance().BuriedPoint("select_all",
                            StatisticsManager.params("group_id", OrderManager.getInstance().GroupId,
                                    "total_count", visibleOrders.size()));
                }

                // Scoped the same way as select-all: the inversion applies to the orders now shown
                // in the adapter.
                @Override
                public void onSelectInvert() {
                    List<OrderInfoRespone> visibleOrders = getVisibleOrders();
                    BatchOrderSelector.getInstance().clearSelectionExcept(visibleOrders);
                    BatchOrderSelector.getInstance().selectInvert(visibleOrders);
                    // 按 info 载荷刷新全部条目，不重建适配器
                    multiViewAdapter.notifyItemRangeChanged(0, multiViewAdapter.getItemCount(), "info");
                    updateMultiSelectCount();
                    int selectedCount = BatchOrderSelector.getInstance()
                            .getSelectedList(orderResponeInfos).size();
                    StatisticsManager.getInstance().BuriedPoint("select_invert",
                            StatisticsManager.params("group_id", OrderManager.getInstance().GroupId,
                                    "selected_count", selectedCount));
                }

                @Override
                public void onSyncOperate() {
                    checkSyncServiceAndStart();
                }

                // Requires a network connection, a loaded list and at least one selected order,
                // each failure returning before the dialog is built.
                @Override
                public void onBatchCommand() {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(R.string.tip_network_error);
                        return;
                    }
                    if (orderResponeInfos == null || orderResponeInfos.isEmpty()) {
                        return;
                    }
                    List<OrderInfoRespone> selectedList = BatchOrderSelector.getInstance()
                            .getSelectedList(orderResponeInfos);
                    if (selectedList.isEmpty()) {
                        ToastUtils.showShort(R.string.tip_first_select_device);
                        return;
                    }
                    // Order ids are turned into strings for the statistics point only. The dialog
                    // receives the order objects themselves.
                    List<String> deviceIds = new ArrayList<>();
                    for (OrderInfoRespone order : selectedList) {
                        deviceIds.add(String.valueOf(order.OrderId));
                    }
                    StatisticsManager.getInstance().BuriedPoint("enter_batch_command",
                            StatisticsManager.params("device_ids", deviceIds));
                    // A new dialog is built on every request. The previous one held in the field
                    // is replaced, not reused.
                    mBatchCommandDialog = new BatchCommandDialog(context);
                    mBatchCommandDialog.setOnSelectedChangeListener(new BatchCommandDialog.OnSelectedChangeListener() {
                        @Override
                        public void onSelectedChanged(List<OrderInfoRespone> selectedItems) {
                            multiViewAdapter.notifyDataSetChanged();
                            updateMultiSelectCount();
                        }
                    });
                    mBatchCommandDialog.setOnCardRefreshListener(new BatchCommandDialog.OnCardRefreshListener() {
                        @Override
                        public void onCardRefreshNeeded(boolean needRequest) {
                            // needRequest asks the server for a fresh group list, which comes back
                            // through GetOrderListSuccess. Otherwise the current data is only
                            // re-sorted locally.
                            if (needRequest) {
                                OrderManager.getInstance().getGroupOrderListRequest();
                            } else if (multiViewAdapter != null) {
                                sortOrders();
                            }
                        }
                    });
                    mBatchCommandDialog.showWithOrders(orderResponeInfos, selectedList);
                }
            });

            // 添加到父容器底部
            ViewParent parent = getParent();
            // The panel is attached to the parent only when it is a FrameLayout or a
            // RelativeLayout, in both cases pinned to the bottom at full width. Under any other
            // parent type it is created but never added.
            if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                llp.gravity = Gravity.BOTTOM;
                ((FrameLayout) parent).addView(mMultiSelectPanel, llp);
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout) parent).addView(mMultiSelectPanel, llp);
            }
        }
        // Shown on every entry, followed by bottom padding equal to the panel's base height, so
        // the last row stays reachable above the panel.
        mMultiSelectPanel.setVisibility(View.VISIBLE);

        // 给列表底部添加 padding，避免多选面板遮挡
        rvItem.setPadding(rvItem.getPaddingLeft(), rvItem.getPaddingTop(),
                rvItem.getPaddingRight(), ConvertUtils.dp2px(MULTI_SELECT_PANEL_HEIGHT_DP));

        updateMultiSelectCount();
    }

    /** 隐藏多选底部操作面板 */
    private void hideMultiSelectPanel() {
        // Removes the padding and clears the shared selection, so leaving multi-select mode
        // discards every selected order.
        if (mMultiSelectPanel != null) {
            mMultiSelectPanel.setVisibility(View.GONE);
        }
        rvItem.setPadding(rvItem.getPaddingLeft(), rvItem.getPaddingTop(),
                rvItem.getPaddingRight(), 0);
        // 清除选中状态
        BatchOrderSelector.getInstance().clearSelection();
    }

    /**
     * Returns the orders behind the adapter's current rows, meaning the filtered and searched
     * subset, skipping null wrappers. It returns an empty list when there is no adapter data.
     */
    private List<OrderInfoRespone> getVisibleOrders() {
        List<OrderInfoRespone> orders = new ArrayList<>();
        if (multiViewAdapter == null || multiViewAdapter.getData() == null) {
            return orders;
        }
        for (OrderInfoWrapper<OrderInfoRespone> wrapper : multiViewAdapter.getData()) {
            if (wrapper != null && wrapper.getWrapItem() != null) {
                orders.add(wrapper.getWrapItem());
            }
        }
        return orders;
    }

    /** 更新多选面板上的选中数量显示 */
    private void updateMultiSelectCount() {
        // Does nothing until the panel exists and a list has loaded. The maximum comes from the
        // cached user info and is 0 when no user is logged in.
        if (mMultiSelectPanel != null && orderResponeInfos != null) {
            int count = BatchOrderSelector.getInstance().getSelectedList(orderResponeInfos).size();
            mMultiSelectPanel.setMaxSyncNum(getMaxSyncNum());
            mMultiSelectPanel.setSelectedCount(count);
        }
    }

    /**
     * Refreshes the count and rebinds all rows with the "info" payload, so selection changes made
     * elsewhere on the shared BatchOrderSelector appear without rebuilding holders.
     */
    public void onResumeFromSession() {
        updateMultiSelectCount();
        if (multiViewAdapter != null && orderResponeInfos != null && !orderResponeInfos.isEmpty()) {
            // 只按 info 载荷刷新，不重建 ViewHolder
            multiViewAdapter.notifyItemRangeChanged(0, multiViewAdapter.getItemCount(), "info");
        }
    }

    /**
     * Enters multi-select mode if needed. The count is refreshed in both cases.
     */
    public void prepareForOnboardingSyncPage() {
        if (!mMultiSelectMode) {
            toggleMultiSelectMode();
        }
        updateMultiSelectCount();
    }

    /** 检查网络、选中设备和服务状态，进入多窗同步 */
    private void checkSyncServiceAndStart() {
        // The selection must contain at least two running orders. For example, three selected with
        // one under maintenance gives 2 and passes, while two selected with one at status 3 gives
        // 1 and shows a toast.
        DomainUtils.switchHostIpPort(false, null);
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.tip_network_error);
            return;
        }

        List<OrderInfoRespone> selectedList = BatchOrderSelector.getInstance().getSelectedList(orderResponeInfos);
        int runningCount = 0;
        for (OrderInfoRespone order : selectedList) {
            if (isOrderRunning(order)) {
                runningCount++;
            }
        }
        if (runningCount < 2) {
            ToastUtils.showShort(R.string.tip_select_two_running_devices);
            return;
        }

        UserInfo userInfo = LoginManager.getInstance().getInfo();
        // A cached positive TbczService skips the network check. The selection is trimmed to the
        // cached limit, then the sync page opens.
        if (userInfo != null && userInfo.TbczService > 0) {
            trimSelectionToMaxIfNeeded(userInfo);
            StatisticsManager.getInstance().BuriedPoint("service_check_pass");
            SyncSessionActivity.start(getContext());
            return;
        }

        // A loading dialog covers the request, and both callbacks dismiss it before doing anything
        // else.
        CommSmallLoadingDialog.showDialog(getContext(), getContext().getString(R.string.check_service_status));
        ExtendViewModel model = new ExtendViewModel();
        // 首次进入多窗同步时统一请求权益信息，成功后继续进入同步页面，失败则给出统一提示。
        model.requestUserExServiceExists("ANQK", new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                CommSmallLoadingDialog.dismissDialog();
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (result == null) {
                    ToastUtils.showShort(R.string.tip_network_error);
                    StatisticsManager.getInstance().BuriedPoint("service_check_fail",
                            StatisticsManager.params("error_code", "empty_response"));
                    return;
                }

                // Data is used only when code is 1. A non-1 code with a message shows that
                // message, and anything else shows the generic buy-url error.
                UserExServiceInfo body = result.code == 1 ? (UserExServiceInfo) result.data : null;
                if (body == null) {
                    if (result.code != 1 && result.msg != null && !result.msg.isEmpty()) {
                        ToastUtils.showShort(result.msg);
                    } else {
                        ToastUtils.showShort(R.string.get_buy_url_error);
                    }
                    StatisticsManager.getInstance().BuriedPoint("service_check_fail",
                            StatisticsManager.params("error_code", "code_" + result.code));
                    return;
                }

                // A positive Num updates and stores the user info captured before the request. If
                // there was no user, nothing is cached, trimming returns at once, and the sync
                // page still opens.
                if (body.Num > 0) {
                    if (userInfo != null) {
                        userInfo.TbczService = body.Num;
                        userInfo.MaxSyncNum = body.MaxSyncNum;
                        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", userInfo);
                        SyncLog.i("SyncShot", "MaxSyncNum cached=" + body.MaxSyncNum);
                    }
                    trimSelectionToMaxIfNeeded(userInfo);
                    StatisticsManager.getInstance().BuriedPoint("service_check_pass");
                    SyncSessionActivity.start(getContext());
                } else {
                    // A zero or negative Num means the service is missing, so the paywall opens
                    // with the purchase URL and tip from the response.
                    showSyncBuyDialog(body.BuyExServiceUrl, body.BuyPopupTip);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                CommSmallLoadingDialog.dismissDialog();
                ToastUtils.showShort(R.string.tip_network_error);
                StatisticsManager.getInstance().BuriedPoint("service_check_fail",
                        StatisticsManager.params("error_code", "network_error"));
            }
        });
    }

    /**
     * 0 when no user is logged in. Callers treat 0 or less as no limit.
     */
    private int getMaxSyncNum() {
        UserInfo userInfo = LoginManager.getInstance().getInfo();
        return userInfo != null ? userInfo.MaxSyncNum : 0;
    }

    private boolean isOrderRunning(OrderInfoRespone order) {
        // Null, maintaining and clone-busy orders never count as running.
        if (order == null) {
            return false;
        }
        if (FilterModel.isMaintaining(order)) {
            return false;
        }
        if (order.DeviceCloneStatus != 0) {
            return false;
        }
        // Only the listed statuses are excluded. Every other value counts as running, including
        // any status not named here.
        switch (order.OrderStatus) {
            case 1:
            case 5:
            case 7:
            case -2:
            case 4:
            case 6:
            case -5:
            case -7:
            case -6:
            case -8:
            case 3:
            case -1:
            case -4:
            case 15:
            case 11:
            case 13:
            case 12:
            case -101:
            case -102:
                return false;
            default:
                return true;
        }
    }

    /**
     * Shows the limit in a toast and writes the detail to the sync log.
     */
    private void notifyMaxSyncLimit(int maxSyncNum, String detail) {
        ToastUtils.showShort(R.string.tip_max_sync_reached, maxSyncNum);
        SyncLog.w("SyncShot", detail);
    }

    private void trimSelectionToMaxIfNeeded(UserInfo userInfo) {
        // A missing user or a MaxSyncNum of 0 or less means no limit, so the selection is kept.
        if (userInfo == null || userInfo.MaxSyncNum <= 0) {
            return;
        }
        // Trims only when the selection exceeds the limit. For example, with a limit of 4 and 6
        // selected, trimToSize keeps 4, every row is rebound, and the toast shows 4.
        int before = BatchOrderSelector.getInstance().getSelectedList(orderResponeInfos).size();
        if (before <= userInfo.MaxSyncNum) {
            return;
        }

        BatchOrderSelector.getInstance().trimToSize(orderResponeInfos, userInfo.MaxSyncNum);
        if (multiViewAdapter != null) {
            multiViewAdapter.notifyDataSetChanged();
        }
        updateMultiSelectCount();
        // The logged kept value is the limit itself, which equals the kept count after trimming.
        notifyMaxSyncLimit(userInfo.MaxSyncNum, "sync trimmed max=" + userInfo.MaxSyncNum + " kept=" + userInfo.MaxSyncNum);
    }

    private void ensureMaxSyncNum() {
        // Fetches only when there is no user or the cached maximum is 0 or less. Errors and
        // unusable responses leave the cache unchanged without telling the user.
        UserInfo userInfo = LoginManager.getInstance().getInfo();
        if (userInfo != null && userInfo.MaxSyncNum > 0) {
            return;
        }

        SyncLog.i("SyncShot", "ensureMaxSyncNum request ANQK");
        ExtendViewModel model = new ExtendViewModel();
        model.requestUserExServiceExists("ANQK", new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                // Requires code 1, data present and a positive Num before reading MaxSyncNum.
                if (result == null || result.code != 1 || result.data == null || ((UserExServiceInfo) result.data).Num <= 0) {
                    return;
                }
                // The user info is read again at response time, so the value is stored on the
                // current user object, not one captured earlier.
                UserInfo info = LoginManager.getInstance().getInfo();
                if (info == null) {
                    return;
                }
                info.MaxSyncNum = ((UserExServiceInfo) result.data).MaxSyncNum;
                SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "user_Info", info);
                SyncLog.i("SyncShot", "MaxSyncNum cached=" + ((UserExServiceInfo) result.data).MaxSyncNum);
                updateMultiSelectCount();
            }

            @Override
            public void uiDataError(Exception e) {
            }
        });
    }

    /**
     * Opens the purchase dialog with the URL and tip exactly as received.
     */
    private void showSyncBuyDialog(String url, String tip) {
        SyncPaywallDialog.showDialog(getContext(), url, tip);
    }

    /**
     * 显示视图选择对话框
     */
    private void showSelectViewDialog() {
        // A choice of value 1 hands control to the registered callback to switch to card view, and
        // does nothing if none is registered. Any other value becomes the column count, is saved,
        // and triggers a re-sort.
        UmengStatisticalManager.onEvent(getContext(),"10172");

        BottomSelectViewDialog.showDialog(NiceUtil.scanForActivity(context)
                , new BottomSelectViewDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(List<FilterInfo> filterInfos) {
                        if(filterInfos.isEmpty()) return;
                        FilterInfo filterInfo = filterInfos.get(0);
                        int viewType = filterInfo.value;
                        if (filterInfo.value == 1) {
                            if(iAddDeviceDialog != null){
                                iAddDeviceDialog.showCardOrListViewCallBack(Constants.CARE_VIEW);
                                return;
                            }
                        }else {
                            selectSpanCount = viewType;
                            gridLayoutManager.setSpanCount(viewType);

                            multiViewAdapter.setSpanCount(gridLayoutManager.getSpanCount());

                            SPUtils.getInstance().put("sp_key_last_grid_density",viewType);
                            sortOrders();
                        }

                    }
                });
    }

    /**
     * 显示筛选对话框
     */
    private void showFilterDialog() {

        // Applying a filter re-sorts the current data. Resetting only records the statistics event
        // and leaves the grid unchanged.
        UmengStatisticalManager.onEvent(getContext(),"10169");
        OrderCommonFilterDialog.showDialog(NiceUtil.scanForActivity(context), new OrderCommonFilterDialog.OnOrderFilterListener() {
            @Override
            public void onOrderFilter() {
                UmengStatisticalManager.onEvent(getContext(),"10170");
                sortOrders();
            }
            @Override
            public void onReset() {
                UmengStatisticalManager.onEvent(getContext(),"10171");
            }
        });

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.refreshSystemCard msg) {
        initGroupData();
    }

    /**
     * The risk flag is stored before freshOrderList because sortOrders passes it to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess msg) {
        isRiskProtection = msg.IsRiskProtection;
        freshOrderList(msg.orderResponeInfos);
    }

    /**
     * Both logout and a new login drop the previous account's orders and selection state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        clearOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        clearOrders();
    }

    private void clearOrders() {
        // The mode fields, button and adapter flag are also reset directly below. This leaves them
        // consistent even if exiting did not go through the toggle.
        exitMultiSelectIfNeeded();
        if (mMultiSelectPanel != null) {
            mMultiSelectPanel.setSelectedCount(0);
        }
        mMultiSelectMode = false;
        if (multiSelectBtn != null) {
            multiSelectBtn.setText(R.string.multi_select_mode);
            multiSelectBtn.setActivated(false);
        }
        if (multiViewAdapter != null) {
            multiViewAdapter.setMultiSelectMode(false);
        }
        // After this, sortOrders and the selection helpers see a null list until the next
        // GetOrderListSuccess.
        packUpList.clear();
        orderResponeInfos = null;
        if (multiViewAdapter != null) {
            multiViewAdapter.setNewData(null);
        }
    }


    /**
     * 修改刷新频率
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.refreshFrequencyChanged msg) {
        // Resumes the presenter's interval refresh after a frequency change. Before the first
        // attach there is no presenter, and the event is ignored.
        if(presenter != null) {
            presenter.resumeIntervalRefresh();
        }
    }

    /**
     * 跳转至维护中的设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GoMaintainOrder msg) {
        // Joins the ids with single spaces, for example [101, 205] becomes "101 205". Setting the
        // text goes through the TextWatcher, so the search runs after the usual debounce, and an
        // empty id list clears the search.
        String keys = "";
        if(msg.orderIds != null && !msg.orderIds.isEmpty()){
            for (int i = 0; i < msg.orderIds.size(); i++) {
                if(i > 0) {
                    keys += " ";
                }
                keys += String.valueOf(msg.orderIds.get(i));
            }
        }

        filterEdt.setText(keys);
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.AlterInfoList msg) {

        // Each incoming order replaces the entry with the same OrderId in both stored lists.
        // Orders without a match are not added to either list, but are still passed to the
        // adapter.
        if (msg.orderResponeInfos == null) {
            return;
        }


        for (int i = 0; i < msg.orderResponeInfos.size(); i++) {
            OrderInfoRespone orderInfoRespone = msg.orderResponeInfos.get(i);
            if (orderInfoRespone == null) {
                continue;
            }

            for (int j = 0; j < packUpList.size(); j++) {
                if (packUpList.get(j).OrderId == orderInfoRespone.OrderId) {
                    packUpList.set(j, orderInfoRespone);
                    break;
                }
            }

            if (orderResponeInfos != null) {
                for (int j = 0; j < orderResponeInfos.size(); j++) {
                    if (orderResponeInfos.get(j).OrderId == orderInfoRespone.OrderId) {
                        orderResponeInfos.set(j, orderInfoRespone);
                        break;
                    }
                }
            }

            multiViewAdapter.updateOrderInfo(orderInfoRespone);
        }

    }

    /**
     * Risk flag from the latest order-list event, passed to the adapter on every sort. It is false
     * until the first list arrives.
     */
    private boolean isRiskProtection;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.SyncSessionState msg) {
        // While a sync session is active, interval refresh and screenshots are paused. When it
        // ends, both resume and a fresh group list is requested.
        if (presenter == null) {
            return;
        }
        if (msg.active) {
            presenter.pauseIntervalRefresh();
            multiViewAdapter.pauseScreenshot();
            return;
        }

        presenter.resumeIntervalRefresh();
        notifyRefreshRange();
        OrderManager.getInstance().getGroupOrderListRequest();
    }

    private void freshOrderList(List<OrderInfoRespone> orderInfos) {
        // A null list is ignored, and the previous data stays on screen.
        if(orderInfos == null) return;

        packUpList.clear();
        packUpList.addAll(orderInfos);

        // Holds the caller's list itself, not a copy, unlike packUpList.
        orderResponeInfos = orderInfos;

        // 为多选功能设置底层订单列表
        BatchOrderSelector.getInstance().setOrderList(orderInfos);

        // A list received from the server uses the adapter's diff update, while local re-sorts
        // replace the data directly.
        sortOrders(true);

        // 更新多选面板数量
        updateMultiSelectCount();
    }

    private void sortOrders() {
        sortOrders(false);
    }

    private void sortOrders(boolean isDiffData) {
        // Filtering is applied first and the keyword search second. If either step yields null,
        // the adapter keeps its current rows.
        List<OrderInfoRespone> list = FilterModel.applyFilter(orderResponeInfos);

        //设置搜索关键词
        if(!TextUtils.isEmpty(filterName)
                ) {
            list = OrderManager.getInstance().searchItem(list, filterName,false);
        }

        if(list == null) return;
        if (isDiffData) {
            multiViewAdapter.setNewDiffData(isRiskProtection, OrderInfoWrapper.warpList(list));
        }else {
            multiViewAdapter.setNewData(isRiskProtection, OrderInfoWrapper.warpList(list));
        }
    }

    /**
     * 界面状态改变相应回调
     */
    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        // The visibility argument is the new visibility of the view that changed, which may be an
        // ancestor. The log prints this view's own visibility next to it.
        super.onVisibilityChanged(view, visibility);
        Log.d(TAG, "onVisibilityChanged: newState="+visibility+" oldState="+getVisibility());
        if(visibility == View.VISIBLE) {
            // On becoming visible, the column count is re-read from storage so changes made
            // elsewhere take effect, and the presenter's refresh timer restarts.
            refreshSpanView();
            if(presenter != null) {
                presenter.resumeIntervalRefresh();
            }

        }else {
            if(presenter != null) {
                presenter.pauseIntervalRefresh();
            }
        }
    }

    /**
     * 切换视图
     */
    @Override
    public void refreshSpanView() {
        // Does nothing before a presenter exists, that is, before the first attach.
        if(presenter == null) return;
        initSpanCount();
        gridLayoutManager.setSpanCount(selectSpanCount);
        multiViewAdapter.setSpanCount(gridLayoutManager.getSpanCount());
        sortOrders();
    }



    private void batchRefresh() {

    }

    /**
     * 刷新可见区域截图
     */
    @Override
    public void refreshScreenshot() {

        // Reloads screenshots only for the visible positions, and does nothing when there is no
        // layout manager or no item is on screen.
        GridLayoutManager layoutManager = (GridLayoutManager) rvItem.getLayoutManager();
        if (layoutManager == null) return;
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return;
        int last = layoutManager.findLastVisibleItemPosition();

        multiViewAdapter.refreshScreenshotRange(first,last);
    }

    private void initGroupData() {
    }

    private void initData() {


    }

    @Override
    public void setIAddDeviceDialog(IAddDeviceDialog iAddDeviceDialog) {
        this.iAddDeviceDialog = iAddDeviceDialog;
    }
}

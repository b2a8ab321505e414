/*
 * Shows a batch-operation panel that inflates its own children and slides itself up and down by
 * animating its own translationY. It forwards every button or grid tap to host listeners as an
 * integer operator code. Two SwitchOperator instances move this same view: one collapses the panel
 * to a thin strip or restores its initial height, and the other (created by setMaskingView) raises
 * it fully and shows a masking view. A global layout listener measures the child rows, hands the
 * offsets to both operators and snaps the panel to the position their open flags imply. The host
 * must call setMaskingView and setOnCommonClickListener before the first layout and the first tap;
 * the presenter lives only while the view is attached and fills the app list through loadObsData
 * and loadApplicationData.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.ui.batch.adapter.BatchApplicationAdapter;
import com.gallelia.ddy.ui.batch.adapter.BatchObsAdapter;
import com.gallelia.ddy.ui.batch.bean.BatchOperatorBean;
import com.gallelia.ddy.ui.batch.contract.BatchPanelContract;
import com.gallelia.ddy.ui.batch.event.BatchApplicationEvent;
import com.gallelia.ddy.ui.batch.presenter.BatchPanelPresenter;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the IView of BatchPanelContract, so the presenter it creates on attach calls back into
 * loadObsData and loadApplicationData with fetched lists.
 */
public class BatchPanelLayout extends LinearLayout implements View.OnClickListener, BatchPanelContract.IView {

    // 已选中一个节点
    public static final int SELECTED_COUNT_1 = 1;
    // 已选中两个节点
    public static final int SELECTED_COUNT_2 = 2;
    // 已选中三个节点（默认）
    public static final int SELECTED_COUNT_3 = 3;
    // 已选中四个节点
    public static final int SELECTED_COUNT_4 = 4;

    //---- UI ----//
    private TextView tvSelectedCount;
    /**
     * Four mutually exclusive count choices; onClick moves the check mark between them using
     * lastSelectedCountTv.
     */
    private CheckedTextView tvCount1;
    private CheckedTextView tvCount2;
    private CheckedTextView tvCount3;
    private CheckedTextView tvCount4;
    private ImageView ivOpen;
    private ViewGroup layoutReboot;
    private ViewGroup layoutReset;
    private ViewGroup layoutRefresh;
    /**
     * Acts as a "more" button while the function grid is lowered and as a "copy info" button once
     * it is raised; ivMoreOrCopy and tvMoreOrCopy are swapped to match.
     */
    private ViewGroup layoutMoreOrCopy;
    private ImageView ivMoreOrCopy;
    private TextView tvMoreOrCopy;
    /**
     * Visible only while the function grid is raised; hidden again with INVISIBLE so it keeps its
     * space.
     */
    private ImageView ivClose;
    private ImageView ivPickAll;
    private ImageView ivReversePick;
    /**
     * Shown and hidden together with ivPickAll and ivReversePick when the panel is expanded or
     * collapsed.
     */
    private View filterBtn;

    private ViewGroup layoutSwitch;
    private ViewGroup layoutCount;
    private RecyclerView rvFunction;
    private FunctionItemAdapter functionItemAdapter;
    private ViewGroup layoutCommon;

    private ViewGroup layoutAndroidNavigation;
    private ImageView ivReturn;
    /**
     * Holds the tab bar and the app list; showLayoutApp makes it visible in place of the function
     * grid.
     */
    private ViewGroup layoutBatchApp;
    private ViewGroup layoutSwitchApp;
    private ViewGroup layoutBatchGrid;

    private ViewGroup layoutBack;
    private ViewGroup layoutHome;
    private RecyclerView rvApplication;
    private ViewGroup layoutBottom;

    /**
     * Tab index 0 means install, 1 uninstall, 2 run and 3 stop; batchOperator relies on the same
     * order.
     */
    private TabLayout tablayout;

    private View vLineTop;
    private View vLineBottom;

    //-----------------------------------------------//

    private String formatSelectedCount;

    /**
     * Both operators animate this panel itself, not a child, so their targets are all translationY
     * values for the whole view.
     */
    private SwitchOperator layoutSwitchOperator;
    private SwitchOperator functionLayoutOperator;
    /**
     * Created anew in onAttachedToWindow and destroyed on detach, so it is null until the view is
     * first attached.
     */
    private BatchPanelContract.IPresenter presenter;


    /**
     * translationY at which only the top rows (switch, count, selected text, common row) stay on
     * screen.
     */
    private int positionInit;
    /**
     * translationY at which the whole panel is visible; always 0.
     */
    private int positionOpenBottom;
    /**
     * translationY at which the panel is pushed almost fully down, leaving only a strip as tall as
     * a few margins.
     */
    private int positionCloseTop;

    /**
     * Last count reported to onCountSelectedListener; starts at 3 to match tvCount3 being checked
     * in onFinishInflate.
     */
    private int selectedCount = SELECTED_COUNT_3;
    private CheckedTextView lastSelectedCountTv;

    // 当前批量的列表(用于批量执行指令)
    private List<OrderInfoRespone> selectedList;

    /**
     * Set only by showAppMode and never cleared here; while true, closeBottom does nothing.
     */
    private boolean mIsAppCommandMode;

    /**
     * True while the app list replaces the function grid; closeBottom refuses to lower the grid in
     * this state.
     */
    private boolean mIsAppMode;


    /**
     * onFunctionClickedListener is required: onClick throws if it is missing, while the other
     * three are optional.
     */
    private OnCountSelectedListener onCountSelectedListener;
    private OnFunctionClickedListener onFunctionClickedListener;
    private OnPickClickedListener onPickClickedListener;
    private OnCloseClickListener onCloseClickListener;

    /**
     * Lists uploaded APKs for the install tab; a child tap sends the chosen item to
     * presenter.batchInstall.
     */
    private final BatchObsAdapter obsApplicationAdapter = new BatchObsAdapter();
    /**
     * Lists apps on the devices for the uninstall, run and stop tabs and carries the operator code
     * of the selected tab.
     */
    private final BatchApplicationAdapter applicationAdapter = new BatchApplicationAdapter();


    /**
     * Runs after every layout pass, so offsets are recomputed and the panel is re-snapped whenever
     * child sizes change.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skips passes before the panel has a real height, when all offsets would come out
            // wrong.
            if (getMeasuredHeight() > 0) {
                RelativeLayout.LayoutParams layoutParamsCommon = (RelativeLayout.LayoutParams) layoutCommon.getLayoutParams();
                RelativeLayout.LayoutParams layoutParamsTvCount = (RelativeLayout.LayoutParams) tvSelectedCount.getLayoutParams();

                // 面板高度减去 layout_switch、layout_count、tv_selected_count、layout_common 的高度及外边距
                positionInit = getMeasuredHeight() - (layoutSwitch.getMeasuredHeight() + layoutCount.getMeasuredHeight() + tvSelectedCount.getMeasuredHeight() + layoutCommon.getMeasuredHeight()
                                + layoutParamsCommon.topMargin + layoutParamsCommon.bottomMargin + layoutParamsTvCount.topMargin + layoutParamsTvCount.bottomMargin);

                // Example: height 1000, switch 60, count 50, selected text 30 with margins 8 and
                // 8, common 80 with margins 10 and 10 gives positionInit 744 and positionCloseTop
                // 744+60+50+30+8+80 = 972, leaving 28 px (10+10+8) visible when collapsed.
                positionCloseTop = positionInit + layoutSwitch.getMeasuredHeight() + layoutCount.getMeasuredHeight() + tvSelectedCount.getMeasuredHeight()+
                        layoutParamsTvCount.topMargin + layoutCommon.getMeasuredHeight();
                layoutSwitchOperator.setInitPosition(positionInit);
                layoutSwitchOperator.setOffset(positionCloseTop);

                // functionLayoutOperator opens to -offset, so an offset of 0 raises the panel to
                // translationY 0.
                positionOpenBottom = 0;
                functionLayoutOperator.setInitPosition(positionInit);
                functionLayoutOperator.setOffset(positionOpenBottom);

                // Reads functionLayoutOperator.isOpen, so setMaskingView must have run before this
                // first non-zero layout.
                moveInitPosition();
            }
        }
    };

    /**
     * Tracks one open/closed state for a view and animates its translationY between two targets
     * chosen by the starting state.
     */
    private static class SwitchOperator {
        protected final View view;
        protected boolean isOpen;
        protected final boolean initOpen;
        protected int initPosition;
        protected int offset;

        /**
         * initOpen freezes the starting state: when true, open targets initPosition and close
         * targets offset; when false, open targets -offset and close targets initPosition.
         */
        public SwitchOperator(View view, boolean isOpen) {
            this.view = view;
            this.isOpen = isOpen;
            this.initOpen = isOpen;
        }

        public void setInitPosition(int initPosition) {this.initPosition = initPosition;}

        public void setOffset(int offset) {this.offset = offset;}

        /**
         * Does nothing if already open, so repeated taps do not restart the animation.
         */
        protected void open() {
            if (!isOpen) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", initOpen ? initPosition : -offset);
                anim.setDuration(100);
                anim.start();
                // The flag flips as soon as the animation starts, so state checks made during the
                // 100 ms slide already see the new value.
                isOpen = !isOpen;
            }
        }

        /**
         * Mirror of open; with initOpen true it slides to offset, with false it slides back to
         * initPosition.
         */
        protected void close() {
            if (isOpen) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", initOpen ? offset : initPosition);
                anim.setDuration(100);
                anim.start();
                isOpen = !isOpen;
            }
        }
    }

    /**
     * Same slide as SwitchOperator but over 200 ms, and it also shows a masking view while the
     * panel is open.
     */
    private static class FunctionSwitchOperator extends SwitchOperator {

        private final View viewMasking;

        public FunctionSwitchOperator(View view, boolean isOpen, View viewMasking) {
            super(view, isOpen);
            this.viewMasking = viewMasking;
        }

        @Override
        protected void open() {
            if (!isOpen) {
                if (viewMasking != null) {
                    // The mask appears before the upward slide begins, so it covers the content
                    // for the whole animation.
                    viewMasking.setVisibility(VISIBLE);
                }
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", initOpen ? initPosition : -offset);
                anim.setDuration(200);
                anim.start();
                isOpen = !isOpen;
            }
        }

        @Override
        protected void close() {
            if (isOpen) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", initOpen ? offset : initPosition);
                anim.setDuration(200);
                // The mask is hidden only when the downward slide finishes, so it stays visible
                // while the panel is still moving.
                anim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (viewMasking != null) {
                            viewMasking.setVisibility(GONE);
                        }
                    }
                });
                anim.start();
                isOpen = !isOpen;
            }
        }
    }

    //Constructor.....//
    public BatchPanelLayout(Context context) {
        this(context, null);
    }

    public BatchPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatchPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Inflation happens in the constructor, so the children exist before onFinishInflate looks
        // them up.
        initLayout();
    }
    //----------------//

    private void init() {
    }

    private void initLayout() {

        setOrientation(VERTICAL);
        // The merge layout attaches its children directly to this LinearLayout with no extra
        // wrapper, which is why they are vertical.
        LayoutInflater.from(getContext()).inflate(R.layout.merge_batch_panel, this, true);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is built on every attach because the previous one was destroyed on
        // detach.
        setPresenter(new BatchPanelPresenter(this));
        // Registered on attach and removed on detach, so offsets are only computed while the view
        // is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is released before the rest of the detach work runs.
        presenter.destory();
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onFinishInflate() {
        // Binds all children, wires listeners and adapters, fills the function grid and creates
        // layoutSwitchOperator; functionLayoutOperator is left to setMaskingView.
        super.onFinishInflate();

        ivOpen = findViewById(R.id.iv_open);
        layoutReboot = findViewById(R.id.layout_reboot);
        layoutReset = findViewById(R.id.layout_reset);
        layoutRefresh = findViewById(R.id.layout_refresh);
        layoutMoreOrCopy = findViewById(R.id.layout_more_or_copy);
        ivClose = findViewById(R.id.iv_close);
        ivPickAll = findViewById(R.id.iv_pick_all);
        ivReversePick = findViewById(R.id.iv_reverse_pick);
        filterBtn = findViewById(R.id.filterBtn);

        layoutSwitch = findViewById(R.id.layout_switch);
        layoutCount = findViewById(R.id.layout_count);
        rvFunction = findViewById(R.id.recycler_function);
        layoutCommon = findViewById(R.id.layout_common);
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        layoutAndroidNavigation = findViewById(R.id.layout_android_navigation);

        layoutBatchApp = findViewById(R.id.layout_batch_app);
        tvCount1 = findViewById(R.id.tv_count_1);
        tvCount2 = findViewById(R.id.tv_count_2);
        tvCount3 = findViewById(R.id.tv_count_3);
        tvCount4 = findViewById(R.id.tv_count_4);
        ivReturn = findViewById(R.id.iv_return);
        layoutBack = findViewById(R.id.layout_back);
        layoutHome = findViewById(R.id.layout_home);
        layoutBottom = findViewById(R.id.layout_bottom);
        layoutSwitchApp = findViewById(R.id.layout_switch_app);
        rvApplication = findViewById(R.id.rv_application);
        layoutBatchGrid = findViewById(R.id.layout_batch_grid);
        tablayout = findViewById(R.id.tablayout);
        vLineTop = findViewById(R.id.block_line_top);
        vLineBottom = findViewById(R.id.block_line_bottom);

        // These two are looked up inside layoutMoreOrCopy, so their IDs only need to be unique
        // within that group.
        ivMoreOrCopy = layoutMoreOrCopy.findViewById(R.id.iv_more_or_copy);
        tvMoreOrCopy = layoutMoreOrCopy.findViewById(R.id.tv_more_or_copy);

        // The shortcut buttons below map one-to-one to operator codes in onClick.
        findViewById(R.id.layout_copy_info).setOnClickListener(this);

        findViewById(R.id.layout_install).setOnClickListener(this);
        findViewById(R.id.layout_uninstall).setOnClickListener(this);
        findViewById(R.id.layout_run_app).setOnClickListener(this);
        findViewById(R.id.layout_stop_app).setOnClickListener(this);
        findViewById(R.id.layout_clear_bg).setOnClickListener(this);
        findViewById(R.id.layout_refresh_rate).setOnClickListener(this);
        findViewById(R.id.layout_set_common).setOnClickListener(this);
        findViewById(R.id.layout_cancel_common).setOnClickListener(this);


        // The default check matches the initial selectedCount of 3, so a first tap on 3 reports
        // nothing.
        tvCount3.setChecked(true);
        lastSelectedCountTv = tvCount3;

        // Four columns; nested scrolling is off so the grid does not scroll within the sliding
        // panel.
        rvFunction.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvFunction.setNestedScrollingEnabled(false);
        functionItemAdapter = new FunctionItemAdapter();
        functionItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onFunctionClickedListener != null) {
                    // Maps the tapped grid position to its BatchOperatorBean and forwards only the
                    // operator code.
                    onFunctionClickedListener.onFunctionClickedListener(functionItemAdapter.getData().get(position).getOperatorCode());
                }
            }
        });
        rvFunction.setAdapter(functionItemAdapter);

        // A vertical list with no adapter until data arrives; each tab change detaches the old
        // adapter first.
        rvApplication.setLayoutManager(new LinearLayoutManager(getContext()));

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Network is checked before device selection, so offline users see only the
                // network message.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_net));
                    return;
                }
                // Selection is judged on the list BatchOrderSelector derives from selectedList,
                // not on selectedList directly.
                if (CollectionUtils.isEmpty(BatchOrderSelector.getInstance().getSelectedList(selectedList))) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                }
                switch (tab.getPosition()) {
                    case 0:
                        // Detaching the adapter clears the previous tab's list while the new
                        // request is in flight.
                        rvApplication.setAdapter(null);
                        // Tab 0 also sets the code on applicationAdapter, although its list is
                        // shown through obsApplicationAdapter.
                        applicationAdapter.setBatchOperatorCode(BatchOperatorBean.BATCH_CODE_INSTALL);
                        getObsData();
                        break;
                    case 1:
                        rvApplication.setAdapter(null);
                        applicationAdapter.setBatchOperatorCode(BatchOperatorBean.BATCH_CODE_UNINSTALL);
                        getApplicationData();
                        break;
                    case 2:
                        rvApplication.setAdapter(null);
                        applicationAdapter.setBatchOperatorCode(BatchOperatorBean.BATCH_CODE_RUN_APP);
                        getApplicationData();
                        break;
                    case 3:
                        rvApplication.setAdapter(null);
                        applicationAdapter.setBatchOperatorCode(BatchOperatorBean.BATCH_CODE_STOP_APP);
                        getApplicationData();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Taps on a child view of an uploaded-APK row start a batch install of that APK.
        obsApplicationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks selectedList directly, unlike the tab listener which goes through
                // BatchOrderSelector.
                if (CollectionUtils.isEmpty(selectedList)) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_net));
                    return;
                }
                UploadApkInfo uploadApkInfo = obsApplicationAdapter.getItem(position);
                presenter.batchInstall(uploadApkInfo);
            }
        });
        // Taps on a child view of an installed-app row broadcast the selected tab's operator code
        // with that app.
        applicationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (CollectionUtils.isEmpty(selectedList)) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getContext().getString(R.string.no_net));
                    return;
                }
                AppInfo appInfo = applicationAdapter.getItem(position);
                // Handled through EventBus by a subscriber elsewhere, not by the presenter.
                EventBus.getDefault().post(new BatchApplicationEvent(applicationAdapter.getBatchOperatorCode(), appInfo));
            }
        });

        // The panel starts expanded, so the first iv_open tap collapses it.
        layoutSwitchOperator = new SwitchOperator(this, true);
        initListener();
        // Must run after functionItemAdapter is created, since it fills that adapter.
        initData();
    }

    /**
     * Swaps in the app list, shows a loading dialog and asks the presenter for the apps on
     * selectedList; loadApplicationData dismisses the dialog.
     */
    private void getApplicationData() {
        showLayoutApp();
        Context context = getContext();
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        presenter.getApplicationData(selectedList);
    }

    /**
     * Builds the function grid with eight fixed entries, plus a ninth only when PresetManger
     * allows it, and caches the selected-count format string.
     */
    private void initData() {
        formatSelectedCount = getContext().getString(R.string.format_batch_selected_count);
        List<BatchOperatorBean> list = new ArrayList<>();
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_install, BatchOperatorBean.BATCH_CODE_INSTALL, R.drawable.ic_batch_btn_install));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_delete, BatchOperatorBean.BATCH_CODE_UNINSTALL, R.drawable.ic_batch_btn_delete));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_start, BatchOperatorBean.BATCH_CODE_RUN_APP, R.drawable.ic_batch_btn_start));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_stop, BatchOperatorBean.BATCH_CODE_STOP_APP, R.drawable.ic_batch_btn_stop));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_clear, BatchOperatorBean.BATCH_CODE_CLEAR_BACKGROUND, R.drawable.ic_batch_btn_clear));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_refresh_rate, BatchOperatorBean.BATCH_CODE_REFRESH_FREQUENCY, R.drawable.ic_batch_btn_refresh_rate));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_usually, BatchOperatorBean.BATCH_CODE_SETTING_COMMON, R.drawable.ic_batch_btn_usually));
        list.add(new BatchOperatorBean(R.string.batch_manage_btn_info_usually_cancle, BatchOperatorBean.BATCH_CODE_RARELY_USED, R.drawable.ic_batch_btn_usually_cancle));

        if (PresetManger.getInstance().isShowAuthTransferEntry()) {
            list.add(new BatchOperatorBean(R.string.auth_transfer_title, BatchOperatorBean.BATCH_CODE_AUTH_TRANSFER, R.drawable.ic_batch_auth_transfer));
        }
        functionItemAdapter.setNewData(list);
    }

    /**
     * Snaps without animation to the position matching the two operators: switch open and grid
     * open gives 0, switch open alone gives positionInit, switch closed gives positionCloseTop
     * whatever the grid state.
     */
    private void moveInitPosition() {
        if (layoutSwitchOperator.isOpen) {
            if (functionLayoutOperator.isOpen) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", positionOpenBottom);
                // A zero duration applies the target at once, so re-layouts never show a visible
                // slide.
                anim.setDuration(0);
                anim.start();
            } else {
                ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", positionInit);
                anim.setDuration(0);
                anim.start();
            }
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", positionCloseTop);
            anim.setDuration(0);
            anim.start();
        }
    }

    private void initListener() {

        // Registered so taps on the bottom area are consumed here; its case in onClick does
        // nothing.
        layoutBottom.setOnClickListener(this);

        ivOpen.setOnClickListener(this);
        layoutReboot.setOnClickListener(this);
        layoutReset.setOnClickListener(this);
        layoutRefresh.setOnClickListener(this);
        layoutMoreOrCopy.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivPickAll.setOnClickListener(this);
        ivReversePick.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        tvCount1.setOnClickListener(this);
        tvCount2.setOnClickListener(this);
        tvCount3.setOnClickListener(this);
        tvCount4.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutHome.setOnClickListener(this);
        layoutSwitchApp.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any tap on any wired button fails fast when no function listener is set, even for
        // buttons that do not use it.
        if (onFunctionClickedListener == null) {
            throw new IllegalStateException("onCommonClickListener is not set");
        }
        switch (v.getId()) {

            // Collapsing hides the pick controls first and expanding shows them after the slide
            // starts, then the icon is swapped to match.
            case R.id.iv_open: // 显示和隐藏底部布局
                if (layoutSwitchOperator.isOpen) {
                    hideAllPick();
                    layoutSwitchOperator.close();
                    ivOpen.setImageResource(R.drawable.ic_batch_btn_open);
                } else {
                    layoutSwitchOperator.open();
                    showAllPick();
                    ivOpen.setImageResource(R.drawable.ic_batch_btn_hide);
                }
                break;
            // Intentionally empty so the click is consumed without action.
            case R.id.layout_bottom:
                break;
            // The listener is told first, then the check mark moves even if handleCountSelected
            // reported nothing.
            case R.id.tv_count_1: // 已选中一个节点
                handleCountSelected(SELECTED_COUNT_1);
                lastSelectedCountTv.setChecked(false);
                tvCount1.setChecked(true);
                lastSelectedCountTv = tvCount1;
                break;
            case R.id.tv_count_2: // 已选中两个节点
                handleCountSelected(SELECTED_COUNT_2);
                lastSelectedCountTv.setChecked(false);
                tvCount2.setChecked(true);
                lastSelectedCountTv = tvCount2;
                break;
            case R.id.tv_count_3: // 已选中三个节点
                handleCountSelected(SELECTED_COUNT_3);
                lastSelectedCountTv.setChecked(false);
                tvCount3.setChecked(true);
                lastSelectedCountTv = tvCount3;
                break;
            case R.id.tv_count_4: // 已选中四个节点
                handleCountSelected(SELECTED_COUNT_4);
                lastSelectedCountTv.setChecked(false);
                tvCount4.setChecked(true);
                lastSelectedCountTv = tvCount4;
                break;
            case R.id.layout_reboot: // 重启
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_REBOOT);
                break;
            case R.id.layout_reset: // 重置
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_RESET);
                break;
            case R.id.layout_refresh: // 刷新
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_REFRESH);
                break;
            // A first tap raises the function grid and relabels the button; a second tap, while
            // raised, sends the copy-info code.
            case R.id.layout_more_or_copy: // 更多,复制
                if (functionLayoutOperator.isOpen) {
                    handleFunctionClicked(BatchOperatorBean.BATCH_CODE_COPY_INFO);
                } else {
                    ivClose.setVisibility(VISIBLE);
                    ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_copy);
                    tvMoreOrCopy.setText(R.string.batch_manage_btn_info_copy);
                    functionLayoutOperator.open();
                    hideTopLayout();
                }
                break;
            case R.id.iv_close: // 关闭更多中的功能列表
                // A host close listener fully replaces the built-in close behaviour below.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                } else {
                    ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_more);
                    tvMoreOrCopy.setText(R.string.batch_manage_btn_info_more);
                    functionLayoutOperator.close();
                    ivClose.setVisibility(INVISIBLE);
                    // Restores the normal layout 50 ms after the downward slide starts rather than
                    // at once.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTopLayout();
                            hideLayoutApp();
                        }
                    }, 50);
                }
                break;
            // Pick-all, reverse-pick and filter only notify the host; selection itself is kept
            // outside this view.
            case R.id.iv_pick_all: // 全选
                if (onPickClickedListener != null) {
                    onPickClickedListener.onPickAllClicked();
                }
                break;
            case R.id.iv_reverse_pick: // 反选
                if (onPickClickedListener != null) {
                    onPickClickedListener.onReversePickClicked();
                }
                break;
            case R.id.filterBtn:
                if (onPickClickedListener != null) {
                    onPickClickedListener.onFilterClicked();
                }
                break;
            // Grid shortcut buttons send the same operator codes as the matching grid items.
            case R.id.layout_copy_info:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_COPY_INFO);
                break;
            case R.id.layout_install:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_INSTALL);
                break;
            case R.id.layout_uninstall:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_UNINSTALL);
                break;
            case R.id.layout_run_app:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_RUN_APP);
                break;
            case R.id.layout_stop_app:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_STOP_APP);
                break;
            case R.id.layout_clear_bg:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_CLEAR_BACKGROUND);
                break;
            case R.id.layout_refresh_rate:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_REFRESH_FREQUENCY);
                break;
            case R.id.layout_set_common:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_SETTING_COMMON);
                break;
            case R.id.layout_cancel_common:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_RARELY_USED);
                break;
            // Leaves the app list and shows the function grid again without lowering the panel.
            case R.id.iv_return:
                hideLayoutApp();
                break;
            case R.id.layout_back:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_BACK);
                break;
            case R.id.layout_home:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_BACK_HOME);
                break;
            case R.id.layout_switch_app:
                handleFunctionClicked(BatchOperatorBean.BATCH_CODE_MENU);
                break;
        }
    }

    /**
     * Silently does nothing if no listener is set, although onClick has already thrown in that
     * case.
     */
    private void handleFunctionClicked(int operatorCode) {
        if (onFunctionClickedListener != null) {
            onFunctionClickedListener.onFunctionClickedListener(operatorCode);
        }
    }

    /**
     * Reports only changes, and only when a listener exists: from 3, tapping 1 reports 1 and
     * stores 1, and tapping 1 again reports nothing. Without a listener selectedCount is not
     * updated.
     */
    private void handleCountSelected(int selectedCount) {
        if (onCountSelectedListener != null) {
            if (this.selectedCount != selectedCount) {
                onCountSelectedListener.onCountSelected(selectedCount);
                this.selectedCount = selectedCount;
            }
        }
    }

    // 展示全选和反选视图,包括过滤视图
    private void showAllPick() {
        ivPickAll.setVisibility(VISIBLE);
        ivReversePick.setVisibility(VISIBLE);
        filterBtn.setVisibility(VISIBLE);
    }

    // 隐藏全选和反选视图,包括过滤视图
    private void hideAllPick() {
        ivPickAll.setVisibility(INVISIBLE);
        ivReversePick.setVisibility(INVISIBLE);
        filterBtn.setVisibility(INVISIBLE);
    }

    private void hideTopLayout() {
    }

    private void showTopLayout() {
    }

    /**
     * Renders the formatted count in the theme colour, followed by a fixed note in a fixed colour,
     * using HTML font tags.
     */
    public void setSelectedText(int count) {
        // Masking drops the alpha byte and %06X pads to six hex digits, e.g. 0xFF2196F3 becomes
        // "#2196F3" and 0xFF0000FF becomes "#0000FF".
        String color = "#" + String.format("%06X", 0xFFFFFF & getContext().getColor(R.color.theme_primary));
        String first = "<font color=\"" + color + "\">";
        String end = "</font>";
        tvSelectedCount.setText(Html.fromHtml(first + String.format(formatSelectedCount, count) + end + "<font color=\"#fb9d24\">(长按可进入设备)</font>"));
    }

    /**
     * Switches the panel to app-command mode; it needs setMaskingView to have run first, otherwise
     * it returns with nothing changed.
     */
    public void showAppMode() {
        if (functionLayoutOperator == null) {
            return;
        }
        mIsAppMode = true;
        mIsAppCommandMode = true;

        ivClose.setVisibility(VISIBLE);
        ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_copy);
        tvMoreOrCopy.setText(R.string.batch_manage_btn_info_copy);

        // Marks the grid open without animating; the next layout pass snaps the panel there
        // through moveInitPosition.
        functionLayoutOperator.isOpen = true;
        layoutSwitch.setVisibility(GONE);
        layoutCount.setVisibility(GONE);
    }

    /**
     * Opens the tab for the given operator code; if that tab is already selected the tab listener
     * would not fire, so the data is fetched directly.
     */
    public void batchOperator(int custom) {
        switch (custom) {
            case BatchOperatorBean.BATCH_CODE_STOP_APP:
                if (tablayout.getSelectedTabPosition() == 3) {
                    getApplicationData();
                } else {
                    // Selecting a different tab triggers onTabSelected, which runs the network and
                    // selection checks before fetching.
                    tablayout.getTabAt(3).select();
                }
                break;
            case BatchOperatorBean.BATCH_CODE_RUN_APP:
                if (tablayout.getSelectedTabPosition() == 2) {
                    getApplicationData();
                } else {
                    tablayout.getTabAt(2).select();
                }
                break;
            case BatchOperatorBean.BATCH_CODE_UNINSTALL:
                if (tablayout.getSelectedTabPosition() == 1) {
                    getApplicationData();
                } else {
                    tablayout.getTabAt(1).select();
                }
                break;
            case BatchOperatorBean.BATCH_CODE_INSTALL:
                if (tablayout.getSelectedTabPosition() == 0) {
                    getObsData();
                } else {
                    tablayout.getTabAt(0).select();
                }
                break;
        }
    }

    /**
     * Like getApplicationData but loads the uploaded-APK list for the install tab.
     */
    private void getObsData() {
        showLayoutApp();
        Context context = getContext();
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        presenter.getObsData();
    }

    /**
     * Hides the function grid, common row, navigation row and divider lines, and shows the app
     * list with its return arrow.
     */
    private void showLayoutApp() {
        mIsAppMode = true;
        layoutCommon.setVisibility(INVISIBLE);
        layoutAndroidNavigation.setVisibility(INVISIBLE);
        rvFunction.setVisibility(INVISIBLE);

        ivReturn.setVisibility(VISIBLE);
        layoutBatchApp.setVisibility(VISIBLE);

        vLineTop.setVisibility(INVISIBLE);
        vLineBottom.setVisibility(INVISIBLE);
    }

    /**
     * Reverses showLayoutApp and empties both app adapters so stale lists are not shown on the
     * next visit.
     */
    private void hideLayoutApp() {
        mIsAppMode = false;
        layoutCommon.setVisibility(VISIBLE);
        layoutAndroidNavigation.setVisibility(VISIBLE);
        rvFunction.setVisibility(VISIBLE);

        ivReturn.setVisibility(GONE);
        layoutBatchApp.setVisibility(INVISIBLE);

        vLineTop.setVisibility(VISIBLE);
        vLineBottom.setVisibility(VISIBLE);

        applicationAdapter.setNewData(null);
        obsApplicationAdapter.setNewData(null);
    }

    /**
     * Stores the caller's list as is; later changes to that list are seen by the checks and
     * requests here.
     */
    public void setSelectedList(List<OrderInfoRespone> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Lowers the raised function grid the same way as the built-in close path, but not in
     * app-command mode or while the app list is shown.
     */
    public void closeBottom() {
        if (mIsAppCommandMode) {
            return;
        }
        if (functionLayoutOperator.isOpen) {
            if (mIsAppMode) {
                return;
            }
            ivClose.setVisibility(INVISIBLE);
            ivMoreOrCopy.setImageResource(R.drawable.ic_batch_btn_more);
            tvMoreOrCopy.setText(R.string.batch_manage_btn_info_more);
            functionLayoutOperator.close();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTopLayout();
                    hideLayoutApp();
                }
            }, 50);
        }
    }

    @Override
    public void setPresenter(BatchPanelContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadObsData(List<UploadApkInfo> list) {
        obsApplicationAdapter.setNewData(list);
        rvApplication.setAdapter(obsApplicationAdapter);
    }

    @Override
    public void loadApplicationData(List<AppInfo> appInfoList) {
        // Posting runs the update on the UI thread queue, where the dialog is dismissed and the
        // list is attached and filled.
        post(new Runnable() {
            @Override
            public void run() {
                CommSmallLoadingDialog.dismissDialog();
                rvApplication.setAdapter(applicationAdapter);
                applicationAdapter.setNewData(appInfoList);
            }
        });
    }

    /**
     * Must be called before the first layout and before any method that reads
     * functionLayoutOperator; the grid starts lowered.
     */
    public void setMaskingView(View viewMasking) {
        functionLayoutOperator = new FunctionSwitchOperator(this, false, viewMasking);
    }

    public void setOnCountSelectedListener(OnCountSelectedListener onCountSelectedListener) {
        this.onCountSelectedListener = onCountSelectedListener;
    }

    /**
     * Required before any tap reaches onClick; it also receives taps from the function grid.
     */
    public void setOnCommonClickListener(OnFunctionClickedListener onFunctionClickedListener) {
        this.onFunctionClickedListener = onFunctionClickedListener;
    }

    public void setOnPickClickListener(OnPickClickedListener onPickClickedListener) {
        this.onPickClickedListener = onPickClickedListener;
    }

    /**
     * When set, iv_close only notifies this listener and the panel stays as it is.
     */
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * Receives the new count (1 to 4) only when it differs from the previous one.
     */
    public interface OnCountSelectedListener {
        void onCountSelected(int selectedCount);
    }

    /**
     * Receives BatchOperatorBean operator codes from buttons and grid items alike.
     */
    public interface OnFunctionClickedListener {
        void onFunctionClickedListener(int operatorCode);
    }

    /**
     * Forwards pick-all, reverse-pick and filter taps; visible only while the panel is expanded.
     */
    public interface OnPickClickedListener {

        void onPickAllClicked();

        void onReversePickClicked();

        void onFilterClicked();

    }

    /**
     * Lets the host take over the close button instead of the built-in lowering.
     */
    public interface OnCloseClickListener {
        void onCloseClick();
    }

    /**
     * Grid adapter for the function entries; it starts with no data and is filled by initData.
     */
    private static class FunctionItemAdapter extends BaseQuickAdapter<BatchOperatorBean, BaseViewHolder> {

        public FunctionItemAdapter() {
            super(R.layout.item_batch_function, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BatchOperatorBean item) {
            // Each cell shows only the entry's text and icon resources; the operator code is read
            // on click.
            helper.setText(R.id.tv_item, item.getOperatorTextRes())
                    .setImageResource(R.id.iv_item, item.getOperatorImageRes());
        }

    }

}

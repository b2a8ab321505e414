/*
 * Screen for uploading APK files and managing them, built from two layers that swap visibility.
 * rl_main hosts two tabbed fragments for choosing files; rl_manager shows three lists: uploads in
 * progress, finished or failed uploads, and batch install history. A shared upload presenter
 * reports through updateUploadIng, updateUploadSuccess, progress and updateUserFilesSize, and each
 * of these moves its work onto the UI thread before changing the two recycler adapters. A separate
 * presenter loads install history, and onVisibilityChanged starts or stops it with the history
 * list. initListener uses persenter and tabLayout, so initView and initData must run before it.
 */
package com.gallelia.ddy.ui.manage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.zalrezo.ddysdk.ddyobs.utils.ObsUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.dialog.view.DeleteAppDialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.dialog.view.SpaceExpiredDialog;
import com.gallelia.ddy.ui.manage.adapter.HistoryEListViewAdapter;
import com.gallelia.ddy.ui.manage.adapter.UploadApksRecyclerViewAdpter;
import com.gallelia.ddy.ui.manage.adapter.UploadingApksRecyclerViewAdpter;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;
import com.gallelia.ddy.ui.manage.contract.UploadApkContract;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.fragment.UpLoadExportFragment;
import com.gallelia.ddy.ui.manage.fragment.UploadLocalFragment;
import com.gallelia.ddy.ui.manage.presenter.InstalHistoryPresenter;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.gallelia.ddy.ui.manage.view.MyExpandableListView;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the presenter view, the upload listener, the history row listener, the
 * network dialog callback and the history list's visibility listener, so all those callbacks land
 * in this class.
 */
public class UploadApkActivity extends BaseActivity implements View.OnClickListener
        , UploadApkContract.v,OnUploadListener
        , ExpandableListView.OnGroupClickListener
        , HistoryEListViewAdapter.OnHistoryClickListener
        , INetWorkCallBack
        , MyExpandableListView.onVisibilityChangedListener {

    /**
     * Intent extra key; initData reads it into mFrom, which picks the analytics event sent when
     * tab 1 is selected.
     */
    public static final String FROM = "from";
    /**
     * Intent extra key that toUploadApkActivity writes with the requested tab position.
     */
    public static final String TAB_MENU_INDEX = "tabLocation";
    private RecyclerView rvUploading;
    private CheckedTextView tvUploading;
    private RecyclerView rvUploadOver;
    private TextView tvCurFilesSize;
    private CheckedTextView tvUploadOver;
    private CheckedTextView tvInstallHistory;
    private MyExpandableListView elvInstallResult;
    private LinearLayout rl_main;
    private RelativeLayout rl_manager;
    private TextView tvManager;
    private ImageView ivUploadingBack;
    private TextView tvUploadingToDevice;
    /**
     * Comes from UploadPresenter.getInstance rather than a constructor, so onDestroy removes this
     * activity from it instead of discarding it.
     */
    private UploadApkContract.p persenter;
    private UploadApkContract.InstallHistory.p installHistoryPersenter;
    private UploadingApksRecyclerViewAdpter rvUploadingAdpter;
    private UploadApksRecyclerViewAdpter rvUploadOverAdpter;
    private HistoryEListViewAdapter historyEListViewAdapter;
    private MWYSdkBean mwySdkBean;
    /**
     * Compared with ManageEvent.StartUploadApkActivity.EXTEND in onTabSelected; defaults to 0 when
     * the extra is absent.
     */
    private int mFrom;
    /**
     * Fragment tags let getFragment find fragments the FragmentManager already holds by tag before
     * it creates new ones.
     */
    private String UPLOAD_LOCAL_FRAGMENT_TAG = "UPLOAD_LOCAL_FRAGMENT_TAG";
    private String YUN_LOCAL_FRAGMENT_TAG = "YUN_LOCAL_FRAGMENT_TAG";
    private UploadLocalFragment uploadLocalFragment;

    private FragmentManager fragmentManager;
    /**
     * Per-position cache for getFragment, so each tab position resolves to the same fragment on
     * every switch.
     */
    private SparseArray<BasicFragment> sIndexFragments;
    private FrameLayout layoutContainer;
    private TabLayout tabLayout;

    /**
     * Set by uploadFile when a batch is accepted. The first Uploading callback clears it and
     * switches to the in-progress list, so each accepted batch causes at most one jump.
     */
    private boolean bNeedJumpToUpdating=false;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already at the top of the task
     * instead of stacking a second one.
     */
    public static void toUploadApkActivity(Context context, int jumpToUploadApkTimes, MWYSdkBean mwySdkBean, int locaTabPosition, int from) {
        Intent intent = new Intent(context, UploadApkActivity.class);
        intent.putExtra("jumpToUploadApkTimes", jumpToUploadApkTimes);
        // The bean is optional. Whether it is present decides which header button initView shows
        // and whether gotoDeviceShow calls OrderManager.backOrder.
        if (mwySdkBean != null) {
            intent.putExtra(MWYSdkBean.class.getName(), mwySdkBean);
        }
        intent.putExtra(TAB_MENU_INDEX, locaTabPosition);
        intent.putExtra(FROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The array index is the tab position: 0 is the local fragment and 1 is the export fragment.
     * getFragment and onTabSelected both index it by position.
     */
    private String[] fragmentTags = new String[]{UPLOAD_LOCAL_FRAGMENT_TAG, YUN_LOCAL_FRAGMENT_TAG};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_apk);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only receive
        // events while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches the view, the upload listener and the history presenter's data, because the
        // upload presenter instance came from a shared getInstance call.
        persenter.unInitData();
        persenter.removeView(this);
        persenter.removeOnUploadListener(this);
        installHistoryPersenter.unInitData();
    }

    @Override
    public void initView() {

        sIndexFragments = new SparseArray<>();
        fragmentManager = getSupportFragmentManager();

        rl_main = (LinearLayout) findViewById(R.id.activity_manager_upload_apk_main);
        rl_manager = (RelativeLayout) findViewById(R.id.activity_manager_upload_apk_manager);
        tvManager = (TextView) findViewById(R.id.activity_manager_upload_apk_go_to_manager);

        rvUploading = (RecyclerView) findViewById(R.id.activity_manager_upload_apk_list_view_ing);
        rvUploading.setLayoutManager(new LinearLayoutManager(this));
        rvUploadingAdpter = new UploadingApksRecyclerViewAdpter(this, new UploadingApksRecyclerViewAdpter.Callback() {
            @Override
            public void cancle(UploadApkInfo uainfo) {
                // Each adapter action checks connectivity first and ends with a no-network toast
                // when offline.
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.no_net);
                    return;
                }
                persenter.cancelFile(uainfo);
            }
        });
        rvUploading.setAdapter(rvUploadingAdpter);

        rvUploadOver = (RecyclerView) findViewById(R.id.activity_manager_upload_apk_list_view_over);
        rvUploadOver.setLayoutManager(new LinearLayoutManager(this));
        rvUploadOverAdpter = new UploadApksRecyclerViewAdpter(this, new UploadApksRecyclerViewAdpter.Callback() {
            @Override
            public void refresh(UploadApkInfo uainfo) {
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.no_net);
                    return;
                }
                // Retry only applies to failed rows. The row is wrapped in a one-element list so
                // the same permission check as a batch upload can run, and it leaves the finished
                // list only if the check passes.
                if (uainfo.getState() == UploadApkInfo.EState.UploadFaile) {
                    List<UploadApkInfo> list = new ArrayList<>();
                    list.add(uainfo);
                    if (!persenter.isWillBeyondUserPermission(list)) {
                        rvUploadOverAdpter.removeItem(uainfo);
                        persenter.refreshFile(uainfo);
                    }
                }
            }

            @Override
            public void delete(final UploadApkInfo uainfo) {
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.no_net);
                    return;
                }
                // A successful upload needs confirmation. The dialog variant depends on whether
                // ObsUtils sees the object key as an APK, and the row stays in place here. A row
                // in any other state is removed at once, without asking.
                if (uainfo.getState() == UploadApkInfo.EState.UploadSuccess) {
                    DeleteAppDialog.showDialog(UploadApkActivity.this, ObsUtils.isApkType(uainfo.getObjectKey()), new IDeleteCallBack() {
                        @Override
                        public void callback() {
                            persenter.deleteFile(uainfo);
                        }
                    });
                } else {
                    rvUploadOverAdpter.removeItem(uainfo);
                    persenter.deleteFile(uainfo);
                }


            }

            @Override
            public void cancle(UploadApkInfo uainfo) {
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.no_net);
                    return;
                }
                // In the finished list, cancel acts only on failed rows; for other states it does
                // nothing.
                if (uainfo.getState() == UploadApkInfo.EState.UploadFaile) {
                    persenter.cancelFile(uainfo);
                }
            }

            @Override
            public void install(UploadApkInfo uainfo) {
                // No connectivity check here. Device selection opens unless the presenter reports
                // that installing this item exceeds the user's permission.
                if (!persenter.isBeyondInstallPermission(uainfo))
                    SelectDevicesActivity.toSelectDevicesActivity(UploadApkActivity.this, uainfo);
            }
        });
        rvUploadOver.setAdapter(rvUploadOverAdpter);

        tvUploading = (CheckedTextView) findViewById(R.id.man_message_tab_item_ing);
        // The in-progress tab starts checked to match the list that is visible by default.
        tvUploading.setChecked(true);


        ivUploadingBack = (ImageView) findViewById(R.id.activity_manager_upload_apk_back);
        tvUploadingToDevice = (TextView) findViewById(R.id.activity_manager_upload_apk_to_device);
        tvUploadOver = (CheckedTextView) findViewById(R.id.man_message_tab_item_over);
        tvInstallHistory = (CheckedTextView) findViewById(R.id.man_message_tab_item_install_history);
        elvInstallResult = (MyExpandableListView) findViewById(R.id.activity_install_history_expand);
        historyEListViewAdapter = new HistoryEListViewAdapter(this) ;
        elvInstallResult.setAdapter(historyEListViewAdapter);
        elvInstallResult.setGroupIndicator(null);

        tvCurFilesSize = (TextView) findViewById(R.id.activity_manager_upload_apk_man_tx_footer);
        mwySdkBean = getIntent().getParcelableExtra(MWYSdkBean.class.getName());
        // Without an SDK bean the header shows a back button, which finishes the activity. With a
        // bean it shows the to-device button, which goes through gotoDeviceShow.
        if (mwySdkBean == null) {
            ivUploadingBack.setVisibility(View.VISIBLE);
            tvUploadingToDevice.setVisibility(View.GONE);
        } else {
            ivUploadingBack.setVisibility(View.GONE);
            tvUploadingToDevice.setVisibility(View.VISIBLE);
        }

        layoutContainer = findViewById(R.id.upload_container);
        tabLayout = (TabLayout) findViewById(R.id.tab_local_yun);
        // Runs before initListener attaches the tab listener, so initTabPosition calls
        // onTabSelected(0) itself to add the first fragment.
        initTabLayout();

    }


    @Override
    public void initData() {
        persenter = UploadPresenter.getInstance(this, this);
        installHistoryPersenter=new InstalHistoryPresenter(this,this);
        persenter.refreshUserInfo();
        mFrom = getIntent().getIntExtra(FROM, 0);

        // uploading.
        if (persenter.getUpMap().size() > 0) {
            for (String key : persenter.getUpMap().keySet()) {
                UploadApkInfo uainfo = persenter.getUpMap().get(key);
                rvUploadingAdpter.addItem(uainfo);
            }
            findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.activity_manager_upload_apk_back).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_to_device).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_go_to_manager).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_back_main).setOnClickListener(this);
        findViewById(R.id.activity_manager_upload_apk_back_device).setOnClickListener(this);
        findViewById(R.id.man_message_tab_item_ing).setOnClickListener(this);
        findViewById(R.id.man_message_tab_item_over).setOnClickListener(this);
        findViewById(R.id.man_message_tab_item_install_history).setOnClickListener(this);

        this.historyEListViewAdapter.setOnHistoryClickListener(this);
        elvInstallResult.setOnGroupClickListener(this);
        elvInstallResult.setOnVisibilityChangedListener(this);
        // The footer link opens the page for buying storage space through onClick.
        View view = findViewById(R.id.activity_manager_upload_apk_man_tx_footer_url);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);

        // Registers for progress callbacks; onDestroy removes this listener.
        persenter.setOnUploadListener(this);

        // Forwards tab positions to onTabSelected and onTabUnselected; reselecting a tab does
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UploadApkActivity.this.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                UploadApkActivity.this.onTabUnselected(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the manager layer is showing (rl_main INVISIBLE), Back returns to the main layer;
            // otherwise it leaves through gotoDeviceShow. Returning true consumes the key either
            // way.
            if (rl_main.getVisibility() == View.INVISIBLE) {
                rl_manager.setVisibility(View.INVISIBLE);
                rl_main.setVisibility(View.VISIBLE);
            } else {
                gotoDeviceShow();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_manager_upload_apk_back:
                this.finish();
                break;
            case R.id.activity_manager_upload_apk_to_device:
                gotoDeviceShow();
                break;
            case R.id.activity_manager_upload_apk_go_to_manager:
                UmengStatisticalManager.onEvent(this, "10041");
                // The layers swap with INVISIBLE rather than GONE, and onKeyUp tests for INVISIBLE
                // exactly, so both must keep using the same value.
                rl_main.setVisibility(View.INVISIBLE);
                rl_manager.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_manager_upload_apk_back_main:
                rl_manager.setVisibility(View.INVISIBLE);
                rl_main.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_manager_upload_apk_back_device:
                UmengStatisticalManager.onEvent(this, "10047");
                // Opens the main activity at index 0 and then finishes this screen.
                IntentUtils.toMainActivity(this, 0);
                this.finish();
                break;
            case R.id.man_message_tab_item_ing:
                UmengStatisticalManager.onEvent(this, "10048");
                showUploading();
                break;
            case R.id.man_message_tab_item_over:
                UmengStatisticalManager.onEvent(this, "10049");
                showUploaded();
                break;
            case R.id.man_message_tab_item_install_history:
                UmengStatisticalManager.onEvent(this, "10050");
                showInstallHistory();
                break;
            case R.id.activity_manager_upload_apk_man_tx_footer_url:
                UmengStatisticalManager.onEvent(this, "10046");
                // Offline, the buy-space page is not opened and a no-network toast appears
                // instead.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getResources().getString(R.string.no_net));
                    return;
                }

                goBuySpace();
                break;
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showLong(text);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showLong(resId);
    }

    @Override
    public void updateUploadSuccess(final List<UploadApkInfo> list) {
        // Posted to the UI thread so adapter and view changes happen there, whichever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvUploadOverAdpter.setData(list);
                if (rvUploadOver.getVisibility() == View.VISIBLE) {
                    // The no-data placeholder is shared by the three lists, so each update changes
                    // it only while its own list is visible.
                    findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadOverAdpter.isEmpty()?View.VISIBLE:View.GONE);
                }

            }
        });
    }

    @Override
    public void updateUploadIng(final UploadApkInfo uainfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.iTag("upload", uainfo.getName() + uainfo.getState());
                // Uploading rows are added, success and cancel remove them, and failure moves them
                // to the finished list.
                if (uainfo.getState()== UploadApkInfo.EState.Uploading) {
                    rvUploadingAdpter.addItem(uainfo);
                    if (bNeedJumpToUpdating){
                        bNeedJumpToUpdating=false;
                        // performClick runs the onClick branches: first the manager layer is
                        // shown, then the in-progress tab is selected.
                        tvManager.performClick();
                        tvUploading.performClick();
                    }
                } else if (uainfo.getState() == UploadApkInfo.EState.UploadSuccess) {
                    rvUploadingAdpter.removeItem(uainfo);
                    // When the last running upload finishes while its list is showing, the view
                    // switches to the finished list.
                    if (rvUploading.getVisibility() == View.VISIBLE&&rvUploadingAdpter.getItemCount()==0) {
                        showUploaded();
                    }
                } else if (uainfo.getState() == UploadApkInfo.EState.UploadFaile) {
                    rvUploadingAdpter.removeItem(uainfo);
                    boolean isRepeat = false;
                    // The row is skipped when any entry in the presenter's fail list has the same
                    // path; the loop records a match and keeps scanning to the end.
                    ArrayList<UploadApkInfo> list = persenter.getFailList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getPath().equals(uainfo.getPath())) {
                            isRepeat = true;
                        }
                    }
                    if (!isRepeat) {
                        rvUploadOverAdpter.addItem(uainfo);
                    }
                    if (rvUploading.getVisibility() == View.VISIBLE&&rvUploadingAdpter.getItemCount()==0) {
                        showUploaded();
                    }
                } else if (uainfo.getState() == UploadApkInfo.EState.UploadCancle) {
                    // Cancelled uploads are only removed; they do not appear in the finished list.
                    rvUploadingAdpter.removeItem(uainfo);
                }
                if (rvUploading.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadingAdpter.isEmpty()?View.VISIBLE:View.GONE);
                }
            }
        });
    }

    @Override
    public void updateUserFilesSize(final float totalSize, final float curSize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adding 0.5 before intValue truncates rounds half up for non-negative sizes:
                // curSize 12.6 becomes 13.1, then 13; 12.4 becomes 12. The text then reads like
                // "13MB/100MB".
                tvCurFilesSize.setText(String.format("%dMB/%dMB", Float.valueOf(curSize + 0.5f).intValue(), Float.valueOf(totalSize + 0.5f).intValue()));
            }
        });
    }

    @Override
    public void progress(final String md5, final long current, final long max, final long speed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipping max == 0 avoids a division by zero. The percentage uses long
                // arithmetic, so 512 of 2048 bytes gives 51200 / 2048 = 25 before the cast to int.
                if(max!=0) {
                    rvUploadingAdpter.updateProgress(md5, (int) (current * 100 / max), speed);
                }
            }
        });
    }

    /**
     * Each show method makes one list visible, checks its tab and unchecks the other two. The
     * empty placeholder is recalculated here for the in-progress list.
     */
    private void showUploading() {
        rvUploading.setVisibility(View.VISIBLE);
        tvUploading.setChecked(true);
        rvUploadOver.setVisibility(View.GONE);
        tvUploadOver.setChecked(false);
        elvInstallResult.setVisibility(View.GONE);
        tvInstallHistory.setChecked(false);

        findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadingAdpter.isEmpty()?View.VISIBLE:View.GONE);
    }

    private void showUploaded() {
        rvUploadOver.setVisibility(View.VISIBLE);
        tvUploadOver.setChecked(true);
        rvUploading.setVisibility(View.GONE);
        tvUploading.setChecked(false);
        elvInstallResult.setVisibility(View.GONE);
        tvInstallHistory.setChecked(false);

        // Same as showUploading, for the finished list.
        findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(rvUploadOverAdpter.isEmpty()?View.VISIBLE:View.GONE);
    }

    /**
     * Leaves the placeholder alone; setHistoryData updates it once history data arrives while this
     * list is visible.
     */
    private void showInstallHistory(){
        elvInstallResult.setVisibility(View.VISIBLE);
        tvInstallHistory.setChecked(true);
        rvUploadOver.setVisibility(View.GONE);
        tvUploadOver.setChecked(false);
        rvUploading.setVisibility(View.GONE);
        tvUploading.setChecked(false);
    }



    private void gotoDeviceShow() {
        // Finishes first; with an SDK bean, OrderManager.backOrder then gets the base context
        // rather than the finishing activity.
        this.finish();
        if (mwySdkBean != null) {
            OrderManager.getInstance().backOrder(getBaseContext(), mwySdkBean);
        }
    }

    @Override
    public void setHistoryData(List<BatchInstallLogResponeInfo> infos) {
        historyEListViewAdapter.setNewData(infos);
        if (elvInstallResult.getVisibility() == View.VISIBLE) {
            findViewById(R.id.activity_manager_upload_apk_no_data).setVisibility(historyEListViewAdapter.isEmpty()?View.VISIBLE:View.GONE);
        }
    }


    @Override
    public void showOrderDetail(final OrderInfoRespone orderInfo) {
        // An order with status -2 gets a fixed toast and no detail dialog.
        if (orderInfo.OrderStatus == -2)
        {
            ToastUtils.showLong("正在维护中,无法操作");
            return;
        }
        // Dialog actions become EventBus events carrying the category or the order id, so
        // subscribers elsewhere handle rename, restart, over and reset. The function-red hooks
        // return null or do nothing.
        OrderDetailDialog.showDialog(this, orderInfo, Constants.POSITON, new IorderdeatilCallback() {
            @Override
            public void AlterListinfo(long Category, String Name) {
                EventBus.getDefault().post(new MyEvent.ALterDis(Category, Name));
            }

            @Override
            public void Restart() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESTART, orderInfo.OrderId));
            }

            @Override
            public void over() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_OVER, orderInfo.OrderId));
            }

            @Override
            public void Reset() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESET, orderInfo.OrderId));

            }

            @Override
            public Map<String, IFunctionRedCallback.Data> getFunctionRed() {
                return null;
            }

            @Override
            public void setFunctionRedRead(String categoryid, long fids) {

            }

        });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so tapping a header never toggles it; only
        // onBatchInstallExpand expands or collapses groups.
        return true;
    }

    @Override
    public void onBatchInstallExpand(int groupPosition, boolean needExpand) {
        if (needExpand) {
            // The second argument animates the expansion; collapse has no animation.
            elvInstallResult.expandGroup(groupPosition, true);
        } else {
            elvInstallResult.collapseGroup(groupPosition);
        }
    }

    @Override
    public void onBatchInstallDeviceInfo(int groupPosition) {
        // Asks the history presenter for the order detail of the batch at this group position.
        installHistoryPersenter.getOrderDetail(groupPosition);
    }

    @Override
    public void callback() {
        // Reached through SpaceExpiredDialog, which toBuyAsk opens with this activity as its
        // callback.
        goBuySpace();
    }

    @Override
    public void toBuyAsk() {
        SpaceExpiredDialog.showDialog(this, this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The null check covers visibility changes that arrive before initData creates the history
        // presenter.
        if (installHistoryPersenter!=null) {
            if (visible) {
                installHistoryPersenter.startGetInstallHistory();
            } else {
                installHistoryPersenter.stopGetInstallHistory();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.AddInstallApkInfo event) {
        // The event is dropped unless getFragment(0) has already created the local fragment and
        // stored it in uploadLocalFragment.
        if (uploadLocalFragment != null) {
            uploadLocalFragment.addInstalledApkInfos(event.getData());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.AddUnInstallApkInfo event) {
        if (uploadLocalFragment != null) {
            uploadLocalFragment.addUnInstalledApkInfos(event.getData());
        }
    }

    private void goBuySpace() {
        // A null or empty preset URL does nothing, with no message.
        String url = PresetManger.getInstance().getExtendedCapacityPage();
        if (!TextUtils.isEmpty(url)) {
            WXPayEntryActivity.toWXPayEntryActivity(this, url,
                    "购买上传空间", 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageEvent.BatchInstallCommitSuccess event) {
        // When only the main layer is showing, the event does nothing and the list selection stays
        // as it was.
        if (rl_manager.getVisibility() == View.VISIBLE) { //管理界面可见时切换到安装历史
            showInstallHistory();
        }
    }

    private void initTabLayout() {

        // The order of addTab calls sets the tab positions, which must match fragmentTags and the
        // position checks in getFragment.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.tab_item_upload_local);
        tabLayout.addTab(tab);

        TabLayout.Tab yunTab = tabLayout.newTab();
        yunTab.setCustomView(R.layout.tab_item_upload_yun);
        tabLayout.addTab(yunTab);

        initTabPosition();
    }

    private void setHeaderTab(int position) {
        // getTabAt returns null for a position outside the tabs, which makes the call a no-op.
        TabLayout.Tab tabAt = tabLayout.getTabAt(position);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    private void initTabPosition() {
        // Always starts on tab 0, selecting it in the bar and adding its fragment.
        setHeaderTab(0);
        onTabSelected(0);
    }

    public void uploadFile(List<UploadApkInfo> list) {
        // Either the whole list is rejected by the permission check or every item is uploaded. The
        // jump flag is set before the uploads start, so the first Uploading callback sees it.
        if (!persenter.isWillBeyondUserPermission(list)) {
            bNeedJumpToUpdating=true;
            for (int i=0;i<list.size();i++) {
                persenter.uploadFile(list.get(i));
            }
        }
    }

    public boolean isCheckableUserPermission(int size) {

        // Called from the hosted fragments; asks the presenter whether a selection of this size
        // can be checked.
        return persenter.isCheckableUserPermission(size);
    }

    public BasicFragment getFragment(int position) {
        // Lookup order is the position cache, then a fragment the manager already holds under the
        // tag, and only then a new instance. Position 0 gives UploadLocalFragment; any other
        // position gives UpLoadExportFragment.
        BasicFragment fragment = sIndexFragments.get(position);
        if (fragment == null) {
            if (position >= 0 && position < fragmentTags.length) {
                fragment = (BasicFragment) fragmentManager.findFragmentByTag(fragmentTags[position]);
            }
            if (fragment == null) {
                if (position == 0) {
                    fragment = new UploadLocalFragment();
                } else {
                    fragment = new UpLoadExportFragment();
                }
            }
            if (position == 0) {
                // The cast expects tag 0 to hold an UploadLocalFragment. Keeping it here lets the
                // EventBus handlers pass installed and uninstalled app lists to it.
                uploadLocalFragment = (UploadLocalFragment) fragment;
            }
            sIndexFragments.put(position, fragment);
        }
        return fragment;
    }

    public void onTabSelected(int position) {
        // Only tab 1 is logged, with the event id chosen by mFrom.
        if (position==1) {
            if (mFrom == ManageEvent.StartUploadApkActivity.EXTEND) {
                UmengStatisticalManager.onEvent(this, "30012");
            } else {
                UmengStatisticalManager.onEvent(this, "10069");
            }
        }
        BasicFragment fragment = getFragment(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first selection adds the fragment under its tag; after that it is only shown again,
        // since onTabUnselected hides rather than removes it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.upload_container, fragment, fragmentTags[position]);
        } else {
            transaction.show(fragment);
        }

        // commitAllowingStateLoss avoids the exception for commits made after state is saved, at
        // the cost of losing this change if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void onTabUnselected(int position) {
        BasicFragment fragment = getFragment(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unlike the asynchronous commit in onTabSelected, this one runs immediately, so the old
        // fragment is hidden before the pending show of the new one runs.
        transaction.hide(fragment)
                .commitNowAllowingStateLoss();
    }


    public UploadUserResponeInfo getUploadUserInfo() {
        // Returns null until initData has created the presenter.
        if (persenter != null) {
            return persenter.getUploadUserInfo();
        }
        return null;
    }
}

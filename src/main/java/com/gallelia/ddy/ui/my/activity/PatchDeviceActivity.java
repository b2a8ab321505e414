/*
 * Shows the user's orders so they can pick some, sends the newline-separated code from the
 * launching intent to the picked orders, and then polls their status. The code extra is split into
 * mCode in initView. Each onResume opens a loading dialog and asks the presenter for the order
 * list. setList fills mDeviceList on the first load only, merges the order ids saved under
 * "patch_order" into mIds and starts polling. Every five seconds the timer asks the presenter for
 * the status of mIds, and setPatchStatus writes the results back into the list. While any order
 * has status 1, the screen stays in the in-progress state and selection is locked.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.PatchInfo;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.adapter.PatchDeviceAdapter;
import com.gallelia.ddy.ui.my.bean.response.PatchResponse;
import com.gallelia.ddy.ui.my.contract.PatchDeviceContract;
import com.gallelia.ddy.ui.my.presenter.PatchDevicePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PatchDeviceActivity extends BaseActivity implements View.OnClickListener, PatchDeviceContract.IView {

    private static final String CODE = "code";
    private static final String TAG = "patch";
    private RecyclerView mRecyclerView;
    private PatchDeviceAdapter mAdapter;
    /**
     * One entry per line of the code extra. The whole list goes to pushPatch together with the
     * selected ids.
     */
    private List<String> mCode = new ArrayList<>();
    /**
     * The same list instance is handed to PatchDeviceAdapter, so every change is made in place and
     * followed by notifyDataSetChanged. Assigning a new list here would detach it from the
     * adapter.
     */
    private List<PatchInfo> mDeviceList = new ArrayList<>();
    /**
     * The order ids that are polled. A submit fills it with the current selection, and setList
     * adds the saved ids. It is also read on the timer's background thread.
     */
    private List<Long> mIds =new ArrayList<>();
    private PatchDevicePresenter iPresenter;
    private TextView mBtn;
    private CheckBox mCheck;
    private ImageView mBackBtn;
    private TextView mRemove;
    public static void toPatchDeviceActivity(Context context,String code) {
        Intent intent = new Intent(context, PatchDeviceActivity.class);
        intent.putExtra(CODE,code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch_device);
    }

    @Override
    public void initView() {
        // A missing or empty extra leaves mCode empty, and onClick then skips pushPatch. For
        // example, "A\nB" gives mCode ["A", "B"].
        String code = getIntent().getStringExtra(CODE);
        if(!StringUtils.isEmpty(code)){
            String[] codes= code.split("\n");
            for (int i = 0; i < codes.length; i++) {
                mCode.add(codes[i]);
            }
        }
        mRecyclerView = findViewById(R.id.patch_device_recycler);
        mBtn = findViewById(R.id.patch_device_bt);
        mCheck = findViewById(R.id.patch_device_check_all);
        mBackBtn = findViewById(R.id.patch_device_back_iv);
        mRemove = findViewById(R.id.patch_device_remove_tv);
        mAdapter = new PatchDeviceAdapter(mDeviceList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        iPresenter = new PatchDevicePresenter(this);
    }


    @Override
    public void initListener() {
        mBackBtn.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        //添加侦听器,监听选中的设备
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Selection is frozen while a patch is running. mInDoing is set only from status
                // results.
                if(mInDoing){
                    ToastUtils.showLong(R.string.in_patch_code);
                    return;
                } else {
                    // Flips the model's check flag, redraws the list and re-evaluates the submit
                    // button.
                    mDeviceList.get(position).setPatchCheck(!mDeviceList.get(position).isPatchCheck());
                    mAdapter.notifyDataSetChanged();
                    changeBtn();
                }
            }
        });
    }

    /**
     * True while the latest status result held at least one order with status 1.
     */
    boolean mInDoing=false;
    /**
     * Enables the submit button when at least one device is checked. With none checked, the button
     * is disabled.
     */
    private void changeBtn(){
        boolean isCheck = false;
        for (int i = 0; i < mDeviceList.size(); i++) {
           if(mDeviceList.get(i).isPatchCheck()){
               isCheck = true;
           }
        }
        mBtn.setEnabled(isCheck);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iPresenter.destory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patch_device_bt:
                UmengStatisticalManager.onEvent(this, "30008");
                // mIds ends up holding only the current selection, while the saved string keeps
                // the earlier orders too. For example, saved "11" plus selected 12 and 13 builds
                // "11,12,13," and then "11,12,13" after the trailing comma is cut. setList later
                // reads all three back into mIds.
                mIds.clear();
                StringBuffer sb = new StringBuffer();
                String nowOrder = SPUtils.getInstance().getString("patch_order");
                if(!StringUtils.isEmpty(nowOrder)){
                    sb.append(nowOrder+",");
                }
                for (int i = 0; i < mDeviceList.size(); i++) {
                    if(mDeviceList.get(i).isPatchCheck()){
                        mIds.add(mDeviceList.get(i).OrderId);
                        sb.append(mDeviceList.get(i).OrderId+",");
                    }
                }
                sb.delete(sb.length()-1,sb.length());
                SPUtils.getInstance().put("patch_order", sb.toString());
                // Pushing needs at least one code line and one selected id. The loading state and
                // polling below start either way.
                if(mCode.size()>0&&mIds.size()>0){
                    iPresenter.pushPatch(mCode, mIds);
                }
                // These stay disabled until setPatchStatus turns them back on. Submit returns once
                // no order is at status 1, and remove returns once some order reaches status 2.
                mBtn.setEnabled(false);
                mRemove.setEnabled(false);
                CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
                mBtn.setText(getString(R.string.start_import_loading));
                doRefresh();
                break;
            case R.id.patch_device_remove_tv:
                UmengStatisticalManager.onEvent(this, "30009");
                // Keeps every entry whose status is not 2, so completed orders drop off the list,
                // and rebuilds the adapter's list in place.
                List<PatchInfo> nowList = new ArrayList<>();
                for (int i = 0; i < mDeviceList.size(); i++) {
                    if(mDeviceList.get(i).getStatus()!=2){
                        nowList.add(mDeviceList.get(i));
                    }
                }
                mDeviceList.clear();
                mDeviceList.addAll(nowList);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.patch_device_check_all:
                // Check-all copies the checkbox state onto every device.
                if(!mInDoing){
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        mDeviceList.get(i).setPatchCheck(mCheck.isChecked());
                    }
                    mAdapter.notifyDataSetChanged();
                    changeBtn();
                } else {
                    ToastUtils.showLong(R.string.in_patch_code);
                    // The click has already toggled the box, so toggling it again shows the
                    // previous state while a patch is running.
                    mCheck.setChecked(!mCheck.isChecked());
                }
                break;
            case R.id.patch_device_back_iv:
                finish();
                break;
        }
    }
    /**
     * Only one timer is kept. It is cancelled on pause and when no order is in progress, and
     * replaced in doRefresh.
     */
    private Timer mTimer;

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops polling. onResume reloads the list, and setList restarts polling if saved
        // order ids exist.
        if(mTimer!=null){
            mTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setList either dismisses this dialog or leaves it up until the first status result
        // arrives. A failed request closes it too.
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        iPresenter.getList();
    }

    private void doRefresh() {
        //声明定时器任务
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, first after 5 seconds and then every
                // 5 seconds.
                iPresenter.patchOrder(mIds);
            }
        };
        // 先停掉仍在运行的定时器,避免其失去引用后无法取消
        if(mTimer!=null){
            mTimer.cancel();
        }
        //声明定时器对象
        mTimer = new Timer();
        //定时器开始执行
        mTimer.scheduleAtFixedRate(task, 5000, 5000);
    }

    @Override
    public void setPatchStatus(List<PatchResponse> t) {
        // Closes the loading dialog opened by onResume or by a submit.
        CommSmallLoadingDialog.dismissDialog();
        boolean isIn = false;
        boolean isCompelte = false;
        // Each result updates the first device with the same OrderId, and results with no matching
        // device are ignored. For example, [{12, status 1}, {13, status 2}] sets both flags, so
        // polling continues, the loading text stays and remove is enabled.
        for (int i = 0; i < t.size(); i++) {
            LogUtils.iTag(TAG,t.get(i).getOrderId()+"|||"+t.get(i).getStatus());
            if(t.get(i).getStatus()==1){
                isIn=true;
            }
            if(t.get(i).getStatus()==2){
                isCompelte=true;
            }
            for (int j = 0; j < mDeviceList.size(); j++) {
                if(mDeviceList.get(j).OrderId==t.get(i).getOrderId()){
                    mDeviceList.get(j).setStatus(t.get(i).getStatus());
                    break;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        // With no order at status 1, polling stops, the button text is restored and the button
        // follows the current selection.
        if(!isIn){
            mInDoing = false;
            if(mTimer!=null){
                mTimer.cancel();
            }
            mBtn.setText(getString(R.string.start_import));
            changeBtn();
        }else {
            mInDoing = true;
            mBtn.setText(getString(R.string.start_import_loading));
        }
        // Remove is only enabled here, never disabled. Only a submit disables it.
        if(isCompelte){
            mRemove.setEnabled(true);
        }
    }

    @Override
    public void setList(List<OrderInfoRespone> t) {
        // The list is built only on the first load, so later resumes keep the checks and statuses
        // already shown. Each response is turned into a PatchInfo by a Gson round trip, which
        // copies fields by matching JSON names.
        if(mDeviceList.size()==0){
            mDeviceList.clear();
            for (int i = 0; i < t.size(); i++) {
                PatchInfo info = GsonUtils.fromJson(GsonUtils.toJson(t.get(i)), PatchInfo.class);
                mDeviceList.add(info);
            }
            mAdapter.notifyDataSetChanged();
        }
        String orders = SPUtils.getInstance().getString("patch_order");
        LogUtils.iTag(TAG,orders);
        if(!StringUtils.isEmpty(orders)){
            // For example, "11,12" adds 11 and 12 unless they are already present, so repeated
            // resumes do not duplicate ids. An entry that is not a number makes Long.parseLong
            // throw.
            String[] orderList = orders.split(",");
            if(orderList.length>0){
                for (int i = 0; i < orderList.length; i++) {
                    Long id = Long.parseLong(orderList[i]);
                    if(!mIds.contains(id)){
                        mIds.add(id);
                    }
                }
            }
            // The loading dialog stays up until setPatchStatus or a failed status request closes it.
            doRefresh();
        }else {
            // With no saved orders there is nothing to poll, so the dialog closes right away.
            CommSmallLoadingDialog.dismissDialog();
        }
    }
}

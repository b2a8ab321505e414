/*
 * Lists the user's clone plans and lets them rename, delete, restore onto devices, cancel creation
 * or create a backup. Each action goes through a confirm or input dialog whose callback forwards
 * the chosen values to the presenter. The presenter reports back through setClonePlan, which
 * switches between the list and an empty view, and through cloneRestoreResult, which opens the
 * task log. The screen stays registered with EventBus for its lifetime and reloads its plans
 * whenever a web page closes. On destroy it posts an order refresh, and values in SPUtils control
 * a first-use help prompt and a guide marker.
 */
package com.gallelia.ddy.ui.clone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.clone.adapter.ClonePlanAdapter;
import com.gallelia.ddy.ui.clone.bean.request.BackupCloneRequest;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;
import com.gallelia.ddy.ui.clone.contract.CloneManagerContract;
import com.gallelia.ddy.ui.clone.presenter.CloneManagerPresenter;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.CloneConfirmDialog;
import com.gallelia.ddy.ui.dialog.view.CloneDevicesDialog;
import com.gallelia.ddy.ui.dialog.view.CloneGuideDialog;
import com.gallelia.ddy.ui.dialog.view.CloneNameDialog;
import com.gallelia.ddy.ui.dialog.view.CloneRestoreDevicesDialog;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloneManagerActivity extends BaseActivity implements CloneManagerContract.IView, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private ImageView ivBack,ivGuidNew;
    private TextView tvTask,tvBuy,tvGuid;
    private View viewEmpty;
    private RecyclerView rvClone;
    private ClonePlanAdapter clonePlanAdapter;
    private CloneManagerContract.IPresenter iPresenter;

    /**
     * When OrderManager.isOrderVerify returns true, the screen is not opened at all. Otherwise
     * buyUrl is stored as an extra so the buy button can pass it on to CloneBuyActivity.
     */
    public static void toCloneManagerActivity(Context context,String buyUrl){
        if(OrderManager.getInstance().isOrderVerify(context)){
            return;
        }
        Intent intent=new Intent(context,CloneManagerActivity.class);
        intent.putExtra("buyUrl",buyUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone_manager);
        // Registration here is paired with unregistration in onDestroy, so onEventMainThread only
        // receives events while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FreashType is set before the post so the value 4 is already in place when
        // RefreshOrderInfo is delivered.
        OrderManager.getInstance().FreashType=4;
        EventBus.getDefault().post(new MyEvent.RefreshOrderInfo());
        EventBus.getDefault().unregister(this);
        if(iPresenter!=null){
            iPresenter.destory();
        }
    }

    @Override
    public void initView(){
        ivBack=findViewById(R.id.backBtn);
        tvTask=findViewById(R.id.text_clone_task);
        tvBuy=findViewById(R.id.text_clone_buy);
        tvGuid=findViewById(R.id.text_clone_help);
        ((ViewGroup) tvGuid.getParent()).setVisibility(View.GONE);
        viewEmpty=findViewById(R.id.vew_plan_empty);
        rvClone=findViewById(R.id.recycle_clone_plan);
        ivGuidNew=findViewById(R.id.image_help_new);
        clonePlanAdapter=new ClonePlanAdapter();
        rvClone.setLayoutManager(new LinearLayoutManager(this));
        rvClone.setAdapter(clonePlanAdapter);
        // The new-guide marker shows unless "clone_guid_show" holds 1. This class only hides the
        // marker for the current screen and never writes that key.
        ivGuidNew.setVisibility(SPUtils.getInstance().getInt("clone_guid_show")!=1?View.VISIBLE:View.GONE);
    }

    @Override
    public void initData(){
        setPresenter(new CloneManagerPresenter(this));
        iPresenter.start();
        // The help prompt appears only when "clone_is_first" holds a value other than 1. A missing
        // key reads as the default 1, so it shows nothing. Writing 1 before showing the prompt
        // stops it from appearing again.
        if(SPUtils.getInstance().getInt("clone_is_first",1)!=1) {
            SPUtils.getInstance().put("clone_is_first",1);
            CloneConfirmDialog.showDialog(this, R.string.pop_clone_project_use_help,
                    R.string.pop_use_look_no, R.string.pop_use_look, new ICommonTipCallBack() {
                        @Override
                        public void onOK() {
                            // Opening the guide from the prompt also hides the new marker, just as
                            // the help link does in onClick.
                            ivGuidNew.setVisibility(View.GONE);
                            CloneGuideDialog.showDialog(CloneManagerActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvTask.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvGuid.setOnClickListener(this);
        clonePlanAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void setClonePlan(List<ClonePlanResponse> response) {
        clonePlanAdapter.setNewData(response);
        // An empty result shows the placeholder and hides the list; a non-empty result does the
        // reverse.
        if(CollectionUtils.isEmpty(response)){
            viewEmpty.setVisibility(View.VISIBLE);
            rvClone.setVisibility(View.GONE);
        }else {
            viewEmpty.setVisibility(View.GONE);
            rvClone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cloneRestoreResult() {
        // After a restore result arrives, the user is taken straight to the log screen.
        CloneLogListActivity.toLogListActivity(this);
    }

    @Override
    public void setPresenter(CloneManagerContract.IPresenter presenter) {
        iPresenter=presenter;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ivBack.getId()){
            finish();
        }else if(v.getId()==tvTask.getId()){
            UmengStatisticalManager.onEvent(this,"10098");
            CloneLogListActivity.toLogListActivity(this);
        }else if(v.getId()==tvBuy.getId()){
            UmengStatisticalManager.onEvent(this,"10131");
            // Passes on, unchanged, the buyUrl extra this screen was started with.
            CloneBuyActivity.toCloneBuyActivity(this,getIntent().getStringExtra("buyUrl"));
        }else if(v.getId()==tvGuid.getId()){
            UmengStatisticalManager.onEvent(this,"10132");
            ivGuidNew.setVisibility(View.GONE);
            CloneGuideDialog.showDialog(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The plan is read once at click time and captured by every dialog callback below. A later
        // list refresh therefore does not change which PlanId the action uses.
        ClonePlanResponse info = (ClonePlanResponse) adapter.getData().get(position);
        if (view.getId() == R.id.image_clone_name_edit) {//编辑计划名称
            UmengStatisticalManager.onEvent(this,"10122");
            CloneNameDialog.showDialog(this, new CloneNameDialog.ICallBack() {
                @Override
                public void onOK(String planName) {
                    UmengStatisticalManager.onEvent(CloneManagerActivity.this,"10123");
                    iPresenter.renameClone(info.PlanId, planName);
                }

                @Override
                public void onCancel() {
                    UmengStatisticalManager.onEvent(CloneManagerActivity.this,"10124");
                }
            });
        } else if (view.getId() == R.id.text_clone_delete) {//删除计划
            UmengStatisticalManager.onEvent(this,"10125");
            CloneConfirmDialog.showDialog(this, R.string.clone_delete_plan_ask, R.string.pop_cancel,
                    R.string.pop_confirm, new ICommonTipCallBack() {
                        @Override
                        public void onOK() {
                            UmengStatisticalManager.onEvent(CloneManagerActivity.this,"10126");
                            iPresenter.deleteClone(info.PlanId);
                        }

                        @Override
                        public void onCancel() {
                            UmengStatisticalManager.onEvent(CloneManagerActivity.this,"10127");
                        }
                    });
        } else if (view.getId() == R.id.text_clone_phone) {//云机任务
            UmengStatisticalManager.onEvent(this,"10118");
            CloneRestoreDevicesDialog.showDialog(this, info, new CloneRestoreDevicesDialog.ICallback() {
                @Override
                public void onOk(List<Long> ids) {
                    // The device ids picked in the dialog are sent to the presenter together with
                    // the row's PlanId.
                    iPresenter.cloneRestore(info.PlanId, ids);
                }
            });
        } else if (view.getId() == R.id.text_create_cancel){//取消创建
            UmengStatisticalManager.onEvent(this,"10128");
            CloneConfirmDialog.showDialog(this, R.string.pop_clone_project_del,
                    R.string.pop_cancel, R.string.pop_confirm, new ICommonTipCallBack() {
                        @Override
                        public void onOK() {
                            UmengStatisticalManager.onEvent(CloneManagerActivity.this,"10129");
                            iPresenter.cancelClone(info.PlanId);
                        }

                        @Override
                        public void onCancel() {
                            UmengStatisticalManager.onEvent(CloneManagerActivity.this,"10130");
                        }
                    });
        } else if (view.getId() == R.id.text_clone_add) {//创建计划
            UmengStatisticalManager.onEvent(this,"10110");
            CloneDevicesDialog.showDialog(this, new CloneDevicesDialog.ICallback() {
                @Override
                public void onOk(long orderId, boolean bModel, boolean bImei, String name) {
                    // Creation reuses the row's PlanId. The two checkboxes become 1/0 flags:
                    // bModel=true and bImei=false give IsSaveDeviceModel=1 and
                    // IsSaveDeviceInfo=0.
                    BackupCloneRequest request=new BackupCloneRequest();
                    request.PlanId=info.PlanId;
                    request.OrderId=orderId;
                    request.IsSaveDeviceModel=bModel?1:0;
                    request.IsSaveDeviceInfo=bImei?1:0;
                    request.PlanName=name;
                    iPresenter.createClone(request);
                }
            });
        }
    }

    /**
     * Each OnWebDestroyEvent restarts the presenter on the main thread, which reloads the plan
     * list after a web page closes. The null check covers an event that arrives before initData
     * has set the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.OnWebDestroyEvent event) {
        if(iPresenter!=null) {
            iPresenter.start();
        }
    }

    @Override
    public Context getContext(){
        return this;
    }

}

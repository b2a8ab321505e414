/*
 * Shows a list of clone plans and sends the user to a payment page for the plan they pick. The
 * caller passes a purchase URL as the "buyUrl" extra, and the presenter fills the list through
 * setClonePlan. The buy button reads the adapter's selection, merges it with that URL through
 * PresetManger, and hands the result to WXPayEntryActivity.
 */
package com.gallelia.ddy.ui.clone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.clone.adapter.CloneBuyAdapter;
import com.gallelia.ddy.ui.clone.bean.response.ClonePlanResponse;
import com.gallelia.ddy.ui.clone.contract.CloneBuyContract;
import com.gallelia.ddy.ui.clone.presenter.CloneBuyPresenter;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

import java.util.List;

public class CloneBuyActivity extends BaseActivity implements CloneBuyContract.IView, View.OnClickListener {
    private RecyclerView rvPlan;
    private ImageView ivBack;
    private TextView tvBuy;
    private CloneBuyAdapter cloneBuyAdapter;
    private CloneBuyContract.IPresenter iPresenter;

    /**
     * Opens the screen and stores buyUrl under the "buyUrl" extra, which onClick reads back. If
     * the URL is null or empty, the buy button does nothing even after a plan is chosen.
     */
    public static void toCloneBuyActivity(Context context,String buyUrl){
        Intent intent=new Intent(context,CloneBuyActivity.class);
        intent.putExtra("buyUrl",buyUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone_buy);
    }

    @Override
    public void initView() {
        ivBack=findViewById(R.id.backBtn);
        tvBuy=findViewById(R.id.text_cloen_buy);
        rvPlan=findViewById(R.id.recycle_clone_buy);
        cloneBuyAdapter=new CloneBuyAdapter();
        rvPlan.setLayoutManager(new LinearLayoutManager(this));
        rvPlan.setAdapter(cloneBuyAdapter);
    }

    @Override
    public void initData() {
        // The presenter must be stored before start(), because start is called through the
        // iPresenter field.
        setPresenter(new CloneBuyPresenter(this));
        iPresenter.start();

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ivBack.getId()){
            finish();
        }else if(v.getId()==tvBuy.getId()){
            // -1 is the adapter's no-selection value, so the user gets a toast and stays on this
            // screen.
            if(cloneBuyAdapter.getSelectId()==-1){
                ToastUtils.showLong(R.string.clone_buy_no_choose);
                return;
            }
            String url=getIntent().getStringExtra("buyUrl");
            // With no URL the click is ignored and the screen stays open. Otherwise this screen
            // finishes as soon as the payment page is started, so going back skips it.
            if(!TextUtils.isEmpty(url)){
                url= PresetManger.getCloneBuyUrl(cloneBuyAdapter.getSelectId(),url);
                WXPayEntryActivity.toWXPayEntryActivity(this,url,"",0);
                finish();
            }
        }
    }

    @Override
    public void setClonePlan(List<ClonePlanResponse> response) {
        // Replaces the whole plan list with the presenter's result instead of appending to it.
        cloneBuyAdapter.setNewData(response);
    }

    @Override
    public void setPresenter(CloneBuyContract.IPresenter presenter) {
        iPresenter=presenter;
    }
}

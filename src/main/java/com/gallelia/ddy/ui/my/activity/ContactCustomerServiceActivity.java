/*
 * Shows customer-service contacts from PresetManger and routes each tap. Items whose Type is 1 log
 * an analytics event and open the chat through MqLoginHelper; any other item opens QqGroupActivity
 * with the tapped position. Callers pass an entry code through toContactCustomerServiceActivity,
 * and initView stores it in mEnter, where it picks which event code is logged. initView must run
 * before initData and initListener, because both use mAdapter and initListener also uses mBack.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.MqLoginHelper;
import com.gallelia.ddy.ui.login.bean.respone.CustomerQQsInfo;
import com.gallelia.ddy.ui.my.adapter.ContactCustomerServiceAdapter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:联系客服
 */
public class ContactCustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the entry code; MY_VIEW and EQUIPMENT are the values callers pass.
     */
    private static String ENTER = "enter";
    public static int MY_VIEW = 0;
    public static int EQUIPMENT = 1;
    private RecyclerView mRecyclerView;
    private List<CustomerQQsInfo> mList = new ArrayList<>();
    private ContactCustomerServiceAdapter mAdapter;
    private ImageView mBack;
    private int mEnter=0;

    public static void toContactCustomerServiceActivity(Context context,int enter){
        Intent intent=new Intent(context,ContactCustomerServiceActivity.class);
        intent.putExtra(ENTER,enter);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer_service);
    }

    @Override
    public void initView() {
        // A missing extra yields 0, which equals MY_VIEW, so a caller that passes nothing is
        // logged as MY_VIEW.
        mEnter=getIntent().getIntExtra(ENTER,0);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.contact_rv);
        mBack = (ImageView) this.findViewById(R.id.contact_back);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactCustomerServiceAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // A null preset list closes the screen at once, while an empty non-null list keeps it open
        // with no rows.
        if (null != PresetManger.getInstance().getCustomerQQsInfo()) {
            mList.addAll(PresetManger.getInstance().getCustomerQQsInfo());
            mAdapter.notifyDataSetChanged();
        } else {
            finish();
        }

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList directly, so it follows the order in which initData
                // appended the items.
                if (mList.get(position).Type == 1) {
                    // With mEnter 0, event 30011 is logged; any other value, such as EQUIPMENT
                    // (1), logs 10068.
                    if (MY_VIEW==mEnter){
                        UmengStatisticalManager.onEvent(ContactCustomerServiceActivity.this,"30011");
                    }else {
                        UmengStatisticalManager.onEvent(ContactCustomerServiceActivity.this,"10068");
                    }
                    MqLoginHelper.getInstance().toMq(ContactCustomerServiceActivity.this);
                } else {//群
                    QqGroupActivity.toQqGroupActivity(ContactCustomerServiceActivity.this,position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.contact_back){
            finish();
        }
    }
}

/*
 * Lists the QQ group entries of one customer QQ record, chosen by an index passed in the intent,
 * and opens the tapped entry's URL through IntentUtils. initView builds the adapter over mList.
 * initData then fills mList from PresetManger and notifies the adapter. initListener handles item
 * taps and the back button.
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
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.login.bean.respone.CustomerQQsInfo;
import com.gallelia.ddy.ui.my.adapter.QqGroupAdapter;
import com.gallelia.ddy.ui.my.bean.response.QqGroupResponseInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.List;

public class QqGroupActivity extends BaseActivity implements View.OnClickListener {

    private static final String POSITION = "position";
    private ImageView mBack;
    private RecyclerView mRecyclerView;
    /**
     * Filled once in initData; the item click handler reads it by the adapter position, so the two
     * must stay in the same order.
     */
    private List<QqGroupResponseInfo> mList = new ArrayList<>();
    private QqGroupAdapter mAdapter;

    public static void toQqGroupActivity(Context context, int position) {

        Intent intent = new Intent(context, QqGroupActivity.class);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_group);
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.qq_group_back);
        mRecyclerView = findViewById(R.id.qq_group_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QqGroupAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // A missing extra gives 0, the first customer record; the index must lie within the list
        // PresetManger returns.
        int position = getIntent().getIntExtra(POSITION, 0);
        List<CustomerQQsInfo> customerQQsInfos = PresetManger.getInstance().getCustomerQQsInfo();
        mList.addAll(customerQQsInfos.get(position).QQs);
        // The adapter was created while mList was still empty, so it has to be told the data
        // changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtils.toOutOfBrowser1(QqGroupActivity.this, mList.get(position).getUrl(), 3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compared against the resource id directly rather than through mBack; both name the same
        // view.
        if (v.getId() == R.id.qq_group_back) {
            finish();
        }
    }
}

/*
 * Shows a titled, vertically stacked list of products for one component id, and reports the tapped
 * product to a callback supplied by the caller. The constructor inflates the layout, asks a
 * presenter to load the component's products, and then wires item clicks. The presenter delivers
 * its result to success, which refills the adapter's list.
 */
package com.gallelia.ddy.ui.extend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.extend.adapter.ExtendMainAdapter;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;
import com.gallelia.ddy.ui.extend.contract.ExtendViewInsideContract;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewInsidePresenter;

import java.util.ArrayList;
import java.util.List;

public class ExtendViewVertical extends LinearLayout implements ExtendViewInsideContract.IView {
    private Context mContext;
    private int mId;
    private String mTitle;
    private CallBack mCallBack;
    private TextView mTitleTv;
    private RecyclerView mMainRecycler;
    private List<RepDDYComponentProduct.RepListBean> mMainList = new ArrayList<>();
    private ExtendMainAdapter mMainAdapter;
    public interface CallBack {
        void callback(RepDDYComponentProduct.RepListBean bean);
    }
    /**
     * initView must run first because initData writes to the title view and initListener attaches
     * to the adapter, and both are created there.
     */
    public ExtendViewVertical(Context context, int id, String mTitle, CallBack callBack) {
        super(context);
        this.mContext = context;
        this.mId = id;
        this.mTitle = mTitle;
        this.mCallBack = callBack;
        initView();
        initData();
        initListener();
    }
    private void initListener() {
        mMainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter whose data is mMainList, so it selects the
                // same bean the tapped row displays.
                mCallBack.callback(mMainList.get(position));
            }
        });
    }
    private void initData() {
        iPresenter = new ExtendViewInsidePresenter(this);
        iPresenter.load(mId, 0);
        mTitleTv.setText(mTitle);
    }
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_extend_vertical, this);
        mMainRecycler = (RecyclerView) findViewById(R.id.extend_main_recycler);
        mTitleTv = findViewById(R.id.extend_main_title);
        mMainAdapter = new ExtendMainAdapter(mMainList);
        // The layout manager refuses vertical scrolling, so the RecyclerView does not scroll its
        // items vertically by itself.
        mMainRecycler.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mMainRecycler.setAdapter(mMainAdapter);
    }
    private ExtendViewInsideContract.IPresenter iPresenter;
    @Override
    public void success(RepDDYComponentProduct bean) {
        // Refills the list in place so that the adapter, built around this same list, sees the new
        // items when notified.
        mMainList.clear();
        mMainList.addAll(bean.getRepList());
        mMainAdapter.notifyDataSetChanged();
    }
}

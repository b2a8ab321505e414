/*
 * Shows a titled grid of products for one component id that scrolls sideways, and reports the
 * tapped product to a callback supplied by the caller. The constructor builds the views, asks a
 * presenter to load the component's products, and then wires item clicks. The presenter's result
 * arrives through success, which refills the list the adapter was given.
 */
package com.gallelia.ddy.ui.extend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.extend.adapter.ExtendTopAdapter;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;
import com.gallelia.ddy.ui.extend.contract.ExtendViewInsideContract;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewInsidePresenter;

import java.util.ArrayList;
import java.util.List;

public class ExtendViewHorizontal extends LinearLayout implements ExtendViewInsideContract.IView {
    private Context mContext;
    private int mId;
    private String mTitle;
    private CallBack mCallBack;
    private TextView mTitleTv;
    private RecyclerView mTopRecycler;
    /**
     * Shared with the adapter and refilled in place by success, so click positions index the same
     * data the grid shows.
     */
    private List<RepDDYComponentProduct.RepListBean> mTopList = new ArrayList<>();
    private ExtendTopAdapter mTopAdapter;
    public interface CallBack {
        void callback(RepDDYComponentProduct.RepListBean bean);
    }
    public ExtendViewHorizontal(Context context, int id, String mTitle, CallBack callBack) {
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
        mTopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCallBack.callback(mTopList.get(position));
            }
        });
    }
    private void initData() {
        iPresenter = new ExtendViewInsidePresenter(this);
        iPresenter.load(mId, 0);
        mTitleTv.setText(mTitle);
    }
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_extend_horizontal, this);
        mTopRecycler = (RecyclerView) findViewById(R.id.extend_top_recycler);
        mTitleTv = findViewById(R.id.extend_top_title);
        mTopAdapter = new ExtendTopAdapter(mTopList);
        // Two spans in horizontal orientation give two rows filled column by column: with five
        // products, items 0 and 1 form the first column and the grid has three columns.
        mTopRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        mTopRecycler.setAdapter(mTopAdapter);
    }
    private ExtendViewInsideContract.IPresenter iPresenter;
    @Override
    public void success(RepDDYComponentProduct bean) {
        // Clearing and adding into the existing list, rather than assigning a new one, keeps the
        // adapter's reference valid before notifyDataSetChanged redraws it.
        mTopList.clear();
        mTopList.addAll(bean.getRepList());
        mTopAdapter.notifyDataSetChanged();
    }
}

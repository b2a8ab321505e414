/*
 * Shows the extend services the user owns. The left list holds the services that setData keeps,
 * and the right list holds every device order carrying the selected service along with its expiry.
 * setData may arrive before the views exist: the data is then only stored, and initData shows it
 * once the view is ready. Clicking a left row changes the selection and rebuilds the right list
 * from OrderManager's order list.
 */
package com.gallelia.ddy.ui.extend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddysdk.order.base.bean.DeviceExServiceInfo;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.extend.adapter.ExtendLeftAdapter;
import com.gallelia.ddy.ui.extend.adapter.ExtendRightAdapter;
import com.gallelia.ddy.ui.extend.bean.ExtendDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购扩展服务：左侧为服务列表，右侧为拥有所选服务的设备及剩余时间
 */
public class ExtendBuyFragment extends BasicFragment {

    /**
     * Left list of owned services.
     */
    private RecyclerView mLeftRecycler;
    /**
     * Right list of devices that have the selected service.
     */
    private RecyclerView mRightRecycler;
    /**
     * Shown only when there are no owned services at all.
     */
    private View mEmptyView;

    /**
     * Built in initView; while it is null, refresh only updates the data.
     */
    private ExtendLeftAdapter mLeftAdapter;
    private ExtendRightAdapter mRightAdapter;

    /**
     * 两个列表实例交给适配器后只原地刷新，不重新赋值
     */
    private List<ExtendInfo> mLeftList = new ArrayList<>();
    /**
     * Same in-place rule as the left list, since the right adapter holds this instance.
     */
    private List<ExtendDeviceInfo> mRightList = new ArrayList<>();

    /**
     * 当前选中的服务下标
     */
    private int mSelected = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_extend_buy;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mLeftRecycler = (RecyclerView) view.findViewById(R.id.extend_buy_left_recycler);
        mRightRecycler = (RecyclerView) view.findViewById(R.id.extend_buy_right_recycler);
        mEmptyView = view.findViewById(R.id.extend_buy_empty);

        // Adapters wrap the field lists themselves, so clearing and refilling those lists plus
        // notifyDataSetChanged is all a refresh needs.
        mLeftAdapter = new ExtendLeftAdapter(mLeftList);
        mLeftRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mLeftRecycler.setAdapter(mLeftAdapter);

        mRightAdapter = new ExtendRightAdapter(mRightList);
        mRightRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRightRecycler.setAdapter(mRightAdapter);
    }

    @Override
    protected void initListener() {
        mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is taken directly as the new selected index.
                mSelected = position;
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
        // Shows any data that setData stored before the views were created.
        refresh();
    }

    /**
     * 设置已购服务列表（只保留已购买或免费的服务）
     */
    public void setData(List<ExtendInfo> listBeans) {
        // The list is cleared in place instead of replaced, because the adapter holds this
        // instance.
        mLeftList.clear();
        if (listBeans != null) {
            for (ExtendInfo info : listBeans) {
                // Pay type 0 is dropped. For example, pay types [0, 2, 1] keep the second and
                // third services.
                if (info.SeveicePayType != 0) {
                    mLeftList.add(info);
                }
            }
        }
        // Resets the selection when it points past the new list. For example, selected 3 with 2
        // kept services becomes 0.
        if (mSelected >= mLeftList.size()) {
            mSelected = 0;
        }
        refresh();
    }

    private void refresh() {
        mRightList.clear();
        // With no services the right list stays empty.
        if (mSelected < mLeftList.size()) {
            String serviceCode = mLeftList.get(mSelected).ServiceCode;
            // Orders come from OrderManager at the time of each refresh, so the right list
            // reflects the orders held there now.
            List<OrderInfoRespone> orders = OrderManager.getInstance().getInfolist();
            if (orders == null) {
                orders = new ArrayList<>();
            }
            for (OrderInfoRespone order : orders) {
                // Orders without service info cannot match and are skipped.
                if (order == null || order.ExServiceInfos == null) {
                    continue;
                }
                // Services are matched by ServiceCode, and break stops at the first match, so each
                // order adds at most one row.
                for (DeviceExServiceInfo service : order.ExServiceInfos) {
                    if (TextUtils.equals(service.ServiceCode, serviceCode)) {
                        mRightList.add(new ExtendDeviceInfo(order, service.ExpireTime));
                        break;
                    }
                }
            }
        }
        // 页面尚未创建时只保存数据
        if (mLeftAdapter == null) {
            return;
        }
        // Tells the left adapter which row is selected before redrawing.
        mLeftAdapter.setPosition(mSelected);
        mLeftAdapter.notifyDataSetChanged();
        mRightAdapter.notifyDataSetChanged();
        // Depends only on the left list; a selected service with no matching devices leaves the
        // right list empty without showing this view.
        mEmptyView.setVisibility(mLeftList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

/*
 * Adapter for a mixed list in which each item's class picks its row: AddInfo gives the add-device
 * row, NewWelFare gives the welfare row, and any other object gives an order row. getItemViewType,
 * onCreateView and createViewHolder share the three type constants, so a new row type needs a
 * branch in all three and in the bind step. Binding dispatches on the holder class and casts the
 * item, so every item that is neither AddInfo nor NewWelFare must be an OrderInfoRespone.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.widget.adapter.CYJHRecyclerAdapter;
import com.gallelia.ddy.ui.ysj.bean.AddInfo;
import com.gallelia.ddy.ui.ysj.view.YSJListNewWelFareView;
import com.gallelia.ddy.ui.ysj.view.YSJListOrderlistView;
import com.gallelia.ddy.ui.ysj.view.YSJListviewAddView;

import java.util.List;

/**
 * 云手机列表模式适配器
 * 数据为 OrdersUtils.getOrderShowList 的混合列表：AddInfo（添加设备）、NewWelFare（新人福利）、OrderInfoRespone（订单）
 */
public class YSJListViewAdapter extends CYJHRecyclerAdapter {

    /**
     * 订单
     */
    private static final int TYPE_ORDER = 0;
    /**
     * 添加设备
     */
    private static final int TYPE_ADD = 1;
    /**
     * 新人福利
     */
    private static final int TYPE_NEW_WELFARE = 2;

    private Context mContext;

    public YSJListViewAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getData().get(position);
        if (item instanceof AddInfo) {
            return TYPE_ADD;
        } else if (item instanceof NewWelFare) {
            return TYPE_NEW_WELFARE;
        }
        // Fallback for everything else, orders included.
        return TYPE_ORDER;
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // still supplies the layout params.
            return LayoutInflater.from(mContext).inflate(R.layout.item_view_ysj_list_add, parent, false);
        } else if (viewType == TYPE_NEW_WELFARE) {
            return LayoutInflater.from(mContext).inflate(R.layout.item_view_ysj_list_new_welfare, parent, false);
        }
        return LayoutInflater.from(mContext).inflate(R.layout.item_view_ysj_list_orderlist, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        if (viewType == TYPE_ADD) {
            return new YSJListviewAddView(view);
        } else if (viewType == TYPE_NEW_WELFARE) {
            return new YSJListNewWelFareView(view);
        }
        return new YSJListOrderlistView(view);
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position, List data) {
        // Reads from the data argument rather than getData, so its positions must match the list
        // used for view types, or a holder gets the wrong item.
        Object item = data.get(position);
        if (holder instanceof YSJListOrderlistView) {
            ((YSJListOrderlistView) holder).swapData((OrderInfoRespone) item);
        } else if (holder instanceof YSJListNewWelFareView) {
            ((YSJListNewWelFareView) holder).swapData((NewWelFare) item);
        }
        // 添加设备项不需要绑定数据
    }
}

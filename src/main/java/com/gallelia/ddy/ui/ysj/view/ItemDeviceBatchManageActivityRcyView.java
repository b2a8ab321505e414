/*
 * A RecyclerView holder for one cloud device order in a batch management list. swapData makes a
 * row click report the order remark and position. It takes the icon, card name and name colour
 * from the order's device type in PresetManger. A check box mirrors the order's isCheck flag,
 * writes changes back to it and calls selectedNum. The order id is built from prefix, id and
 * suffix, and OrderStatus picks the status style, text and icon. refresh hides the row when no
 * order is set.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.inf.BatchManageCkbCallBack;
import com.gallelia.ddy.ui.ysj.inf.OnRecyclerViewItemClickListener;

public class ItemDeviceBatchManageActivityRcyView extends RecyclerView.ViewHolder {
    /**
     * The order currently bound to this row. The row click handler reads it through this field
     * when the click happens.
     */
    private OrderInfoRespone data;
    private RelativeLayout mRlaItem;
    private CheckBox mCkb;
    private ImageView mImgDeviceStatus;
    private TextView mTvDeviceStatus;
    private TextView mTxtOrderId;
    private TextView mTxtOrderRemark;
    private TextView mTxtOrderStatus;
    private LinearLayout mLlaCloseOrRestart;
    private TextView mTxtCloseOrRestart;
    /**
     * Context from the creator, used to load images, text styles, strings and drawables.
     */
    private Context mContext;

    public ItemDeviceBatchManageActivityRcyView(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mRlaItem = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_lla_item);
        mCkb = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_ckb);
        mImgDeviceStatus = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_img_device_status);
        mTvDeviceStatus = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_tv_device_status);
        mTxtOrderId = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_txt_order_id);
        mTxtOrderRemark = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_txt_order_remark);
        mTxtOrderStatus = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_txt_order_status);
        mLlaCloseOrRestart = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_lla_close_or_restart);
        mTxtCloseOrRestart = itemView.findViewById(R.id.item_device_batch_manage_activity_rcy_view_txt_close_or_restart);
    }

    public OrderInfoRespone getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


    public void swapData(final OrderInfoRespone data, final
    BatchManageCkbCallBack batchManageCkbCallBack,
                         final OnRecyclerViewItemClickListener onRecyclerViewItemClickListener,
                         final int postion) {
        this.data = data;
        // This listener is called without a null check, and data's fields are read directly below,
        // so swapData needs a non-null order and a non-null listener.
        mRlaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecyclerViewItemClickListener.onItemClick(v, ItemDeviceBatchManageActivityRcyView.this
                        .data.OrderRemark, postion);
            }
        });
        // The device type is looked up by the order's MonthCardType, and the result is used
        // without a null check.
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(data.MonthCardType);
        GlideManager.glide(mContext, mImgDeviceStatus, deviceTypeInfo.SubIcon);
        // An empty CardName or NameColor skips that update, so the view keeps what it already
        // holds. A NameColor that is set must be a form Color.parseColor accepts, such as #FF0000,
        // or parseColor throws IllegalArgumentException.
        if (!TextUtils.isEmpty(deviceTypeInfo.CardName))
            mTvDeviceStatus.setText(deviceTypeInfo.CardName);
        if (!TextUtils.isEmpty(deviceTypeInfo.NameColor))
            mTvDeviceStatus.setTextColor(Color.parseColor(deviceTypeInfo.NameColor));
        // The listener is replaced before setChecked runs. Otherwise, if setChecked fired the old
        // listener, it would overwrite isCheck on the order this row showed earlier. If the box
        // does change state here, the new listener only rewrites isCheck with the same value and
        // calls selectedNum.
        mCkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.isCheck = true;
                } else {
                    data.isCheck = false;
                }
                batchManageCkbCallBack.selectedNum();
            }
        });
        mCkb.setChecked(data.isCheck);

        //转让授权成功或失败的状态
        String orderid = data.OrderIdPrefix == null ? "S-" + data.OrderId + (TextUtils.isEmpty(data.OrderIdSuffix)
                ? "" : data.OrderIdSuffix) : data.OrderIdPrefix + data.OrderId + (TextUtils.isEmpty(data
                .OrderIdSuffix) ? "" : data.OrderIdSuffix);
        UIUtils.setAuthTransferStatus(mTxtOrderId, orderid, data);

        mTxtOrderRemark.setText(data.OrderRemark);
        // Status codes are checked in order, and each branch sets the style, text and left icon
        // together. A code that matches none of them, such as 8, leaves the status view as an
        // earlier bind left it.
        if (data.OrderStatus == 1) {
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_link);
            mTxtOrderStatus.setText(mContext.getString(R.string.index_game_link));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_link), null, null, null);
        } else if (data.OrderStatus == -1) {
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_no_run);
            mTxtOrderStatus.setText(mContext.getResources().getString(R.string.index_game_delete));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_no_run), null, null, null);
        } else if (data.OrderStatus == 2 || data.OrderStatus == 5
                || data.OrderStatus == 7 ||
                data.OrderStatus == 11 || data.OrderStatus == 13 ||
                data.OrderStatus == 12 || data.OrderStatus == 14) {//运行中
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_run);
            mTxtOrderStatus.setText(mContext.getResources().getString(R.string.index_game_run));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_run), null, null, null);
        } else if (data.OrderStatus == 3) {
            // Codes 1 and 3 share the link style and icon and differ only in their text,
            // index_game_link versus index_game_stoping.
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_link);
            mTxtOrderStatus.setText(mContext.getResources().getString(R.string.index_game_stoping));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_link), null, null, null);
        } else if (data.OrderStatus == -2) {
            // This branch shares the maintain style and icon with the -4 and 15 branch; the two
            // show index_game_maintain and status_expire respectively.
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_maintain);
            mTxtOrderStatus.setText(mContext.getResources().getString(R.string.index_game_maintain));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_maintain), null, null, null);
        } else if (data.OrderStatus == 6 || data.OrderStatus == 4 || data.OrderStatus == -5
                || data.OrderStatus == -6 ||
                data.OrderStatus == -7 || data.OrderStatus == -8) {//云机异常
            // This branch shares the no_run style and icon with the -1 branch; the two show
            // index_game_abnormal and index_game_delete respectively.
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_no_run);
            mTxtOrderStatus.setText(mContext.getResources().getString(R.string.index_game_abnormal));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_no_run), null, null, null);
        } else if (data.OrderStatus == -4 || data.OrderStatus == 15) {//云机到期
            mTxtOrderStatus.setTextAppearance(mContext, R.style.index_game_maintain);
            mTxtOrderStatus.setText(mContext.getResources().getString(R.string.status_expire));
            mTxtOrderStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .ic_maintain), null, null, null);
        }

        // data has already been dereferenced by this point, so refresh takes its visible branch
        // here.
        refresh();
    }

}

/*
 * Holds the views of one order row, looked up once under topLayout, and fills them from an
 * OrderInfoRespone in swapData. swapData builds a display id from prefix, id, suffix and phone
 * name, and shows a flag when the order is saved in the quick access list. It loads the card icon,
 * name and colour from PresetManger by MonthCardType, and marks the row selected when the hosting
 * activity's presenter reports it as the current order. It ends by calling refresh, which shows or
 * hides the whole row depending on whether data is set.
 */
package com.gallelia.ddy.ui.live.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivityConstract;
import com.gallelia.ddy.yun.HuaWeiLiveActivityPresenter;

import java.util.ArrayList;

public class LiveHomeListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used only to reach the hosting activity's presenter when deciding whether this row is the
     * current order.
     */
    private Context mContext;
    private RelativeLayout topLayout;
    private ImageView itemImg;
    private ImageView itemOrderTypeIcon;
    private TextView itemName;
    private TextView itemMark;
    private TextView tvNoRoot;
    private TextView tvCard;
    private final View usedFlag;
    private OrderInfoRespone data;
    public LiveHomeListViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        topLayout = itemView.findViewById(R.id.topLayout);
        itemImg = topLayout.findViewById(R.id.itemImg);
        itemOrderTypeIcon = topLayout.findViewById(R.id.itemOrderTypeIcon);
        itemName = topLayout.findViewById(R.id.self_checked_tv);
        itemMark = topLayout.findViewById(R.id.itemMark);
        tvNoRoot = topLayout.findViewById(R.id.index_game_no_root);
        tvCard = topLayout.findViewById(R.id.text_index_phone);
        usedFlag = topLayout.findViewById(R.id.usedFlag);

    }
    public OrderInfoRespone getData() {
        return data;
    }
    /**
     * Hides the whole row when no order is bound; swapData calls this as its last step.
     */
    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * adapterData must be non-null, because its fields are read right away to build the id.
     */
    public void swapData(OrderInfoRespone adapterData) {
        data = adapterData;
        // Example: OrderId 123 with a null prefix gives "V-123", and with prefix "A-" gives
        // "A-123". Suffix "-B" and PhoneName "p1" then make "V-123-B(p1)".
        String orderIdPrefix = data.OrderIdPrefix == null ? "V-" + data.OrderId : data.OrderIdPrefix + data.OrderId;
        String orderIdSuffix = TextUtils.isEmpty(data.OrderIdSuffix) ? "" : data.OrderIdSuffix ;
        String orderId = orderIdPrefix + orderIdSuffix;
        // Saved quick access ids are strings, so OrderId goes through String.valueOf before the
        // contains check.
        ArrayList<String> myQuickAccessSetting = SharepreferenceUtils.getArray("quick_access_common");
        usedFlag.setVisibility(myQuickAccessSetting.contains(String.valueOf(data.OrderId)) ?View.VISIBLE:View.GONE);
        if(data!=null){
            DeviceTypeInfo mDeviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(data.MonthCardType);
            GlideManager.glide(itemOrderTypeIcon.getContext(), itemOrderTypeIcon, mDeviceTypeInfo.CardIcon);
        }
        orderId = orderId + "(" + data.PhoneName + ")";
        UIUtils.setAuthTransferStatus(itemName, orderId, data);
        itemMark.setText(data.OrderRemark);
        boolean seleted = false;
        // Selection applies only when the context is a HuaWeiLiveActivity whose presenter is the
        // concrete HuaWeiLiveActivityPresenter; otherwise the row stays unselected.
        if(mContext instanceof HuaWeiLiveActivity){
            HuaWeiLiveActivityConstract.IPresenter huaWeiLiveActivityPresenter = ((HuaWeiLiveActivity) mContext).getHuaWeiLiveActivityPresenter();
            if(null !=huaWeiLiveActivityPresenter && huaWeiLiveActivityPresenter instanceof HuaWeiLiveActivityPresenter){
                seleted = ((HuaWeiLiveActivityPresenter) huaWeiLiveActivityPresenter).isCurrentOrder(data.OrderId);
            }
        }
        itemName.setSelected(seleted);
        itemMark.setSelected(seleted);
        // The non-root label shows only when RoComCphNonRoot is exactly 1.
        tvNoRoot.setVisibility(data.RoComCphNonRoot == 1 ? View.VISIBLE : View.GONE);
        //获得卡片信息
        DeviceTypeInfo mDeviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(data.MonthCardType);
        GlideManager.glide(itemImg.getContext(), itemImg, mDeviceTypeInfo.CardIcon);
        tvCard.setText(mDeviceTypeInfo.CardName);

        // Color.parseColor throws IllegalArgumentException on a malformed string. When NameColor
        // is empty, tvCard keeps whatever colour it had, including one set for an order bound
        // earlier to this holder.
        if (!TextUtils.isEmpty(mDeviceTypeInfo.NameColor)) {
            tvCard.setTextColor(Color.parseColor(mDeviceTypeInfo.NameColor));
        }
        refresh();
    }
}

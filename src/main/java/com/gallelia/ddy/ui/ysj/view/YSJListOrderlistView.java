/*
 * RecyclerView row holder that shows one order. swapData stores the OrderInfoRespone and, if it is
 * not null, passes it to showView, which fills the views looked up once in the constructor. The
 * row shows a title built from id fields and phone name, a card-type icon and name from
 * PresetManger, a lock icon, icons for extra services, a quick-access flag read from shared
 * preferences, the remark, the remaining time and a status label. The status comes first from
 * FilterModel's maintenance checks and then from OrderStatus. Because holders are recycled, any
 * view showView changes only in some branches keeps its value from the previous order.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;

public class YSJListOrderlistView extends RecyclerView.ViewHolder {
    private View view;
    private OrderInfoRespone orderInfo;
    private TextView mTitle;
    private TextView mGameDis;
    private TextView mStatus;
    private ImageView alter;
    private TextView mCreateTime;
    private LinearLayout mLinerLy;
    private TextView mCloseTv;
    private ImageView mImgLock;
    private LinearLayout layoutIcon;
    private Context mContext;
    /**
     * Shown for orders whose id is stored in the "quick_access_common" preference array.
     */
    private final View usedFlag;
    private ImageView mIndexImg;
    private TextView mIndexTv;
    private ImageView mIndexMaintain;

    public YSJListOrderlistView(View view) {
        super(view);
        mContext = view.getContext();
        this.view = view;
        mTitle = view.findViewById(R.id.index_devices_list_text2);
        mGameDis = view.findViewById(R.id.index_devices_text_edit);
        mStatus = view.findViewById(R.id.index_devices_list_status);
        alter = view.findViewById(R.id.index_devices_list_alter);
        mCreateTime = view.findViewById(R.id.index_create_time);
        mLinerLy = view.findViewById(R.id.index_list_close_ly);
        mCloseTv = view.findViewById(R.id.index_list_close_text);
        mImgLock = view.findViewById(R.id.item_view_ysj_list_orderlist_img_lock);
        layoutIcon = view.findViewById(R.id.index_devices_list_icon);
        usedFlag = view.findViewById(R.id.usedFlag);
        mIndexImg = view.findViewById(R.id.index_devices_list_img);
        mIndexTv = view.findViewById(R.id.index_devices_list_txt);
        mIndexMaintain = view.findViewById(R.id.index_device_list_maintain);
    }

    public void swapData(OrderInfoRespone orderInfo) {
        this.orderInfo = orderInfo;
        // A null order leaves everything from the previous binding on screen.
        if (orderInfo == null) return;
        showView(orderInfo);
    }

    /**
     * 显示内容
     */
    public void showView(OrderInfoRespone orderInfo) {
        // Hidden first because only status 3 shows the close bar; without this reset a recycled
        // row would keep it.
        mLinerLy.setVisibility(View.GONE);
        //云机编号为空显示云机ID
        String orderIdPrefix = orderInfo.OrderIdPrefix == null ? "V-" + orderInfo.OrderId : orderInfo.OrderIdPrefix + orderInfo.OrderId;
        // Example: null prefix, OrderId 1234, suffix "A" gives "V-1234A". Only a null prefix adds
        // "V-", and an empty or null suffix adds nothing.
        String titleMsg = orderIdPrefix + (TextUtils.isEmpty(orderInfo.OrderIdSuffix) ? "" : (orderInfo.OrderIdSuffix));
        // Card icon and card-type name come from the preset device-type entry for the order's
        // MonthCardType.
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(orderInfo.MonthCardType);
        GlideManager.glide(mContext, mIndexImg, deviceTypeInfo.SubIcon);
        // An empty CardName clears the text; an empty NameColor leaves the color from the previously bound row.
        if (!TextUtils.isEmpty(deviceTypeInfo.CardName)) {
            mIndexTv.setText(deviceTypeInfo.CardName);
        } else {
            mIndexTv.setText("");
        }
        if (!TextUtils.isEmpty(deviceTypeInfo.NameColor)) {
            mIndexTv.setTextColor(Color.parseColor(deviceTypeInfo.NameColor));
        }
        if (orderInfo.IsLock) {
            mImgLock.setVisibility(View.VISIBLE);
        } else {
            mImgLock.setVisibility(View.GONE);
        }
        // The icon row is cleared and rebuilt for each extra service. When ExServiceInfos is null
        // the clear is skipped, so icons from the row's previous order stay.
        if (orderInfo.ExServiceInfos != null) {
            layoutIcon.removeAllViews();
            for (int i = 0; i < orderInfo.ExServiceInfos.size(); i++) {
                ImageView autoDel_imageView = new ImageView(mContext);
                // Each service icon is 16x18 dp, with a 4 dp left margin and a 14 dp top margin.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ConvertUtils.dp2px(16), ConvertUtils.dp2px(18));
                linearParams.setMargins(ConvertUtils.dp2px(4), ConvertUtils.dp2px(14), 0, 0);
                autoDel_imageView.setLayoutParams(linearParams);
                GlideManager.glide(mContext, autoDel_imageView, orderInfo.ExServiceInfos.get(i).ServeicIcon);
                layoutIcon.addView(autoDel_imageView);
            }
        }
        String phoneName = orderInfo.PhoneName;
        // Java string concatenation turns a null PhoneName into "(null)".
        titleMsg = titleMsg + "(" + phoneName + ")";
        UIUtils.setAuthTransferStatus(mTitle, titleMsg, orderInfo);
        ArrayList<String> quickList = SharepreferenceUtils.getArray("quick_access_common");
        // The saved array holds ids as strings, so the OrderId is converted before the lookup.
        usedFlag.setVisibility(quickList.contains(String.valueOf(orderInfo.OrderId)) ? View.VISIBLE : View.GONE);
        mGameDis.setText(UIUtils.appendAuthTransferStatusText(orderInfo.OrderRemark, orderInfo));
        // The remaining-time text is replaced in the expired branch below.
        mCreateTime.setText(mContext.getString(R.string.residue_time_str, UIUtils.getOrderRemainTime(orderInfo)));
        // Orders waiting for maintenance get an orange title and the maintain icon. Otherwise both
        // are reset, so a recycled row does not keep them.
        if (FilterModel.isWaitMaintain(orderInfo)) {
            mTitle.setTextColor(Color.parseColor("#cf6800"));
            mIndexMaintain.setVisibility(View.VISIBLE);
        } else {
            mTitle.setTextColor(mContext.getColor(R.color.black_060606));
            mIndexMaintain.setVisibility(View.GONE);
        }
        // The maintaining check comes before OrderStatus, so a maintaining order shows the
        // maintain label whatever its status.
        if (FilterModel.isMaintaining(orderInfo)) {
            mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
            mStatus.setText(mContext.getResources().getString(R.string.index_game_maintain));
            mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
        } else {
            // Statuses 1 and 3 use the link style; 5, 7, 2 and 11–14 show running; -1 shows
            // deleted; -2 shows maintain; 6, 4 and -5 to -8 show abnormal; -4 and 15 show expired.
            // Any other status leaves the label from the previous binding.
            if (orderInfo.OrderStatus == 1) {
                mStatus.setTextAppearance(mContext, R.style.index_game_link);
                mStatus.setText(mContext.getString(R.string.index_game_link));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_link), null, null, null);
            } else if (orderInfo.OrderStatus == 5) {
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);

            } else if (orderInfo.OrderStatus == 7) {
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);


            } else if (orderInfo.OrderStatus == -1) {
                mStatus.setTextAppearance(mContext, R.style.index_game_no_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_delete));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_no_run), null, null, null);

            } else if (orderInfo.OrderStatus == 2 || orderInfo.OrderStatus == 11 || orderInfo.OrderStatus == 12 || orderInfo.OrderStatus == 13 || orderInfo.OrderStatus == 14) {
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_run), null, null, null);
            } else if (orderInfo.OrderStatus == 3) {
                mStatus.setTextAppearance(mContext, R.style.index_game_link);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_stoping));
                mLinerLy.setVisibility(View.VISIBLE);
                mCloseTv.setText(mContext.getResources().getString(R.string.index_phone_other_msg_close_loading));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_link), null, null, null);


            } else if (orderInfo.OrderStatus == -2) {
                mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_maintain));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_maintain), null, null, null);
            } else if (orderInfo.OrderStatus == 6 || orderInfo.OrderStatus == 4 || orderInfo.OrderStatus == -5 || orderInfo.OrderStatus == -6 || orderInfo.OrderStatus == -7 || orderInfo.OrderStatus == -8) {
                mStatus.setTextAppearance(mContext, R.style.index_game_no_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_abnormal));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            } else if ((orderInfo.OrderStatus == -4) || (orderInfo.OrderStatus == 15)) {//到期
                mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
                mStatus.setText(R.string.status_expire);
                mStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_maintain), null, null, null);
                // For expired orders the remaining time is replaced by the save-time label and
                // ProtectTime, or cleared when ProtectTime is empty.
                if (TextUtils.isEmpty(orderInfo.ProtectTime)) {
                    mCreateTime.setText("");
                } else {
                    mCreateTime.setText(mContext.getString(R.string.save_time_str) + orderInfo.ProtectTime);
                }

            }
        }
    }
}

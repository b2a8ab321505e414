/*
 * A RecyclerView holder for one month-card reminder row in the duration-card dialog. The inflating
 * constructor creates the item view and then records the context, which swapData needs for
 * strings, image loading and navigation; the View-only constructor leaves mContext null. swapData
 * fills the order number and remaining hours, binds the renew click, styles the icon and name from
 * PresetManger's device type info at the given position, and finally lets refresh show or hide the
 * row.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import org.greenrobot.eventbus.EventBus;

public class ItemDurationCardDialogMonthView extends RecyclerView.ViewHolder {
    private Context mContext;
    private TextView itemDurationCardDialogRcyViewTxtResidueTime;
    private TextView itemDurationCardDialogRcyViewTxtExpireTime;
    private TextView itemDurationCardDialogRcyViewTxtRenew;//续费
    private ImageView itemDurationCardDialogImg;
    private TextView itemDurationCardDialogTxt;
    /**
     * The last bound item; refresh hides the row while it is null.
     */
    private MonthCardRemindInfo data;

    /**
     * this(...) must run first, so mContext is set only after the View constructor has looked up
     * the child views.
     */
    public ItemDurationCardDialogMonthView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_duration_card_dialog_month_view, parent, false));
        mContext = context;
    }

    public ItemDurationCardDialogMonthView(View itemView) {
        super(itemView);
        itemDurationCardDialogRcyViewTxtResidueTime = itemView.findViewById(R.id.pop_time_have);
        itemDurationCardDialogRcyViewTxtExpireTime = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_txt_expire_time);
        itemDurationCardDialogRcyViewTxtRenew = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_txt_renew);
        itemDurationCardDialogImg = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_img);
        itemDurationCardDialogTxt = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_txt);
    }

    public MonthCardRemindInfo getData() {
        return data;
    }

    /**
     * swapData reads fields of its argument before calling this, so data must be non-null there.
     * The GONE branch applies only when refresh runs before any bind.
     */
    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void swapData(MonthCardRemindInfo data, int position) {
        this.data = data;
        // The order text is prefix + id + optional suffix, e.g. prefix "A", id 12 and no suffix
        // give "A12". An empty prefix or suffix adds nothing.
        itemDurationCardDialogRcyViewTxtResidueTime.setText(
                new StringBuilder().append(TextUtils.isEmpty(data.OrderIdPrefix) ? "" : data.OrderIdPrefix)
                        .append(String.valueOf(data.OrderID))
                        .append(TextUtils.isEmpty(data.OrderIdSuffix) ? "" : data.OrderIdSuffix)
                        .toString());
        // ResidueHours is passed as the argument of the residue_time format string.
        itemDurationCardDialogRcyViewTxtExpireTime.setText(mContext.getString(R.string.residue_time, data.ResidueHours));
        // The handler captures this bind's item, so a recycled holder renews the order it was last
        // bound to.
        itemDurationCardDialogRcyViewTxtRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the renew page is looked up by OrderID. If it is non-empty,
                // DurationCardRechargeEvent is posted before the pay page opens. Any exception is
                // printed and the click does nothing further.
                if (LoginManager.getInstance().isLogin()) {
                    try {
                        String monthCardRenewPage = PresetManger.getInstance().getMonthCardRenewPage(data.OrderID);
                        if (!TextUtils.isEmpty(monthCardRenewPage)) {
                            EventBus.getDefault().post(new MyEvent.DurationCardRechargeEvent());
                            WXPayEntryActivity.toWXPayEntryActivity(mContext, monthCardRenewPage
                                    , "充值续费", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LoginActivity.toLoginActivity(mContext);
                }
            }
        });
        // Device type info is chosen by adapter position, not by anything in data. The icon is
        // always loaded, but the name and colour change only when non-empty, so otherwise a
        // recycled row keeps its earlier values.
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(position);
        GlideManager.glide(mContext, itemDurationCardDialogImg, deviceTypeInfo.SubIcon);
        if (!TextUtils.isEmpty(deviceTypeInfo.CardName)) {
            itemDurationCardDialogTxt.setText(deviceTypeInfo.CardName);
        }
        if (!TextUtils.isEmpty(deviceTypeInfo.NameColor)) {
            // NameColor must be in a form Color.parseColor accepts, e.g. "#FF8800"; anything else
            // throws IllegalArgumentException.
            itemDurationCardDialogTxt.setTextColor(Color.parseColor(deviceTypeInfo.NameColor));
        }
        refresh();
    }
}

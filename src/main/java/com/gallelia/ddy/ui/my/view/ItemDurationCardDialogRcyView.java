/*
 * A RecyclerView holder for one duration-card reminder row that shows the remaining duration, the
 * expiry time and a renew link. As in the month-card row, only the inflating constructor sets the
 * context that swapData relies on. swapData binds the text and the click handler and then calls
 * refresh, which shows the row when an item is bound and hides it otherwise.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import org.greenrobot.eventbus.EventBus;

public class ItemDurationCardDialogRcyView extends RecyclerView.ViewHolder {
    private Context mContext;
    private TextView itemDurationCardDialogRcyViewTxtResidueTime;//剩余时间
    private TextView itemDurationCardDialogRcyViewTxtExpireTime;//过期时间
    private TextView itemDurationCardDialogRcyViewTxtRenew;//续费
    private RemindInfo data;

    public ItemDurationCardDialogRcyView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_duration_card_dialog_rcy_view, parent, false));
        mContext = context;
    }

    public ItemDurationCardDialogRcyView(View itemView) {
        super(itemView);
        itemDurationCardDialogRcyViewTxtResidueTime = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_txt_residue_time);
        itemDurationCardDialogRcyViewTxtExpireTime = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_txt_expire_time);
        itemDurationCardDialogRcyViewTxtRenew = itemView.findViewById(R.id.item_duration_card_dialog_rcy_view_txt_renew);
    }

    public RemindInfo getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * data must be non-null, because its fields are read before refresh. RemainingDuration fills
     * the residue_time format, and DurationCardExpiredTime is shown as given.
     */
    public void swapData(RemindInfo data) {
        this.data = data;
        itemDurationCardDialogRcyViewTxtResidueTime.setText(mContext.getString(R.string.residue_time, data.RemainingDuration));
        itemDurationCardDialogRcyViewTxtExpireTime.setText(data.DurationCardExpiredTime);
        itemDurationCardDialogRcyViewTxtRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renewal opens the general pay page rather than a per-order page. An empty page
                // does nothing, and exceptions are printed and swallowed.
                if (LoginManager.getInstance().isLogin()) {
                    try {
                        String payPage = PresetManger.getInstance().getPayPage();
                        if (!TextUtils.isEmpty(payPage)) {
                            EventBus.getDefault().post(new MyEvent.DurationCardRechargeEvent());
                            WXPayEntryActivity.toWXPayEntryActivity(mContext, payPage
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
        refresh();
    }
}

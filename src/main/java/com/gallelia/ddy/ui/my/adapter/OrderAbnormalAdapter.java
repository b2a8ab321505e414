/*
 * Lists abnormal orders. Each row shows a built order number, a checkbox for the order's remind
 * flag, and the card name, colour and icon from its preset device type. The adapter registers
 * itself as its own long-click listener, and a long press copies the bare order id to the
 * clipboard.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

public class OrderAbnormalAdapter extends BaseQuickAdapter<OrderInfoRespone, BaseViewHolder>
        implements BaseQuickAdapter.OnItemLongClickListener
{
    public OrderAbnormalAdapter(List<OrderInfoRespone> data)
    {
        super(R.layout.item_recycler_view_abnormal, data);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoRespone item)
    {
        // The checkbox is ticked only when AbnormalRemind equals 1; any other value leaves it
        // unticked.
        helper.setText(R.id.itemTitle, getTitle(item))
              .setChecked(R.id.checkBox, item.AbnormalRemind == 1);
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance()
                                                    .getDeviceTypeInfo(item.MonthCardType);
        // NameColor must be a colour string that Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException.
        helper.setText(R.id.itemSubTitle, deviceTypeInfo.CardName)
              .setTextColor(R.id.itemSubTitle, Color.parseColor(deviceTypeInfo.NameColor));

        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.itemImg),
                           deviceTypeInfo.CardIcon);
    }

    private String getTitle(OrderInfoRespone item)
    {
        // Only a null prefix is replaced by V-, so an empty prefix leaves the id bare. For
        // example, a null prefix, id 123 and suffix A give V-123A.
        String prefix = item.OrderIdPrefix == null ? "V-" + item.OrderId : item.OrderIdPrefix +
                item.OrderId;

        return prefix + (TextUtils.isEmpty(item.OrderIdSuffix) ? "" : item.OrderIdSuffix);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position)
    {
        OrderInfoRespone item = (OrderInfoRespone) adapter.getItem(position);
        if (item != null)
        {
            ClipboardManager cmb = (ClipboardManager) view.getContext()
                                                          .getSystemService(Context.CLIPBOARD_SERVICE);
            // Only OrderId is copied, without its prefix or suffix.
            cmb.setText(String.valueOf(item.OrderId));
            ToastUtils.showLong("复制成功");
        }
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }

}

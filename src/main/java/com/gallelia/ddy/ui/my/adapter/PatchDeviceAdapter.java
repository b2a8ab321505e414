/*
 * Renders one row per PatchInfo: the built order number, the card icon and name of its preset
 * device type, a checkbox bound to the item's check flag, and one of three status labels. The
 * order number uses the given prefix, or V- when the prefix is null or empty, and then appends any
 * suffix.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.PatchInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

public class PatchDeviceAdapter extends BaseQuickAdapter<PatchInfo, BaseViewHolder>
{
    public PatchDeviceAdapter(List<PatchInfo> data)
    {
        super(R.layout.item_patch_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatchInfo item)
    {
        String prefix = StringUtils.isEmpty(item.OrderIdPrefix) ? "V-" + item.OrderId : item.OrderIdPrefix
                +
                item.OrderId;

        // For example, an empty prefix, order id 57 and no suffix give V-57.
        String orderId = prefix + (TextUtils.isEmpty(
                item.OrderIdSuffix) ? "" : item.OrderIdSuffix);
        //获取设备信息
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance()
                                                    .getDeviceTypeInfo(item.MonthCardType);
        //设置月卡图标
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.patch_item_iv),deviceTypeInfo.CardIcon);

        helper.setText(R.id.patch_item_tv, orderId)
              .setText(R.id.patch_item_vip_tv, deviceTypeInfo.CardName);

        // The check state is read from the item on each bind, so a toggle must be written back to
        // the PatchInfo to survive recycling.
        helper.setChecked(R.id.patch_item_check, item.isPatchCheck());

        // In setGone the boolean means visible, so true shows the view. Statuses 1, 2 and 3 each
        // show exactly one label, and status 0 hides all three.
        switch (item.getStatus())
        {
            case 0:
                //隐藏完成、失败、加载状态
                helper.setGone(R.id.patch_item_success_tv, false);
                helper.setGone(R.id.patch_item_failed_tv, false);
                helper.setGone(R.id.patch_item_loading_tv, false);
                break;
            case 1:
                //显示加载状态
                helper.setGone(R.id.patch_item_success_tv, false);
                helper.setGone(R.id.patch_item_failed_tv, false);
                helper.setGone(R.id.patch_item_loading_tv, true);
                break;
            case 2:
                //显示完成状态
                helper.setGone(R.id.patch_item_success_tv, true);
                helper.setGone(R.id.patch_item_failed_tv, false);
                helper.setGone(R.id.patch_item_loading_tv, false);
                break;
            case 3:
                //显示失败状态
                helper.setGone(R.id.patch_item_success_tv, false);
                helper.setGone(R.id.patch_item_failed_tv, true);
                helper.setGone(R.id.patch_item_loading_tv, false);
                break;
        }
    }
}

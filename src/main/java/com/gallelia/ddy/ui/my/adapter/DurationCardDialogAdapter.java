/*
 * Renders a mixed list of reminder rows. Each element's runtime class decides the view type, the
 * view type decides which of four holder classes is created, and binding casts the element back to
 * the class that holder expects. Group rows are told apart by their type field and card rows by
 * their class. Any element that is neither a group row nor a monthly-card entry falls through to
 * the duration-card holder.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.my.bean.response.RemindTypeInfo;
import com.gallelia.ddy.ui.my.view.ItemDurationCardDialogMonthView;
import com.gallelia.ddy.ui.my.view.ItemDurationCardDialogRcyView;
import com.gallelia.ddy.ui.my.view.ItemDurationCardDialogSeparateView;
import com.gallelia.ddy.ui.my.view.ItemDurationCardDialogTitleView;

import java.util.List;

/**
 * 时长卡到期提醒列表适配器
 * 列表混合了RemindTypeInfo（-100分组标题，-101空白分隔）、MonthCardRemindInfo（包月/包年卡）和RemindInfo（时长卡）
 */
public class DurationCardDialogAdapter extends RecyclerView.Adapter {

    /**
     * The two negative values equal the values stored in RemindTypeInfo.type, so a group row's own
     * type can be compared against them directly.
     */
    private static final int TYPE_TITLE = -100;
    private static final int TYPE_SEPARATE = -101;
    private static final int TYPE_MONTH = 1;
    private static final int TYPE_DURATION = 2;

    private Context mContext;
    /**
     * The list is raw and holds several element types. Both getItemViewType and onBindViewHolder
     * rely on each element's runtime class.
     */
    private List mDatas;

    public DurationCardDialogAdapter(Context context, List datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mDatas.get(position);
        if (item instanceof RemindTypeInfo) {
            // Every RemindTypeInfo whose type is not -101 is shown as a title. For example, type
            // -100 and type 0 both give TYPE_TITLE.
            return ((RemindTypeInfo) item).type == TYPE_SEPARATE ? TYPE_SEPARATE : TYPE_TITLE;
        }
        if (item instanceof MonthCardRemindInfo) {
            return TYPE_MONTH;
        }
        // Elements of any other class also land here. Binding then casts them to RemindInfo, which
        // throws ClassCastException for anything that is not a RemindInfo.
        return TYPE_DURATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_TITLE:
                return new ItemDurationCardDialogTitleView(mContext, inflater, viewGroup);
            case TYPE_SEPARATE:
                return new ItemDurationCardDialogSeparateView(mContext, inflater, viewGroup);
            case TYPE_MONTH:
                return new ItemDurationCardDialogMonthView(mContext, inflater, viewGroup);
            default:
                return new ItemDurationCardDialogRcyView(mContext, inflater, viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object item = mDatas.get(position);
        // Dispatch uses the holder class instead of the view type. This works because
        // onCreateViewHolder makes exactly one holder class per view type.
        if (viewHolder instanceof ItemDurationCardDialogTitleView) {
            ((ItemDurationCardDialogTitleView) viewHolder).swapData((RemindTypeInfo) item);
        } else if (viewHolder instanceof ItemDurationCardDialogSeparateView) {
            ((ItemDurationCardDialogSeparateView) viewHolder).swapData((RemindTypeInfo) item);
        } else if (viewHolder instanceof ItemDurationCardDialogMonthView) {
            MonthCardRemindInfo info = (MonthCardRemindInfo) item;
            // 卡片图标和名称按卡类型取预置配置
            ((ItemDurationCardDialogMonthView) viewHolder).swapData(info, info.MonthCardType);
        } else if (viewHolder instanceof ItemDurationCardDialogRcyView) {
            ((ItemDurationCardDialogRcyView) viewHolder).swapData((RemindInfo) item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView shows nothing and getItemViewType is
        // not called.
        return mDatas == null ? 0 : mDatas.size();
    }
}

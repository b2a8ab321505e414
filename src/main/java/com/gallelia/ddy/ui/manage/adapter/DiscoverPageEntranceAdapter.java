/*
 * Binds ad entries to list rows showing title, description and an image loaded through
 * GlideManager, and opens the entry through AdOnclick when a row is tapped. The adapter serves as
 * its own item click listener, so onItemClick runs only once it is registered as the listener.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;

import java.util.List;

public class DiscoverPageEntranceAdapter extends BaseQuickAdapter<AdBaseInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener
{
    public DiscoverPageEntranceAdapter(List<AdBaseInfo> list)
    {
        super(R.layout.item_recyler_view_manage, list);
    }
    @Override
    protected void convert(BaseViewHolder helper, AdBaseInfo item)
    {
        helper.setText(R.id.itemTitle, item.Title).setText(R.id.itemSubTitle, item.AdDesc);

        ImageView iconView = helper.getView(R.id.itemIcon);
        // The image loads with the application context, not the row's context.
        GlideManager.glideAutoRotate(BaseApplication.getInstance(), iconView, item.Img, 0, 0, 7);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        AdBaseInfo adInfo = getItem(position);
        new AdOnclick().adonClick(view.getContext(), adInfo, 0);

    }
}

/*
 * Binds FilterInfo rows in one layout with a name, an icon resource and a flag that is shown only
 * for the checked item.
 */
package com.gallelia.ddy.ui.change.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.bean.FilterInfo;

import java.util.List;

public class BottomSelectViewDialogAdapter extends BaseQuickAdapter<FilterInfo, BaseViewHolder> {

    public BottomSelectViewDialogAdapter(List<FilterInfo> data) {
        super(R.layout.item_layout_select_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterInfo item) {
        helper.setText(R.id.itemTitle, item.name)
                .setImageResource(R.id.itemIcon, item.resDrawableId);
        // GONE rather than INVISIBLE, so unchecked rows also give up the flag's space.
        helper.getView(R.id.itemFlag).setVisibility(item.checked ? View.VISIBLE : View.GONE);
    }
}

/*
 * Binds a flat FilterInfo list for the bottom filter dialog, giving section titles and selectable
 * options their own row layouts chosen by each item's type.
 */
package com.gallelia.ddy.ui.change.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.view.OptionCheckView;

import java.util.List;

public class BottomFilterDialogAdapter extends BaseMultiItemQuickAdapter<FilterInfo, BaseViewHolder> {

    public BottomFilterDialogAdapter(List<FilterInfo> data) {
        super(data);
        addItemType(FilterInfo.TITLE, R.layout.item_layout_filter_title);
        addItemType(FilterInfo.OPTION, R.layout.item_layout_filter_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterInfo item) {
        if (item.getItemType() == FilterInfo.TITLE) {
            helper.setText(R.id.itemTitle, item.name);
        } else if (item.getItemType() == FilterInfo.OPTION) {
            final OptionCheckView view = helper.getView(R.id.itemOption);
            view.setText(item.name);
            // The check mark mirrors the item's checked field, so callers change that field and
            // refresh the adapter instead of toggling the view.
            view.setChecked(item.checked);
            view.setItemMatch();
            view.setPadding(0, 0);
        }
    }
}

/*
 * Binds each ClipboardBean to a list row whose root view, inflated from item_clipboard, is a
 * ClipboardLayout that handles its own display and editing.
 */
package com.gallelia.ddy.ui.clipboard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.db.ClipboardBean;
import com.gallelia.ddy.ui.clipboard.widght.ClipboardLayout;

public class ClipboardAdapter extends BaseQuickAdapter<ClipboardBean, BaseViewHolder> {

    public ClipboardAdapter() {
        // Starts with no data; rows arrive later through setNewData.
        super(R.layout.item_clipboard, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClipboardBean item) {
        ((ClipboardLayout) holder.itemView).setClipboardBean(item);
    }

}

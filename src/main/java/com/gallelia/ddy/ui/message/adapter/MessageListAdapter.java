/*
 * Binds each bulletin to the item layout, formatting its add time through OrdersUtils.getMsgTime
 * before display.
 */
package com.gallelia.ddy.ui.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;

/**
 * 消息列表：标题、发布时间、未读红点
 */
public class MessageListAdapter extends BaseQuickAdapter<BulletinListInfo, BaseViewHolder> {

    public MessageListAdapter() {
        super(R.layout.item_message_index);
    }

    @Override
    protected void convert(BaseViewHolder helper, BulletinListInfo item) {
        // setGone with !IsRead makes the unread dot visible only while the bulletin is unread; a
        // read bulletin hides it.
        helper.setText(R.id.text_msg_item_title, item.BulletinTitle)
                .setText(R.id.text_msg_item_time, OrdersUtils.getMsgTime(item.AddTime))
                .setGone(R.id.view_msg_item_unread, !item.IsRead);
    }
}

/*
 * Shows each group entry as a single line, with its title and contents joined by a colon.
 */
package com.gallelia.ddy.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.QqGroupResponseInfo;

import java.util.List;

public class QqGroupAdapter extends BaseQuickAdapter<QqGroupResponseInfo, BaseViewHolder> {

    public QqGroupAdapter(List<QqGroupResponseInfo> data) {
        super(R.layout.item_qq_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QqGroupResponseInfo item) {
        // For example, title A and contents 123 give A:123.
        helper.setText(R.id.qq_group_id,item.getTitle()+":"+item.getContents());
    }
}

/*
 * Lists the per-device results of one restore task, each row showing card type, the order's remark
 * or composed id, and a success or failure label.
 */
package com.gallelia.ddy.ui.clone.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.clone.bean.response.OrderIdsBean;

import java.util.List;

/**
 * 机型恢复详情
 */
public class CloneRestoreDetailAdapter extends BaseQuickAdapter<OrderIdsBean, BaseViewHolder> {

    public CloneRestoreDetailAdapter(List<OrderIdsBean> list) {
        super(R.layout.item_clone_history_detail, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderIdsBean item) {

        // Card icon and name are chosen from the order's MonthCardType.
        UIUtils.setCardTypView(item.MonthCardType, (ImageView) helper.getView(R.id.image_card_type), (TextView) helper.getView(R.id.text_card_name));
        // A non-empty remark wins over the composed id; Status 1 shows success in green, and any
        // other status shows failure in red.
        helper.setText(R.id.text_order_id,
                TextUtils.isEmpty(item.OrderRemark)
                        ? UIUtils.setCardTypName(item.OrderId, item.OrderIdPrefix, item.OrderIdSuffix, "", null)
                        : item.OrderRemark
        )
                .setText(R.id.text_clone_result, item.Status == 1 ? R.string.clone_history_result_success : R.string.clone_history_result_failed)
                .setTextColor(R.id.text_clone_result, Color.parseColor(item.Status == 1 ? "#58bc19" : "#ff5a5a"))
        ;

    }
}

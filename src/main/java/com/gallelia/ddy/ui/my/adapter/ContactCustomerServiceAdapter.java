/*
 * Binds customer service entries by title and contents; convert reads only those two fields, so
 * every entry binds the same way whatever its Type.
 */
package com.gallelia.ddy.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.login.bean.respone.CustomerQQsInfo;

import java.util.List;

/**
 * 联系客服列表适配器：Type为1的是在线客服，其它为客服群
 */
public class ContactCustomerServiceAdapter extends BaseQuickAdapter<CustomerQQsInfo, BaseViewHolder> {

    public ContactCustomerServiceAdapter(List<CustomerQQsInfo> data) {
        // The initial list is handed to the base adapter at construction.
        super(R.layout.item_contact_customer_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerQQsInfo item) {
        helper.setText(R.id.contact_item_title, item.Title)
                .setText(R.id.contact_item_contents, item.Contents);
    }
}

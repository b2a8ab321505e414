/*
 * Shows one saved account per row with its user name, and exposes the row's delete icon as a child
 * click.
 */
package com.gallelia.ddy.ui.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.login.bean.AccountInfo;

public class AccountListViewAdapter extends BaseQuickAdapter<AccountInfo, BaseViewHolder> {

    public AccountListViewAdapter() {
        super(R.layout.item_login_account);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountInfo accountInfo) {
        helper.setText(R.id.activity_login_txt_item_username, accountInfo.userName);
        // Taps on the delete icon go to the adapter's child-click listener instead of the row
        // click.
        helper.addOnClickListener(R.id.activity_login_img_item_delete);
    }
}

/*
 * Renders stored accounts as rows, using RealUCID 0 as the marker for the add-account row. Each
 * row compares its RealUCID with the logged-in one from LoginManager to tag the current account,
 * and setManager redraws every row so delete buttons appear or vanish. Delete clicks go to the
 * adapter's child click listener.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.bean.AccountTokenInfo;

/**
 * 切换账号列表适配器
 * RealUCID为0的是末尾的“添加账号”行；管理模式下非当前账号显示删除按钮
 */
public class ChangeAccountAdapter extends BaseQuickAdapter<AccountTokenInfo, BaseViewHolder> {

    /**
     * 是否处于管理（删除账号记录）模式
     */
    private boolean isManager;

    public ChangeAccountAdapter() {
        super(R.layout.item_change_account);
    }

    public void setManager(boolean manager) {
        isManager = manager;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountTokenInfo item) {
        boolean isAdd = item.RealUCID == 0;
        // The add row is never marked current, whatever id is logged in.
        boolean isCurrent = !isAdd && LoginManager.getInstance().getRealUcid() == item.RealUCID;
        // Delete shows only in manager mode, and never for the add row or the current account, so
        // the current login cannot be removed from this list.
        helper.setGone(R.id.layout_account_info, !isAdd)
                .setGone(R.id.layout_account_add, isAdd)
                .setGone(R.id.text_account_current, isCurrent)
                .setGone(R.id.image_delete, isManager && !isAdd && !isCurrent)
                .addOnClickListener(R.id.image_delete);
        // The add row has no name, id or avatar to fill, so binding stops after visibility.
        if (isAdd) {
            return;
        }
        helper.setText(R.id.text_account_name, item.getNickName())
                .setText(R.id.text_account_id, "ID:" + item.RealUCID);
        GlideManager.glideRound(mContext, (ImageView) helper.getView(R.id.image_account_head), item.Avatar, R.drawable.ic_person, ConvertUtils.dp2px(20));
    }
}

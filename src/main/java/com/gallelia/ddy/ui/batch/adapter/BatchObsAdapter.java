/*
 * Lists APK files from an upload list in the same row layout as the batch app list. Every row gets
 * the install label, install drawable and a child click on its operator area. The icon is fetched
 * from the item's URL through GlideManager.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;

/**
 * 批量管理-华为obs APK列表适配器
 */
public class BatchObsAdapter extends BaseQuickAdapter<UploadApkInfo, BaseViewHolder> {

    public BatchObsAdapter() {
        super(R.layout.item_batch_application, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadApkInfo item) {
        helper.setText(R.id.tv_app_name, item.getFileName())
                .setText(R.id.tv_operator, R.string.batch_manage_extend_btn_install)
                .addOnClickListener(R.id.layout_app_operator);
        TextView tvOperator = helper.getView(R.id.tv_operator);
        Drawable drawableStart = ContextCompat.getDrawable(mContext,
                R.drawable.ic_batch_manage_extend_btn_install);
        // The bounds are required because setCompoundDrawables draws at the drawable's bounds;
        // without them the icon has zero size.
        drawableStart.setBounds(0, 0, drawableStart.getIntrinsicWidth(), drawableStart.getIntrinsicHeight());
        tvOperator.setCompoundDrawables(drawableStart, null, null, null);
        ImageView iconView = helper.getView(R.id.iv_app_icon);
        GlideManager.glide(mContext, iconView, item.getIconUrl());
    }
}

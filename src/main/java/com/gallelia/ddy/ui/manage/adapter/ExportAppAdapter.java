/*
 * Binds each exportable app to one item_export_app row: its name, its size formatted by
 * PullUtils.getSize, a checkbox mirroring isCheck, and an icon rebuilt from the item's Base64
 * text.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.bean.ExportAppInfo;
import com.gallelia.ddy.ui.manage.pull.PullUtils;

import java.util.List;

public class ExportAppAdapter extends BaseQuickAdapter<ExportAppInfo, BaseViewHolder> {

    public ExportAppAdapter(List<ExportAppInfo> data) {

        super(R.layout.item_export_app, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportAppInfo item) {

        helper.setText(R.id.manage_item_name, item.name)
                .setText(R.id.manege_item_app_size, PullUtils.getSize(item.size))
                .setChecked(R.id.manage_item_chk, item.isCheck);

        ImageView imageView = helper.getView(R.id.manage_item_iv);

        // The icon field holds Base64 text, which is decoded to bytes and turned into a bitmap by
        // PullUtils.Bytes2Bimap on every bind, with no caching.
        imageView.setImageBitmap(PullUtils.Bytes2Bimap(EncodeUtils.base64Decode(item.icon)));
    }
}

/*
 * Renders in-progress transfers. Each row shows the name, a progress bar and percentage from
 * getProgress, the speed formatted by PullUtils.getSize with "/s" appended, and a button whose
 * taps go to the adapter's child-click listener. App items get their Base64 icon decoded, and
 * other items get a fixed file drawable through Glide.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.EncodeUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.manage.bean.ExportPullInfo;
import com.gallelia.ddy.ui.manage.pull.PullUtils;

import java.util.List;

public class ExportIngAdapter extends BaseQuickAdapter<ExportPullInfo, BaseViewHolder> {

    public ExportIngAdapter(List<ExportPullInfo> data) {

        super(R.layout.item_export_ing, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportPullInfo item) {

        helper.setText(R.id.manage_item_name, item.getName())
                .setProgress(R.id.manage_pb, item.getProgress())
                .setText(R.id.manage_progress_tv, item.getProgress() + "%")
                .setText(R.id.manage_speed_tv, PullUtils.getSize(item.getSpeed()) + "/s")
                .addOnClickListener(R.id.manage_btn);

        if (item.isApp()) {

            // Glide is asked to load the decoded icon only while the image view has no background.
            // The bitmap below is then set directly on every bind of an app item, whether or not
            // that load ran.
            if (helper.getView(R.id.manage_item_iv).getBackground() == null) {

                GlideManager.glide(mContext,
                        (ImageView) helper.getView(R.id.manage_item_iv),
                        EncodeUtils.base64Decode(item.getIcon()));
            }

            ImageView iconIV = helper.getView(R.id.manage_item_iv);
            iconIV.setImageBitmap(PullUtils.Bytes2Bimap(EncodeUtils.base64Decode(item.getIcon())));
        } else {
            GlideManager.glide(mContext, (ImageView) helper.getView(R.id.manage_item_iv), R.drawable.ic_upload_file);
        }
    }
}

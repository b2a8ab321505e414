/*
 * Binds each folder bean to a list row. Glide loads the folder's preview file into the thumbnail,
 * and the folder path is shown twice: as its last segment for the name and in full for the path.
 */
package com.gallelia.ddy.ui.camera.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.camera.bean.CameraFileBean;

import java.io.File;
import java.util.List;

/**
 * 含图片/视频的文件夹列表
 */
public class CameraFileAdapter extends BaseQuickAdapter<CameraFileBean, BaseViewHolder> {

    public CameraFileAdapter(List<CameraFileBean> data) {
        super(R.layout.item_camera_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraFileBean item) {
        // The thumbnail comes from src, the preview file, not from the folder path in name.
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.item_camera_file_img), item.getSrc());
        // 显示文件夹名和完整路径
        helper.setText(R.id.item_camera_file_name, new File(item.getName()).getName());
        helper.setText(R.id.item_camera_file_path, item.getName());
    }
}

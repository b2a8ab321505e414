/*
 * Binds local image and video beans to grid cells. It loads each file path through Glide and shows
 * or hides two overlays from the bean's selected flag and type code.
 */
package com.gallelia.ddy.ui.camera.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.camera.bean.CameraImageBean;

import java.util.List;

/**
 * 本地图片/视频网格,单选
 */
public class CameraImageAdapter extends BaseQuickAdapter<CameraImageBean, BaseViewHolder> {

    public CameraImageAdapter(List<CameraImageBean> data) {
        super(R.layout.item_camera_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraImageBean item) {
        // The bean's name is the file path, and it is used directly as the Glide source.
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.item_camera_image_img), item.getName());
        // In this adapter library, setGone with true makes the view visible, so the selected mark
        // shows only for a selected bean.
        helper.setGone(R.id.item_camera_image_selected, item.isSelected());
        // 视频显示视频标识
        helper.setGone(R.id.item_camera_image_video, item.getType() == 2);
    }
}

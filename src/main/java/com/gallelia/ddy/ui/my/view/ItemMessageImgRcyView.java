/*
 * A RecyclerView row holder for a message with a time, a text and an optional image. swapData
 * fills both text views, then either shows the image view and loads the URL through GlideManager
 * with a default drawable, or hides the image view when there is no URL. It ends with refresh,
 * which shows the row whenever data is non-null.
 */
package com.gallelia.ddy.ui.my.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;

/**
 * <p>图片消息</p>
 */
public class ItemMessageImgRcyView extends RecyclerView.ViewHolder{

    /**
     * Holds the same reference as itemView and is what getView returns and refresh shows or hides.
     */
    private View view;

    private TextView itemMessageImgRcyViewTxtTime;
    private TextView itemMessageImgRcyViewTxtContent;
    private ImageView itemMessageImgRcyViewImg;

    private MessageDetailInfo data;
    public ItemMessageImgRcyView(View itemView) {
        super(itemView);
        view = itemView;
        itemMessageImgRcyViewTxtTime = itemView.findViewById(R.id.item_message_img_rcy_view_txt_time);
        itemMessageImgRcyViewTxtContent = itemView.findViewById(R.id.item_message_img_rcy_view_txt_content);
        itemMessageImgRcyViewImg = itemView.findViewById(R.id.item_message_img_rcy_view_img);
    }

    public ItemMessageImgRcyView(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_message_img_rcy_view, parent, false));
    }

    public View getView() {
        return view;
    }

    public MessageDetailInfo getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * data must be non-null, because its fields are read before refresh runs, so the hidden branch
     * of refresh is never reached through this method.
     */
    public void swapData(final MessageDetailInfo data) {
        this.data = data;
        itemMessageImgRcyViewTxtTime.setText(data.CreateTime);
        itemMessageImgRcyViewTxtContent.setText(data.MsgContent);
        // The image view is set visible again in this branch because a recycled holder may have
        // hidden it for an earlier message without an image URL.
        if(!TextUtils.isEmpty(data.ImgUrl)){
            itemMessageImgRcyViewImg.setVisibility(View.VISIBLE);
            // bg_message_default_img is passed as the drawable shown for this image load.
            GlideManager.glide(itemMessageImgRcyViewImg.getContext(),itemMessageImgRcyViewImg,data.ImgUrl, R.drawable.bg_message_default_img);
        }else{
            itemMessageImgRcyViewImg.setVisibility(View.GONE);
        }
        refresh();
    }
}

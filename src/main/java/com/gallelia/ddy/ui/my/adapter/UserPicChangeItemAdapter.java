/*
 * Fills an image grid with local picture paths. Each cell is a square ImageView, a third of the
 * screen width wide, loaded through Glide with a default person drawable passed along. Views are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.root.permission.util.ScreenUtil;

import java.util.List;

public class UserPicChangeItemAdapter extends BasicAdapter<String>
{

    private int width;
    public static final String PIC_KEY = "pic_key";


    public UserPicChangeItemAdapter(Context mContext, List<String> mData)
    {
        super(mContext, mData);
        // A third of the screen width minus a 2dp gap, computed once at construction. For example,
        // 1080 px at density 3 gives 360 − 6 = 354 px.
        this.width = ScreenUtil.getCurrentScreenWidth(this.mContext) / 3 - ConvertUtils.dp2px(2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext)
                                 .inflate(R.layout.user_pic_change_item, null);
            holder.mView = (ImageView) view.findViewById(R.id.user_pic_item_iv);
            holder.mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The size is set only when a cell is first inflated; recycled cells keep it.
            holder.mView.getLayoutParams().height = width;
            holder.mView.getLayoutParams().width = width;
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }

        String filePath = "file://" + mData.get(position);

        GlideManager.glide(mContext, holder.mView, filePath, R.drawable.ic_person_right_angle);

        return view;
    }

    private class ViewHolder
    {
        ImageView mView;
    }

}

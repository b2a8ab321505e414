/*
 * Pager adapter for a strip of home images: each page is a new full-size ImageView loaded with
 * rounded corners, and tapping it opens the game detail screen for that image's game ID.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.manage.bean.response.GameDiscoveryResponseInfo;

import java.util.List;

public class SimpleImageAdapter extends PagerAdapter {

    private Context context;
    private List<GameDiscoveryResponseInfo.HomeImgInfosBean> data;

    public SimpleImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify by itself; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<GameDiscoveryResponseInfo.HomeImgInfosBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is built for every page; pages are not recycled.
        final GameDiscoveryResponseInfo.HomeImgInfosBean homeImgInfosBean = data.get(position);
        ImageView imageView = new ImageView(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.start(context, homeImgInfosBean.getGameID());
            }
        });
        // Passes the placeholder drawable and a corner radius of 10 to GlideManager.glideRound.
        GlideManager.glideRound(context, imageView, homeImgInfosBean.getImgUrl(),
                R.drawable.bg_message_default_img, 10);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // replaced data always shows.
        return POSITION_NONE;
    }
}

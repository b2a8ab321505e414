/*
 * Feeds a ViewPager with one banner page per AdBaseInfo. Each page inflates an item layout, loads
 * the entry's image with Glide and, when tapped, opens the ad through the shared AdOnclick jump.
 * The page view itself is the key that instantiateItem returns, that isViewFromObject compares by
 * identity and that destroyItem removes. Returning POSITION_NONE makes every page be rebuilt after
 * notifyDataSetChanged, so changes to the list always show.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;

import java.util.List;

public class MyViewAdPageBannerViewAdapter extends PagerAdapter
{
    private List<AdBaseInfo> mAdInfoList;

    private Context mContext;

    private OnRemoveListener onRemoveListener;

    public MyViewAdPageBannerViewAdapter(List<AdBaseInfo> adInfoList, Context mContext,
            OnRemoveListener onRemoveListener)
    {
        this.mAdInfoList = adInfoList;
        this.mContext = mContext;
        this.onRemoveListener=onRemoveListener;
    }

    @Override
    public int getCount()
    {
        // The list must be non-null; an empty list gives a pager with no pages.
        return mAdInfoList.size() ;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View view = (View) object;

        // Any ad views placed in the SDK container are cleared before the page is taken out of the
        // pager.
        ViewGroup adContainer = view.findViewById(R.id.sdkAdContainer);
        if (adContainer != null)
            adContainer.removeAllViews();
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_my_view_page_banner_view, container, false);

        //sdkAdContainer需要隐藏，否则要占一部分位置
        LinearLayout sdkAdContainer=view.findViewById(R.id.sdkAdContainer);
        sdkAdContainer.setVisibility(View.GONE);
        ImageView myViewPageBannerViewImg = view
                .findViewById(R.id.item_my_view_page_banner_view_img);

        // The entry is captured here, so the click handler opens the ad that was at this position
        // when the page was built.
        final AdBaseInfo info = mAdInfoList.get(position);

        myViewPageBannerViewImg.setVisibility(View.VISIBLE);

        GlideManager.glide(mContext, myViewPageBannerViewImg, info.Img,
                R.drawable.bg_message_default_img);

        myViewPageBannerViewImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toShowAd(info);
            }
        });
        container.addView(view);
        return view;
    }

    /**
     * Builds a fresh AdBaseInfo that carries only the jump command, title and jump parameter plus
     * a fixed source label, so the list entry itself is left unchanged. It then runs the shared
     * jump handler and logs an analytics event.
     */
    private void toShowAd(AdBaseInfo adInfo)
    {
        AdBaseInfo info=new AdBaseInfo();
        info.JumpCommand=adInfo.JumpCommand;
        info.Title=adInfo.Title;
        info.JumpParameter=adInfo.JumpParameter;
        info.From="我的页面-轮播图";
        //走一个统一的跳转方法
        AdOnclick adOnclick=new AdOnclick();
        adOnclick.adonClick(mContext, info, 0);

        UmengStatisticalManager.onEvent(mContext, "20003");
    }

    /**
     * 广告条目移除的监听器
     */
    public interface OnRemoveListener
    {
        public void onRemove(int position);
    }
}

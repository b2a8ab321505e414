/*
 * Supplies a vlayout section holding one banner row: a horizontally scrolling UltraViewPager whose
 * pages come from a SimpleImageAdapter. setData only stores the list, which reaches the pager when
 * the row is next bound. A null or empty list skips binding, so the pager keeps whatever pages it
 * already had.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.bean.response.GameDiscoveryResponseInfo;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerAdapter;

import java.util.List;

public class GameBannerAdapter extends DelegateAdapter.Adapter<GameBannerAdapter.GameBannerHolder> {

    private List<GameDiscoveryResponseInfo.HomeImgInfosBean> data;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public GameBannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_game_dispatch,
                parent, false));
    }

    @Override
    public void onBindViewHolder(GameBannerHolder holder, int position) {
        if (!CollectionUtils.isEmpty(data)) {
            holder.bindData(data);
        }
    }

    public void setData(List<GameDiscoveryResponseInfo.HomeImgInfosBean> data) {
        this.data = data;
    }

    /**
     * The section always has exactly one row, the banner itself, however many images the list
     * holds.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class GameBannerHolder extends RecyclerView.ViewHolder {

        private UltraViewPager vpGame;

        /**
         * Pager setup runs once per holder: horizontal scrolling, infinite looping, a 10 dp page
         * margin, and up to 2 off-screen pages kept alive.
         */
        public GameBannerHolder(View itemView) {
            super(itemView);

            vpGame = (UltraViewPager) itemView.findViewById(R.id.vp_game);
            vpGame.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            vpGame.setAdapter(new UltraViewPagerAdapter(new SimpleImageAdapter(itemView.getContext())));
            vpGame.setInfiniteLoop(true);
            vpGame.getViewPager().setPageMargin(ConvertUtils.dp2px(10));
            vpGame.setOffscreenPageLimit(2);
        }

        public void bindData(List<GameDiscoveryResponseInfo.HomeImgInfosBean> data) {
            ((SimpleImageAdapter) ((UltraViewPagerAdapter) vpGame.getAdapter()).getAdapter()).setData(data);
            // Auto-scroll runs every 3000 ms only when there are at least two images. With zero or
            // one image it is turned off, so a single page is not cycled.
            if (data == null || data.isEmpty() || data.size() == 1) {
                vpGame.disableAutoScroll();
            } else {
                vpGame.setAutoScroll(3000);
            }
            vpGame.refresh();
            // Infinite looping is applied again after refresh, once the new page set is in place.
            vpGame.setInfiniteLoop(true);
        }
    }
}

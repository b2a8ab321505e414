/*
 * Binds game intro images into rows of either a vertical or a horizontal layout. Each row passes
 * the image URL, a default drawable and 7 to GlideManager.glideRound.
 */
package com.gallelia.ddy.ui.game.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.game.bean.GameDetailResponse;

public class GameDetailAdapter extends BaseQuickAdapter<GameDetailResponse.GameIntroImgBean, BaseViewHolder> {

    // 0 selects the vertical image layout, anything else the horizontal one
    public GameDetailAdapter(int orientation) {
        // No list is given here, so the rows come later through setNewData.
        super(orientation == 0 ? R.layout.item_game_detail_image_vertical : R.layout.item_game_detail_image_horizontal, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetailResponse.GameIntroImgBean data) {
        GlideManager.glideRound(mContext,
                (ImageView) helper.getView(R.id.iv_game_img),
                data.getImgUrl(),
                R.drawable.bg_message_default_img,
                7);
    }
}

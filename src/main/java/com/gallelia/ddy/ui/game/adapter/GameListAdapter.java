/*
 * Lists games, each drawn by GameRecommendItemView. A letter header appears only on items that the
 * activity flagged as the first of their letter.
 */
package com.gallelia.ddy.ui.game.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.game.bean.GameItem;
import com.gallelia.ddy.ui.game.view.GameRecommendItemView;

public class GameListAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {

    public GameListAdapter() {
        super(R.layout.item_game_recommend_with_first_char, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem data) {
        if (data.isFirstItem()) {
            helper.setVisible(R.id.layout_letter, true)
                    .setText(R.id.tv_letter, data.getGameFirstChar());
        } else {
            // Recycled holders may still show a header from an earlier row, so non-first rows hide
            // it explicitly; setGone with false removes it from the layout entirely.
            helper.setGone(R.id.layout_letter, false);
        }
        GameRecommendItemView gameRecommendItemView = helper.getView(R.id.game_recommend_item_view);
        gameRecommendItemView.loadData(data);
    }
}

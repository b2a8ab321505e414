/*
 * Supplies one vlayout section per recommendation group: a single row with the group title, a
 * "more" link and an inner RecyclerView of games. bindData picks the inner list's orientation from
 * the group's display mode and builds a vertical or horizontal BaseQuickAdapter over the group's
 * games. The more link opens GameListActivity with the group ID, and tapping a game opens
 * GameDetailActivity with that game's ID. The group is fixed at construction and rebound unchanged
 * on every bind.
 */
package com.gallelia.ddy.ui.manage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.game.activity.GameListActivity;
import com.gallelia.ddy.ui.game.bean.GameItem;
import com.gallelia.ddy.ui.game.decoration.HorizontalItemDecoration;
import com.gallelia.ddy.ui.game.view.GameRecommendItemView;
import com.gallelia.ddy.ui.manage.bean.response.GameDiscoveryResponseInfo;

import java.util.List;

public class GameRecommendAdapter extends DelegateAdapter.Adapter<GameRecommendAdapter.GameRecommendHolder> {

    private GameDiscoveryResponseInfo.HomeGroupInfosBean data;

    /**
     * The group is held by reference and bound as is. bindData dereferences getHomeGroups
     * directly, so the group passed here needs a non-null header.
     */
    public GameRecommendAdapter(GameDiscoveryResponseInfo.HomeGroupInfosBean data) {
        this.data = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public GameRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameRecommendHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_game_recommend_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(GameRecommendHolder holder, int position) {
        holder.bindData(data);
    }

    /**
     * There is one row per group; the games inside are counted by the inner RecyclerView, not
     * here.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * This returns 1 while GameBannerAdapter returns 0, so the rows of the two sections carry
     * different view types.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    static class GameRecommendHolder extends RecyclerView.ViewHolder {

        private Context context;

        private LinearLayout layoutContent;
        private RelativeLayout layoutTitle;
        private TextView tvTitle;
        private View viewMore;
        private RecyclerView recyclerItem;
        private BaseQuickAdapter<GameItem, BaseViewHolder> baseQuickAdapter;
        /**
         * Each holder keeps one decoration instance, so the count checks in bindData can add it
         * once and later remove that same instance.
         */
        private HorizontalItemDecoration horizontalItemDecoration = new HorizontalItemDecoration(10);

        public GameRecommendHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            layoutContent = (LinearLayout) itemView.findViewById(R.id.layout_content);
            layoutTitle = (RelativeLayout) itemView.findViewById(R.id.layout_title);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            viewMore = itemView.findViewById(R.id.layoutMore);
            recyclerItem = (RecyclerView) itemView.findViewById(R.id.recycler_item);
        }

        public void bindData(final GameDiscoveryResponseInfo.HomeGroupInfosBean data) {
            tvTitle.setText(data.getHomeGroups().getGroupName());
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameListActivity.start(context, data.getHomeGroups().getID());
                }
            });
            // With no games the inner list is hidden, while the title and the more link stay
            // visible.
            if (data.getHomeGameinfos() == null || data.getHomeGameinfos().isEmpty()) {
                recyclerItem.setVisibility(View.GONE);
            } else {
                recyclerItem.setVisibility(View.VISIBLE);
                // Display mode 0 gives a white-backed vertical list without the spacing
                // decoration. Any other value gives a transparent-backed horizontal strip with it.
                if (data.getHomeGroups().getDisplayMode() == 0) {
                    // Removal is guarded by the count, so it runs only when a decoration is
                    // attached. This holder adds only its own decoration, so that is the one
                    // removed.
                    if (recyclerItem.getItemDecorationCount() > 0) {
                        recyclerItem.removeItemDecoration(horizontalItemDecoration);
                    }
                    // A fresh adapter is built on each bind, so the inner list always reflects the
                    // group just passed in.
                    baseQuickAdapter = new VerticalRecommendAdapter(data.getHomeGameinfos());
                    recyclerItem.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    recyclerItem.setAdapter(baseQuickAdapter);
                    layoutContent.setBackgroundColor(Color.WHITE);
                } else {
                    // The decoration is added only when none is attached, so rebinding a
                    // horizontal group does not stack the spacing.
                    if (recyclerItem.getItemDecorationCount() == 0) {
                        recyclerItem.addItemDecoration(horizontalItemDecoration);
                    }
                    baseQuickAdapter = new HorizontalRecommendAdapter(data.getHomeGameinfos());
                    recyclerItem.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recyclerItem.setAdapter(baseQuickAdapter);
                    layoutContent.setBackgroundColor(Color.TRANSPARENT);
                }
                // The tapped position indexes the same list handed to the inner adapter, so it
                // maps straight to that game's ID.
                baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        GameDetailActivity.start(context, data.getHomeGameinfos().get(position).getID());
                    }
                });
            }
        }
    }

    private static class VerticalRecommendAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {

        public VerticalRecommendAdapter(List<GameItem> data) {
            super(R.layout.item_game_recommend_vertical, data);
        }

        /**
         * The row layout's root is cast to GameRecommendItemView, and the item is handed to its
         * loadData.
         */
        @Override
        protected void convert(BaseViewHolder helper, GameItem item) {
            ((GameRecommendItemView) helper.itemView).loadData(item);
        }
    }

    private static class HorizontalRecommendAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {

        public HorizontalRecommendAdapter(List<GameItem> data) {
            super(R.layout.item_game_recommend_horizontal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GameItem item) {
            // The tag view is visible only for a non-empty tag, because setGone's flag means
            // visible. The cover loads from getCoverImgUrl, with bg_message_default_img passed
            // alongside.
            helper.setText(R.id.tv_title, item.getGameName())
                    .setText(R.id.tv_tag, item.getGameTag())
                    .setGone(R.id.tv_tag, !TextUtils.isEmpty(item.getGameTag()));
            GlideManager.glide(mContext, (ImageView) helper.getView(R.id.iv_game), item.getCoverImgUrl(), R.drawable.bg_message_default_img);

        }
    }
}

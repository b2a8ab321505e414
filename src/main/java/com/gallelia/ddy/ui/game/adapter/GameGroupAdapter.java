/*
 * Keeps exactly one group tag checked in the horizontal strip. setNewData checks the item whose ID
 * equals groupId, or the first item if none matches, and on its first non-empty call reports that
 * position to OnInitCheckedListener. A click moves the check, redraws the strip and forwards the
 * item to ItemClickExtension. The owner calls setGroupId so that later data sets keep the clicked
 * tag checked.
 */
package com.gallelia.ddy.ui.game.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.game.bean.GameSearchResponse;

import java.util.List;

public class GameGroupAdapter extends BaseQuickAdapter<GameSearchResponse.SearchGroupInfosBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Index of the checked tag; -1 until a data set or a click sets it.
     */
    private int checkPosition = -1;
    private String groupId;
    /**
     * Cleared after the first report, so only the first non-empty data set triggers onInitChecked.
     */
    private boolean isInitCheck = true;
    private OnInitCheckedListener onInitCheckedListener;

    private ItemClickExtension itemClickExtension;

    public GameGroupAdapter(String groupId, ItemClickExtension itemClickExtension, OnInitCheckedListener onInitCheckedListener) {
        super(R.layout.view_game_group_tag, null);
        this.groupId = groupId;
        this.itemClickExtension = itemClickExtension;
        this.onInitCheckedListener = onInitCheckedListener;
        setOnItemClickListener(this);
    }

    @Override
    public void setNewData(List<GameSearchResponse.SearchGroupInfosBean> data) {
        super.setNewData(data);
        // An empty or null list returns early without clearing isInitCheck, so the first non-empty
        // list still reports its position.
        if (Utils.isCollectionEmpty(data)) {
            return;
        }
        boolean isCheck = false;
        for (int i = 0; i < data.size(); i++) {
            GameSearchResponse.SearchGroupInfosBean item = data.get(i);
            String id = item.getID();
            // Item IDs must be non-null. A null groupId matches nothing, so index 0 is checked.
            if (id.equals(groupId)) {
                item.setChecked(true);
                isCheck = true;
                checkPosition = i;
                break;
            }
        }
        if (!isCheck) {
            GameSearchResponse.SearchGroupInfosBean item = data.get(0);
            item.setChecked(true);
            checkPosition = 0;
        }
        if (isInitCheck) {
            isInitCheck = false;
            onInitCheckedListener.onInitChecked(checkPosition);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GameSearchResponse.SearchGroupInfosBean data) {
        // The item's root view is itself the checked text view, so the layout root must be an
        // AppCompatCheckedTextView.
        AppCompatCheckedTextView tvGroupName = (AppCompatCheckedTextView) helper.itemView;
        tvGroupName.setText(data.getGroupName());
        tvGroupName.setChecked(data.isChecked());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicking the tag that is already checked does nothing and sends no request.
        if (checkPosition == position) {
            return;
        }
        GameGroupAdapter gameGroupAdapter = (GameGroupAdapter) adapter;
        GameSearchResponse.SearchGroupInfosBean item = gameGroupAdapter.getItem(position);
        item.setChecked(true);
        if (checkPosition != -1) {
            gameGroupAdapter.getItem(checkPosition).setChecked(false);
        }
        // checkPosition is updated only after the callback, so during onClick it still holds the
        // previous index.
        gameGroupAdapter.notifyDataSetChanged();
        itemClickExtension.onClick(gameGroupAdapter.getItem(position));
        checkPosition = position;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public interface OnInitCheckedListener {
        void onInitChecked(int checkPosition);
    }

    public static abstract class ItemClickExtension {
        public abstract void onClick(GameSearchResponse.SearchGroupInfosBean item);
    }
}

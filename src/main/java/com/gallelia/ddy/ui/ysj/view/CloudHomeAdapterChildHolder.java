/*
 * Holds the three views of one log row in a two-level expandable list and fills them from a log
 * item. The constructor looks the views up once, so each later fill only sets text and an icon.
 * swapData and setChildText are the two ways a row gets its content.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.HookLogItem;

/**
 * 二级子列表：日志记录item
 */
public class CloudHomeAdapterChildHolder {

    private TextView childTime;
    private TextView childText;
    private ImageView childIcon;

    public CloudHomeAdapterChildHolder(View holderView) {
        childTime = holderView.findViewById(R.id.childTime);
        childIcon = holderView.findViewById(R.id.childIcon);
        childText = holderView.findViewById(R.id.childText);
    }

    /**
     * 填充填充文本数据
     *
     * @param text
     */
    public void setChildText(String text) {
        // The null check lets this holder work with a row layout that has no childText view,
        // because findViewById returns null for an id it cannot find.
        if (childText != null) {
            childText.setText(text);
        }
    }

    /**
     * 填充日志数据
     *
     * @param isMipFirst 是否显示绿色图标
     * @param hookLogItem 日志记录
     * @param isLastMip
     */
    public void swapData(boolean isMipFirst,HookLogItem hookLogItem,boolean isLastMip) {
        // A null item returns before anything is set, so the row keeps whatever it showed from its
        // previous bind.
        if (hookLogItem == null) {
            return;
        }
        childIcon.setImageResource(isMipFirst?R.drawable.fw_ygj_game_jd_green_icon:R.drawable.fw_ygj_game_jd_grey_icon);
        childTime.setText(hookLogItem.CreateTime);
        childText.setText(hookLogItem.LogContent);

    }
}

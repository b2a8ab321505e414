/*
 * Caches the header text view of one group in the expandable log list, so each bind only has to
 * set the label text.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.View;
import android.widget.TextView;

import com.zalrezo.ddyun.R;

public class CloudHomeAdapterGroupHolder {

    private TextView groupText;

    public CloudHomeAdapterGroupHolder(View holderView) {
        groupText = holderView.findViewById(R.id.groupText);
    }

    /**
     * 填充填充文本数据
     * @param text
     */
    public void setGroupText(String text, boolean isExpanded) {
        groupText.setText(text);

    }

}

/*
 * Fills in a BaseToolbarActivity's toolbar with a title and a back button that finishes the
 * activity. Each step is skipped without error when the toolbar or one of the two expected child
 * views is missing. That lets it run on layouts lacking ab_tv_title or ab_iv_back.
 */
package com.gallelia.ddy.ui.widget.helper;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BaseToolbarActivity;

/**
 * 常用Toolbar的初始化
 */
public class ToolbarFactory {

    /**
     * 左侧返回键关闭页面,中间显示标题(ab_normal_toolbar_layout)
     */
    public static void initLeftBackFinishToolbar(final BaseToolbarActivity activity, String title) {
        Toolbar toolbar = activity.getToolbar();
        if (toolbar == null) {
            return;
        }
        TextView titleView = toolbar.findViewById(R.id.ab_tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View backView = toolbar.findViewById(R.id.ab_iv_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the activity, which is why the parameter is final.
                    activity.finish();
                }
            });
        }
    }
}

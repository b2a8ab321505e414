/*
 * Fragment that inflates fragment_tab_my and, in initView, builds a new MyView and appends it to
 * the ll_root container. initData and initListener are left empty, so all content comes from
 * MyView.
 */
package com.gallelia.ddy.ui.ysj.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.my.view.MyView;

public class TabMyFragment extends BasicFragment {
    private LinearLayout llRoot;

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_my;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);

        // A fresh MyView is created on every initView call and added after any children the layout
        // already holds.
        MyView myView = new MyView(view.getContext());
        llRoot.addView(myView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

}

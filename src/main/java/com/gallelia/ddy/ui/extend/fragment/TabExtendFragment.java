/*
 * Home tab whose single child is an ExtendView built in code and added to the root layout each
 * time the view is created; the listener and data hooks do nothing.
 */
package com.gallelia.ddy.ui.extend.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.extend.view.ExtendView;

/**
 * 首页"扩展"tab，内容为代码创建的ExtendView
 */
public class TabExtendFragment extends BasicFragment {

    private LinearLayout llRoot;

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_extend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Root container that receives the ExtendView.
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        // ExtendView内的ViewPager使用宿主Activity的FragmentManager
        ExtendView extendView = new ExtendView(getActivity());
        // Because a new ExtendView is added on each initView, recreating the view builds a fresh
        // one.
        llRoot.addView(extendView);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Nothing to load here; ExtendView holds the content.
     */
    @Override
    protected void initData() {

    }
}

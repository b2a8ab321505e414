/*
 * Hosts a ManagerWebView created in code and added to ll_root, and passes the fragment's visible
 * and invisible actions on to it.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.manage.view.ManagerWebView;

public class StrategyFragment extends BasicFragment {

    private LinearLayout llRoot;

    /**
     * Stays null until initView creates it.
     */
    private ManagerWebView webView = null;
    public static StrategyFragment newInstance() {
        return new StrategyFragment();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        llRoot = rootView.findViewById(R.id.ll_root);
        webView = new ManagerWebView(rootView.getContext());
        llRoot.addView(webView);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_strategy;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void performVisibleAction() {
        // Visibility changes that arrive before initView has run are skipped.
        if (webView != null) {
            webView.performVisibleAction();
        }
    }

    @Override
    protected void performInvisibleAction() {
        if (webView != null) {
            webView.performInvisibleAction();
        }
    }
}

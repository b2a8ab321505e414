/*
 * Shows a YSJIndexView built in code inside the layout's ll_root container. It tells that view
 * when the fragment resumes, and dismisses any showing sync onboarding dialog when the fragment's
 * view is torn down.
 */
package com.gallelia.ddy.ui.my.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.sync.guide.SyncOnboardingDialog;
import com.gallelia.ddy.ui.ysj.view.YSJIndexView;

import java.util.List;

public class TabYSJFragment extends BasicFragment {

    private LinearLayout llRoot;
    private YSJIndexView mYsjIndexView;
    private List<View> views;
    private int showType = Constants.CARE_VIEW;

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_ysj;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        // The index view is created with the inflated view's context and appended as the last
        // child of llRoot, so each initView call adds a new instance.
        mYsjIndexView = new YSJIndexView(view.getContext());
        llRoot.addView(mYsjIndexView);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("YSJCareViewVisibility", "onResume: []= ");
        // Skips the forward when initView has not yet assigned the index view.
        if (mYsjIndexView != null) {
            mYsjIndexView.onResumeFromSession();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SyncOnboardingDialog.dismissIfShowing();
    }
}

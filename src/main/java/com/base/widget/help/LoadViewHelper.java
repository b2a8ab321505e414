/*
 * Each show method fetches the content view first, so it can be passed as rootView when a state
 * view is requested. The method then makes the chosen view VISIBLE and every other view created so
 * far GONE.
 */
package com.base.widget.help;

import android.view.View;

/**
 * 在内容视图与加载中/无数据/失败视图之间切换，同一时刻只显示其中一个。
 * 状态视图第一次用到时才向 ILoadHelper 取，之后复用。
 */
public class LoadViewHelper {

    /**
     * 提供内容视图和各状态视图；rootView 是内容视图，状态视图一般挂在它旁边
     */
    public interface ILoadHelper {

        View getContentView();

        View getLoadingView(View rootView);

        View getLoadFailedView(View rootView);

        View getLoadEmptyView(View rootView);
    }

    private ILoadHelper mLoadHelper;
    private View mContentView;
    private View mLoadingView;
    private View mLoadEmptyView;
    private View mLoadFailedView;

    public LoadViewHelper(ILoadHelper loadHelper) {
        mLoadHelper = loadHelper;
    }

    public void showLoading() {
        View content = getContentView();
        // A state view is requested only while the field is still null. If the helper returns
        // null, it is asked again on the next call, and show falls back to the content view.
        if (mLoadingView == null && mLoadHelper != null) {
            mLoadingView = mLoadHelper.getLoadingView(content);
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        View content = getContentView();
        if (mLoadEmptyView == null && mLoadHelper != null) {
            mLoadEmptyView = mLoadHelper.getLoadEmptyView(content);
        }
        show(mLoadEmptyView);
    }

    public void showFailed() {
        View content = getContentView();
        if (mLoadFailedView == null && mLoadHelper != null) {
            mLoadFailedView = mLoadHelper.getLoadFailedView(content);
        }
        show(mLoadFailedView);
    }

    public void showContent() {
        show(getContentView());
    }

    private View getContentView() {
        if (mContentView == null && mLoadHelper != null) {
            mContentView = mLoadHelper.getContentView();
        }
        return mContentView;
    }

    /**
     * 只显示 target；没有对应的状态视图时显示内容视图
     */
    private void show(View target) {
        View content = getContentView();
        if (target == null) {
            target = content;
        }
        // Only views already created are touched. For example, showEmpty before any loading call
        // hides the content and shows the empty view, while setVisible skips the still-null
        // loading and failed views.
        setVisible(content, target);
        setVisible(mLoadingView, target);
        setVisible(mLoadEmptyView, target);
        setVisible(mLoadFailedView, target);
    }

    private static void setVisible(View view, View target) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden views take no layout space.
            view.setVisibility(view == target ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Supplies the content, loading, empty and failed views to LoadViewHelper. A delegate ILoadHelper,
 * when given, answers every request. Otherwise explicitly set views are used, and with a content
 * view present the factory builds default overlays instead.
 */
package com.gallelia.ddy.local;

import android.content.Context;
import android.view.View;

import com.base.widget.help.LoadViewHelper;

public class LocalLoadHelper implements LoadViewHelper.ILoadHelper {
    protected View                  mContentView;
    protected View.OnClickListener  mOnClick;
    /**
     * When set, this delegate overrides every local view, including ones passed to setLoading and
     * the other setters.
     */
    private LoadViewHelper.ILoadHelper mLoadHelper;
    protected Context               mContext;
    private View                    mLoading;
    private View                    mLoadEmptyView;
    private View                    mLoadFailedView;

    public void setLoading(View mLoading) {
        this.mLoading = mLoading;
    }

    public void setLoadEmptyView(View mLoadEmptyView) {
        this.mLoadEmptyView = mLoadEmptyView;
    }

    public void setLoadFailedView(View mLoadFailedView) {
        this.mLoadFailedView = mLoadFailedView;
    }

    public LocalLoadHelper(Context context, View contentView, View.OnClickListener onClickListener) {
        mContentView = contentView;
        mContext = context;
        // The click listener is wrapped through OnClickListenerWrapper before use by the default
        // empty and failed views.
        mOnClick = OnClickListenerWrapper.getLoadViewOnClick(context, onClickListener);
    }

    public LocalLoadHelper(Context context, View contentView, View.OnClickListener onClickListener,boolean isWrapper) {
        mContentView = contentView;
        mContext = context;
        // With isWrapper false the listener is stored unwrapped, exactly as passed.
        mOnClick = onClickListener;
        if(isWrapper)
            mOnClick = OnClickListenerWrapper.getLoadViewOnClick(context, onClickListener);
    }

    /**
     * No content view or click listener is kept; every getter forwards to the delegate.
     */
    public LocalLoadHelper(Context context, LoadViewHelper.ILoadHelper loadHelper) {
        mContext = context;
        mLoadHelper = loadHelper;
    }


    public LocalLoadHelper(Context context, View contentView, View loadingView, View loadEmptyView, View loadFailedView, View.OnClickListener onClickListener) {
        mContentView = contentView;
        mContext = context;
        mOnClick = OnClickListenerWrapper.getLoadViewOnClick(context, onClickListener);
        mLoading = loadingView;
        mLoadEmptyView = loadEmptyView;
        mLoadFailedView = loadFailedView;
    }

    public LocalLoadHelper(Context context, View contentView, View loadingView, View loadEmptyView, View loadFailedView, View.OnClickListener onClickListener,boolean isWrapper) {
        mContentView = contentView;
        mContext = context;
        mOnClick = onClickListener;
        if(isWrapper)
            mOnClick = OnClickListenerWrapper.getLoadViewOnClick(context, onClickListener);
        mLoading = loadingView;
        mLoadEmptyView = loadEmptyView;
        mLoadFailedView = loadFailedView;
    }



    @Override
    public View getContentView() {
        // Refreshes the cached content view from the delegate on each call, so later local checks
        // see the delegate's view.
        if (mLoadHelper != null)
            mContentView = mLoadHelper.getContentView();

        return mContentView;
    }



    @Override
    public View getLoadingView(View rootView) {
        // Lookup order is delegate, then the explicit view, then a factory default built only when
        // a content view exists; with none of these it returns null. A factory default is built
        // anew on each call and attached beside rootView.
        if (mLoadHelper != null)
            return mLoadHelper.getLoadingView(rootView);
        else if (mLoading != null)
            return mLoading;
        else if(mContentView!=null)
            return LoadstatueViewFactory.getLoadDefaultLoadingView(mContext,rootView);
        return null;

    }

    @Override
    public View getLoadFailedView(View rootView) {
        if (mLoadHelper != null)
            return mLoadHelper.getLoadFailedView(rootView);
        else if (mLoadFailedView != null)
            return mLoadFailedView;
        else if(mContentView!=null)
            return LoadstatueViewFactory.getLoadDefaultFailedView(mContext,rootView,mOnClick);
        return null;

    }

    @Override
    public View getLoadEmptyView(View rootView) {
        if (mLoadHelper != null)
            return mLoadHelper.getLoadEmptyView(rootView);
        else if (mLoadEmptyView != null)
            return mLoadEmptyView;
        else if(mContentView!=null)
            return LoadstatueViewFactory.getLoadDefaultEmptyView(mContext, rootView, mOnClick);
        return null;
    }

}

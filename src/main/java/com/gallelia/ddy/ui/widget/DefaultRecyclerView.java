/*
 * Abstract list view that subclasses complete with a presenter and an adapter. The presenter is
 * attached in each constructor. The adapter is created lazily on the first getAdapter call, which
 * attaching to a window forces.
 */
package com.gallelia.ddy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.base.widget.adapter.IAdapterHelp;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;

/**
 * 由子类提供presenter和适配器的列表
 */
public abstract class DefaultRecyclerView extends DefaultCusPAARecyclerView {

    public DefaultRecyclerView(Context context) {
        super(context);
        // getIHttpPresenter runs before the subclass's own field initializers and constructor
        // body, so implementations must not depend on subclass fields.
        setHttpPresenter(getIHttpPresenter());
    }

    public DefaultRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHttpPresenter(getIHttpPresenter());
    }

    /**
     * 创建列表的presenter
     */
    public abstract IHttpPresenter getIHttpPresenter();

    /**
     * 创建列表的适配器,第一次用到适配器时调用
     */
    @Override
    public abstract IAdapterHelp getRecyclerViewAdapter();

    @Override
    public IAdapterHelp getAdapter() {
        // Creates the adapter only once; later calls return the one already stored.
        if (super.getAdapter() == null) {
            setAdapterHelp(getRecyclerViewAdapter());
        }
        return super.getAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called only for its side effect, so the adapter exists by the time the list is on
        // screen.
        getAdapter();
    }
}

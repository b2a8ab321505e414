/*
 * RelativeLayout base whose two constructors both run init, which stores the context and then
 * calls initDataBeforView, initView, initData and initListener in that order. These calls run
 * inside the superclass constructor, before a subclass's own field initializers have run.
 */
package com.gallelia.ddy.ui.live.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gallelia.ddy.tools.base.IInitView;

public abstract class BaseView extends RelativeLayout implements IInitView {
    public Context mContext;

    public BaseView(Context context) {
        super(context);
        init(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    public Context getActivity() {
        return mContext;
    }

    @Override
    public void initDataBeforView() {

    }
}

/*
 * Base fragment that inflates the subclass layout, then calls initView, initListener and initData
 * in that order from onCreateView. It also forwards ViewPager visibility hints to overridable
 * hooks. isCreated gates those hooks: it is true from onCreate until onDestroy, so hints outside
 * that span are ignored. When the fragment is recreated from saved state, onCreate removes it from
 * its FragmentManager instead of restoring it, and the saved hidden flag is only logged.
 */
package com.gallelia.ddy.tools.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrezo.ddy.base.utils.CLog;

public abstract class BasicFragment extends Fragment {

    /**
     * Bundle key for the hidden flag written in onSaveInstanceState; onCreate reads it back only
     * for logging.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected Activity mActivity;

    protected boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isState = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            CLog.i(BasicFragment.class.getSimpleName(), "classname:" + this.getClass().getName() + ",isState:" + isState);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // commit() runs later, so this call still finishes onCreate and sets isCreated before
            // the removal takes effect.
            ft.remove(this);
            ft.commit();
        }
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view itself.
        View rootView = inflater.inflate(getLayout(), container, false);
        initView(rootView, savedInstanceState);
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host context; any other context throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CLog.i(BasicFragment.class.getSimpleName(), "onSaveInstanceState");
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    /**
     * Provide layout id of fragment
     * <p>
     * 指定fragment 的布局
     */
    protected abstract int getLayout();

    /**
     * Initialize  view
     * <p>
     * 初始化布局控件
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Initialize listener
     * <p>
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * Initialize Data
     * <p>
     * 初始化数据
     */
    protected abstract void initData();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints can arrive before onCreate. Such an early hint is dropped, so a page that is
        // already visible at creation gets no visible callback.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            performVisibleAction();
        } else {
            performInvisibleAction();
        }
    }

    /**
     * 执行显示时的动作 （用于viewpager 页面可见或者不可见 执行的时候）
     */
    protected void performVisibleAction() {
    }

    /**
     * 执行不显示时的动作
     */
    protected void performInvisibleAction() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that hints arriving after destruction do not run the hooks.
        isCreated = false;
    }
}

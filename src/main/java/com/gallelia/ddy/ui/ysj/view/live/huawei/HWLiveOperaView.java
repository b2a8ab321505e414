/*
 * Draws a bar of back, home and recent-apps buttons over a parent view and turns each tap into an
 * Android key code. The key code goes to the OnKeyListener if one is set, and otherwise to the
 * presenter of the enclosing HuaWeiLiveActivity. setScreenXY stores the parent's long and short
 * sides and a 36dp bar height. rotateView uses them to place the bar along the bottom in portrait,
 * or rotated along the right edge in landscape. The constructor runs these in that order, so the
 * parent must already be measured.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrezo.ddy.base.util.SizeUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivityConstract;
import com.gallelia.ddy.yun.HuaWeiLiveActivityPresenter;

public class HWLiveOperaView extends LinearLayout {
    private LinearLayout ll_opera_menu;//菜单键
    private LinearLayout ll_opera_home;//主页面按钮
    private LinearLayout ll_opera_back;//返回键
    private OnKeyListener mOnKeyListener;//操作键按下事件
    private int mMaxLenth = 0;
    private int mMinLenth = 0;
    private int mContentHeight = 0;
    /**
     * Source of the sizes read by setScreenXY. A parent not yet laid out reports 0 width and
     * height, which leaves the bar with zero width.
     */
    private View parentView;
    public HWLiveOperaView(Context context, boolean landscape, View parentView) {
        super(context);
        this.parentView = parentView;
        initView();
        rotateView(landscape);
        initListener();
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    private void initListener() {
        ll_opera_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doKeyEvent(v, KeyEvent.KEYCODE_BACK);
            }
        });
        ll_opera_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doKeyEvent(v, KeyEvent.KEYCODE_HOME);
            }
        });
        ll_opera_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doKeyEvent(v, KeyEvent.KEYCODE_APP_SWITCH);
            }
        });
    }

    private void doKeyEvent(View view, int keyCode) {
        if (mOnKeyListener != null) {
            mOnKeyListener.onKeyEvent(keyCode);
        } else {
            // Fallback when no listener is set: the key reaches the activity's presenter only if
            // that presenter is the concrete HuaWeiLiveActivityPresenter. In any other activity
            // the tap is ignored.
            Activity activity = NiceUtil.scanForActivity(view.getContext());
            if (activity instanceof HuaWeiLiveActivity) {
                HuaWeiLiveActivityConstract.IPresenter presenter = ((HuaWeiLiveActivity) activity).getHuaWeiLiveActivityPresenter();
                if (presenter instanceof HuaWeiLiveActivityPresenter) {
                    presenter.doKeyEvent(keyCode);
                }
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_opera_huawei, this, true);

        this.ll_opera_menu = (LinearLayout) findViewById(R.id.ll_opera_menu);
        this.ll_opera_home = (LinearLayout) findViewById(R.id.ll_opera_home);
        this.ll_opera_back = (LinearLayout) findViewById(R.id.ll_opera_back);

        setScreenXY();

        // The layout params must be set here because rotateView reads getLayoutParams before the
        // view is attached.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Public, so the sizes can be read again from the parent and then applied by calling
     * rotateView again.
     */
    public void setScreenXY() {
        mMaxLenth = Math.max(parentView.getWidth(), parentView.getHeight());
        mMinLenth = Math.min(parentView.getWidth(), parentView.getHeight());
        mContentHeight = SizeUtils.dp2px(36f);
    }

    public void rotateView(boolean landscape) {
        // The rotation uses the default pivot, the view's center, and the offsets below rely on
        // that.
        getLayoutParams().width = mMinLenth;
        if (landscape) {
            // Example with a 1080×1920 parent and a 108px bar: landscape gives x = 1920 − 594 =
            // 1326 and y = 486. The 1080-wide bar, centered at (1866, 540), turns −90° to span the
            // full height along the right edge. Portrait gives y = 1812, the bottom edge.
            setX(mMaxLenth - (mMinLenth + mContentHeight) / 2f);
            setY((mMinLenth - mContentHeight) / 2f);
            setRotation(-90f);
        } else {
            setX(0);
            setY(mMaxLenth - mContentHeight);
            setRotation(0);
        }
    }

    /**
     * Set through setOnKeyListener to receive key codes in place of the activity presenter.
     */
    public interface OnKeyListener {
        void onKeyEvent(int keyCode);
    }
}

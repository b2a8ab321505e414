/*
 * A LinearLayout that guides the user through drawing a lock pattern twice and submits it once
 * both drawings match. Each constructor inflates the layout, creates the presenter and installs
 * the Lock9View gesture callback, in that order. setCallBack must then supply the listener and the
 * port type before the presenter answers, because success and failed call that listener directly.
 * The first valid drawing is kept in mPwdFirst and mirrored in the LinkageGroup preview, and the
 * next drawing is compared with it. On a match, OPEN_DEVICE_LOCK_PWD goes straight to the
 * presenter, while AMEND_DEVICE_LOCK_PWD first asks DeviceLockManager whether a lock may be set.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.activity.SettingActivity;
import com.gallelia.ddy.ui.my.contract.DeviceLock9IncludeGuideViewContract;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;
import com.gallelia.ddy.ui.my.presenter.DeviceLock9IncludeGuideViewPresenter;
import com.gallelia.ddy.ui.widget.lock.LinkageGroup;
import com.gallelia.ddy.ui.widget.lock.Lock9View;

public class DeviceLock9IncludeGuideView extends LinearLayout implements
        DeviceLock9IncludeGuideViewContract.IView {
    private Context mContext;
    private LinkageGroup mLinkageGroup;
    private TextView mTxtHint;
    private Lock9View mLock9View;
    private IDeviceLock9View mIDeviceLock9View;
    private DeviceLock9IncludeGuideViewPresenter mPresenter;
    /**
     * First accepted drawing as concatenated node ids. It stays empty until a valid first drawing
     * and is never cleared here, so a mismatch keeps the user on the second step.
     */
    private String mPwdFirst;
    /**
     * True until the first valid drawing is stored; while it is true, every connected node resets
     * the hint to the grey prompt.
     */
    private boolean isFirstLock = true;
    /**
     * Chooses the submit path when the two drawings match. Values other than the two Constants
     * submit nothing.
     */
    private int mTypePort;

    public DeviceLock9IncludeGuideView(Context context) {
        super(context);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    public DeviceLock9IncludeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    public DeviceLock9IncludeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * A typePort of 0 also shows the first-set tip in the error colour before anything is drawn.
     */
    public void setCallBack(IDeviceLock9View IDeviceLock9View, int typePort) {
        this.mIDeviceLock9View = IDeviceLock9View;
        this.mTypePort = typePort;
        if (typePort == 0) {
            mTxtHint.setVisibility(VISIBLE);
            mTxtHint.setText(R.string.lock_first_set_tip);
            mTxtHint.setTextColor(mContext.getResources().getColor(R.color.lock_err_light));
        }
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_device_lock9_include_guide_view, this);
        mLinkageGroup = (LinkageGroup) view.findViewById(R.id.view_device_lock9_include_guide_view_linkage_parent_view);
        mTxtHint = (TextView) view.findViewById(R.id.view_device_lock9_include_guide_view_hint_desc_tv);
        mLock9View = (Lock9View) this.findViewById(R.id.view_device_lock9_include_guide_view_lock9_view);
        mLock9View.setSettingMode(false);
    }

    private void initData() {
        mPresenter = new DeviceLock9IncludeGuideViewPresenter(this);
    }

    private void initListener() {
        mLock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] data) {
                // The preview follows the finger only during the first drawing; once mPwdFirst is
                // set, it keeps showing the first pattern.
                if (mLinkageGroup.getVisibility() == VISIBLE && TextUtils.isEmpty(mPwdFirst))
                    mLinkageGroup.autoLinkage(data, mLock9View.lineColor);
                if (isFirstLock) {
                    mTxtHint.setVisibility(VISIBLE);
                    mTxtHint.setTextColor(mContext.getResources().getColor(R.color.lock_hint_light));
                    mTxtHint.setText(mContext.getString(R.string.text_lock_screen_grey));
                }
            }

            @Override
            public boolean onGestureFinished(int[] hitIds) {
                // Hit ids are joined with no separator, e.g. ids 1, 2, 5, 8 give "1258". The
                // length check counts characters, so it matches the node count only while every id
                // is a single digit.
                StringBuilder sb = new StringBuilder();
                for (int hitId : hitIds) {
                    sb.append(hitId);
                }
                String pwd = sb.toString();
                CLog.d(DeviceLock9IncludeGuideView.class.getSimpleName(), "选中的点：" + pwd.length());
                // A rejected drawing clears the preview only during the first drawing, so a stored
                // first pattern stays visible.
                if (pwd.length() < 4) {
                    mTxtHint.setVisibility(VISIBLE);
                    mTxtHint.setTextColor(mContext.getResources().getColor(R.color.lock_err_light));
                    mTxtHint.setText(mContext.getString(R.string.At_least_four_link_points_please_draw_again));
                    if ((mLinkageGroup.getVisibility() == VISIBLE) && (TextUtils.isEmpty(mPwdFirst)))
                        mLinkageGroup.clearLinkage();
                    return true;//true:清除gesture,并且之前去画，false:继续下一步操作
                }
                // Stores the first valid drawing and asks for it again. Returning false leaves the
                // drawn gesture on screen.
                if (TextUtils.isEmpty(mPwdFirst)) {
                    isFirstLock = false;
                    mTxtHint.setVisibility(VISIBLE);
                    //未绘制过解锁图案
                    CLog.d(DeviceLock9IncludeGuideView.class.getSimpleName(), "请再次绘制解锁图案");
                    mPwdFirst = pwd;
                    mTxtHint.setTextColor(mContext.getResources().getColor(R.color.lock_hint_light));
                    mTxtHint.setText(mContext.getString(R.string.please_draw_again));
                    return false;
                } else if (!TextUtils.isEmpty(mPwdFirst) && !mPwdFirst.equals(pwd)) {
                    mTxtHint.setVisibility(VISIBLE);
                    CLog.d(DeviceLock9IncludeGuideView.class.getSimpleName(), "两次绘制不一致,请重新绘制");
                    mTxtHint.setText(mContext.getString(R.string.two_drawing_no_same_please_input_again));
                    mTxtHint.setTextColor(mContext.getResources().getColor(R.color.lock_err_light));
                    return true;
                } else if (mPwdFirst.equals(pwd)) {
                    CLog.d(DeviceLock9IncludeGuideView.class.getSimpleName(), "两次密码输入一致");
                    if (mTypePort == Constants.OPEN_DEVICE_LOCK_PWD) {
                        CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                        mPresenter.load(pwd, mTypePort);
                    } else if (mTypePort == Constants.AMEND_DEVICE_LOCK_PWD) {
                        CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                            // For an amend, the server is asked first. If canSetLock is true the
                            // pattern is submitted; otherwise a toast is shown and the settings
                            // screen opens instead.
                            DeviceLockManager.getInstance(mContext).deviceLockEnableLockLoad(new IDeviceLockEnableLockLoad() {
                                @Override
                                public void success(boolean canSetLock) {
                                    if (canSetLock) {
                                        CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                                        mPresenter.load(pwd, mTypePort);
                                    } else {
                                        ToastUtils.showLong(mContext.getString(R.string.device_lock_state_change_anew_into));
                                        SettingActivity.toSettingActivity(mContext);
                                    }
                                }

                                @Override
                                public void failed() {

                                }
                            }, 0);
                        }
                }
                return false;
            }
        });
    }

    /**
     * Presenter callback; the message goes to the listener unchanged.
     */
    @Override
    public void success(String msg) {

        mIDeviceLock9View.LockSuccess(msg);
    }

    /**
     * The failure message goes to the listener unchanged, and this view's hint is left as it is.
     */
    @Override
    public void failed(String msg) {
        mIDeviceLock9View.LockFail(msg);
    }

    /**
     * The presenter obtains its Context through this method.
     */
    @Override
    public Context getMyContext() {
        return mContext;
    }
}

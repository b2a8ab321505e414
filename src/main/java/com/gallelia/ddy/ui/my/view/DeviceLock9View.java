/*
 * A LinearLayout that takes one lock-pattern drawing and hands it to DeviceLock9ViewPresenter to
 * check. The constructors only call super. setCallBack stores the listener and context, then
 * inflates the layout, creates the presenter and installs the gesture callback, so nothing is
 * shown or drawable until it is called. Presenter results come back through success and failed,
 * which update the hint where needed and forward to the IDeviceLock9View listener.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.contract.DeviceLock9ViewContract;
import com.gallelia.ddy.ui.my.inf.IDeviceLock9View;
import com.gallelia.ddy.ui.my.presenter.DeviceLock9ViewPresenter;
import com.gallelia.ddy.ui.widget.lock.Lock9View;

public class DeviceLock9View extends LinearLayout implements
        DeviceLock9ViewContract.IView {
    private Context mContext;
    private TextView mTxtErrorHint;
    private Lock9View mLock9View;
    private IDeviceLock9View mIDeviceLock9View;
    private DeviceLock9ViewPresenter mPresenter;

    public DeviceLock9View(Context context) {
        super(context);
    }

    public DeviceLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceLock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this once: the layout is inflated into this view each time, so a second call would add
     * a second set of children.
     */
    public void setCallBack(IDeviceLock9View IDeviceLock9View, Context context) {
        this.mIDeviceLock9View = IDeviceLock9View;
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_device_lock9, this);
        mTxtErrorHint = (TextView) this
                .findViewById(R.id.view_device_lock9_txt_error_hint);
        mTxtErrorHint.setVisibility(INVISIBLE);
        mLock9View = (Lock9View) this.findViewById(R.id.view_device_lock9_lock9view);
        mLock9View.setSettingMode(false);
        // In landscape, each side margin is the screen width divided by 3.2, e.g. 1920 px gives
        // 600 px per side. The cast requires the Lock9View's parent in the layout to be a
        // RelativeLayout.
        if (ScreenUtils.isLandscape()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLock9View.getLayoutParams();
            params.leftMargin = (int) (ScreenUtils.getScreenWidth() / 3.2);
            params.rightMargin = (int) (ScreenUtils.getScreenWidth() / 3.2);
            mLock9View.setLayoutParams(params);
        }
    }

    private void initData() {
        mPresenter = new DeviceLock9ViewPresenter(this);
    }

    private void initListener() {
        mLock9View.setGestureCallback(new Lock9View.GestureCallback() {

            @Override
            public void onNodeConnected(int[] data) {
                // Starting a new drawing hides the previous error.
                mTxtErrorHint.setVisibility(INVISIBLE);
            }

            @Override
            public boolean onGestureFinished(int[] hitIds) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hitIds.length; i++) {
                    sb.append(hitIds[i]);
                }
                String pwd = sb.toString();
                CLog.d(DeviceLock9View.class.getSimpleName(), "选中的点：" + pwd.length());
                // Drawings shorter than four characters are rejected locally and never reach the
                // presenter.
                if (pwd.length() < 4) {
                    mTxtErrorHint.setVisibility(VISIBLE);
                    mTxtErrorHint.setTextColor(mContext.getResources().getColor(R.color.lock_err_light));
                    mTxtErrorHint.setText("至少链接4个点,请重新绘制");
                    return true;//true:清除gesture,并且之前去画，false:继续下一步操作
                }
                // Any accepted drawing is submitted at once, with no confirming second drawing.
                // Returning false keeps it on screen while the request runs.
                CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                mPresenter.load(pwd);
                return false;
            }
        });
    }

    @Override
    public void success(String msg) {
        mIDeviceLock9View.LockSuccess(msg);
    }

    /**
     * The presenter's message is shown in the error hint and also passed to the listener.
     */
    @Override
    public void failed(String msg) {
        mTxtErrorHint.setVisibility(VISIBLE);
        mTxtErrorHint.setText(msg);
        mIDeviceLock9View.LockFail(msg);
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }
}

/*
 * Shows the current user's VIP privilege description, an HTML string from LoginManager, in a
 * BulletinWebView inside a closable dialog. One instance is held in a static field. Because
 * dismiss is not overridden here, that reference survives closing, so later showDialog calls reuse
 * the same dialog and its original context.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.widget.BulletinWebView;

/**
 * 功能：VIP特权详情弹窗
 */
public class VipExplainDialog extends CommonDialog implements View.OnClickListener {

    public static VipExplainDialog mDialog;
    private ImageView mClose;
    private LinearLayout mVipMsg;
    private BulletinWebView mDDYWebView;

    public static VipExplainDialog showDialog(Context mContext) {
        if (mDialog == null) {
            mDialog = new VipExplainDialog(mContext);
        }
        mDialog.show();
        return mDialog;
    }


    public VipExplainDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vip_close) {
            dismiss();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_vip_explain);
        // Removes the default window background so that only the layout itself is drawn.
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        mClose = (ImageView) findViewById(R.id.vip_close);
        mVipMsg = (LinearLayout) findViewById(R.id.vip_msg);


        // The web view is created in code, configured, and added to fill vip_msg. Its HTML is
        // loaded once here with no base URL.
        mDDYWebView = new BulletinWebView(getContext());
        mDDYWebView.configure();
        mVipMsg.addView(mDDYWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDDYWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        mDDYWebView.loadDataWithBaseURL(null, LoginManager.getInstance().getUserVIP().getVIPDesc(), "text/html", "utf-8", null);
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
    }
}

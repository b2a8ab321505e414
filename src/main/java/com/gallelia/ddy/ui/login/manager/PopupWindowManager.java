/*
 * A lazily created singleton that shows a waiting popup centred over an activity and keeps the
 * last one shown so dismiss can close it. Only one popup is tracked, and each getWaitPopForCenter
 * call replaces the stored reference.
 */
package com.gallelia.ddy.ui.login.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.gallelia.ddy.ui.widget.pop.WaitPopView;

/**
 * pop 弹窗帮助类
 */

public class PopupWindowManager {
    private PopupWindow mPopupWindow;
    private  static PopupWindowManager manager= null;

    private PopupWindowManager(){

    }
    public static PopupWindowManager getInstance(){
        if (manager == null){
            manager = new PopupWindowManager();
        }
        return manager;
    }

    /**
     * 在屏幕中央显示等待弹窗
     * @param mContext
     * @param content
     * @param mCallBack
     */

    public PopupWindow getWaitPopForCenter(Context mContext, String content,
                                                  WaitPopView.IWaitPopCallBack mCallBack) {
        // Any earlier popup is left as it is; after this assignment, dismiss reaches only the new
        // one.
        mPopupWindow=   new WaitPopView(mContext, content, mCallBack);
        // mContext must be an Activity for the cast to work. The popup sits at offset 0,0 from the
        // centre of the decor view.
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return mPopupWindow;
    }

    /*** 销毁创建的pop */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        // Cleared even when the popup was already hidden, so further calls do nothing until a new
        // popup is shown.
        mPopupWindow=null;
    }

}

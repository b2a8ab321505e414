/*
 * A lazily created singleton that builds the user-picture popup, shows it straight away over the
 * calling activity's window, and then returns it.
 */
package com.gallelia.ddy.ui.login.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.zalrezo.ddy.base.util.ScreenUtils;
import com.gallelia.ddy.ui.my.inf.IUpdateUserCallBack;
import com.gallelia.ddy.ui.my.pop.UserPicChangePop;

public class DialogFatory {
    private static DialogFatory mDialogFatory = null;
    private DialogFatory(){

    }
    public static DialogFatory getInstance(){
        if (mDialogFatory == null){
            mDialogFatory = new DialogFatory();
        }
        return mDialogFatory;
    }


    /**
     * mContext must be an Activity, because its window's decor view anchors the popup; any other
     * Context fails the cast with a ClassCastException. The popup is already showing when it is
     * returned, and pcallBack is passed to it unchanged.
     */
    public PopupWindow getUserPicChangePop(Context mContext, IUpdateUserCallBack pcallBack) {
        UserPicChangePop mPop = new UserPicChangePop(mContext, pcallBack);
        mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.FILL, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        return mPop;
    }
}

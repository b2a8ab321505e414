/*
 * Image dialog whose picture, when tapped, starts the presenter's loadGetNewUserWelfare request
 * for a logged-in user, or sends a logged-out user to LoginActivity. One instance is kept in a
 * static field regardless of context. showDialog also raises the bShow_IndexCenterAdDialog flag in
 * DialogLogicUtils. The presenter reports back through the IView methods, which forward to the
 * INewWelFareDialog callback; the dialog neither closes nor hides the loading dialog on those
 * results itself. bindData supplies the image URL.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.dialog.contract.NewWelFareDialogContract;
import com.gallelia.ddy.ui.dialog.inf.INewWelFareDialog;
import com.gallelia.ddy.ui.dialog.presenter.NewWelFareDialogPresenter;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.login.manager.LoginManager;

public class NewWelFareDialog extends CommonDialog implements NewWelFareDialogContract.IView{
    private Context mContext;
    private INewWelFareDialog mCallBack;
    private ImageView mImgClose;
    private ImageView mImgAd;
    private NewWelFare mNewWelFare;
    private NewWelFareDialogPresenter mPresenter;
    public static NewWelFareDialog sLongCardDialog;

    public static NewWelFareDialog showDialog(Context context,
                                              INewWelFareDialog callBack) {
        // Unlike the context-keyed dialogs, an existing instance is reused for any context and
        // keeps its first callback until it is dismissed.
        if (sLongCardDialog == null) {
            sLongCardDialog = new NewWelFareDialog(context, callBack);
        }
        sLongCardDialog.show();
        // The flag is set on every call, including when an already-shown instance is shown again.
        DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog = true;
        return sLongCardDialog;
    }

    public NewWelFareDialog(Context context, INewWelFareDialog callBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        mCallBack = callBack;
        setCanceledOnTouchOutside(false);
        // The presenter gets this dialog as its view, so its results come back through
        // getWelfareSuccess and getWelfareFailed.
        mPresenter = new NewWelFareDialogPresenter(this);
    }

    /**
     * This needs mImgAd from initView. A null bean or an empty BigImg leaves the current image
     * untouched.
     */
    public void bindData(NewWelFare newWelFare) {
        mNewWelFare = newWelFare;
        if ((mNewWelFare != null) && (!TextUtils.isEmpty(mNewWelFare.BigImg))) {
            GlideManager.glide(mContext, mImgAd, mNewWelFare.BigImg, R.drawable.bg_message_default_img);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_new_welfare);
        mImgClose = findViewById(R.id.dialog_new_welfare_img_close);
        mImgAd = findViewById(R.id.dialog_new_welfare_img);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sLongCardDialog = null;
    }

    public static void dissmissDialog() {
        if (sLongCardDialog != null) {
            sLongCardDialog.dismiss();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissDialog();
            }
        });
        mImgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before connectivity, so an offline logged-out user goes to
                // login rather than seeing the no-network toast.
                if (LoginManager.getInstance().isLogin()) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(mContext.getString(R.string.no_net));
                        return;
                    }
                    // The loading dialog opens before the request starts, using the string
                    // request_ing as its text.
                    CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
                    mPresenter.loadGetNewUserWelfare();
                } else {
                    LoginActivity.toLoginActivity(mContext);
                    // Only the login path dismisses; the request path keeps the dialog open while
                    // it waits.
                    dissmissDialog();
                }
            }
        });
    }

    @Override
    public void getWelfareSuccess() {
        // The result is forwarded as is; any follow-up, such as closing dialogs, is up to the
        // callback.
        mCallBack.getWelfareSuccess();
    }

    @Override
    public void getWelfareFailed() {
        mCallBack.getWelfareFailed();
    }

    /**
     * Gives the presenter the context this dialog was created with.
     */
    @Override
    public Context getMyContext() {
        return mContext;
    }

}

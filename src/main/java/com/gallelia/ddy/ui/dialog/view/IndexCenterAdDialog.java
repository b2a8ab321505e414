/*
 * Shows the home-screen ad image and records in shared preferences how many times it has been
 * bound. The count resets when the stored ad image or the date changes. showDialog keeps one
 * instance per context and raises a display flag. bindData saves the count and loads the image,
 * and a tap on the image either opens the ad target or sends a logged-out user to login. Tapping
 * the close icon or opening the target clears the shared instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IndexCenterAdDialog extends CommonDialog {
    private Context mContext;

    /**关闭*/
    private ImageView mImgClose;

    /**广告图*/
    private ImageView mImgAd;

    /**
     * The shared instance. dismiss sets it to null.
     */
    public static IndexCenterAdDialog sLongCardDialog;

    /**
     * Builds a new dialog when none exists or the context differs. The DialogLogicUtils flag is
     * set on every call and is not reset by dismiss here.
     */
    public static IndexCenterAdDialog showDialog(Context context) {
        if (sLongCardDialog == null || sLongCardDialog.mContext != context) {
            sLongCardDialog = new IndexCenterAdDialog(context);
        }
        sLongCardDialog.show();
        DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog = true;
        return sLongCardDialog;
    }
    private AdBaseInfo adBaseInfo;

    public IndexCenterAdDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null ad or an empty Img returns early, before any stored count or date changes.
     */
    public void bindData(AdBaseInfo data){
        this.adBaseInfo = data;
        if(this.adBaseInfo == null || TextUtils.isEmpty(this.adBaseInfo.Img)){
            return;
        }
        AdBaseInfo sAdBaseInfo = (AdBaseInfo)SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(),"share_name_file","index_center_ad_remind_dialog");
        int showCount = SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = format.format(new Date(System.currentTimeMillis())); //当前日期
        // 日期是否一样
        boolean isSameDay = curDate.equals(SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", ""));

        // 如果配置不一样 或者 日期不一样，则重置显示次数
        if(sAdBaseInfo == null || !this.adBaseInfo.Img.equals(sAdBaseInfo.Img) || !isSameDay){
            // The stored ad is replaced whenever the image changes or the day rolls over, so the
            // next comparison uses the current ad.
            SharepreferenceUtils.saveClass(mContext,"share_name_file","index_center_ad_remind_dialog",this.adBaseInfo);
            showCount = 0;
        }
        // Example: same image on the same day with a stored count of 2 gives 3. A new image or a
        // new day resets the count to 0, which becomes 1 here.
        showCount++;

        // 是否永远显示
        if(this.adBaseInfo.ShowNum == -1) {
            // A ShowNum of -1 marks an ad that always shows, so its stored count is held at 0.
            showCount = 0;
        }

        CLog.d(IndexCenterAdDialog.class.getSimpleName(),"广告对象：" + this.adBaseInfo.toString() + "\r\n ------弹出次数：" + showCount);

        // The count is written on every bind. The date is written only when the day changed,
        // because on the same day the stored date already equals curDate.
        SharepreferenceUtils.setSharePreferencesToInt("index_center_ad_remind_show_num",showCount);
        if(!isSameDay){
            SharepreferenceUtils.setSharedPreferencesToString("index_center_ad_remind_show_date",curDate);
        }

        mImgAd.setVisibility(View.VISIBLE);
        GlideManager.glide(BaseApplication.getInstance(), mImgAd, this.adBaseInfo.Img, R.drawable.bg_message_default_img);
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_index_center_ad);
        mImgClose = (ImageView) findViewById(R.id.dialog_index_center_img_close);
        mImgAd = (ImageView) findViewById(R.id.dialog_index_center_img_ad);
    }

    @Override
    public void initData() {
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
                // For a logged-in user, the ad target opens only when JumpParameter is non-empty,
                // and the dialog then closes; without a target the tap does nothing. A logged-out
                // user is sent to login and the dialog stays open.
                if(LoginManager.getInstance().isLogin()){
                    if(adBaseInfo != null && !TextUtils.isEmpty(adBaseInfo.JumpParameter)) {
                        new AdOnclick().adonClick(mContext, adBaseInfo,0);
                        dissmissDialog();
                    }
                }else{
                    LoginActivity.toLoginActivity(mContext);
                }
            }
        });
    }
}

/*
 * A bottom-anchored, cancelable share sheet with three targets: two WXModel share types and a
 * QQModel session share. Each target passes the stored title, description, url and image url, then
 * closes the sheet. showDialog first dismisses any existing instance, so each call builds a new
 * dialog, initialises its QQModel with the given Activity and fills the four share fields before
 * showing. dismiss clears the static instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.weixin.WXModel;
import com.base.weixin.menum.EWXShareType;
import com.zalrezo.ddyun.R;

import jzesport.kaopu.com.lib_qq.QQModel;
import jzesport.kaopu.com.lib_qq.menum.EQQShareType;

public class ShareDialog extends CommonDialog implements View.OnClickListener {

    private static ShareDialog dialog;
    private Context mContext;

    private QQModel qqModel;
    private TextView tvWXZone, tvWXFriend, tvQQFriend;

    private String title, description, url, imgurl;

    public static ShareDialog showDialog(Activity context, String title, String description, String url, String imgurl) {

        // This clears the static field, so the null check below always passes and each call
        // creates a new QQModel.
        dissmissDialog();

        if (dialog == null) {
            dialog = new ShareDialog(context);
            dialog.qqModel = new QQModel();
            dialog.qqModel.init(context, "YOUR_QQ_APP_ID");
        }
        dialog.title = title;
        dialog.description = description;
        dialog.url = url;
        dialog.imgurl = imgurl;
        dialog.show();

        return dialog;
    }

    public ShareDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Each branch shares first and then dismisses. The instance's share fields stay set after
        // dismissal; only the static reference is cleared.
        if (v.getId() == tvWXZone.getId()) {

            WXModel.getInstance().shareWebPage(mContext,
                    title, description, url, imgurl, EWXShareType.E_SHARE_WX_ZONE.getValue());
            dissmissDialog();

        } else if (v.getId() == tvWXFriend.getId()) {

            WXModel.getInstance().shareWebPage(mContext,
                    title, description, url, imgurl, EWXShareType.E_SHARE_SESSION.getValue());
            dissmissDialog();

        } else if (v.getId() == tvQQFriend.getId()) {

            qqModel.shareWebPage(mContext,
                    title, description, url, imgurl, EQQShareType.E_SHARE_SESSION.getValue());
            dissmissDialog();

        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_share);
        tvWXZone = findViewById(R.id.pop_share_item_text);
        tvWXFriend = findViewById(R.id.pop_share_item_text_wechat);
        tvQQFriend = findViewById(R.id.pop_share_item_text_qq);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvWXZone.setOnClickListener(this);
        tvWXFriend.setOnClickListener(this);
        tvQQFriend.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void initDataBeforView() {
        Window window = getWindow();
        window.getAttributes();
        // Anchors the dialog window to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }
}

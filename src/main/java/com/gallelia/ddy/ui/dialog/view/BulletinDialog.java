/*
 * Shows a queue of bulletins one at a time in a web view, marking each as read when it is
 * displayed. needShowPos starts at -1, and each setNextViewContent call moves it forward and fills
 * the title, HTML body and buttons. The Next button advances, while the close and maintain buttons
 * dismiss. On dismiss the dialog hands off to either DurationCardDialog or the index-centre ad
 * dialog. The static bulletinDialog holds the one live instance and dismiss clears it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.message.model.BulletinMsgModel;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.widget.BulletinWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 公告弹框，依次展示需要展示的公告
 */
public class BulletinDialog extends CommonDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    private Context mContext;
    /**
     * Shared instance. While it exists, showDialog for the same context ignores a new list and
     * shows the old one.
     */
    public static BulletinDialog bulletinDialog;
    private TextView mContent;
    private ImageView mOkBtn;
    private TextView mTitle;
    private LinearLayout ll_root;
    private BulletinWebView mDDYWebView;
    private TextView tvGoMaintain;
    private TextView tvNext;

    /**
     * Order ids of the bulletin on screen, posted in GoMaintainOrder when the maintain button is
     * tapped.
     */
    private List<Long> maintainOrders;
    private List<BulletinListInfo> needShowList;
    /**
     * Index of the bulletin on screen. It stays -1 until initData shows the first one, and the
     * web-view click checks for this.
     */
    private int needShowPos = -1;
    private BulletinMsgModel bulletinMsgModel;

    public BulletinDialog(Context context, List<BulletinListInfo> needShowList) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        this.needShowList = needShowList;
        this.bulletinMsgModel = new BulletinMsgModel();
        setCanceledOnTouchOutside(false);
    }

    public static BulletinDialog showDialog(Context context, List<BulletinListInfo> needShowList) {
        if (bulletinDialog == null || bulletinDialog.mContext != context) {
            bulletinDialog = new BulletinDialog(context, needShowList);
        }
        bulletinDialog.show();
        return bulletinDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mOkBtn.getId()) {
            dissmissDialog();
        } else if (id == tvGoMaintain.getId()) {
            UmengStatisticalManager.onEvent(getContext(), "10176");
            EventBus.getDefault().post(new MyEvent.GoMaintainOrder(maintainOrders));
            dissmissDialog();
        } else if (id == tvNext.getId()) {
            UmengStatisticalManager.onEvent(getContext(), "10177");
            setNextViewContent();
        }
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_bulletin);

        mContent = (TextView) findViewById(R.id.dulletin_content);
        mOkBtn = (ImageView) findViewById(R.id.dulletin_know);
        mTitle = findViewById(R.id.dulletin_title);
        ll_root = findViewById(R.id.dulletin_web);
        tvGoMaintain = findViewById(R.id.text_go_maintain);
        tvNext = findViewById(R.id.text_dulletin_next);


        // The web view is created in code and added to the layout container at full size, not
        // declared in the layout.
        mDDYWebView = new BulletinWebView(mContext);
        mDDYWebView.configure();
        ll_root.addView(mDDYWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


    }

    @Override
    public void initData() {

        setCancelable(false);
        mDDYWebView.setBackgroundColor(Color.parseColor("#fbfbfb"));
        // Shows the first bulletin by moving needShowPos from -1 to 0. An empty list leaves the
        // dialog with no content.
        setNextViewContent();
    }

    private void setNextViewContent() {
        // Positions past the end are ignored. For example, with 3 bulletins, position 2 hides
        // Next, so the index cannot run past the list through that button.
        needShowPos++;
        if (needShowPos < needShowList.size()) {
            BulletinListInfo info = needShowList.get(needShowPos);
            mDDYWebView.loadDataWithBaseURL(null, info.BulletinContent, "text/html", "utf-8", null);
            mTitle.setText(info.BulletinTitle);
            // The maintain button appears only for MsgType 4 with a non-empty OrderId list.
            boolean showMaintainOrderExGuide = info.MsgType == 4 && info.OrderId != null && !info.OrderId.isEmpty();
            tvGoMaintain.setVisibility(showMaintainOrderExGuide ? View.VISIBLE : View.GONE);
            // Next shows only while another bulletin remains. With size 3, it is visible at
            // positions 0 and 1 and hidden at 2.
            tvNext.setVisibility(needShowPos + 1 >= needShowList.size() ? View.GONE : View.VISIBLE);
            maintainOrders = info.OrderId;
            // The read request is made with a null callback as each bulletin appears, not only
            // when the dialog closes.
            bulletinMsgModel.requestBulletinRead(info.BulletinId, null);
        }

    }

    @Override
    public void initListener() {
        mOkBtn.setOnClickListener(this);
        tvGoMaintain.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        mDDYWebView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the first bulletin has loaded, when needShowPos is still -1.
                if (needShowPos > -1) {
                    BulletinListInfo info = needShowList.get(needShowPos);
                    AdOnclick.bulletinJumpWeb(getContext(), info);
                }
            }
        });
        setOnDismissListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        bulletinDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Shows one follow-up after the bulletins close: the duration card if needed, otherwise
        // the index-centre ad.
        boolean needShowDurationCard = DialogLogicUtils.getInstance().needShowDurationCard();
        if (needShowDurationCard) {
            DurationCardDialog.showDialog(mContext);
        } else {
            showIndexCenterAdDialog();
        }
    }

    public static void dissmissDialog() {
        if (bulletinDialog != null) {
            bulletinDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Dismisses only on the first Back event, ignoring key repeats, then still passes the key
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dissmissDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示首页中心的广告弹框
     */
    private void showIndexCenterAdDialog() {
        List<AdBaseInfo> indextAd = ADManager.getInstance().getIndextAd();
        // Returns without showing anything when there are no index ads. Otherwise it continues
        // only if the saved flag is true.
        if (Utils.isCollectionEmpty(indextAd))
            return;
        boolean nodisplay = MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file",
                "SHARE_FILE_NAME_FOR_ADVERT", false);
        if (nodisplay) {
            // Uses the last ad in the list and compares it with the saved ad, the saved show count
            // and the saved show date.
            AdBaseInfo data = indextAd.get(indextAd.size() - 1);
            AdBaseInfo dataSp = (AdBaseInfo) SharepreferenceUtils.jsonToClass(mContext, "share_name_file", "index_center_ad_remind_dialog");

            int curNum = SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0);

            // ShowNum 0 never shows the ad, and -1 always shows it. Other values go through the
            // checks below.
            if (data.ShowNum == 0) {
                return;
            }
            if (data.ShowNum == -1) {
                IndexCenterAdDialog.showDialog(mContext).bindData(data);
                return;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = formatter.format(new Date(System.currentTimeMillis()));
            String lastShowDate = SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", "");
            boolean sameDay = nowDate.equals(lastShowDate);
            // Shows the ad if nothing is saved, the image changed, ShowNum exceeds the saved
            // count, or it was last shown on a different day. For example, ShowNum 3, count 3,
            // same image and same day means no dialog; the next day it shows again.
            if (dataSp == null || (!(data.Img.equals(dataSp.Img))) || data.ShowNum > curNum || (!sameDay)) {
                IndexCenterAdDialog.showDialog(mContext).bindData(data);
            }
        }

    }

}

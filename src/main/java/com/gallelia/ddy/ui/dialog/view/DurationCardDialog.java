/*
 * Shows a reminder dialog that lists expiring card entries grouped under headings, kept as one
 * static instance. showDialog reuses or creates that instance, shows it, stores today's date in
 * preferences and then fills the list through bindData. The close button, the back key and a
 * recharge event posted on EventBus all end in dissmissDialog. Before closing, dissmissDialog may
 * open the home-page ad dialog, depending on the ad list, a preference switch and a stored image,
 * count and date. dismiss unregisters from EventBus and clears the static instance, so the next
 * showDialog builds and registers a fresh one.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.adapter.DurationCardDialogAdapter;
import com.gallelia.ddy.ui.my.bean.response.RemindTypeInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 时长卡到期提醒
 */
public class DurationCardDialog extends CommonDialog {

    private Context mContext;
    private RecyclerView mRcy;
    private DurationCardDialogAdapter mAdapter;
    private ImageView mImgClose;
    /**
     * Set by showDialog and cleared in dismiss, so the static calls act on the last dialog that
     * has not yet been dismissed.
     */
    public static DurationCardDialog sLongCardDialog = null;

    public static DurationCardDialog showDialog(Context mContext) {
        // A cached dialog is reused only for the same Context; a different Context gets a new
        // dialog, which registers with EventBus in its constructor.
        if (sLongCardDialog == null || sLongCardDialog.mContext != mContext) {
            sLongCardDialog = new DurationCardDialog(mContext);
        }
        // The remind date below is rewritten on every call, including reuse, and bindData rebuilds
        // the list from LoginManager each time; bindData uses mRcy, which only initView assigns.
        sLongCardDialog.show();
        // 记录提醒日期
        SharepreferenceUtils.setSharedPreferencesToString("Duration_CART_REMIND_TIME", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        /**
         * 绑定数据
         */
        sLongCardDialog.bindData();
        return sLongCardDialog;
    }

    public DurationCardDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        // Each instance registers once here and unregisters in dismiss.
        EventBus.getDefault().register(this);
    }

    /**
     * 处理下卡片显示顺序
     * <p>
     * 时长卡
     * 包月卡
     * 包年卡
     */
    public void bindData() {
        // Raw list mixing RemindTypeInfo rows (-100 for a heading, -101 for a blank separator)
        // with MonthCardRemindInfo entries for the adapter; for example two v entries and one g
        // entry give [heading, v1, v2, separator, heading, g1].
        List ramindInfoList = new ArrayList<>();

        List<MonthCardRemindInfo> vMonthRemindInfoList = LoginManager.getInstance().getVMonthRemindInfo();
        List<MonthCardRemindInfo> gMonthRemindInfoList = LoginManager.getInstance().getGMonthRemindInfo();

        // These flags record which groups were added, so a separator goes only between groups and
        // never before the first.
        boolean isDurationCard = false;
        boolean isMonthCard = false;

        /**
         * 时长卡
         */
        List<MonthCardRemindInfo> vDurationCardList = null;
        if (!Utils.isCollectionEmpty(vDurationCardList)) {
            // 添加类型
            ramindInfoList.add(new RemindTypeInfo(-100, "时长卡"));
            ramindInfoList.addAll(vDurationCardList);
            isDurationCard = true;

        }

        /**
         * 包月卡
         */
        if (!Utils.isCollectionEmpty(vMonthRemindInfoList)) {
            if (isDurationCard) {
                // 添加分隔
                ramindInfoList.add(new RemindTypeInfo(-101, ""));
            }
            // 添加类型
            ramindInfoList.add(new RemindTypeInfo(-100, mContext.getString(R.string.pop_mes_time_meal_text)));
            ramindInfoList.addAll(vMonthRemindInfoList);
            isMonthCard = true;
        }

        /**
         * 包年卡
         */
        if (!Utils.isCollectionEmpty(gMonthRemindInfoList)) {
            // The last group checks both earlier flags, since either one means a group already
            // sits above it.
            if (isDurationCard || isMonthCard) {
                // 添加分隔
                ramindInfoList.add(new RemindTypeInfo(-101, ""));
            }
            // 添加类型
            ramindInfoList.add(new RemindTypeInfo(-100, mContext.getString(R.string.pop_mes_month_meal_text)));
            ramindInfoList.addAll(gMonthRemindInfoList);
        }

        // A new adapter is built on every bind instead of updating the old one.
        mAdapter = new DurationCardDialogAdapter(mContext, ramindInfoList);
        mRcy.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_duration_card);

        mImgClose = findViewById(R.id.dialog_duration_card_img_close);
        mRcy = findViewById(R.id.dialog_duration_card_rcy);
    }

    @Override
    public void initListener() {
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dissmissDialog, so the ad check runs before the dialog closes.
                dissmissDialog();
            }
        });
    }

    @Override
    public void initData() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcy.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void dismiss() {
        // Unregistering and clearing the static reference keep later static calls and showDialog
        // from reaching this closed dialog.
        super.dismiss();
        EventBus.getDefault().unregister(this);
        sLongCardDialog = null;
    }

    public static void dissmissDialog() {
        if (sLongCardDialog != null) {
            // The ad check must come first: dismiss sets sLongCardDialog to null, so calling
            // through it afterwards would fail.
            sLongCardDialog.showIndexCenterAdDialog();
            sLongCardDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int k, KeyEvent event) {
        // Only the first back press (repeat count 0) closes through dissmissDialog, so a held key
        // does not repeat it; the event still goes on to super.
        if (k == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dissmissDialog();
        }
        return super.onKeyDown(k, event);
    }

    /**
     * 显示首页广告
     */
    private void showIndexCenterAdDialog() {
        // The ad is considered only when the list is non-empty, the bShow_IndexCenterAdDialog flag
        // is false and the advert preference is true; the last ad in the list is used.
        List<AdBaseInfo> indextAdList = ADManager.getInstance().getIndextAd();
        // 如果广告开关打开
        if (!Utils.isCollectionEmpty(indextAdList) && !DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog
                && MySharepreferenceUtil.getSharePreBoolean(mContext, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false)) {
            // 取最后一个首页广告
            AdBaseInfo adBaseInfo = indextAdList.get(indextAdList.size() - 1);
            // 本地记录的数据
            AdBaseInfo localAdBaseInfo = (AdBaseInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "index_center_ad_remind_dialog");
            // 已显示的首页广告次数
            int todayShowIndexNum = SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0);
            // ShowNum 0 shows nothing and -1 shows every time; any other value goes to the checks
            // below. For example, ShowNum 2 with the same stored image, today's stored date and a
            // count of 1 still shows (2 > 1), but a count of 2 does not. This method reads but
            // never updates the stored ad, count or date.
            if (adBaseInfo.ShowNum == 0) {
                return;
            }
            if (adBaseInfo.ShowNum == -1) {
                // 无限制
                IndexCenterAdDialog.showDialog(mContext).bindData(adBaseInfo);
                return;
            }
            // 显示的是否是当前日期
            boolean bCurDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))
                    .equals(SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", ""));
            /**
             * 显示的首页广告需要符合如下的规则
             * 1、显示的广告图片需要跟记录的不一样
             * 2、显示的广告图片需要跟记录的一样，但是次数不一样（例如记录的是每天一次，显示的是每天两次这种情况）
             * 3、显示的广告图片需要跟记录的一样，次数也一样，但是日期不同，（例如日期不同，也就是获取的一天相同 ，但是却已经是第二天了）需要重新显示
             *
             */
            if (localAdBaseInfo == null || !adBaseInfo.Img.equals(localAdBaseInfo.Img) || adBaseInfo.ShowNum > todayShowIndexNum || !bCurDay) {
                // 分别对应上面的规则，如果满足任何一条就会显示
                IndexCenterAdDialog.showDialog(mContext).bindData(adBaseInfo);
            }
        }
    }

    /**
     * 时长卡续费之后的回调
     *
     * @param durationCardRechargeEvent 时长卡续费成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.DurationCardRechargeEvent durationCardRechargeEvent) {
        // A successful recharge closes the reminder the same way as the close button, including
        // the ad check.
        dissmissDialog();
    }

}

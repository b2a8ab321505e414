/*
 * Builds a popup menu of device tools that shows one of two item sections, a main grid or a "bd"
 * grid, and sends every item click to the listener passed in by the caller. The constructor
 * registers with EventBus and dismiss unregisters it. While registered, NotifyFirmware events
 * recolor the firmware icon. The Google and XPosed items are filled in by asynchronous device
 * commands whose callbacks set the on/off icon and tag on both section variants, and remove the
 * item when it is not supported. Each removal from the bd grid is followed by needGridView, which
 * hides that grid once it is empty.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrezo.ddy.base.util.GsonUtils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.FirmwareManger;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.XPosedInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfessionMorePopupWindow extends PopupWindow {

    private View rootView;

    private View.OnClickListener onClickListener;

    /**
     * True when any of the three OrderManager device checks in the constructor matches; it decides
     * which profession section is visible.
     */
    private boolean isBd;

    private Context context;

    private View layoutClipboard;
    private View layoutExportFile;
    private View layoutArrangeIcon;
    private View layoutProfession;
    private View layoutRotate;
    private View layoutFirmwareUp;
    private View layoutDeviceCloning;
    private View layoutGoogle;
    private View layoutXPosed;
    private View layoutCloneBd;
    private View layoutProfessionBd;
    private View layoutGoogleBd;
    private View layoutXPosedBd;
    private View layoutClipboardBd;
    private View layoutExportFileBd;

    private GridLayout gridMain;
    private GridLayout gridMainBd;

    private ImageView firmwareUpIv;
    private ImageView ivGoogle;
    private ImageView ivXp;
    private ImageView ivGoogleBd;
    private ImageView ivXpBd;

    /**
     * Holds the last XPosed state a command callback reported. It stays false until a success
     * callback sets it, so isxPosedEnable returns false if read before the reply arrives or after
     * a failed command.
     */
    private boolean xPosedEnable;

    public ProfessionMorePopupWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Subscribing here lets onEventMainThread receive firmware results that arrive after the
        // popup is built; dismiss removes the subscription.
        EventBus.getDefault().register(this);
        this.context = context;
        // Computed before initView, because initView reads isBd to choose the visible profession
        // section.
        isBd = OrderManager.getInstance().isDeviceBaidu() || OrderManager.getInstance().isDeviceLingyi() || OrderManager.getInstance().isDeviceALi();
        this.onClickListener = onClickListener;
        // Runs last, because it inflates with context and attaches onClickListener, so both fields
        // must already be set.
        initView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets PopupWindow dismiss on taps
        // outside its content; colour 0 makes that background fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // popup's size comes from the WRAP_CONTENT calls above.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_profession_more, null);
        gridMain = rootView.findViewById(R.id.layout_grid);
        gridMainBd = rootView.findViewById(R.id.layout_grid_bd);
        layoutClipboard = rootView.findViewById(R.id.layout_clipboard);
        layoutExportFile = rootView.findViewById(R.id.layout_export_file);
        layoutArrangeIcon = rootView.findViewById(R.id.layout_arrange_icon);
        layoutRotate = rootView.findViewById(R.id.layout_rotate_screen);
        layoutFirmwareUp = rootView.findViewById(R.id.layout_firmware_up);
        layoutDeviceCloning = rootView.findViewById(R.id.layout_device_cloning);
        layoutCloneBd = rootView.findViewById(R.id.layout_device_cloning_bd);
        firmwareUpIv = rootView.findViewById(R.id.layout_firmware_img);
        layoutGoogle = rootView.findViewById(R.id.layout_google);
        layoutXPosed = rootView.findViewById(R.id.layout_xposed);
        ivXp = rootView.findViewById(R.id.image_xp_state);
        ivXpBd = rootView.findViewById(R.id.image_xp_state_bd);
        ivGoogle = rootView.findViewById(R.id.image_google_state);
        ivGoogleBd = rootView.findViewById(R.id.image_google_state_bd);
        layoutProfession = rootView.findViewById(R.id.layout_profession);
        layoutProfessionBd = rootView.findViewById(R.id.layout_profession_bd);
        layoutGoogleBd = rootView.findViewById(R.id.layout_google_bd);
        layoutXPosedBd = rootView.findViewById(R.id.layout_xposed_bd);
        layoutClipboardBd = rootView.findViewById(R.id.layout_clipboard_bd);
        layoutExportFileBd = rootView.findViewById(R.id.layout_export_file_bd);
        // Only one section is shown, but both stay inflated, so items in the hidden section still
        // get listeners, tags and icons below.
        layoutProfession.setVisibility(isBd ? View.GONE : View.VISIBLE);
        layoutProfessionBd.setVisibility(isBd ? View.VISIBLE : View.GONE);

        // If a result for this OrderId is already computed, the icon is set from it right away
        // (red when an upgrade is needed). Otherwise a CheckFirmware(false) request is posted, and
        // the icon is left as inflated until a NotifyFirmware event arrives.
        if (FirmwareManger.getInstance().hasCalcNeedUpgrade(OrderManager.getInstance().orderInfos.OrderId)) {
            if (FirmwareManger.getInstance().isNeedUpgrade(OrderManager.getInstance().orderInfos.OrderId))
                firmwareUpIv.setBackgroundResource(R.drawable.ic_major_right_firm_up_red);
            else firmwareUpIv.setBackgroundResource(R.drawable.ic_major_right_firm_up);
        } else
            EventBus.getDefault().post(new MyEvent.CheckFirmware(false));


        // All items share one listener, and it receives the clicked view. Only the main firmware,
        // rotate and arrange-icon items have no bd counterpart.
        layoutClipboard.setOnClickListener(onClickListener);
        layoutExportFile.setOnClickListener(onClickListener);
        layoutExportFileBd.setOnClickListener(onClickListener);
        layoutArrangeIcon.setOnClickListener(onClickListener);
        layoutRotate.setOnClickListener(onClickListener);
        layoutFirmwareUp.setOnClickListener(onClickListener);
        layoutDeviceCloning.setOnClickListener(onClickListener);
        layoutCloneBd.setOnClickListener(onClickListener);
        layoutGoogle.setOnClickListener(onClickListener);
        layoutXPosed.setOnClickListener(onClickListener);
        layoutClipboardBd.setOnClickListener(onClickListener);
        layoutGoogleBd.setOnClickListener(onClickListener);
        layoutXPosedBd.setOnClickListener(onClickListener);
        setContentView(rootView);
        // When the app market is hidden, the arrange-icon item is removed from the main grid only.
        if (!PresetManger.getInstance().getShowAppMarket()) {
            gridMain.removeView(layoutArrangeIcon);
        }
        // Both calls may finish later through command callbacks, so items can be removed after the
        // popup is already on screen.
        setGoogleView();
        setXPosedView();
    }

    /**
     * Clone items are removed from both grids when hidden is requested, when there is no order, or
     * when the order's device type does not support cloning. Removal is permanent: a later call
     * with true does not add them back.
     */
    public void setCloneVisible(boolean isVisible) {
        if (!isVisible || OrderManager.getInstance().orderInfos == null || !OrdersUtils.isSupportClone(OrderManager.getInstance().orderInfos.YunDeviceType)) {
            gridMain.removeView(layoutDeviceCloning);
            gridMainBd.removeView(layoutCloneBd);
        }

        // The bd clone item may have been the last child, so the bd grid is checked for emptiness
        // again.
        needGridView();
    }

    /**
     * The firmware item exists only in the main grid, so needGridView is not needed here.
     */
    public void setFirmwareUpVisible(boolean isVisible) {
        if (!isVisible) {
            gridMain.removeView(layoutFirmwareUp);
        }
    }

    /**
     * Runs on the main thread because it changes a view. Removing the sticky event keeps EventBus
     * from holding it for later sticky subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.NotifyFirmware notifyFirmware) {
        EventBus.getDefault().removeStickyEvent(notifyFirmware);
        if (notifyFirmware.isNeedUpdate)
            firmwareUpIv.setBackgroundResource(R.drawable.ic_major_right_firm_up_red);
        else firmwareUpIv.setBackgroundResource(R.drawable.ic_major_right_firm_up);
    }

    private void setGoogleView() {
        // The item is queried only when an order exists and its month-card type enables the GMS
        // button. In every other case it is removed at once.
        if (OrderManager.getInstance().orderInfos != null && PresetManger.getInstance().getDeviceTypeInfo(OrderManager.getInstance().orderInfos.MonthCardType).IsShowGMSBtn) {
            // The "state" reply maps as follows: "2" means shown and on, "1" means shown and off,
            // "0" means removed. Any other reply, or a failure, changes nothing, so the item stays
            // in both grids with its inflated icon.
            DdyDeviceCommandHelper.getInstance().google(OrderManager.getInstance().orderInfos, "state", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String datas) {
                    if (TextUtils.equals("2", datas)) {
                        ProfessionMorePopupWindow.this.showGoogleView(true, true);
                    } else if (TextUtils.equals("1", datas)) {
                        ProfessionMorePopupWindow.this.showGoogleView(true, false);
                    } else if (TextUtils.equals("0", datas)) {
                        ProfessionMorePopupWindow.this.showGoogleView(false, false);
                    }
                }

                @Override
                public void failuer(DdyDeviceErrorConstants errorCode, String msg) {

                }
            });
        } else {
            showGoogleView(false, false);
        }
    }

    /**
     * The Boolean tag records the on/off state on each item view. Both variants are updated
     * whichever section is visible.
     */
    private void showGoogleView(boolean isShow, boolean isOpen) {
        layoutGoogle.setTag(isOpen);
        layoutGoogleBd.setTag(isOpen);
        ivGoogle.setImageResource(isOpen ? R.drawable.ic_major_right_on : R.drawable.ic_major_right_off);
        ivGoogleBd.setImageResource(!isOpen ? R.drawable.ic_major_right_off : R.drawable.ic_major_right_on);
        if (!isShow) {
            gridMain.removeView(layoutGoogle);
            gridMainBd.removeView(layoutGoogleBd);
        }
        needGridView();
    }

    private void setXPosedView() {
        // The same preset gate as the Google item, but it reads IsShowXPosedBtn.
        boolean showFlag = OrderManager.getInstance().orderInfos != null && PresetManger.getInstance().getDeviceTypeInfo(OrderManager.getInstance().orderInfos.MonthCardType).IsShowXPosedBtn;

        if (!showFlag) {
            showXPosedView(false, false);
            return;
        }

        // Three routes query the state, chosen by the device checks. Each success callback sets
        // both the icons and xPosedEnable.
        if (OrderManager.getInstance().isDeviceBaidu()) {
            DdyDeviceCommandHelper.getInstance().execute(OrderManager.getInstance().orderInfos, "dg dump xm", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String datas) {
                    // The reply is parsed as JSON. A statusPretty of "ENABLED" means on,
                    // "DISABLED" means shown and off, "NOT_SUPPORT" means removed. Null info, a
                    // null xm or any other status leaves the views and the flag unchanged.
                    XPosedInfo info = GsonUtils.fromJson(datas, XPosedInfo.class);
                    if (info != null && info.xm != null) {
                        XPosedInfo.XmInfo xm = info.xm;
                        if ("ENABLED".equals(xm.statusPretty)) {
                            ProfessionMorePopupWindow.this.showXPosedView(true, true);
                            xPosedEnable = true;
                        } else if ("DISABLED".equals(xm.statusPretty)) {
                            ProfessionMorePopupWindow.this.showXPosedView(true, false);
                            xPosedEnable = false;
                        } else if ("NOT_SUPPORT".equals(xm.statusPretty)) {
                            ProfessionMorePopupWindow.this.showXPosedView(false, false);
                            xPosedEnable = false;
                        }
                    }
                }

                @Override
                public void failuer(DdyDeviceErrorConstants errorCode, String msg) {

                }
            });
        } else if (OrderManager.getInstance().isDeviceChangSha()) {
            DdyDeviceCommandHelper.getInstance().execute(OrderManager.getInstance().orderInfos, "cat /data/xposed", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String datas) {
                    // Only a reply exactly equal to "1" counts as enabled. Any other output, such
                    // as "0" or an empty string, shows the item switched off rather than removing
                    // it.
                    if ("1".equals(datas)) {
                        showXPosedView(true, true);
                        xPosedEnable = true;
                    } else {
                        ProfessionMorePopupWindow.this.showXPosedView(true, false);
                        xPosedEnable = false;
                    }
                }

                @Override
                public void failuer(DdyDeviceErrorConstants errorCode, String msg) {

                }
            });
        } else {
            // Uses the same "2"/"1"/"0" reply codes as the Google query. For unknown replies and
            // failures, the item and xPosedEnable are left as they were.
            DdyDeviceCommandHelper.getInstance().xposed(OrderManager.getInstance().orderInfos, "state", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String datas) {
                    if (TextUtils.equals("2", datas)) {
                        ProfessionMorePopupWindow.this.showXPosedView(true, true);
                        xPosedEnable = true;
                    } else if (TextUtils.equals("1", datas)) {
                        ProfessionMorePopupWindow.this.showXPosedView(true, false);
                        xPosedEnable = false;
                    } else if (TextUtils.equals("0", datas)) {
                        ProfessionMorePopupWindow.this.showXPosedView(false, false);
                        xPosedEnable = false;
                    }
                }

                @Override
                public void failuer(DdyDeviceErrorConstants errorCode, String msg) {

                }
            });
        }
    }

    /**
     * The icon and tag updates mirror showGoogleView, so the click listener sees the same Boolean
     * on both XPosed variants.
     */
    private void showXPosedView(boolean isShow, boolean isOpen) {
        layoutXPosed.setTag(isOpen);
        layoutXPosedBd.setTag(isOpen);
        ivXp.setImageResource(isOpen ? R.drawable.ic_major_right_on : R.drawable.ic_major_right_off);
        ivXpBd.setImageResource(!isOpen ? R.drawable.ic_major_right_off : R.drawable.ic_major_right_on);
        if (!isShow) {
            gridMain.removeView(layoutXPosed);
            gridMainBd.removeView(layoutXPosedBd);
        }
        needGridView();
    }

    /**
     * Reflects only the most recent successful callback, not a live device query.
     */
    public boolean isxPosedEnable() {
        return xPosedEnable;
    }

    /**
     * Only the bd grid is hidden, and only when its last child has been removed, so no empty block
     * takes space. Nothing here makes it visible again, and the main grid is never hidden.
     */
    private void needGridView() {
        if (gridMainBd.getChildCount() == 0) gridMainBd.setVisibility(View.GONE);
    }

}

/*
 * Builds the left-side panel shown over a live cloud-device stream. The panel offers a back
 * button, a keyboard toggle, a picker for stream quality and frame rate, upload, float settings,
 * firmware check, file export and arrange, a mode switch and a device-group picker. The
 * constructor inflates the layout, loads the current quality and frame rate from the hosting
 * activity's presenter, asks for the group list and wires the click listeners. Most actions work
 * on the parent RelativeLayout through HWLiveUIHelper, often removing this view to close it.
 * Quality choices are saved in SPUtils under "video_rate_is_auto" and sent out as EventBus events.
 * The view registers with EventBus only while attached, and in that time it receives firmware,
 * ping, group-data and close events.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.util.SizeUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.ImageQualityCfgRespone;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.bean.request.ArrangeDesktopInfo;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.model.DeviceAppModel;
import com.gallelia.ddy.ui.live.listview.LiveHomeViewPagerView;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.pop.LiveGroupPop;
import com.gallelia.ddy.ui.welcome.model.FirmwareManger;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.adapter.LiveGroupAdapter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivityConstract;
import com.gallelia.ddy.yun.HuaWeiLiveActivityPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HWLiveListView extends FrameLayout {

    /**
     * The panel layers: the order and group panels and the stream-rate panel take turns being
     * visible, through changePanel, showOrderPanel and showQualityView.
     */
    private LinearLayout contentContainer;
    private LinearLayout qualityView;
    private View orderPanel;
    private View container;
    private View modeSwitch;
    private GridLayout topBarLayout;
    private View bottomBarLayout;

    /**
     * One selectable button for each resolution, plus the auto choice. All five share
     * rateChangeListener, which tells them apart by view id.
     */
    private TextView rate1080;
    private TextView rate720;
    private TextView rate480;
    private TextView rate360;
    private TextView rateAuto;
    private View frameView;
    /**
     * Holds one inflated item per frame rate. resetFrameRateView rebuilds it, and frameView, which
     * wraps it, is hidden when there are no frame choices.
     */
    private GridLayout gridFrameLayout;
    /**
     * The selected frame rate, in frames per second. initData seeds it from the presenter, and it
     * is compared with the Integer tags of the frame items.
     */
    private int currentFrameRate;

    private View streamRatePanel;

    private TextView iv_home_txt;
    private TextView iv_clarity_txt;
    private TextView iv_back_txt;
    private TextView iv_upload_txt;
    private LinearLayout floatSetting;
    private LinearLayout export;
    private LinearLayout arrange;
    private TextView showPing;
    private View leftLand;

    /**
     * Group picker: a popup opened from selectGroupView and an inline list in rcGroup. Both read
     * the groupInfos list.
     */
    private View groupPanel;
    private View selectGroupView;
    private TextView selectGroup;
    private RecyclerView rcGroup;
    private LiveGroupAdapter liveGroupAdapter;

    private View firmware;
    private ImageView firmwareIv;

    private FrameLayout mLayoutContent;

    /**
     * Created in initView even when the layout has no slot for it, so the later requestData calls
     * always have a target.
     */
    private LiveHomeViewPagerView mViewPager;

    private int visible = 0;

    /**
     * The quality shown and selected in the panel. It stays Standard unless initData finds a
     * HuaWeiLiveActivityPresenter, or the user or resetView changes it.
     */
    private QualityDefinition qualityDefinition = QualityDefinition.Standard;

    /**
     * Shared by liveGroupAdapter and the group popup. The group-data handler refills this same
     * list with clear and addAll, and does not replace it, before it notifies the adapter.
     */
    private List<GroupInfo> groupInfos = new ArrayList<>();
    /**
     * initData asks this model for the groups, and this view fills groupInfos when a
     * GetGroupDataSuccessEvent arrives.
     */
    private GroupManageActivityModel groupModel = new GroupManageActivityModel();

    /**
     * Screen metrics recomputed by setScreenXY at build time and on every configuration change.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mContentWidth;
    private int mMaxLenth;
    private int mMinLenth;

    /**
     * Set once in the constructor. In setUIType it decides whether leftLand is shown and whether
     * the view is moved down below the profession view.
     */
    private boolean bIsLand;
    /**
     * The steps run in a fixed order: initView must come first, because initData and initListener
     * use the views it looks up.
     */
    public HWLiveListView(Context context, boolean bIsLand) {
        super(context);
        this.bIsLand =bIsLand;
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50004");
                // The cast needs the view to be built with the HuaWeiLiveActivity itself as its
                // Context. quitActivity(false) then closes the live screen.
                HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
                if (context != null) {
                    context.quitActivity(false);
                }
            }
        });

        iv_home_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50005");
                // The helper returns the operation view's visibility after the call. The button
                // label and the saved "VIRTUAL_KEY_BOARD_SHOW_OR_HIDE" flag follow that result, so
                // setKeyboardView can restore the same state later.
                int visible = HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                if (visible == View.VISIBLE) {
                    Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard_hide);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    iv_home_txt.setCompoundDrawables(null, drawable, null, null);
                    iv_home_txt.setText(R.string.text_keyboard_hide);
                    SharepreferenceUtils.setSharePreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
                } else if (visible == View.GONE) {
                    Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    iv_home_txt.setCompoundDrawables(null, drawable, null, null);
                    iv_home_txt.setText(R.string.text_keyboard);
                    SharepreferenceUtils.setSharePreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", false);
                }
            }
        });

        iv_clarity_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50002");
                // The clarity button does not change quality itself. It only swaps the order and
                // group panels for the quality panel, or back.
                changePanel();
            }
        });

        iv_upload_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50003");
                HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
                MWYSdkBean mwySdkBean = null;
                if (context != null) {
                    // The SDK bean is read before finish() so it can travel in the upload event.
                    // Without an activity, the event is posted with a null bean.
                    mwySdkBean = context.getSdkBean();
                    context.finish();
                }
                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(mwySdkBean));
            }
        });

        floatSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(getContext(), "50022");
                // While gesture control is on, float settings are refused with a tip and the panel
                // stays open. Otherwise the settings popup is requested and this view closes.
                if (LiveControlUtls.getInstance().getIsGesture()) {
                    ToastUtils.showLong(R.string.close_float_gesture_tip);
                } else {
                    EventBus.getDefault().post(new MyEvent.PopFloatSetting());
                    HWLiveUIHelper.removeListView((RelativeLayout) getParent());
                }
            }
        });

        firmware.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a firmware check with the flag true. The automatic request in initView
                // posts it with false, and the result comes back through the NotifyFirmware
                // handler.
                EventBus.getDefault().post(new MyEvent.CheckFirmware(true));
            }
        });

        export.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengStatisticalManager.onEvent(getContext(), "50035");

                HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
                MWYSdkBean mwySdkBean = null;
                if (context != null) {
                    mwySdkBean = context.getSdkBean();
                }
                HWLiveUIHelper.addExportView(getContext(), (RelativeLayout) getParent(), mwySdkBean);
            }
        });

        arrange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrangeDesktopInfo arrangeDesktopInfo = new ArrangeDesktopInfo();
                arrangeDesktopInfo.arrangeBean.desktopData = new ArrayList<>();
                arrangeDesktopInfo.arrangeBean.heatSeatData = new ArrayList<>();
                // Sends an arrange request for the current order with empty desktop and
                // heatSeatData lists. Passing null means no result is handled here.
                new DeviceAppModel().broadHW(OrderManager.getInstance().orderInfos, arrangeDesktopInfo, ArrangeDesktopInfo.class, null);
            }
        });

        modeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticalManager.onEvent(v.getContext(), "50006");
                // Switching to professional mode shows the profession view and removes the control
                // view. It then brings up the operation view only if it is GONE, so this path can
                // never hide it, and saves the keyboard flag as true to match. This list view is
                // removed last.
                HWLiveUIHelper.showProfessionView(true, (RelativeLayout) getParent());
                HWLiveUIHelper.removeView((RelativeLayout) getParent(), HWLiveControlView.class.getSimpleName());
                if (HWLiveUIHelper.getOperaViewVisible((RelativeLayout) getParent()) == View.GONE) {
                    HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                    SharepreferenceUtils.setSharePreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
                }
                HWLiveUIHelper.removeListView((RelativeLayout) getParent());

            }
        });

        // The empty listener makes the content area clickable so it takes taps itself. If it sits
        // inside container, taps on it then do not reach hideListViewListener and close the panel.
        contentContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        // A tap on the container area outside the content closes the whole list view.
        container.setOnClickListener(hideListViewListener);

        rate1080.setOnClickListener(rateChangeListener);
        rate720.setOnClickListener(rateChangeListener);
        rate480.setOnClickListener(rateChangeListener);
        rate360.setOnClickListener(rateChangeListener);
        rateAuto.setOnClickListener(rateChangeListener);

        selectGroupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengStatisticalManager.onEvent(getContext(), "50025");
                // 横屏不显示分组
                if (ScreenUtils.isLandscape()) {
                    return;
                }
                LiveGroupPop.showPopupWindow(groupInfos, getContext(), selectGroupView, new LiveGroupPop.OnItemClickListener() {
                    @Override
                    public void onItemClick(long groupId,String groupName) {
                        UmengStatisticalManager.onEvent(getContext(), "50026");
                        // The popup and the inline list below both end in selectGroup, so a choice
                        // from either one updates the same state.
                        selectGroup(groupId, groupName);
                    }

                });
            }
        });

        liveGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UmengStatisticalManager.onEvent(getContext(), "50026");
                GroupInfo groupInfo = (GroupInfo) adapter.getData().get(position);
                selectGroup(groupInfo.GroupID, groupInfo.GroupName);
            }
        });
    }

    // 区分标清,超清,高清,流畅
    private void setQualityDefinition() {
        boolean videoRateIsAuto = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if (videoRateIsAuto) {
            Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_auto);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
            iv_clarity_txt.setText(R.string.my_devices_list_dpi_text_auto);
        } else if (qualityDefinition == QualityDefinition.SupHigh) {
            Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_super_definition);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
            iv_clarity_txt.setText(R.string.text_super_definition);
        } else if (qualityDefinition == QualityDefinition.High) {
            Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_definition);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
            iv_clarity_txt.setText(R.string.text_definition);
        } else if (qualityDefinition == QualityDefinition.Fluent) {
            Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_fluency);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
            iv_clarity_txt.setText(R.string.text_fluency);
        } else if (qualityDefinition == QualityDefinition.Standard) {
            Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
            iv_clarity_txt.setText(R.string.text_normal);
        }
    }

    /**
     * Removes this view from its parent. The rate and frame listeners also call it directly to
     * close the panel after a choice.
     */
    OnClickListener hideListViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            HWLiveUIHelper.removeListView((RelativeLayout) getParent());
        }
    };

    /**
     * Turns the tapped button's id into a quality. rateAuto, and any other id, only sets the auto
     * flag and keeps the previous qualityDefinition. The flag is saved first, because
     * initStreamRate and setQualityDefinition read it back. For example, tapping rate720 gives
     * High with auto false: rate720 is selected, the label changes, the view closes,
     * ChangeVideoQuality and RefreshVideoQuality are both posted and a short toast names the
     * choice.
     */
    OnClickListener rateChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String tips = "自动";
            boolean isAuto = false;
            switch (v.getId()) {
                case R.id.rate1080:
                    isAuto = false;
                    qualityDefinition = QualityDefinition.SupHigh;
                    tips = "超清";
                    break;
                case R.id.rate720:
                    isAuto = false;
                    qualityDefinition = QualityDefinition.High;
                    tips = "高清";
                    break;
                case R.id.rate480:
                    isAuto = false;
                    qualityDefinition = QualityDefinition.Standard;
                    tips = "普通";
                    break;
                case R.id.rate360:
                    isAuto = false;
                    qualityDefinition = QualityDefinition.Fluent;
                    tips = "流畅";
                    break;
                default:
                    isAuto = true;
                    break;
            }
            SPUtils.getInstance().put("video_rate_is_auto", isAuto);
            initStreamRate();
            setQualityDefinition();
            hideListViewListener.onClick(v);
            // A fixed quality is pushed to the stream with ChangeVideoQuality. RefreshVideoQuality
            // is posted in both cases, so in auto mode listeners get the last fixed quality.
            if (!isAuto) {
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(qualityDefinition));
            }
            EventBus.getDefault().post(new LiveEvent.RefreshVideoQuality(qualityDefinition));
            ToastUtils.showShort(String.format("已切换至%s", tips));
        }
    };

    /**
     * Each frame item's tag is the Integer rate set in resetFrameRateView. Tapping the current
     * rate just closes the panel. Otherwise the rate is stored, and the quality config entry whose
     * Clarity matches the current quality gets the new FrameRates. For example, with Standard
     * selected, tapping 60 changes the Standard entry to 60, posts ChangeVideoQuality(Standard,
     * 60) and closes. If no entry matches, nothing is posted, the panel stays open and
     * currentFrameRate keeps the new value.
     */
    OnClickListener frameChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(true);
            int tag = (int) v.getTag();
            if (tag == currentFrameRate) {
                hideListViewListener.onClick(v);
                return;
            }
            currentFrameRate = tag;
            List<ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean> LoginedQualityCfgList = OrderManager.getInstance().getQualityCfgList();
            ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean bean = null;
            if (LoginedQualityCfgList != null && LoginedQualityCfgList.size() > 0) {
                for (ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infosBean : LoginedQualityCfgList) {
                    // The same loop makes visible the resolution button for every clarity in the
                    // config.
                    showRateByFrame(infosBean);
                    if (QualityDefinition.parseClarity(infosBean.Clarity) == qualityDefinition) {
                        bean = infosBean;
                        bean.FrameRates = currentFrameRate;
                    }
                }
            }

            // Only 30, 45 and 60 fps send an analytics event. Other rates are not logged.
            if (currentFrameRate == 30) {
                UmengStatisticalManager.onEvent(getContext(), "50059");
            } else if (currentFrameRate == 45) {
                UmengStatisticalManager.onEvent(getContext(), "50060");
            } else if (currentFrameRate == 60) {
                UmengStatisticalManager.onEvent(getContext(), "50061");
            }

            if (bean != null) {
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.parseClarity(bean.Clarity), currentFrameRate));
                hideListViewListener.onClick(v);
            }
        }
    };

    /**
     * A toggle: if the order panel is showing, switch to the quality panel. Otherwise hide the
     * stream-rate panel and show the order and group panels again.
     */
    private void changePanel() {
        if (orderPanel.getVisibility() == View.VISIBLE) {
            showQualityView();
        } else {
            streamRatePanel.setVisibility(View.GONE);
            orderPanel.setVisibility(View.VISIBLE);
            groupPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears all rate selections and then selects one. The auto flag wins over the stored quality.
     * resetRateView also hides the four resolution buttons, so resetFrameRateView has to run
     * afterwards to show them again, as showQualityView does.
     */
    private void initStreamRate() {
        resetRateView();
        boolean videoRateIsAuto = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if (videoRateIsAuto) {
            rateAuto.setSelected(true);
        } else if (qualityDefinition == QualityDefinition.SupHigh) {
            rate1080.setSelected(true);
        } else if (qualityDefinition == QualityDefinition.High) {
            rate720.setSelected(true);
        } else if (qualityDefinition == QualityDefinition.Standard) {
            rate480.setSelected(true);
        } else if (qualityDefinition == QualityDefinition.Fluent) {
            rate360.setSelected(true);
        }
    }

    /**
     * The frame grid is rebuilt only when there are at least two frame rates and isEncodePc3 is
     * true, and removeAllViews stops items from doubling when the panel is reopened. For example,
     * with [30, 60] and currentFrameRate 60 the grid shows two items and selects the 60 one. With
     * an empty quality config all four resolution buttons are shown.
     */
    private void resetFrameRateView() {
        List<Integer> frameList = OrderManager.getInstance().getFrameList();
        List<ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean> LoginedQualityCfgList = OrderManager.getInstance().getQualityCfgList();
        if (frameList.size() >= 2 && isEncodePc3()) {
            gridFrameLayout.removeAllViews();
            for (Integer fr : frameList) {
                // Inflated with no parent, so the root item's layout_ attributes are dropped. Its
                // first child is the TextView label.
                FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_frame_rate, null);
                TextView frameRate = (TextView) layout.getChildAt(0);
                frameRate.setText(fr + "帧");
                frameRate.setTag(fr);
                if (currentFrameRate == fr) {
                    frameRate.setSelected(true);
                }
                frameRate.setOnClickListener(frameChangeListener);
                gridFrameLayout.addView(layout);
            }
            frameView.setVisibility(View.VISIBLE);
        } else {
            frameView.setVisibility(View.GONE);
        }
        if (LoginedQualityCfgList.size() > 0) {
            for (ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infosBean : LoginedQualityCfgList) {
                showRateByFrame(infosBean);
            }
        } else {
            rate1080.setVisibility(View.VISIBLE);
            rate720.setVisibility(View.VISIBLE);
            rate480.setVisibility(View.VISIBLE);
            rate360.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only ever makes a button visible and never hides one. Hiding is left to resetRateView. A
     * Clarity that parses to none of the four leaves everything unchanged.
     */
    private void showRateByFrame(ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean infosBean) {
        if (QualityDefinition.parseClarity(infosBean.Clarity) == QualityDefinition.SupHigh) {
            rate1080.setVisibility(View.VISIBLE);
        } else if (QualityDefinition.parseClarity(infosBean.Clarity) == QualityDefinition.High) {
            rate720.setVisibility(View.VISIBLE);
        } else if (QualityDefinition.parseClarity(infosBean.Clarity) == QualityDefinition.Standard) {
            rate480.setVisibility(View.VISIBLE);
        } else if (QualityDefinition.parseClarity(infosBean.Clarity) == QualityDefinition.Fluent) {
            rate360.setVisibility(View.VISIBLE);
        }
    }

    private void resetRateView() {
        rate1080.setSelected(false);
        rate1080.setVisibility(View.GONE);
        rate720.setSelected(false);
        rate720.setVisibility(View.GONE);
        rate480.setSelected(false);
        rate480.setVisibility(View.GONE);
        rate360.setSelected(false);
        rate360.setVisibility(View.GONE);
        rateAuto.setSelected(false);
    }

    /**
     * The flag defaults to true when it was never saved, so the first launch shows the
     * keyboard-hide label.
     */
    private void setKeyboardView() {
        boolean sharedPreferencesToBoolean = SharepreferenceUtils.getSharedPreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
        if (iv_home_txt != null) {
            if (sharedPreferencesToBoolean) {
                Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard_hide);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                iv_home_txt.setCompoundDrawables(null, drawable, null, null);
                iv_home_txt.setText(R.string.text_keyboard_hide);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                iv_home_txt.setCompoundDrawables(null, drawable, null, null);
                iv_home_txt.setText(R.string.text_keyboard);
            }
        }
    }

    /**
     * Quality and frame rate come from the presenter only when the activity's presenter is a
     * HuaWeiLiveActivityPresenter. Otherwise they stay Standard and 0. The group request is sent
     * every time, whatever the presenter.
     */
    private void initData(){
        Activity activity = NiceUtil.scanForActivity(getContext());
        if(activity instanceof HuaWeiLiveActivity){
            HuaWeiLiveActivityConstract.IPresenter presenter = ((HuaWeiLiveActivity) activity).getHuaWeiLiveActivityPresenter();
            if(presenter instanceof HuaWeiLiveActivityPresenter) {
                qualityDefinition = presenter.getQualityDefinition();
                currentFrameRate = presenter.getFrameRate();
                resetView(qualityDefinition);
            }
        }

        //请求群的数据
        groupModel.requestGroupsDataToSer();
    }

    /**
     * The layout is attached to this view with attachToRoot true, so every findViewById below
     * searches the inflated tree. The adapter is bound to groupInfos before any group data
     * arrives.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_list_huawei, this, true);
        container = findViewById(R.id.container);
        contentContainer = findViewById(R.id.contentContainer);
        qualityView = findViewById(R.id.qualityView);
        orderPanel = findViewById(R.id.orderPanel);
        modeSwitch = findViewById(R.id.modeSwitch);
        topBarLayout = findViewById(R.id.topBarLayout);
        bottomBarLayout = findViewById(R.id.bottomBarLayout);
        rate1080 = findViewById(R.id.rate1080);
        rate720 = findViewById(R.id.rate720);
        rate480 = findViewById(R.id.rate480);
        rate360 = findViewById(R.id.rate360);
        rateAuto = findViewById(R.id.rateAuto);
        frameView = findViewById(R.id.frameView);
        gridFrameLayout = findViewById(R.id.grid_frame_layout);
        streamRatePanel = findViewById(R.id.streamRatePanel);
        iv_home_txt = findViewById(R.id.iv_home_txt);
        iv_clarity_txt = findViewById(R.id.iv_clarity_txt);
        iv_back_txt = findViewById(R.id.iv_back_txt);
        iv_upload_txt = findViewById(R.id.iv_upload_txt);
        floatSetting = findViewById(R.id.left_float);
        export = findViewById(R.id.left_export_file);
        arrange = findViewById(R.id.left_arrange_file);
        showPing = findViewById(R.id.showPing);
        leftLand = findViewById(R.id.land_left);
        groupPanel = findViewById(R.id.group_panel);
        selectGroupView = findViewById(R.id.view_group);
        selectGroup = findViewById(R.id.text_group);
        rcGroup = findViewById(R.id.recycle_group);
        firmware = findViewById(R.id.firmware);
        firmwareIv = findViewById(R.id.left_firmware_img);
        rcGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        liveGroupAdapter = new LiveGroupAdapter(groupInfos);
        rcGroup.setAdapter(liveGroupAdapter);


        mLayoutContent = findViewById(R.id.layout_content);
        mViewPager = new LiveHomeViewPagerView(getContext());
        Log.e("HWLiveListView", "initView: " + mLayoutContent);
        // The pager is added only if the layout has a layout_content slot.
        if (mLayoutContent != null) {
            mLayoutContent.addView(mViewPager);
        }


        // If the upgrade need for this order is already known, it sets the firmware icon at once,
        // red when an upgrade is needed. If not, it asks for a check, and the NotifyFirmware
        // handler sets the icon later.
        if (FirmwareManger.getInstance().hasCalcNeedUpgrade(OrderManager.getInstance().orderInfos.OrderId)) {
            if (FirmwareManger.getInstance().isNeedUpgrade(OrderManager.getInstance().orderInfos.OrderId)) {
                firmwareIv.setBackgroundResource(R.drawable.ic_left_nav_firm_red);
            } else {
                firmwareIv.setBackgroundResource(R.drawable.ic_left_nav_firm);
            }
        } else {
            EventBus.getDefault().post(new MyEvent.CheckFirmware(false));
        }

        setScreenXY();
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Buttons are removed from the top bar by device type. Baidu, Lingyi and Wuying lose
        // firmware and arrange, any non-Huawei loses firmware, and arrange also goes when the app
        // market is off. Removing a view that is already gone does nothing, so a Baidu device
        // passes the second check harmlessly.
        if (isDeviceBaiduOrLingyi()) {
            topBarLayout.removeView(firmware);
            topBarLayout.removeView(arrange);
        }
        if (!isDeviceHuawei()) {
            topBarLayout.removeView(firmware);
        }
        if(!PresetManger.getInstance().getShowAppMarket()) {
            topBarLayout.removeView(arrange);
        }

    }

    /**
     * Max and min give the long and short screen sides whatever the orientation. For example,
     * 1080×2340 gives mMaxLenth 2340 and mMinLenth 1080 in both portrait and landscape.
     * mContentWidth is 268dp converted to pixels.
     */
    public void setScreenXY() {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mContentWidth = SizeUtils.dp2px(268);
        mMaxLenth = Math.max(mScreenWidth, mScreenHeight);
        mMinLenth = Math.min(mScreenWidth, mScreenHeight);
    }


    /**
     * The view handles rotation itself and only recomputes the screen metrics.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        repeatLocationLayout();
    }

    private void repeatLocationLayout() {
        setScreenXY();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onEventMainThread(LiveEvent.LiveControlVisibleEvent eventMessage) {
        visible = View.GONE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onEventMainThread(LiveEvent.ListViewEvent eventMessage) {
        HWLiveUIHelper.removeListView((RelativeLayout) getParent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.NotifyFirmware eventMessage) {
        EventBus.getDefault().removeStickyEvent(eventMessage);
        if (eventMessage.isNeedUpdate) {
            firmwareIv.setBackgroundResource(R.drawable.ic_left_nav_firm_red);
        } else {
            firmwareIv.setBackgroundResource(R.drawable.ic_left_nav_firm);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow eventMessage) {
        String avg = eventMessage.avg;
        if (showPing != null) {
            showPing.setVisibility(View.VISIBLE);
            String ms = avg.substring(0, avg.indexOf("."));
            int delayer = Integer.valueOf(ms);
            if (delayer < 70) {
                showPing.setTextAppearance(getContext(), R.style.my_devices_list_bottom_time);
                showPing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_run, 0, 0, 0);
            } else if (delayer > 200) {
                showPing.setTextAppearance(getContext(),R.style.my_devices_list_bottom_time_400);
                showPing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_run, 0, 0, 0);
            } else {
                showPing.setTextAppearance(getContext(),R.style.my_devices_list_bottom_time_200);
                showPing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link, 0, 0, 0);
            }

            showPing.setText(getResources().getString(R.string.net_delay)+ms + "ms");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetGroupDataSuccessEvent eventMessage) {
        groupInfos.clear();
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.GroupName = "全部设备";
        groupInfo.GroupID = -1;
        groupInfos.add(groupInfo);

        groupInfos.addAll(eventMessage.mGroupInfos);
        boolean selectIsLive = false;
        for(GroupInfo info : groupInfos) {
            if(OrderManager.getInstance().GroupId == info.GroupID) {
                selectIsLive = true;
                selectGroup.setText(info.GroupName);
                break;
            }
        }
        liveGroupAdapter.notifyDataSetChanged();
        if(!selectIsLive) {
            OrderManager.getInstance().GroupId = -1;
            selectGroup.setText("全部设备");
        }
        mViewPager.requestData(OrderManager.getInstance().GroupId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewPager != null) {
            mViewPager.unsubcriber();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Layout modes for setUIType: full panel with bars, the order list only, or the quality panel
     * only.
     */
    public static final int UI_DEFAULT = 1;
    public static final int UI_ORDER_LIST = 2;
    public static final int UI_QUALITY = 3;

    private int uiType;

    public QualityDefinition getDefinition() {
        return qualityDefinition;
    }

    /**
     * Public counterpart to setQualityDefinition. It also refreshes the keyboard label and stores
     * the given quality. It guards against null views, and any quality other than SupHigh, High
     * and Fluent shows the normal label. With auto off and a null quality, the label is left
     * unchanged.
     */
    public void resetView(QualityDefinition qualityDefinition) {
        setKeyboardView();
        this.qualityDefinition = qualityDefinition;
        boolean videoRateIsAuto = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if (videoRateIsAuto && iv_clarity_txt != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_auto);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
            iv_clarity_txt.setText(R.string.my_devices_list_dpi_text_auto);
        } else if (qualityDefinition != null) {
            if (iv_clarity_txt != null) {
                if (qualityDefinition == QualityDefinition.SupHigh) {
                    Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_super_definition);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
                    iv_clarity_txt.setText(R.string.text_super_definition);
                } else if (qualityDefinition == QualityDefinition.High) {
                    Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_definition);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
                    iv_clarity_txt.setText(R.string.text_definition);
                } else if (qualityDefinition == QualityDefinition.Fluent) {
                    Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_fluency);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
                    iv_clarity_txt.setText(R.string.text_fluency);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.images_ic_left_nav_high_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawable, null, null);
                    iv_clarity_txt.setText(R.string.text_normal);
                }
            }
        }
    }

    /**
     * Null checks allow this to be called before or without a full layout.
     */
    public void showOrderPanel() {
        if (orderPanel != null) {
            orderPanel.setVisibility(View.VISIBLE);
        }
        if(groupPanel != null){
            groupPanel.setVisibility(View.VISIBLE);
        }
        if (streamRatePanel != null) {
            streamRatePanel.setVisibility(View.GONE);
        }
    }

    /**
     * The default mode shows both bars and the order panel at the origin. The order-list and
     * quality modes hide the bars. In portrait they show leftLand and move the view down by
     * HWLiveProfessionView.HEIGHT. In landscape they hide leftLand and leave the position
     * unchanged. An unknown type changes no panel and only resets the position to 0,0.
     */
    public void setUIType(int uiType) {
        this.uiType = uiType;
        if (uiType == UI_DEFAULT) {
            topBarLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            showOrderPanel();
        } else if (uiType == UI_ORDER_LIST) {
            topBarLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            showOrderPanel();
        } else if (uiType == UI_QUALITY) {
            topBarLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            showQualityView();
        }

        if ((uiType == UI_ORDER_LIST || uiType == UI_QUALITY)) {
            if(bIsLand){
                leftLand.setVisibility(View.GONE);
            }else {
                leftLand.setVisibility(View.VISIBLE);
                setX(0);
                setY(HWLiveProfessionView.HEIGHT);
            }
        } else {
            setX(0);
            setY(0);
        }
    }

    /**
     * The order matters here: initStreamRate hides and deselects the rate buttons, then
     * resetFrameRateView shows the ones the quality config allows and rebuilds the frame grid.
     */
    private void showQualityView() {
        streamRatePanel.setVisibility(View.VISIBLE);
        orderPanel.setVisibility(View.GONE);
        groupPanel.setVisibility(View.GONE);
        initStreamRate();
        resetFrameRateView();
    }

    // 请求数据
    private void selectGroup(long groupId,String groupName) {
        //已选择的组设置为当前组
        OrderManager.getInstance().GroupId = groupId;
        selectGroup.setText(groupName);
        mViewPager.requestData(groupId);
        liveGroupAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new MyEvent.ChangeSelectGroup(groupId,groupName));
        SPUtils.getInstance().put("selected_group_id",groupId);
    }

    /**
     * Gives false only when an SDK bean exists and its type is not Huawei. With no activity or no
     * bean it counts as Huawei.
     */
    private boolean isDeviceHuawei() {
        HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
        MWYSdkBean mwySdkBean = null;
        if (context != null) {
            mwySdkBean = context.getSdkBean();
            if (mwySdkBean != null && mwySdkBean.YunDeviceType != OrderDataConstants.DEVICE_TYPE_HUAWEI) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives true only when an SDK bean exists with a Baidu, Lingyi or Wuying device type.
     */
    private boolean isDeviceBaiduOrLingyi() {
        HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
        MWYSdkBean mwySdkBean = null;
        if (context != null) {
            mwySdkBean = context.getSdkBean();
            if (mwySdkBean != null && (mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU || mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_LINGYI || mwySdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives true only when an SDK bean exists with EncodeVer equal to 2. resetFrameRateView uses
     * this to decide whether to show the frame-rate grid.
     */
    private boolean isEncodePc3(){
        HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
        MWYSdkBean mwySdkBean = null;
        if (context != null) {
            mwySdkBean = context.getSdkBean();
            if (mwySdkBean != null && mwySdkBean.EncodeVer == 2) {
                return true;
            }
        }
        return false;
    }
}

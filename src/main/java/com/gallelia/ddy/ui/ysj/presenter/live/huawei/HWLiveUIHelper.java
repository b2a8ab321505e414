/*
 * Static helpers that build, toggle and remove the overlay panels of a live-play screen inside one
 * RelativeLayout, finding each panel again by its tag. Three static flags (landscape, operation
 * bar shown, profession panel shown) are shared by every call in the process. setMediaViewSize
 * reads them to set the margins of the child with id container so the video leaves room for those
 * panels. Toggle methods create a panel on the first call, flip its visibility on later calls, and
 * return View.VISIBLE or View.GONE. rotateUI must run on orientation changes so that new panels
 * and the margins follow the new orientation.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.SizeUtils;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.gallelia.ddy.ui.ysj.view.live.LiveSpeedView;
import com.gallelia.ddy.ui.ysj.view.live.LiveTouchCheckView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveExportListView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveExportView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveListView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveOperaView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveProfessionView;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveSlowNetView;

import org.greenrobot.eventbus.EventBus;

public class HWLiveUIHelper {
    //是否横屏显示
    private static boolean bIsLand = false;
    /**
     * True while the operation bar is visible. It is set by addOperaView and read by
     * setMediaViewSize, which reserves operaViewHeight on the right in landscape or at the bottom
     * in portrait.
     */
    private static boolean bShowOp = false;
    /**
     * Set by showProfessionView and addProfessionView. While true, setMediaViewSize reserves
     * HWLiveProfessionView.HEIGHT margins for the profession panel.
     */
    private static boolean bShowProfessionView = false;
    /**
     * Thickness of the operation bar in pixels, converted from 36 dp once when the class loads.
     */
    private static int operaViewHeight = SizeUtils.dp2px(36.0F);

    /**
     * remove view
     */
    public static void removeView(RelativeLayout relativeLayout, String tag) {
        // A null container or a missing tag does nothing. A found view is hidden first, then
        // removed.
        if (relativeLayout != null) {
            View view = relativeLayout.findViewWithTag(tag);
            if (view != null) {
                view.setVisibility(View.GONE);
                relativeLayout.removeView(view);
            }
        }
    }

    /**
     * 添加控制面板
     */
    public static void addControlView(Context context, RelativeLayout relativeLayout) {
        // Keeps one control panel per container: once a view with this tag exists, later calls
        // return at once.
        if (relativeLayout.findViewWithTag(HWLiveControlView.class.getSimpleName()) != null) {
            return;
        }
        HWLiveControlView controlView = new HWLiveControlView(context, bIsLand, relativeLayout);
        controlView.setTag(HWLiveControlView.class.getSimpleName());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        controlView.setLayoutParams(layoutParams);
        // A full-size, untagged layer is added before the control panel, so the panel draws above
        // it. Any touch on the layer posts LiveControlVisibleEvent, and returning false leaves the
        // event unconsumed.
        LinearLayout zzCLMediaLayout = new LinearLayout(context);
        zzCLMediaLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        zzCLMediaLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventBus.getDefault().post(new LiveEvent.LiveControlVisibleEvent());
                return false;
            }
        });
        relativeLayout.addView(zzCLMediaLayout);
        relativeLayout.addView(controlView);
    }

    /**
     * @param context context
     * @return 0显示，8隐藏
     */
    public static int addOperaView(Context context, RelativeLayout relativeLayout) {
        // The first call creates the bar visible, and each later call flips its visibility.
        // bShowOp is then set from the result and the video margins are recomputed.
        HWLiveOperaView operaView = relativeLayout.findViewWithTag(HWLiveOperaView.class.getSimpleName());
        int visible = View.GONE;
        if (operaView == null) {
            operaView = new HWLiveOperaView(context, bIsLand, relativeLayout);
            operaView.setTag(HWLiveOperaView.class.getSimpleName());
            int count = relativeLayout.getChildCount();
            int listIndex = 0;
            int professionIndex = 0;
            // Records the last child index held by a list panel and by a profession panel.
            for (int index = 0; index < count; index++) {
                View view = relativeLayout.getChildAt(index);
                if (view instanceof HWLiveListView) {
                    listIndex = index;
                } else if (view instanceof HWLiveProfessionView) {
                    professionIndex = index;
                }
            }
            // The bar is inserted just before whichever of the two panels comes later. For
            // children container, list, profession at 0, 1 and 2, it goes in at index 2: above the
            // list panel, under the profession panel, which moves to 3. If neither panel is found
            // past index 0, the bar is appended on top.
            if (relativeLayout.getChildCount() > 0 && (listIndex > 0 || professionIndex > 0)) {
                relativeLayout.addView(operaView, Math.max(listIndex, professionIndex));
            } else {
                relativeLayout.addView(operaView);
            }
            visible = View.VISIBLE;
        } else {
            if (operaView.isShown()) {
                operaView.setVisibility(View.GONE);
            } else {
                operaView.setVisibility(View.VISIBLE);
                visible = View.VISIBLE;
            }
        }
        bShowOp = visible == View.VISIBLE;
        setMediaViewSize(relativeLayout);
        return visible;
    }

    /**
     * 0显示，8隐藏
     */
    public static int addExportView(Context context, RelativeLayout relativeLayout, MWYSdkBean mwySdkBean) {
        // On Android 11 and later without all-files access, the method only posts a permission
        // request carrying the bean and code 1005. It then returns GONE without touching any
        // panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()
        ) {
            //请求文件管理权限
            EventBus.getDefault().post(new ManageEvent.AskManagerRequest(mwySdkBean, 1005));
            return View.GONE;
        }

        // The list panel is always removed first. That also resets the control panel and posts
        // LiveListView(false).
        removeListView(relativeLayout);
        int visible = View.GONE;
        HWLiveExportView exportView = relativeLayout.findViewWithTag(HWLiveExportView.class.getSimpleName());
        if (exportView == null) {
            exportView = new HWLiveExportView(context);
            exportView.setTag(HWLiveExportView.class.getSimpleName());
            relativeLayout.addView(exportView);
            visible = View.VISIBLE;
        } else {
            if (exportView.isShown()) {
                exportView.setVisibility(View.GONE);
            } else {
                exportView.setVisibility(View.VISIBLE);
                // A hidden panel that is shown again calls refresh to update its contents. A newly
                // built panel skips this.
                exportView.refresh();
                visible = View.VISIBLE;
            }
        }
        return visible;
    }

    /**
     * @param context
     * @return 0显示，8隐藏
     */
    public static int addExportListView(Context context, RelativeLayout relativeLayout) {
        int visible = View.GONE;
        // Uses the same create-or-toggle steps as addExportView, but without the permission check
        // or the list removal.
        HWLiveExportListView exportView = relativeLayout.findViewWithTag(HWLiveExportListView.class.getSimpleName());
        if (exportView == null) {
            exportView = new HWLiveExportListView(context);
            exportView.setTag(HWLiveExportListView.class.getSimpleName());
            relativeLayout.addView(exportView);
            visible = View.VISIBLE;
        } else {
            if (exportView.isShown()) {
                exportView.setVisibility(View.GONE);
            } else {
                exportView.setVisibility(View.VISIBLE);
                exportView.refresh();
                visible = View.VISIBLE;
            }
        }
        return visible;
    }

    public static void showProfessionView(boolean bShow, RelativeLayout relativeLayout) {
        // The flag is stored and the margins recomputed even when no profession panel exists, so
        // the space stays reserved for one added later.
        HWLiveProfessionView professionView = relativeLayout.findViewWithTag(HWLiveProfessionView.class.getSimpleName());
        if (professionView != null) {
            professionView.showOrHideProfessionView(bShow);
        }
        bShowProfessionView = bShow;
        setMediaViewSize(relativeLayout);
    }

    /**
     * @param context
     * @return 0显示，8隐藏
     */
    public static int addProfessionView(Context context, RelativeLayout relativeLayout) {
        // When the panel already exists, its visibility is toggled. The returned value is stored
        // in bShowProfessionView before the margins are recomputed.
        HWLiveProfessionView professionView = relativeLayout.findViewWithTag(HWLiveProfessionView.class.getSimpleName());

        int visible = View.GONE;
        if (professionView == null) {
            professionView = new HWLiveProfessionView(context, bIsLand, relativeLayout);
            professionView.setTag(HWLiveProfessionView.class.getSimpleName());
            relativeLayout.addView(professionView);
        } else {
            if (professionView.isShown()) {
                professionView.setVisibility(View.GONE);
            } else {
                professionView.setVisibility(View.VISIBLE);
                visible = View.VISIBLE;
            }
        }
        bShowProfessionView = visible == View.VISIBLE;
        setMediaViewSize(relativeLayout);
        return visible;
    }

    /**
     * @return 0显示，8隐藏
     */
    public static int getOperaViewVisible(RelativeLayout relativeLayout) {
        // isShown is also false when an ancestor is hidden or the view is detached, so those cases
        // report GONE as well.
        if (relativeLayout == null) {
            return View.GONE;
        }
        HWLiveOperaView operaView = relativeLayout.findViewWithTag(HWLiveOperaView.class.getSimpleName());
        if (operaView == null) {
            return View.GONE;
        } else {
            if (operaView.isShown()) {
                return View.VISIBLE;
            } else {
                return View.GONE;
            }
        }
    }

    /**
     * 添加触摸事件拦截view
     */
    public static void addInterceptTouchView(Context context, RelativeLayout relativeLayout) {
        // Each call adds a new full-size overlay without checking the tag. bringToFront moves it
        // to the end of the child list, so it draws above everything else and gets touches first.
        LiveTouchCheckView touchCheckView = new LiveTouchCheckView(context);
        touchCheckView.setTag(LiveTouchCheckView.class.getSimpleName());
        touchCheckView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(touchCheckView);
        touchCheckView.bringToFront();
    }

    /**
     * 添加实时网速信息
     */
    public static void addSpeedView(Context context, RelativeLayout relativeLayout) {
        // Added full-size and raised to the top on each call, in the same way as the touch
        // overlay.
        LiveSpeedView liveSpeedView = new LiveSpeedView(context);
        liveSpeedView.setTag(LiveSpeedView.class.getSimpleName());
        liveSpeedView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(liveSpeedView);
        liveSpeedView.bringToFront();
    }

    /**
     * 在直播时页面添加加载中的布局
     *
     * @param context
     * @param activity_live_play_layout 挂载容器
     */
    public static void addLoadingView(Context context, RelativeLayout activity_live_play_layout) {
        LiveLoadingView liveLoadingView = new LiveLoadingView(context);
        liveLoadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        activity_live_play_layout.addView(liveLoadingView);
        // This panel is tagged with the fully qualified class name, unlike most panels here.
        // removeLoadingView looks it up by the same getName value, so the two must stay in step.
        liveLoadingView.setTag(LiveLoadingView.class.getName());
    }

    public static void addSlowNetView(Context context, RelativeLayout layout, QualityDefinition qualityDefinition) {
        // No slow-network notice is shown while the list panel is visible.
        HWLiveListView controlView = layout.findViewWithTag(HWLiveListView.class.getSimpleName());
        if (controlView != null && controlView.isShown()) {
            return;
        }
        // The notice appears at most once for the stored preference. "remind_slow_network" is set
        // to true before the view is added, so every later call returns here.
        boolean remind = SPUtils.getInstance().getBoolean("remind_slow_network", false);
        if (remind) {
            return;
        }
        SPUtils.getInstance().put("remind_slow_network", true);
        HWLiveSlowNetView liveLoadingView = new HWLiveSlowNetView(context, qualityDefinition);
        liveLoadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(liveLoadingView);
        liveLoadingView.setTag(HWLiveSlowNetView.class.getName());
    }


    public static void removeLoadingView(RelativeLayout activity_live_play_layout) {
        if (activity_live_play_layout != null) {
            LiveLoadingView liveLoadingView = activity_live_play_layout.findViewWithTag(LiveLoadingView.class.getName());
            if (liveLoadingView != null) {
                liveLoadingView.setVisibility(View.GONE);
                activity_live_play_layout.removeView(liveLoadingView);
            }
        }
    }

    /**
     * @param context
     * @return 0显示，8隐藏
     */
    public static int addListView(Context context, RelativeLayout relativeLayout, int uiType) {
        int visible = View.GONE;
        // On creation, setUIType is applied after addView. On later calls it is applied before the
        // toggle. Every change of visibility posts LiveListView with the new state.
        HWLiveListView controlView = relativeLayout.findViewWithTag(HWLiveListView.class.getSimpleName());
        if (controlView == null) {
            controlView = new HWLiveListView(context, bIsLand);
            controlView.setTag(HWLiveListView.class.getSimpleName());
            relativeLayout.addView(controlView);
            controlView.setUIType(uiType);
            EventBus.getDefault().post(new MyEvent.LiveListView(true));
            visible = View.VISIBLE;
        } else {
            controlView.setUIType(uiType);
            if (controlView.isShown()) {
                controlView.setVisibility(View.GONE);
                EventBus.getDefault().post(new MyEvent.LiveListView(false));
            } else {
                controlView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new MyEvent.LiveListView(true));
                visible = View.VISIBLE;
            }
        }
        return visible;
    }

    public static void removeListView(RelativeLayout relativeLayout) {
        if (relativeLayout != null) {
            // The list panel's current definition is read before removal and passed to the control
            // panel's resetView; it stays null when no list panel exists. LiveListView(false) is
            // posted whether or not anything was removed.
            QualityDefinition qualityDefinition = null;
            HWLiveListView controlView = relativeLayout.findViewWithTag(HWLiveListView.class.getSimpleName());
            if (controlView != null) {
                qualityDefinition = controlView.getDefinition();
                controlView.setVisibility(View.GONE);
                relativeLayout.removeView(controlView);
            }
            HWLiveControlView hwLiveControlView = relativeLayout.findViewWithTag(HWLiveControlView.class.getSimpleName());
            if (hwLiveControlView != null) {
                hwLiveControlView.resetView(qualityDefinition);
            }

            EventBus.getDefault().post(new MyEvent.LiveListView(false));
        }
    }

    /**
     * 更新界面横竖屏切换
     */
    public static void rotateUI(int orientation, RelativeLayout layout) {
        // The flag is updated first, so the rotateView calls and setMediaViewSize below see the
        // new orientation. Panels built later also read it.
        bIsLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (layout != null) {
            HWLiveControlView controlView = layout.findViewWithTag(HWLiveControlView.class.getSimpleName());
            HWLiveListView listView = layout.findViewWithTag(HWLiveListView.class.getSimpleName());
            HWLiveOperaView operaView = layout.findViewWithTag(HWLiveOperaView.class.getSimpleName());
            HWLiveProfessionView professionView = layout.findViewWithTag(HWLiveProfessionView.class.getSimpleName());

            if (controlView != null) {
                controlView.rotateView(bIsLand, true);
            }
            if (listView != null) {
                // The list panel is removed rather than rotated. The next addListView builds a new
                // one for the new orientation.
                removeListView(layout);
            }
            if (operaView != null) {
                operaView.rotateView(bIsLand);
            }
            if (professionView != null) {
                professionView.rotateView(bIsLand);
            }
        }
        // Called outside the null check; setMediaViewSize returns at once when the layout is null.
        setMediaViewSize(layout);
    }

    public static boolean isbIsLand() {
        return bIsLand;
    }

    private static void setMediaViewSize(RelativeLayout layout) {
        if (layout == null) {
            return;
        }
        // Expects a child with id container whose layout params are RelativeLayout.LayoutParams.
        // Both centring rules are cleared first, so a rule from an earlier call is dropped when
        // canNotMediaFlat() is now false.
        ViewGroup group = layout.findViewById(R.id.container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        // In landscape the bar sits at the right, so the right margin is 36 dp while it shows. The
        // profession panel takes HEIGHT at the left and top, and with canNotMediaFlat() the video
        // is centred horizontally.
        if (bIsLand) {
            if (bShowOp) {
                layoutParams.rightMargin = operaViewHeight;
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
            }
            if (bShowProfessionView) {
                layoutParams.leftMargin = HWLiveProfessionView.HEIGHT;
                layoutParams.topMargin = HWLiveProfessionView.HEIGHT;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
            }
            if (LiveControlUtls.getInstance().canNotMediaFlat()) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
        } else {
            // In portrait the bar sits at the bottom. When the profession panel shows, the top and
            // right margins become HEIGHT, replacing the zero right margin set just above. With
            // canNotMediaFlat() the video is centred vertically.
            if (bShowOp) {
                layoutParams.bottomMargin = operaViewHeight;
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.bottomMargin = 0;
                layoutParams.rightMargin = 0;
            }
            if (bShowProfessionView) {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = HWLiveProfessionView.HEIGHT;
                layoutParams.rightMargin = HWLiveProfessionView.HEIGHT;
            } else {
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
            }
            if (LiveControlUtls.getInstance().canNotMediaFlat()) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
        }
        // Setting the params again makes the container lay out with the new margins and rules.
        group.setLayoutParams(layoutParams);
    }

    public static void flushControlView(RelativeLayout layout) {
    }
}

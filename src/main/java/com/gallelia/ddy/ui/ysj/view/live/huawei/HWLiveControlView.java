/*
 * Shows a draggable floating control ball over a live-stream screen, with buttons for back, the
 * virtual keyboard, quality and a list panel. Touch events move the ball, and on release
 * updateUILayout snaps it to a parent edge and saves the spot as fractions of the parent size,
 * which readSetPos restores after rotation or resize. A CountDownTimer chain steps the ball from
 * fully shown to half shown to hidden, or to a gesture-hidden state, and setAdsorptionState draws
 * each state. EventBus events, subscribed while attached, deliver ping samples that recolor the
 * icon and may request a video quality change, plus settings and panel updates.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.base.utils.SpeedUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivityConstract;
import com.gallelia.ddy.yun.HuaWeiLiveActivityPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must sit inside a RelativeLayout, because getParent() and getLayoutParams() are cast to
 * RelativeLayout types. It listens to parentView's layout changes so it can re-place itself when
 * the parent is resized.
 */
public class HWLiveControlView extends RelativeLayout implements View.OnLayoutChangeListener {


    /**
     * The touch target of the ball; its background shows the current adsorption state.
     */
    private View view_control;
    private ImageView iv_controlSmall;
    /**
     * Created in initView; resetLayoutPos returns early while it is still null.
     */
    private RelativeLayout.LayoutParams mainLayoutParam;//悬浮球核心布局


    private View container;
    /**
     * Raw screen coordinates of the last touch point that was applied to a drag.
     */
    private float mLastX, mLastY;
    /**
     * Movement in pixels summed since ACTION_DOWN; once either value passes 25 the touch counts as
     * a drag.
     */
    private float tx = 0, ty = 0;
    /**
     * Parent view size, refreshed by setScreenXY; both are zero until the parent has been laid
     * out.
     */
    private int mScreenWidth = 0, mScreenHeight = 0;
    /**
     * The edge the ball last snapped to. setAdsorptionState uses it to pick backgrounds and
     * rotations for the half-shown and hidden states.
     */
    private static final int AD_SIDE_LEFT = 1;
    private static final int AD_SIDE_RIGHT = 2;
    private static final int AD_SIDE_TOP = 3;
    private static final int AD_SIDE_BOTTOM = 4;

    /**
     * Counts of consecutive ping samples in each band; every sample clears the other three
     * counters, so only an unbroken run in one band can trigger a quality change.
     */
    private int rate1080Times = 0;
    private int rate720Times = 0;
    private int rate480Times = 0;
    private int rate360Times = 0;
    /**
     * Timers move the ball SHOW to MIDDLE to HIDE; in gesture mode SHOW falls back to GESTURE_HIDE
     * instead.
     */
    private static final int AD_STATE_NONE = 0;//开始状态
    private static final int AD_STATE_SHOW = 1;//显示全部状态
    private static final int AD_STATE_MIDDLE = 2;//显示一半
    private static final int AD_STATE_HIDE = 3;//显示隐藏一点点
    private static final int AD_STATE_GESTURE_HIDE = 4;//手势隐藏，离设备边缘一点随手势显示隐藏
    private int hideType;//隐藏样式 点点和半透明
    private int adsorptionType;//吸附规则，距离最短和就近（左右屏）
    /**
     * Starts at NONE, so the first setAdsorptionState call with any other state is never skipped
     * as a repeat.
     */
    private int adsorptionState = AD_STATE_NONE;//当前显示状态
    private int adsorptionSide = AD_SIDE_LEFT;
    /**
     * Integer part of the last ping average, in the units the PingShow event reports.
     */
    private int pingInt;
    /**
     * At most one timer is pending; stopCountDown cancels it before a new one is created.
     */
    private CountDownTimer countDownTimer;

    /**
     * Used to tell a tap from a long press: a release under 200 ms after ACTION_DOWN with no drag
     * is a tap.
     */
    private long startTime = 0, endTime = 0;
    private boolean isMove;


    private boolean bIsLand;
    private boolean isGesture;//手势控制开关开么。

    private ImageView iv_control;//android图标
    private ImageView iv_home;//键盘
    private ImageView iv_back;//返回
    private ImageView iv_clarity;//清晰度
    private ImageView iv_list;//更多
    private ImageButton virtualKeyBoard;//点击操作键盘按钮
    /**
     * Shared visibility of the four function buttons, toggled by showOrHideFunctionLayout1 and
     * forced to GONE by LiveControlVisibleEvent.
     */
    private int visible = View.VISIBLE;
    /**
     * Set only by startCheckNetQuality; disposed in onDetachedFromWindow.
     */
    private Disposable disposable;
    /**
     * Current video quality. autoCheckRate refreshes it from the activity presenter and resetView
     * sets it; it starts at Standard.
     */
    private QualityDefinition definition = QualityDefinition.Standard;
    private View parentView;
    /**
     * One-shot flags, so each virtual keyboard toast appears at most once for this view instance.
     */
    private boolean showToast = true;
    private boolean hideToast = true;


    /**
     * parentView must not be null, since the listener is added to it at once. initView must run
     * before rotateView, because rotateView only posts its work when iv_home has been found, and
     * initListener needs the views initView looks up.
     */
    public HWLiveControlView(Context context,boolean bIsLand,View parentView) {
        super(context);

        this.bIsLand = bIsLand;
        this.parentView = parentView;
        parentView.addOnLayoutChangeListener(this);//添加layout监听器。用于监听悬浮球屏幕旋转。重新布局
        initView();
        // needShow is true, so after layout the saved position is restored and the first
        // setAdsorptionState call makes the view visible again; initView leaves it INVISIBLE.
        rotateView(bIsLand, true);
        initData();
        initListener();

    }

    /**
     * Wires the buttons and the ball's touch handler. On the ball, a tap toggles the list panel or
     * expands a hidden ball, while a drag or long press repositions it.
     */
    private void initListener() {
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view must be built with a HuaWeiLiveActivity context; any other context
                // makes this cast throw ClassCastException.
                HuaWeiLiveActivity context = (HuaWeiLiveActivity) getContext();
                if (null != context) {
                    context.quitActivity(true);
                }
            }
        });

        iv_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper returns a visibility, and that value picks the icon; any value other
                // than VISIBLE or GONE leaves the icon unchanged.
                int visibility = HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                if (visibility == VISIBLE) {//VISIBLE 此时状态
                    iv_home.setImageResource(R.drawable.ic_float_nav_hide);
                } else if (visibility == GONE){
                    iv_home.setImageResource(R.drawable.ic_float_nav_keyboard);

                }
            }
        });
        virtualKeyBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                if (visibility == VISIBLE) {
                    virtualKeyBoard.setImageResource(R.drawable.ic_search_game_button_key_look);
                    showToast();
                    // Stores the choice so that setOperaViewVisible restores the panel on the next
                    // attach.
                    SharepreferenceUtils.setSharePreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
                } else if (visibility == GONE){
                    virtualKeyBoard.setImageResource(R.drawable.ic_search_game_button_key);
                    hideToast();
                    SharepreferenceUtils.setSharePreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", false);
                }
        }
        });
        iv_clarity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        iv_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int visibility = HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(),1);
                if (visibility == VISIBLE) {
                    iv_list.setImageResource(R.drawable.ic_float_nav_hide);
                } else if (visibility == GONE){
                    iv_list.setImageResource(R.drawable.ic_float_nav_keyboard);
                }
            }
        });

        // Returns true for every event, so the ball consumes the whole gesture and view_control
        // does not get normal click handling.
        view_control.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float fx = 0, fy = 0;
                int x, y;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancels any auto-hide timer so the ball cannot shrink while the finger
                        // is down.
                        stopCountDown();
                        tx = 0;
                        ty = 0;
                        isMove = false;
                        startTime = System.currentTimeMillis();

                        setScreenXY();//itemview的坐标原点（相对父容器）

                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        fx = event.getRawX() - mLastX;
                        fy = event.getRawY() - mLastY;
                        // Casting to int truncates toward zero, so a negative delta is rounded
                        // down first. For example -0.4 becomes -1, so small left or up drags
                        // still move a pixel. Exact values such as -2.0 stay -2.
                        if (fx < 0) fx = (float) Math.floor(fx);
                        if (fy < 0) fy = (float) Math.floor(fy);
                        x = (int) fx;
                        y = (int) fy;

                        // Before the threshold is crossed, mLastX and mLastY stay at the down
                        // point, so each event adds its whole offset from there. For example,
                        // moves of 10 px and then 20 px give tx = 10 + 20 = 30, which is over 25,
                        // so the drag starts even though the finger is only 20 px away.
                        int mx = Math.abs(x);
                        int my = Math.abs(y);
                        tx += mx;
                        ty += my;

                        CLog.i("XBYModel", "movex: " + x + ",movey:" + y
                                + ",fx:" + (event.getRawX() - mLastX) + ",tx:" + tx + ",ty: " + ty);

                        // Once over the threshold the ball is forced to its fully shown state. tx
                        // and ty never drop again during this touch, so every later move event
                        // shifts the ball.
                        if (tx > 25 || ty > 25) {
                            setAdsorptionState(AD_STATE_SHOW);
                            isMove = true;


                            mLastX = event.getRawX();
                            mLastY = event.getRawY();
                            // The new position is the current translated position plus the
                            // whole-pixel delta from the last applied point.
                            fx = (int) getX() + x;
                            fy = (int) getY() + y;

                            int dx = (int) (fx);
                            int dy = (int) (fy);
                            setX(dx);
                            setY(dy);
                            invalidate();
                            // The reference point is reset to whole pixels, so the fractional part
                            // of each delta is dropped.
                            mLastX = (int) event.getRawX();
                            mLastY = (int) event.getRawY();
                        } else {
                            isMove = false;
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        endTime = System.currentTimeMillis();
                        // A drag, or a hold of at least 200 ms, snaps the ball to an edge and
                        // restarts the timer for its current state. For example, a 250 ms press
                        // with no movement snaps and is not treated as a tap.
                        if (isMove || (endTime - startTime) >= 200) {
                            updateUILayout();
                            setAdsorptionTimer(adsorptionState);
                            isMove = false;
                        } else {
                            // 收缩状态点击一下是展开
                            if (adsorptionState == AD_STATE_HIDE) {
                                setAdsorptionState(AD_STATE_MIDDLE);
                                setAdsorptionTimer(adsorptionState);
                            } else {
                                /**
                                 * 点击显示和实现显示和隐藏
                                 */
                                showOrHideFunctionLayout();
                            }
                            return true;
                        }


                        break;

                    default:
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Takes a percentage and clamps it to 20..100 before scaling it to 0.2..1.0 on the inner
     * container only. For example, 10 becomes 0.2 and 150 becomes 1.0. This int overload does not
     * override View.setAlpha(float).
     */
    private void setAlpha(int Alpha) {


        int alpha=Alpha;
            if (alpha < 20) {
                alpha = 20;
            }
            if (alpha > 100) {
                alpha = 100;
            }

            if (container != null) {
                container.setAlpha(alpha / 100f);
            }

    }

    private void initView() {
        // Settings are read before inflating, because later state and snap logic depend on
        // hideType, adsorptionType and isGesture.
        hideType = LiveControlUtls.getInstance().getHideType();
        adsorptionType = LiveControlUtls.getInstance().getAdsorptionType();
        isGesture = LiveControlUtls.getInstance().getIsGesture();


        LayoutInflater.from(getContext()).inflate(R.layout.view_live_control, this, true);//填充布局。
        container = findViewById(R.id.container);

        iv_home = (ImageView) findViewById(R.id.iv_home);//键盘
        virtualKeyBoard = (ImageButton) findViewById(R.id.virtualKeyBoard);//虚拟键盘

        iv_clarity = (ImageView) findViewById(R.id.iv_clarity);//清晰度
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回
        view_control = findViewById(R.id.view_control);

        iv_control = (ImageView) findViewById(R.id.iv_control);//悬浮球
        iv_controlSmall = (ImageView) findViewById(R.id.iv_control_small);

        // Network type 4 picks the box icon set and any other type picks the signal set, the same
        // choice setPingImage makes.
        setControlImageResource(Utils.getNetWorkType(getContext()) == 4 ? R.drawable.ic_float_box_green : R.drawable.ic_float_signal_green);

        iv_list = (ImageView) findViewById(R.id.iv_list);//更多按钮

        /**
         * 获取父容器宽高
         */
        setScreenXY();
        // The size here may still be zero; rotateView and onLayoutChange read it again after
        // layout.
        mainLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Stays hidden until setAdsorptionState first sets VISIBLE.
        setVisibility(INVISIBLE);

        setAlpha(LiveControlUtls.getInstance().getAlpha());



    }
    //判断虚拟键盘是否显示，然后相应设置按钮显示状态
    public void setOperaViewVisible() {


        // The default is true, so with no stored choice the keyboard panel is shown. When the
        // preference is false only the icon changes and the panel is left as it is.
        boolean showOrHideVirtualKeyBoard = SharepreferenceUtils.getSharedPreferencesToBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
        CLog.d(HWLiveControlView.class.getSimpleName(), "showOrHideVirtualKeyBoard:" + showOrHideVirtualKeyBoard);
        if (showOrHideVirtualKeyBoard) {
            if (HWLiveUIHelper.getOperaViewVisible((RelativeLayout) getParent()) == GONE){
            //未显示  就显示
                HWLiveUIHelper.addOperaView(getContext(),(RelativeLayout) getParent());
            }
            virtualKeyBoard.setImageResource(R.drawable.ic_search_game_button_key_look);
        } else {
            virtualKeyBoard.setImageResource(R.drawable.ic_search_game_button_key);
        }

    }
    /**
     * Shown only the first time the keyboard is hidden, through the one-shot hideToast flag.
     */
    private void hideToast() {
        if (hideToast) {
            hideToast = false;
            ToastUtils.showShort(R.string.virtual_keyboard_hide);
        }

    }

    /**
     * Shown only the first time the keyboard is shown, through the one-shot showToast flag.
     */
    private void showToast() {
        if (showToast) {
            showToast = false;
            ToastUtils.showShort(R.string.virtual_keyboard_show);
        }
    }

    /**
     * Keeps the full-size and small icons showing the same drawable, so either can be displayed in
     * any state.
     */
    private void setControlImageResource(int drawable) {
        iv_control.setImageResource(drawable);
        iv_controlSmall.setImageResource(drawable);
    }

    /**
     * Snaps the ball to an edge. Checks run top, bottom, right, left, and a later match overrides
     * an earlier one, so left wins ties and always wins in gesture mode. Top and bottom only apply
     * with TYPE_4 outside gesture mode, and TYPE_2 picks the nearer of left and right. Example: in
     * a 1000x600 parent a 100x100 ball at (50,300) with TYPE_4 has margins 50, 850, 300 and 200,
     * so left wins and x becomes 0.
     */
    private void updateUILayout() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        CLog.i("XBYModel", "start getright:" + getRight()
                + ",leftMargin:" + params.leftMargin + ",topMargin:" + params.topMargin
                + ",rightMargin:" + params.rightMargin + ",bottomMargin:" + params.bottomMargin

                + ",mScreenWidth:" + mScreenWidth + ",mScreenHeight:" + mScreenHeight
                + ",getWidth():" + getWidth() + ",getHeight()：" + getHeight());
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        /**
         * 自动吸附到设备边缘，最短距离优先
         */
        leftMargin = (int) getX();

        // Margins are measured from getX and getY, which include translation, against the parent
        // size last read by setScreenXY.
        rightMargin = mScreenWidth - leftMargin - getWidth();

        topMargin = (int) getY();

        bottomMargin = mScreenHeight - topMargin - getHeight();

        // A negative margin means the ball sticks out past that edge, and it is pulled back no
        // matter which snap type is set. Once top snaps, topMargin is 0, so under TYPE_4 the later
        // checks succeed only at a zero margin and the x position stays.
        if (topMargin < 0 || !isGesture && adsorptionType == LiveControlUtls.FLOAT_ADSORPTION_TYPE_4 && topMargin <= leftMargin && topMargin <= rightMargin && topMargin <= bottomMargin) {
            adsorptionSide = AD_SIDE_TOP;
            bottomMargin = mScreenHeight - getHeight();
            topMargin = 0;
        }
        if (bottomMargin < 0 || !isGesture && adsorptionType == LiveControlUtls.FLOAT_ADSORPTION_TYPE_4 && bottomMargin <= leftMargin && bottomMargin <= topMargin && bottomMargin <= rightMargin) {
            adsorptionSide = AD_SIDE_BOTTOM;
            topMargin = mScreenHeight - getHeight();
            bottomMargin = 0;
        }
        // For example, with TYPE_2, x = 600, width 1000 and ball 100, rightMargin is 300 and
        // leftMargin is 600, so the ball snaps right to x = 900.
        if (rightMargin < 0 || (adsorptionType == LiveControlUtls.FLOAT_ADSORPTION_TYPE_2 && rightMargin <= leftMargin)
                || (adsorptionType == LiveControlUtls.FLOAT_ADSORPTION_TYPE_4 && rightMargin <= leftMargin && rightMargin <= topMargin && rightMargin <= bottomMargin)) {
            adsorptionSide = AD_SIDE_RIGHT;
            leftMargin = mScreenWidth - getWidth();
            rightMargin = 0;
        }
        // 手势模式下总是吸附到左侧
        if (leftMargin < 0 || isGesture || (adsorptionType == LiveControlUtls.FLOAT_ADSORPTION_TYPE_2 && leftMargin <= rightMargin)
                || (adsorptionType == LiveControlUtls.FLOAT_ADSORPTION_TYPE_4 && leftMargin <= rightMargin && leftMargin <= topMargin && leftMargin <= bottomMargin)) {
            // For types other than TYPE_2 and TYPE_4 outside gesture mode, only the
            // negative-margin checks apply; the position is otherwise kept and adsorptionSide is
            // unchanged.
            adsorptionSide = AD_SIDE_LEFT;
            rightMargin = mScreenWidth - getWidth();
            leftMargin = 0;
        }

        // The snap is applied through translation, not through the layout params read above, which
        // are only logged.
        setX(leftMargin);
        setY(topMargin);
        // Stored as fractions so the spot survives a change in parent size.
        savePosPercent(leftMargin, topMargin);//保存各个百分比


        CLog.i("XBYModel", "end getright:" + getRight()
                + ",leftMargin:" + leftMargin + ",topMargin:" + topMargin
                + ",rightMargin:" + rightMargin + ",bottomMargin:" + bottomMargin

                + ",mScreenWidth:" + mScreenWidth + ",mScreenHeight:" + mScreenHeight
                + ",getWidth():" + getWidth() + ",getHeight()：" + getHeight());
    }

    /**
     * Moves the ball to the saved fractional position for the current parent size, then snaps it.
     * For example, a saved y of 0.25 in a 1080 px tall parent gives y = 270 before snapping.
     */
    private void resetLayoutPos() {
        if (mainLayoutParam == null)
            return;

        readSetPos();//获取真实的偏移量

        updateUILayout();//设置偏移量
    }

    /**
     * Must run after the parent has been laid out, or both sizes read as zero.
     */
    public void setScreenXY() {


        mScreenWidth = parentView.getWidth();
        mScreenHeight = parentView.getHeight();

    }

    /**
     * Only refreshes the size; repositioning happens in onLayoutChange once the parent's size
     * actually changes.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        repeatLocationLayout();
    }

    private void repeatLocationLayout() {
        setScreenXY();
    }



    /**
     * 单机实现显示和隐藏
     */
    private void showOrHideFunctionLayout() {
        // Records an analytics event, then toggles the list panel with the same call the list
        // button uses.
        UmengStatisticalManager.onEvent(getContext(), "50001");
        int visibility = HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(), 1);
        if (visibility == VISIBLE) {
            iv_list.setImageResource(R.drawable.ic_float_nav_hide);
        } else if (visibility == GONE){
            iv_list.setImageResource(R.drawable.ic_float_nav_keyboard);
        }

    }

    /**
     * Flips all four function buttons together; virtualKeyBoard is not part of this set.
     */
    private void showOrHideFunctionLayout1() {
        if (visible == GONE) {
            visible = VISIBLE;
        } else {
            visible = GONE;
        }

        iv_home.setVisibility(visible);
        iv_back.setVisibility(visible);
        iv_clarity.setVisibility(visible);
        iv_list.setVisibility(visible);

    }

    /**
     * Toggles the list panel as if the ball had been tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.LiveListViewVisibleEvent event) {

        showOrHideFunctionLayout();

    }

    /**
     * Forces the four function buttons to GONE and records GONE in visible, so a later
     * showOrHideFunctionLayout1 shows them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.LiveControlVisibleEvent event) {
        visible = GONE;
        iv_home.setVisibility(visible);
        iv_back.setVisibility(visible);
        iv_clarity.setVisibility(visible);
        iv_list.setVisibility(visible);
    }

    /**
     * Expects avg to contain a decimal point: the digits before the first '.' become pingInt, so
     * "85.3" gives 85.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow ping) {

            String pingStr = ping.avg;
            if (iv_control != null) {
                this.pingInt= Integer.valueOf(pingStr.substring(0, pingStr.indexOf(".")));
                setPingImage();

                autoCheckRate(pingInt);
            }


    }


    /**
     * Reloads alpha, hide style and snap type; isGesture keeps the value read in initView. The
     * ball is then shown and its timer restarted so the new hide style takes effect, though the
     * SHOW call changes nothing if the ball is already shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FloatSettingSave event) {
        setAlpha(LiveControlUtls.getInstance().getAlpha());


        hideType=LiveControlUtls.getInstance().getHideType();
        adsorptionType=LiveControlUtls.getInstance().getAdsorptionType();
        setAdsorptionState(AD_STATE_SHOW);
        setAdsorptionTimer(adsorptionState);

    }

    /**
     * Acts only in gesture mode while the ball is gesture-hidden. It puts the ball at the left
     * edge at the touch's downY, animates it in and starts the 5 s timer back to hiding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FloatGesture event) {
        if (isGesture&&adsorptionState==AD_STATE_GESTURE_HIDE){
            setX(0);
            setY(event.downY);
            setAdsorptionState(AD_STATE_SHOW);
            gestureAnimate(true);
            setAdsorptionTimer(adsorptionState);
        }

    }

    /**
     * While the list is shown the ball stays fully visible with no timer; when the list closes,
     * the timer for the current state resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LiveListView event) {
        if (event.isShow) {

            stopCountDown();
            setAdsorptionState(AD_STATE_SHOW);
        } else {
                setAdsorptionTimer(adsorptionState);


        }
    }

    /**
     * Below 70 is green, above 200 is red, and 70 through 200 is yellow. For example, 200 gives
     * yellow and 201 gives red.
     */
    private void setPingImage() {


        int connectionType = Utils.getNetWorkType(getContext());
        boolean useBox = connectionType == 4;
        if (pingInt < 70) {
            setControlImageResource(useBox ? R.drawable.ic_float_box_green : R.drawable.ic_float_signal_green);
        } else if (pingInt > 200) {

            setControlImageResource(useBox ? R.drawable.ic_float_box_red : R.drawable.ic_float_signal_red);
        } else {

            setControlImageResource(useBox ? R.drawable.ic_float_box_yellow : R.drawable.ic_float_signal_yellow);
        }
    }

    /**
     * Bands are under 100, under 150, under 300, and the rest. A counter above 5 means six samples
     * in a row, for example six pings of 120 set rate720Times to 6. Because the other counters are
     * cleared on each sample, the 1080 and 720 counts are never both non-zero, and both bands lead
     * to High.
     */
    private void autoCheckRate(long ping){
        boolean isAutoRate = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if(ping < 100){
            rate1080Times++;
            rate720Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        }else if(ping < 150){
            rate720Times++;
            rate1080Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        }else if(ping < 300){
            rate480Times++;
            rate1080Times = 0;
            rate720Times = 0;
            rate360Times = 0;
        }else{
            rate360Times++;
            rate1080Times = 0;
            rate720Times = 0;
            rate480Times = 0;
        }

        // definition is refreshed only when the context resolves to a HuaWeiLiveActivity whose
        // presenter is a HuaWeiLiveActivityPresenter; otherwise the last known value is used.
        Activity activity = NiceUtil.scanForActivity(getContext());
        if(activity instanceof HuaWeiLiveActivity){
            HuaWeiLiveActivityConstract.IPresenter ysjLiveRoomPresenter = ((HuaWeiLiveActivity) activity).getHuaWeiLiveActivityPresenter();
            if(ysjLiveRoomPresenter instanceof HuaWeiLiveActivityPresenter){
                definition = ysjLiveRoomPresenter.getQualityDefinition();
            }
        }

        // Upgrading never shows a prompt: with auto rate off, nothing happens. If the quality is
        // already High or SupHigh, the method returns after clearing the counters.
        if(rate1080Times > 5 || rate720Times > 5){
            rate1080Times = 0;
            rate720Times = 0;
            if(definition == QualityDefinition.High || definition == QualityDefinition.SupHigh){
                return;
            }else{
                if(isAutoRate){
                    //直接切换
                    Log.d("HWLiveControlView", "autoCheckRate: [720]= High");
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.High));
                }
            }
        }else if(rate360Times > 5){
                // The counter is cleared on a trigger, so the next one needs six more samples in a
                // row in the same band.
                rate360Times = 0;
                if(definition != QualityDefinition.Fluent){
                    Log.d("HWLiveControlView", "autoCheckRate: [360]= Fluent");
                    if(isAutoRate){
                        //直接切换
                        EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Fluent));
                    }else{
                        //弹框
                        addSlowNetView(QualityDefinition.Fluent);
                    }
                }
        } else if(rate480Times > 5){
            // With auto rate on, any current quality other than Standard, including Fluent, is
            // switched to Standard.
            rate480Times = 0;
            if(definition != QualityDefinition.Standard){
                Log.d("HWLiveControlView", "autoCheckRate: [480]= Standard");
                if(isAutoRate){
                    //直接切换
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Standard));
                }else{
                    //只有高画质才给提示
                    if(definition == QualityDefinition.High){
                        addSlowNetView(QualityDefinition.Standard);
                    }
                }
            }
        }

    }

    /**
     * The helper receives the parent layout and the suggested quality.
     */
    private void addSlowNetView(QualityDefinition definition){
        HWLiveUIHelper.addSlowNetView(getContext(),(RelativeLayout) getParent(),definition);
    }

    /**
     * Undoes what onAttachedToWindow sets up, so a detached view no longer gets ping or settings
     * events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * The isRegistered check avoids registering twice when the view is attached again.
     * setOperaViewVisible then restores the saved keyboard state each time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setOperaViewVisible();

    }

    /**
     * Emits at once and then every second on the main thread, calling SpeedUtils.getRxRate on each
     * tick. The subscription is kept in disposable so that detaching stops it.
     */
    @Deprecated
    private void startCheckNetQuality(){

        disposable = Observable.interval(0,1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        SpeedUtils.getRxRate();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                })
                .subscribe();
    }

    /**
     * Returns the last quality known to this view, from autoCheckRate or resetView.
     */
    public QualityDefinition getDefinition() {
        return definition;
    }

    /**
     * 设置虚拟键盘，记住状态
     */
    private void setKeyboardView() {
        // Only reads the panel's visibility to pick the keyboard icon; unlike the click handlers
        // it does not toggle the panel.
        int visibility = HWLiveUIHelper.getOperaViewVisible((RelativeLayout) getParent());
        if (iv_home != null) {
            if (visibility == VISIBLE) {
                iv_home.setImageResource(R.drawable.ic_float_nav_hide);
            } else if (visibility == GONE){
                iv_home.setImageResource(R.drawable.ic_float_nav_keyboard);
            }
        }

    }

    /**
     * Resets the list icon and syncs the keyboard icon. SupHigh and High share the high-definition
     * icon, Fluent uses the fluency icon and anything else uses the normal one. A null definition
     * is stored but leaves the clarity icon unchanged.
     */
    public void resetView(QualityDefinition definition){
        if (iv_list != null) {
            iv_list.setImageResource(R.drawable.ic_float_nav_keyboard);
        }
        setKeyboardView();
        this.definition = definition;

        if(this.definition != null){
            if(iv_clarity != null){
                if(this.definition == QualityDefinition.SupHigh){
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_definition);
                }else if(this.definition  == QualityDefinition.High){
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_definition);
                }else if(this.definition  == QualityDefinition.Fluent){
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_fluency);
                }else{
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_normal);
                }
            }
        }
    }

    public void rotateView(final boolean bIsLand, final boolean needShow) {
        this.bIsLand = bIsLand;

        if (iv_home != null) {
            // Posted so the work runs after pending layout, when the parent size can be read.
            // Without this, setScreenXY could read zeros and the restored position would collapse
            // to (0,0).
            iv_home.post(new Runnable() {
                @Override
                public void run() {
                    setScreenXY();
                    resetLayoutPos();
                    if (needShow) {
                        // The first state depends on settings: gesture mode hides with an
                        // animation, hideType NO shows fully, and any other style starts hidden.
                        // No timer is started here.
                        if (isGesture) {
                            setAdsorptionState(AD_STATE_GESTURE_HIDE);
                        } else {
                            if(hideType == LiveControlUtls.FLOAT_HIDE_TYPE_NO){
                                setAdsorptionState(AD_STATE_SHOW);
                            }else{
                                setAdsorptionState(AD_STATE_HIDE);
                            }                        }
                    }
                }
            });
        }
    }

    /**
     * 符合条件 展开和收缩
     */
    private void setAdsorptionState(int state) {
        // Setting the same state again does nothing: no visibility reset, rotation or re-snap.
        if (adsorptionState == state) {
            return;
        }
        // Each state change first makes the view and the full-size icon visible, so the cases
        // below only change what differs for their state.
        adsorptionState = state;
        setVisibility(VISIBLE);
        iv_control.setVisibility(VISIBLE);
        iv_controlSmall.setVisibility(GONE);
        switch (adsorptionState) {
            case AD_STATE_NONE:
                break;
            case AD_STATE_SHOW:
                view_control.setBackgroundResource(R.drawable.shape_oval_white);
                break;
            case AD_STATE_MIDDLE:
                view_control.setBackgroundResource(R.drawable.ic_float_mid_left);
                break;
            case AD_STATE_HIDE:
                // The half style shows the small icon pulled 9 dp out to the left and centered
                // vertically; on the top or bottom edge it uses the vertical background and is
                // pulled 5 dp up instead.
                if (hideType == LiveControlUtls.FLOAT_HIDE_TYPE_HALF) {
                    iv_control.setVisibility(GONE);
                    iv_controlSmall.setVisibility(VISIBLE);
                    RelativeLayout.LayoutParams sparams = (RelativeLayout.LayoutParams) iv_controlSmall.getLayoutParams();
                    sparams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    sparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    sparams.leftMargin = Utils.dpToPx(-9, getResources());
                    sparams.topMargin = 0;
                    view_control.setBackgroundResource(R.drawable.ic_float_left);

                    if (adsorptionSide == AD_SIDE_TOP || adsorptionSide == AD_SIDE_BOTTOM) {
                        view_control.setBackgroundResource(R.drawable.ic_float_top);
                        sparams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        sparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        sparams.topMargin = Utils.dpToPx(-5, getResources());
                        sparams.leftMargin = 0;
                    }
                } else if (hideType == LiveControlUtls.FLOAT_HIDE_TYPE_ALL) {
                    // The hide-all style drops the icon and leaves only the background; other hide
                    // types keep the background of the previous state.
                    iv_control.setVisibility(GONE);
                    view_control.setBackgroundResource(R.drawable.bg_float_box_hide_all);
                    if (adsorptionSide == AD_SIDE_TOP || adsorptionSide == AD_SIDE_BOTTOM) {
                        view_control.setBackgroundResource(R.drawable.bg_float_box_hide_all_ver);
                    }
                }
                break;
            case AD_STATE_GESTURE_HIDE:
                gestureAnimate(false);
                break;
        }
        // Rotations are cleared first, so SHOW and GESTURE_HIDE are always upright. For MIDDLE and
        // HIDE the whole view turns to face its edge and the big icon turns back by the same
        // angle, for example 180 and -180 on the right, so the icon stays upright.
        setRotation(0);
        iv_control.setRotation(0);
        iv_controlSmall.setRotation(0);
        // For HIDE on the top or bottom edge the view rotation goes back to 0 or 180, while
        // iv_control and iv_controlSmall keep their rotations.
        if (adsorptionState == AD_STATE_MIDDLE || adsorptionState == AD_STATE_HIDE) {
            switch (adsorptionSide) {
                case AD_SIDE_LEFT:
                    setRotation(0);
                    iv_control.setRotation(0);
                    iv_controlSmall.setRotation(90);
                    break;
                case AD_SIDE_RIGHT:
                    setRotation(180);
                    iv_control.setRotation(-180);
                    iv_controlSmall.setRotation(90);
                    break;
                case AD_SIDE_TOP:
                    setRotation(90);
                    iv_control.setRotation(-90);
                    iv_controlSmall.setRotation(180);
                    if (adsorptionState == AD_STATE_HIDE) {
                        setRotation(0);
                    }
                    break;
                case AD_SIDE_BOTTOM:
                    setRotation(270);
                    iv_control.setRotation(-270);
                    iv_controlSmall.setRotation(-180);
                    if (adsorptionState == AD_STATE_HIDE) {
                        setRotation(180);
                    }
                    break;
            }
        }
        // The snap is posted so it uses the size after the background and icon swap. It is skipped
        // while isMove is true, so a drag that sets SHOW keeps following the finger.
        post(new Runnable() {
            @Override
            public void run() {

                if (!isMove) updateUILayout();
            }
        });
    }

    /**
     * Does nothing when hiding is off outside gesture mode. From SHOW the ball waits 3 s, or 5 s
     * in gesture mode, then goes to GESTURE_HIDE, or to MIDDLE followed by another 3 s timer to
     * HIDE, 6 s in all. Other states only cancel the pending timer.
     */
    private void setAdsorptionTimer(int state) {
        if (hideType == LiveControlUtls.FLOAT_HIDE_TYPE_NO&&!isGesture) {
            //不隐藏
            return;
        }
        stopCountDown();
        // The 11 s tick interval is longer than the 3 s duration and onTick is empty, so only
        // onFinish has an effect.
        if (state == AD_STATE_MIDDLE) {
            countDownTimer = new CountDownTimer(1000 * 3, 1000 * 11) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    setAdsorptionState(AD_STATE_HIDE);
                }
            }.start();
        } else if (state == AD_STATE_SHOW) {
            // Gesture mode gives the ball 5 s before it slides away; the edge styles give it 3 s.
            int time = 1000 * 3;
            if (isGesture) {
                time = 1000 * 5;
            }
            countDownTimer = new CountDownTimer(time, 1000 * 11) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    if (isGesture) {
                        setAdsorptionState(AD_STATE_GESTURE_HIDE);
                    } else {
                        setAdsorptionState(AD_STATE_MIDDLE);
                        setAdsorptionTimer(AD_STATE_MIDDLE);
                    }

                }
            }.start();
        }
    }

    /**
     * 停止自动计时器
     */
    private void stopCountDown() {
        // The field is cleared as well, so repeated calls are harmless.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * 手势动画
     */
    private void gestureAnimate(final boolean isShow) {
        // Visibility is applied only when the animation ends, so a hide leaves the view INVISIBLE,
        // which still keeps its layout space. setAdsorptionState has already set VISIBLE before
        // the hide animation plays.
        Animation anim = AnimationUtils.loadAnimation(getContext(), isShow ? R.anim.float_show : R.anim.float_hide);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(isShow ? VISIBLE : INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(anim);
    }

    /**
     * A zero parent size stores 0 instead of dividing by zero. For example, top 270 in a 1080 px
     * tall parent stores 0.25.
     */
    private void savePosPercent(int Left, int Top) {
        float xPercent = mScreenWidth != 0 ? Left / (float) mScreenWidth : 0;
        float yPercent = mScreenHeight != 0 ? Top / (float) mScreenHeight : 0;
        SPUtils.getInstance().put("SP_KEY_FLOAT_POS_X", xPercent);
        SPUtils.getInstance().put("SP_KEY_FLOAT_POS_Y", yPercent);
    }

    private void readSetPos() {
        //计算出真实偏移量
        float xPercent = SPUtils.getInstance().getFloat("SP_KEY_FLOAT_POS_X", 0);
        // With nothing stored, the ball starts at the left edge 10% down the parent, for example y
        // = 108 in a 1080 px tall parent.
        float yPercent = SPUtils.getInstance().getFloat("SP_KEY_FLOAT_POS_Y", 0.1f);
        float fx = xPercent * mScreenWidth;
        float fy = yPercent * mScreenHeight;


        CLog.i("XBYModel", "mScreenWidth: " + mScreenWidth + ",mScreenHeight:" + mScreenHeight + "setX: " + fx + "sety: " + fy);
        setX(fx);
        setY(fy);


    }


    /**
     * view的layout监听器，
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change counts, for example a rotation from 1920x1080 to 1080x1920;
                // moves of the same size are ignored, so the ball is not re-placed for nothing.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    setScreenXY();//重置父容器的宽高
                    resetLayoutPos();//悬浮球位置提示xoy
                }

    }


    private void initData() {

    }
}

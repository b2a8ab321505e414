/*
 * A LinearLayout that shows orders as swipeable cards in a ViewPager, keeps a page counter, and
 * repeatedly posts a ShotPC event for the card on screen. A Handler loop drives the posts:
 * addCurrentPositionListener queues one message whose what is the page index, and handleMessage
 * posts the event and queues the next one. ShotSwitch events start and stop the loop, and
 * onVisibilityChanged posts those events. Order-list events rebuild the cards through setAdapter,
 * which picks the selected page from OrderManager's FreashType and a remembered order id. The
 * static Constants.POSITON carries the selected index between swipes and rebuilds. The view
 * receives events only between onAttachedToWindow and onDetachedFromWindow, which register and
 * unregister it with EventBus.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.adapter.ViewPageCardAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YSJCareView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlaPage;
    private ViewPager mViewCard;
    private TextView mTxtTol;
    private TextView mTxtCurrent;
    private TextView mTxtPartingLine;
    private ViewPageCardAdapter viewPageCardAdapter = null;
    private Context mContext;


    /**
     * Bound to the looper of the thread that builds the view. msg.what carries the page index.
     * When sendShotMsg is false the message returns early and nothing queues another, so the loop
     * ends; otherwise each message posts ShotPC and re-arms the timer for the same page.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            Log.i("YSJCareView", "handleMessage: [msg]= " + msg.what + " sendShotMsg:" + sendShotMsg);
            if (!sendShotMsg) {
                return;
            }
            EventBus.getDefault().post(new MyEvent.ShotPC(msg.what));
            addCurrentPositionListener(position);
        }
    };
    /**
     * Makes the next scheduled shot fire after 500 ms instead of 30 s. Set back to true whenever a
     * ShotSwitch opens the loop, so the first shot after switching on comes quickly.
     */
    private boolean firstShot = true;
    /**
     * Gate read by handleMessage; only ShotSwitch events change it.
     */
    private boolean sendShotMsg = true;
    /**
     * Taken from the last ShotSwitch received; while true, onVisibilityChanged posts a close
     * instead of an open.
     */
    private boolean enterLive;

    /**
     * Removing all callbacks first leaves at most one shot pending, because every send goes
     * through here. Example: just after switch-on, page 2 schedules what=2 in 500 ms; after it
     * fires, ShotPC(2) is posted and the next one is scheduled in 30 s. A swipe to page 3 cancels
     * that message and schedules what=3 in 30 s.
     */
    private void addCurrentPositionListener(int position) {
        Log.i("YSJCareView", "addCurrentPositionListener: [position]= "+position);
        mHandler.removeCallbacksAndMessages(null);
        if (firstShot) {
            firstShot = false;
            mHandler.sendEmptyMessageDelayed(position, 500);
        } else {
            mHandler.sendEmptyMessageDelayed(position, 30 * 1000);
        }
    }

    private void initListener() {
        mViewCard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restarts the timer so the next ShotPC names the page now showing. The counter
                // shows the page 1-based, while POSITON stores the 0-based index that later
                // rebuilds reuse.
                addCurrentPositionListener(position);
                mTxtCurrent.setText(position + 1 + "");
                Constants.POSITON = position;
                CLog.d(YSJCareView.class.getSimpleName(), "滑动到第几项：" + position);
            }
        });
    }

    /**
     * Opening resets firstShot and arms the timer for the current page, so a shot follows in 500
     * ms. Closing drops any pending message, and handleMessage also stops on the cleared flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ShotSwitch ss) {
        sendShotMsg = ss.open;
        if (sendShotMsg) firstShot = true;
        enterLive = ss.enterLive;
        Log.i("YSJCareView", "onEventMainThread: [sendShotMsg]= "+sendShotMsg);
        if (sendShotMsg) {
            int currentItem = mViewCard.getCurrentItem();
            Log.i("YSJCareView", "onEventMainThread: [currentItem]= "+currentItem);
            addCurrentPositionListener(currentItem);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d("YSJCareViewVisibility", "onVisibilityChanged: [visibility_newState]= " + visibility + " " + getVisibility() + " enterLive=" + enterLive);
        // Shots are switched on only when both the changed view and this view
        // are visible and enterLive is false. Any other change posts a close.
        if (visibility == VISIBLE && getVisibility() == VISIBLE && !enterLive) {
            EventBus.getDefault().post(new MyEvent.ShotSwitch(true, false));
        } else {
            EventBus.getDefault().post(new MyEvent.ShotSwitch(false, false));
        }
    }

    /**
     * Every constructor runs intitview before initListener, because mViewCard is only assigned
     * when the layout is inflated.
     */
    public YSJCareView(Context context) {
        super(context);
        this.mContext = context;
        intitview();
        initListener();
    }

    public YSJCareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        intitview();
        initListener();
    }

    public YSJCareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        intitview();
        initListener();

    }

    /**
     * Inflates the layout with this view as root, so findViewById on this view finds the pager and
     * counter views. The first adapter is built from OrdersUtils.getOrderShowList(null, true),
     * before any order list event arrives.
     */
    private void intitview() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_careview, this);
        List<Object> orderShowList = OrdersUtils.getOrderShowList(null, true);
        viewPageCardAdapter = new ViewPageCardAdapter(mContext, orderShowList);
        mViewCard = (ViewPager) findViewById(R.id.vp_card);
        mViewCard.setAdapter(viewPageCardAdapter);
        mViewCard.setPageMargin(0);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true, new CardTransformer());
        //默认选中中间页
        if (orderShowList.size() > 1) {
            mViewCard.setCurrentItem(1);
        }

        mTxtTol = (TextView) findViewById(R.id.view_ysj_txt_tol);
        mTxtCurrent = (TextView) findViewById(R.id.view_ysj_txt_current);
        mTxtCurrent.setText("1");
        mTxtPartingLine = (TextView) findViewById(R.id.view_ysj_txt_parting_line);
        mLlaPage = (LinearLayout) findViewById(R.id.view_ysj_lla_page);
        // The page counter row starts hidden; setAdapter updates its total but never shows it.
        mLlaPage.setVisibility(GONE);
    }

    /**
     * Saves the OrderId of the card under the current page in OrderManager, so the next setAdapter
     * can find that order again and reselect it. Items in the show list that are not
     * OrderInfoRespone are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.refreshSystemCard event) {
        int currentItem = mViewCard.getCurrentItem();
        Object show = viewPageCardAdapter.getItem(currentItem);
        if (show instanceof OrderInfoRespone) {
            OrderInfoRespone infoRespone = (OrderInfoRespone) show;
            OrderManager.getInstance().beforeFreshSystemCardTypeOrderId(infoRespone.OrderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess event) {
        // A null order list is ignored and keeps the cards already shown.
        if (null == event.orderResponeInfos) return;
        this.setAdapter(event.orderResponeInfos, Constants.POSITON);
        CLog.d("GetOrderListSuccess", "ysjvareview:-----postion:" + Constants.POSITON);
    }

    /**
     * Rebuilds from the order list cached in OrderManager, keeping the last selected index.
     */
    public void refreshLocalList() {
        this.setAdapter(OrderManager.getInstance().infolist, Constants.POSITON);
    }

    /**
     * The first call creates the adapter. Later calls pass the new show list to the existing
     * adapter through appList, so the ViewPager keeps the same adapter.
     */
    public void setAdapter(List<OrderInfoRespone> data, int current) {
        int position = current;
        List<Object> list = OrdersUtils.getOrderShowList(data, true);
        if (viewPageCardAdapter == null) {
            viewPageCardAdapter = new ViewPageCardAdapter(mContext, list);
            mViewCard.setAdapter(viewPageCardAdapter);
        } else {
            viewPageCardAdapter.appList(list);
        }
        long beforeFreshSystemCardTypeOrderId = OrderManager.getInstance().getBeforeFreshSystemCardTypeOrderId();

        // -1 means no order was remembered. Otherwise the first order with that id wins. Example:
        // id 42 at index 3 sets position and POSITON to 3.
        if (beforeFreshSystemCardTypeOrderId != -1) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof OrderInfoRespone) {
                    OrderInfoRespone infoRespone = (OrderInfoRespone) obj;
                    if (beforeFreshSystemCardTypeOrderId == infoRespone.OrderId) {
                        position = i;
                        Constants.POSITON = position;
                        break;
                    }
                }

            }
        }
        // Keeps two pages on each side of the current one alive, and reapplies the margin,
        // clipping and card transformer used in intitview.
        mViewCard.setOffscreenPageLimit(2);
        mViewCard.setPageMargin(0);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true, new CardTransformer());
        // FreashType chooses the page. Types 1, 3 and 4 select once and then reset the type to 2.
        // Type 2 always selects page 1, or page 0 when there is only one card. Any other value
        // leaves the selection as it is.
        if (OrderManager.getInstance().FreashType == 1) {
            mViewCard.setCurrentItem(1);//默认选中中间页
            OrderManager.getInstance().FreashType = 2;

        } else if (OrderManager.getInstance().FreashType == 3) {

            // Uses POSITON, which the id search above may just have moved.
            mViewCard.setCurrentItem(Constants.POSITON - 1);//默认选中上一页
            OrderManager.getInstance().FreashType = 2;

        } else if (OrderManager.getInstance().FreashType == 2) {
            if (list.size() > 1) {
                mViewCard.setCurrentItem(1);

            } else {
                mViewCard.setCurrentItem(0);

            }

        } else if (OrderManager.getInstance().FreashType == 4) {//直接定位到传入的位置
            // Uses the searched or passed index only when it fits the list. Example: index 5 with
            // 4 cards falls back to page 1.
            if (list.size() > position) {
                mViewCard.setCurrentItem(position);
            } else {
                if (list.size() > 1) {
                    mViewCard.setCurrentItem(1);

                } else {
                    mViewCard.setCurrentItem(0);
                }
            }
            OrderManager.getInstance().FreashType = 2;
        }
        // The total is the size of the show list, which can include items that are not orders.
        mTxtTol.setText(list.size() + "");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached keeps the @Subscribe methods from running for a view
        // that is off screen.
        EventBus.getDefault().register(this);
        CLog.d("GetOrderListSuccess", "care注册成功");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued shot, so no ShotPC is posted after the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.DeleteExpireOrderSuccess event) {
        if (mViewCard != null) {
            int currentItem = mViewCard.getCurrentItem();
            if (viewPageCardAdapter != null)
                viewPageCardAdapter.remove(currentItem);
        }
    }

}

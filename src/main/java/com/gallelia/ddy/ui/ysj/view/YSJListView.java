/*
 * Shows the order list as a compound view, with a search box, a filter button and a return-to-top
 * button above a DefaultCusPAARecyclerView. Order data comes in through EventBus events, which are
 * only delivered while the view is attached, and from the OrderManager cache (infolist). Both
 * routes go through freshOrderList, which either reruns the current search or rebuilds the full
 * display list with OrdersUtils.getOrderShowList. The scroll position is shared through the static
 * Constants.POSITON: scroll-state changes write it, and full-list refreshes read it back. Taps on
 * order rows are screened by position and order status before OrderDetailDialog opens, and the
 * dialog's actions are reposted as events.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.widget.recyclerview.ItemClickRecyclerView;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.change.view.OrderCommonFilterDialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.pop.SearchSpitTipPopup;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.adapter.YSJListViewAdapter;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.gallelia.ddy.ui.ysj.presenter.YSJListViewParesenter;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YSJListView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected DefaultCusPAARecyclerView mRecyclerView;
    protected IHttpPresenter mP;
    private Context mContext;
    private View filterBtn;
    private EditText etSearch;
    private ImageView mReturnToP;
    private ImageView ivSearchClear;
    private ImageView ivFilterTip;

    /**
     * Each constructor must run intitview first, because initdata and initListener dereference the
     * views and the recycler that intitview finds.
     */
    public YSJListView(Context context) {
        super(context);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    public YSJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    public YSJListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    private void initListener() {
        mReturnToP.setOnClickListener(this);

        // The return-to-top button shows on any scroll movement and hides again once item 0 is
        // fully visible. For example, scrolling back until row 0 is fully shown hides it.
        mRecyclerView.setScrollOnClick(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mReturnToP.setVisibility(VISIBLE);
                // Unlike onScrollStateChanged, this cast does not check the layout manager type
                // first.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisible == 0) {
                    mReturnToP.setVisibility(GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    CLog.d(YSJListView.class.getSimpleName(), "滑动到第几项：" + manager.findFirstVisibleItemPosition());
                    // The saved index is read back by freshOrderList when the full list is
                    // rebuilt, so a refresh returns the user near where they were.
                    Constants.POSITON = manager.findFirstVisibleItemPosition();
                }
            }
        });
        mRecyclerView.setOnItemClick(new ItemClickRecyclerView.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are dropped when the adapter or its data is missing, when the position is
                // NO_POSITION, or when it is beyond the data size, such as a tap that lands while
                // the list shrinks.
                if (mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getData() == null) {
                    Log.e("YSJListView", "mRecyclerView.getAdapter().getData() null");
                    return;
                }
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (position >= mRecyclerView.getAdapter().getData().size()) {
                    //超出范围
                    return;
                }

                // Index 0 is skipped only while the search box is empty. During a search the list
                // comes from the three-argument getOrderShowList, and a tap on index 0 is handled
                // like any other row.
                if (!isSearch()) { //非搜索状态，才触发添加设备，样式为第一个。
                    if (position == 0) {
                        return;
                    }
                }
                // NewWelFare rows post the same GetNewWelFare event as a tap on
                // YSJNewWelFarePageView's image.
                if (mRecyclerView.getAdapter().getData().get(position) instanceof NewWelFare) {
                    UmengStatisticalManager.onEvent(mContext, "10008");
                    EventBus.getDefault().post(new MyEvent.GetNewWelFare());
                    return;
                }


                // Any row that reaches this point is passed to itemClick, which casts it to
                // OrderInfoRespone.
                itemClick(mRecyclerView.getAdapter().getData().get(position), position);

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search reruns on every edit. Clearing the text, including through
                // ivSearchClear's setText(""), takes the empty-keyword branch of searchItem and
                // brings back the full list.
                String content = etSearch.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ivSearchClear.setVisibility(GONE);
                } else {
                    ivSearchClear.setVisibility(VISIBLE);
                }
                searchItem(content);
            }
        });
        ivSearchClear.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        ivFilterTip.setOnClickListener(this);
    }


    private void initdata() {
        // The presenter and adapter are installed here, before any list event can arrive. Both
        // setAdapter overloads return early while the adapter is null.
        mRecyclerView.setHttpPresenter(new YSJListViewParesenter(mContext));
        mRecyclerView.setAdapterHelp(new YSJListViewAdapter(getContext()));
        // Pull-to-refresh is turned off, so the list only changes through events, search and
        // refreshLocalList.
        mRecyclerView.getRefreshLayout().setEnabled(false);
    }

    private void intitview() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_ysj_listview, this);
        mRecyclerView = (DefaultCusPAARecyclerView) this.findViewById(R.id.index_list_recyclerView);

        filterBtn = this.findViewById(R.id.filterBtn);
        mReturnToP = (ImageView) this.findViewById(R.id.index_list_return_top);
        mReturnToP.setVisibility(GONE);
        //辅助搜索控件
        etSearch = findViewById(R.id.index_search_order);
        ivSearchClear = findViewById(R.id.index_search_cancel);
        ivFilterTip = findViewById(R.id.image_filter_tip);


    }

    private void initGroupData() {

    }


    /**
     * The checks run in a fixed order, and each one ends the method. First comes
     * FilterModel.isMaintaining; then status 3, which returns with no message; then -2, which
     * shows a toast; then 6 and -5 to -8, which show the device-abnormal toast; then -4 and 15,
     * which open the renew page. Only statuses that pass every check reach the dialog. For
     * example, status 15 with an empty renew URL does nothing at all.
     */
    protected void itemClick(Object object, int position) {
        if (object == null) {
            return;
        }
        final OrderInfoRespone orderInfoRespone = (OrderInfoRespone) object;
        if (FilterModel.isMaintaining(orderInfoRespone)) {
            ToastUtils.showLong("维护中");
            return;
        }
        if (orderInfoRespone.OrderStatus == 3) {
            return;
        }
        if (orderInfoRespone.OrderStatus == -2) {
            ToastUtils.showLong("维护中");
            return;
        }
        if (orderInfoRespone.OrderStatus == 6
                || orderInfoRespone.OrderStatus == -5
                || orderInfoRespone.OrderStatus == -6
                || orderInfoRespone.OrderStatus == -7
                || orderInfoRespone.OrderStatus == -8

        ) {
            ToastUtils.showLong("设备异常无法操作，请切回预览模式");
            return;
        }
        if (orderInfoRespone.OrderStatus == -4
                || orderInfoRespone.OrderStatus == 15) {
            // The renew page URL is built per order from OrderId and opens in WXPayEntryActivity
            // with the renewal title.
            String url = PresetManger.getInstance().getMonthCardRenewPage(orderInfoRespone.OrderId);
            if (!TextUtils.isEmpty(url)) {
                WXPayEntryActivity.toWXPayEntryActivity(mContext, url, "充值续费", 0);
            }
            return;
        }
        // Dialog actions are passed on as events carrying this order's OrderId.
        OrderDetailDialog.showDialog(this.getContext(), orderInfoRespone, position, new IorderdeatilCallback() {
            @Override
            public void AlterListinfo(long l, String s) {
                // The values from the dialog are forwarded unchanged. This action does not add
                // this order's OrderId.
                EventBus.getDefault().post(new MyEvent.ALterDis(l, s));
            }

            @Override
            public void Restart() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESTART, orderInfoRespone.OrderId));
            }

            @Override
            public void over() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_OVER, orderInfoRespone.OrderId));
            }

            @Override
            public void Reset() {
                EventBus.getDefault().post(new MyEvent.ReStartAndOver(Constants.CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESET, orderInfoRespone.OrderId));
            }

            @Override
            public Map<String, IFunctionRedCallback.Data> getFunctionRed() {
                // No function-red data is supplied to the dialog, and marking an entry as read
                // does nothing here.
                return null;
            }

            @Override
            public void setFunctionRedRead(String key, long timeStamp) {

            }

        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.refreshSystemCard s) {
        initGroupData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FefreshOrderInfo s) {
        // The detail request is delegated to OrderManager with its flag set to true, and the list
        // is left as it is.
        OrderManager.getInstance().sendOrderDetialRequest(s.Orderid, true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.AlterInfoList infoList) {
        // List updates go through freshOrderList, so an active search stays applied to the new
        // data.
        freshOrderList(infoList.orderResponeInfos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess s) {
        CLog.d("GetOrderListSuccess", "ysjlsitview");
        freshOrderList(s.orderResponeInfos);

    }

    /**
     * Used for search results. Unlike the two-argument overload, it does not move the scroll
     * position.
     */
    private void setAdapter(List<Object> allList) {
        if (mRecyclerView.getAdapter() == null) {
            return;
        }
        mRecyclerView.getAdapter().notifyDataSetChanged(allList);
    }

    /**
     * After the data is replaced, the list sticks one row before the saved index when the list is
     * long enough, and at 0 otherwise. For example, with a saved index of 5, a list of 10 items
     * sticks at 4, and a list of 3 items sticks at 0.
     */
    private void setAdapter(List<Object> allList, int postion) {

        CLog.d(YSJListView.class.getSimpleName(), "获取订单列表成功滑动到" + Constants.POSITON + "第几项");
        if (mRecyclerView.getAdapter() == null) {
            return;
        }

        mRecyclerView.getAdapter().notifyDataSetChanged(allList);
        if (allList.size() > postion) {
            mRecyclerView.setPositionStick((postion - 1));
        } else if (allList.size() > 1) {
            mRecyclerView.setPositionStick(0);
        } else {
            mRecyclerView.setPositionStick(0);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps events paired with the view's
        // window lifetime. The @Subscribe(MAIN) handlers run on the main thread, so they can touch
        // the views directly.
        EventBus.getDefault().register(this);
        CLog.d("GetOrderListSuccess", "list注册成功");
        initGroupData();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing view IDs against the four views that use this
        // listener.
        int id = view.getId();
        if (id == mReturnToP.getId()) {
            mRecyclerView.setPosition(0);
            mReturnToP.setVisibility(GONE);
        } else if (id == ivSearchClear.getId()) {
            etSearch.setText("");
        } else if (id == filterBtn.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10080");
            // The filter dialog needs an Activity, which is found by walking the view's context
            // with NiceUtil.scanForActivity. Confirming a filter reruns searchItem with the
            // current text so the list is rebuilt. Reset only records an analytics event.
            OrderCommonFilterDialog.showDialog(NiceUtil.scanForActivity(mContext), new OrderCommonFilterDialog.OnOrderFilterListener() {
                @Override
                public void onOrderFilter() {
                    UmengStatisticalManager.onEvent(mContext, "10081");
                    searchItem(etSearch.getText().toString());
                }

                @Override
                public void onReset() {
                    UmengStatisticalManager.onEvent(mContext, "10082");
                }
            });
        }else if (id == ivFilterTip.getId()) {
            SearchSpitTipPopup.showPopupWindow(mContext,ivFilterTip);
        }
    }

    private void searchItem(String keyword) {
        // Searches always read OrderManager's cached infolist, not any list passed in by an event.
        List<OrderInfoRespone> infoList = OrderManager.getInstance().infolist;
        if (TextUtils.isEmpty(keyword)) {
            setAdapter(OrdersUtils.getOrderShowList(infoList, false));
        } else {
            // A non-empty keyword filters the cache through OrderManager.searchItem, and the
            // matches are built with the three-argument getOrderShowList.
            List<OrderInfoRespone> matches = OrderManager.getInstance().searchItem(infoList, keyword, true);
            setAdapter(OrdersUtils.getOrderShowList(matches, false, false));
        }
    }

    private boolean isSearch() {
        if (etSearch != null) {
            // Without the search box this returns false, so the view then behaves as if it were
            // not in search mode.
            return !TextUtils.isEmpty(etSearch.getText());
        } else {
            return false;
        }
    }

    public void refreshLocalList(){
        // Rebuilds the view from the OrderManager cache without waiting for an event.
        freshOrderList(OrderManager.getInstance().infolist);
    }

    private void freshOrderList(List<OrderInfoRespone> orderRespons){
        // A null list is ignored and the current rows stay. In search mode the argument itself is
        // not used, because searchItem reads infolist again.
        if (orderRespons == null){
            return;
        }
        if (isSearch()) {
            searchItem(etSearch.getText().toString());
        } else {
            mRecyclerView.getRefreshLayout().setRefreshing(false);
            setAdapter(OrdersUtils.getOrderShowList(orderRespons, false), Constants.POSITON);
        }
    }

}

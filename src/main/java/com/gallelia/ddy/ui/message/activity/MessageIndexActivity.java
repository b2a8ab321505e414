/*
 * Lists bulletin messages under a system-notice header with four type tabs, loading data through
 * MessageIndexPresenter, which calls back into setList. Data reloads on every onResume and on each
 * tab change, with msgType as the filter. Tapping an item marks it read locally and through the
 * presenter, then opens MessageActActivity unless the item has expired. EventBus registration from
 * onCreate to onDestroy lets a GoMaintainOrder event from the detail screen close this screen, and
 * onDestroy posts getCouponCount before unregistering.
 */
package com.gallelia.ddy.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.google.android.material.tabs.TabLayout;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.message.adapter.MessageListAdapter;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.message.bean.BulletinListResponeInfo;
import com.gallelia.ddy.ui.message.contract.MessageIndexContract;
import com.gallelia.ddy.ui.message.presenter.MessageIndexPresenter;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.activity.MyMessageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */

public class MessageIndexActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, MessageIndexContract.IView, BaseQuickAdapter.OnItemClickListener
{
    private static final String TAG = "MessageIndexActivity";

    private ImageView        ivBack;
    private View             vSystemMsg;
    private TextView         tvSysCount;
    private TextView         tvSysTitle;
    private TextView         tvSysMain;
    private TextView         tvSysTime;
    private TabLayout        tabMsg;
    private RecyclerView     rcMsg;
    private MessageListAdapter           messageListAdapter;
    private ImageView        ivEmpty;
    private TextView         tvEmpty;
    /**
     * The filter passed to getData; it is the int default 0 until onTabSelected sets it, and it
     * keeps the last tab's value across resumes.
     */
    private int              msgType;
    private MessageIndexContract.IPresenter iPresenter;

    /**
     * The last response given to setList; onItemClick indexes its List by adapter position.
     */
    private BulletinListResponeInfo bulletinListResponeInfo;


    public static void toActivity(Context context)
    {
        Intent intent = new Intent(context, MessageIndexActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_index);
        // Needed for onEventMainThread to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().post(new MyEvent.getCouponCount());
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // iPresenter is created in initData, and the null check skips the load if that has not
        // happened yet.
        if(iPresenter!=null)
            iPresenter.getData(msgType);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==ivBack.getId()){
            finish();
        }else if(v.getId()==vSystemMsg.getId()){
             /*友盟统计*/
            UmengStatisticalManager.onEvent(MessageIndexActivity.this, "30037");
            // Clears the unread count only in the cached response; the badge view is redrawn by
            // the next setList, which onResume triggers when this screen returns.
            if (bulletinListResponeInfo != null && bulletinListResponeInfo.AppSystemMsg != null){
                bulletinListResponeInfo.AppSystemMsg.NoReadNum = 0;
            }
            MyMessageActivity.toMyMessageActivity(this,  1);
        }
    }

    @Override
    public void initView()
    {
        ivBack = findViewById(R.id.img_back);
        vSystemMsg = findViewById(R.id.view_msg_system);
        tvSysCount = findViewById(R.id.text_msg_sys_count);
        tvSysTitle = findViewById(R.id.message_sys_title);
        tvSysMain = findViewById(R.id.text_sys_main);
        tvSysTime = findViewById(R.id.message_sys_time);
        tabMsg = findViewById(R.id.tab_msg_style);
        rcMsg = findViewById(R.id.recycle_msg_index);
        ivEmpty = findViewById(R.id.image_msg_empty);
        tvEmpty = findViewById(R.id.text_msg_empty);
        messageListAdapter = new MessageListAdapter();
        rcMsg.setAdapter(messageListAdapter);
    }

    @Override
    public void initData()
    {
        iPresenter = new MessageIndexPresenter(this);
    }

    @Override
    public void initListener()
    {
        ivBack.setOnClickListener(this);
        vSystemMsg.setOnClickListener(this);
        tabMsg.addOnTabSelectedListener(this);
        messageListAdapter.setOnItemClickListener(this);
    }

    @Override
    public void setList(BulletinListResponeInfo list)
    {
        bulletinListResponeInfo = list;
        // A system message with an ID of zero or less is treated as absent, so the header falls
        // back to the default text.
        if (list != null && list.AppSystemMsg != null && list.AppSystemMsg.ID > 0)
        {
            tvSysTitle.setText(list.AppSystemMsg.Title);
            // Content is HTML and is shown as styled text.
            tvSysMain.setText(Html.fromHtml(list.AppSystemMsg.Content));
            tvSysTime.setText(OrdersUtils.getMsgTime(list.AppSystemMsg.AddTime));
            // Example: NoReadNum 3 shows a "3" badge, and 0 hides the badge.
            if (list.AppSystemMsg.NoReadNum > 0)
            {
                tvSysCount.setText(String.valueOf(list.AppSystemMsg.NoReadNum));
                tvSysCount.setVisibility(View.VISIBLE);
            } else
            {
                tvSysCount.setVisibility(View.GONE);
            }
        } else
        {
            tvSysTitle.setText("系统通知");
            tvSysMain.setText("暂无系统消息");
            tvSysTime.setText("");
            tvSysCount.setVisibility(View.GONE);
        }

        // The empty state is shown when the response, its List, or the List contents are missing.
        setEmptyShow(list == null || list.List == null || list.List.isEmpty());

        // For a null response the adapter keeps its old rows, but setEmptyShow has already hidden
        // them.
        if (list != null)
            messageListAdapter.setNewData(list.List);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Reset first, so position 0 and any position not in the switch request all types.
        msgType = Constants.MESSAGE_BULLETIN_TYPE_ALL;
        switch (tab.getPosition())
        {
            case 0:
                /*友盟统计*/
                UmengStatisticalManager.onEvent(MessageIndexActivity.this, "30039");
                break;
            case 1:
                /*友盟统计*/
                UmengStatisticalManager.onEvent(MessageIndexActivity.this, "30040");
                msgType = Constants.MESSAGE_BULLETIN_TYPE_BULLETIN;
                break;
            case 2:
                /*友盟统计*/
                UmengStatisticalManager.onEvent(MessageIndexActivity.this, "30041");
                msgType = Constants.MESSAGE_BULLETIN_TYPE_ACTIVITY;
                break;
            case 3:
                /*友盟统计*/
                UmengStatisticalManager.onEvent(MessageIndexActivity.this, "30042");
                msgType = Constants.MESSAGE_BULLETIN_TYPE_MAINTAIN;
                break;
        }
        if (iPresenter != null)
            iPresenter.getData(msgType);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Relies on the adapter holding this same List, which setList gives it with setNewData.
        BulletinListInfo listInfo = bulletinListResponeInfo.List.get(position);
        listInfo.IsRead = true;
        if(iPresenter!=null){
            // The read report is sent before the expiry check, so expired messages are also marked
            // read.
            iPresenter.readMsg(listInfo.BulletinId);
        }
        if (OrdersUtils.isExpire(listInfo.ExpireTime))
        {
            // An expired message is not opened, and the current tab is reloaded instead.
            ToastUtils.showLong(R.string.text_message_overdue);
            if(iPresenter!=null){
                iPresenter.getData(msgType);
            }
        } else
        {
            MessageActActivity.toActivity(listInfo,MessageIndexActivity.this);
        }
    }

    /**
     * Shows either the list or the empty image and text, never both.
     */
    private void setEmptyShow(boolean isEmpty)
    {
        if (isEmpty)
        {
            rcMsg.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else
        {
            rcMsg.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * MAIN thread mode makes finish run on the UI thread; MessageActActivity posts this event from
     * its maintenance button and then closes itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GoMaintainOrder goMaintainOrder)
    {
        finish();
    }
}

/*
 * Shows one bulletin that toActivity passes in as a Parcelable extra: its title, its HTML body in
 * a web view, and a maintenance button shown only for maintenance messages that carry an order id.
 * That button posts a GoMaintainOrder event with the order id and closes this screen, and
 * MessageIndexActivity also finishes on that event. Tapping the web view hands the bulletin to
 * AdOnclick.bulletinJumpWeb.
 */
package com.gallelia.ddy.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.widget.BulletinWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息详情
 */

public class MessageActActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView       ivBack;
    private TextView        tvTitle;
    private TextView        tvGoMaintain;
    private BulletinWebView bulletinWebView;


    /**
     * Read from the intent in initView and used by onClick and the web view listener, so initView
     * must run before any click arrives.
     */
    private BulletinListInfo listBean;

    public static void toActivity(BulletinListInfo listBean,Context context)
    {
        Intent intent = new Intent(context,MessageActActivity.class);
        // The key "listBean" must match the one read in initView.
        intent.putExtra("listBean", (Parcelable) listBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_act);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==tvGoMaintain.getId()){
            UmengStatisticalManager.onEvent(MessageActActivity.this, "30043");
            // The button is only visible when OrderId is non-empty, so this event always carries a
            // non-empty order id.
            EventBus.getDefault().post(new MyEvent.GoMaintainOrder(listBean.OrderId));
            finish();
        }else if(v.getId()==ivBack.getId()){
            finish();
        }
    }

    @Override
    public void initView()
    {
        ivBack = findViewById(R.id.image_back);
        tvTitle = findViewById(R.id.text_msg_title);
        bulletinWebView = findViewById(R.id.web_msg_main);
        tvGoMaintain = findViewById(R.id.text_go_maintain);

        listBean = getIntent().getParcelableExtra("listBean");
        tvTitle.setText(listBean.BulletinTitle);
        // Example: a maintenance-type message with OrderId "" keeps the button hidden, and any
        // other message type hides it whatever its OrderId.
        boolean isShowMaintain = listBean.MsgType == Constants.MESSAGE_BULLETIN_TYPE_MAINTAIN && listBean.OrderId != null && !listBean.OrderId.isEmpty();
        tvGoMaintain.setVisibility(isShowMaintain ? View.VISIBLE : View.GONE);
        bulletinWebView.configure();
        bulletinWebView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        // With a null base URL and a null history URL, the body is rendered from the HTML string
        // as UTF-8 rather than fetched from a URL.
        bulletinWebView.loadDataWithBaseURL(null, listBean.BulletinContent, "text/html", "utf-8", null);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initListener()
    {
        ivBack.setOnClickListener(this);
        tvGoMaintain.setOnClickListener(this);
        bulletinWebView.setOnViewClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdOnclick.bulletinJumpWeb(MessageActActivity.this,listBean);
            }
        });
    }


}

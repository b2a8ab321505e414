/*
 * Explains teen mode and offers a single action, either opening or closing it, chosen by the
 * launch type. Either button starts TeenModelPawActivity in set or close mode. The screen is
 * registered with EventBus from onCreate to onDestroy and finishes itself on any TeenModelClose
 * event. It therefore goes away once the password screen turns the mode on or off.
 */
package com.gallelia.ddy.ui.teen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeenModelExplainActivity extends LocalActivity implements View.OnClickListener{

    private static final String IN_TYPE = "type";
    //开启青少年模式
    public static final int EXPLAIN_OPEN = 0;
    //关闭青少年模式
    public static final int EXPLAIN_CLOSE = 1;

    private ImageView mImgBack;
    private TextView mOpenTv;
    private TextView mCloseTv;
    private int mType;

    public static void toTeenModelExplainActivity(Context context,int type){
        Intent intent = new Intent(context, TeenModelExplainActivity.class);
        intent.putExtra(IN_TYPE,type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_model_explain);
        EventBus.getDefault().register(this);
        mType = getIntent().getIntExtra(IN_TYPE, EXPLAIN_OPEN);
        initView();
        initListener();
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        mOpenTv.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
    }

    /**
     * Must run before initListener, which attaches listeners to the views found here.
     */
    public void initView() {
        mImgBack = (ImageView) findViewById(R.id.teen_model_explain_img_back);
        mOpenTv = (TextView) findViewById(R.id.teen_model_explain_open_tv);
        mCloseTv = (TextView) findViewById(R.id.teen_model_explain_close_tv);
        // Only EXPLAIN_OPEN shows the open button. Every other value, not just EXPLAIN_CLOSE,
        // shows the close button, and a missing extra counts as EXPLAIN_OPEN.
        if (mType == EXPLAIN_OPEN){
            mOpenTv.setVisibility(View.VISIBLE);
            mCloseTv.setVisibility(View.GONE);
        }else {
            mOpenTv.setVisibility(View.GONE);
            mCloseTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.teen_model_explain_img_back:
                finish();
                break;
            case R.id.teen_model_explain_open_tv:
                TeenModelPawActivity.toTeenModelPawActivity(this,TeenModelPawActivity.PAW_SET);
                break;
            case R.id.teen_model_explain_close_tv:
                TeenModelPawActivity.toTeenModelPawActivity(this,TeenModelPawActivity.PAW_CLOSE);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.TeenModelClose event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows a new-user welfare banner image. A tap records an analytics event and posts
 * MyEvent.GetNewWelFare, the same event YSJListView posts when a NewWelFare row is tapped. The
 * image only loads when the view is built with a NewWelFare, because initView reads that field
 * while the constructor runs.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;

public class YSJNewWelFarePageView extends LinearLayout implements View.OnClickListener{

    private ImageView imgNewWelFare;
    private Context mContext;
    private NewWelFare newWelFare;
    public YSJNewWelFarePageView(Context context, NewWelFare newWelFare)  {
        super(context);
        mContext = context;
        // The field must be set before initView runs, or no image would load. The other
        // constructors leave it null, so they show the layout with no banner.
        this.newWelFare = newWelFare;
        initView();
        initListen();
    }
    public YSJNewWelFarePageView(Context context)  {
        super(context);
        mContext = context;
        initView();
        initListen();
    }

    public YSJNewWelFarePageView(Context context, AttributeSet attrs)  {
        super(context, attrs);
        mContext = context;
        initView();
        initListen();
    }

    public YSJNewWelFarePageView(Context context, AttributeSet attrs, int defStyleAttr)  {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListen();
    }
    private void initView(){
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_ysj_new_user_view, this);
        imgNewWelFare = (ImageView)findViewById(R.id.img_newwelfare);

        if (newWelFare != null) {
            // The BigImg URL is loaded with a center crop, followed by a rounded-corner transform.
            GlideManager.glide(imgNewWelFare.getContext(), imgNewWelFare, newWelFare.BigImg, new CenterCrop(), new GlideRoundTransform(imgNewWelFare.getContext(), 26));
        }
    }

    private void initListen() {
        imgNewWelFare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the banner image is registered with this listener. The ID check still limits the
        // event to that view.
        if (v.getId() == imgNewWelFare.getId()) {
            UmengStatisticalManager.onEvent(mContext, "10007");
            EventBus.getDefault().post(new MyEvent.GetNewWelFare());
        }
    }
}

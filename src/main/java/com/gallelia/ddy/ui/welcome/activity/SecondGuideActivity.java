package com.gallelia.ddy.ui.welcome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.tools.utils.IntentUtils;

public class SecondGuideActivity extends LocalActivity {


    private TextView mTxtKown;
    private ImageView mImg;

    public static void toSecondGuideActivity(Context context) {
        context.startActivity(new Intent(context, SecondGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_guide);
        // The flag is written on creation, before any tap, so it is cleared even if the user
        // leaves this screen some other way.
        SharepreferenceUtils.setSharePreferencesToBoolean(
            "is_visible_second_guide_activity", false);
        initView();
        initData();
        initListener();
    }

    private void initView() {
    	mTxtKown=(TextView)findViewById(R.id.activity_second_guide_txt_i_know);
    	mImg=(ImageView)findViewById(R.id.activity_second_guide_img);
    }


    private void initListener() {
    	// The image and the text do the same thing, so the whole hint works as one dismiss target.
    	mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        IntentUtils.toMainActivity(SecondGuideActivity.this,0);
		        finish();
			}
		});
    	mTxtKown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			        IntentUtils.toMainActivity(SecondGuideActivity.this,0);
			        finish();
			}
		});
    }

    private void initData() {


    }


}

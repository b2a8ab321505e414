/*
 * Shows a slow-network notice that offers a lower video quality. It removes itself from its parent
 * RelativeLayout when the user picks that quality, closes it, or five seconds pass after attach.
 * Picking the quality posts a LiveEvent.ChangeVideoQuality carrying the definition given to the
 * constructor. The countdown runs only between attach and detach.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;

import org.greenrobot.eventbus.EventBus;

public class HWLiveSlowNetView extends LinearLayout implements View.OnClickListener {
    private QualityDefinition qualityDefinition;
    private TextView qualityBtn;
    private View closeBtn;
    private CountDownTimer countDownTimer;

    public HWLiveSlowNetView(Context context, QualityDefinition qualityDefinition) {
        super(context);
        this.qualityDefinition = qualityDefinition;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_slow_net, this, true);
        this.qualityBtn = (TextView) findViewById(R.id.qualityBtn);
        this.closeBtn = findViewById(R.id.closeBtn);
    }

    private void initListener() {
        qualityBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    private void initData() {
        // Only Standard and Fluent get a button label here; any other definition keeps the
        // layout's text, yet a tap still posts that definition.
        if (qualityDefinition == QualityDefinition.Standard) {
            qualityBtn.setText(getContext().getText(R.string.notice_content_text_red_480));
        } else if (qualityDefinition == QualityDefinition.Fluent) {
            qualityBtn.setText(getContext().getText(R.string.notice_content_text_red_360));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qualityBtn:
                // The event is posted before removal. removeSelf reads getParent(), so it relies
                // on the view still being inside its RelativeLayout.
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(qualityDefinition));
                removeSelf();
                break;
            case R.id.closeBtn:
                removeSelf();
                break;
        }
    }

    private void removeSelf() {
        // The view's class name is the key passed to HWLiveUIHelper.removeView, together with the
        // parent cast to RelativeLayout.
        HWLiveUIHelper.removeView((RelativeLayout) getParent(), HWLiveSlowNetView.class.getName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the timer from calling removeSelf after the view has left its
        // parent, when getParent() would be null.
        cancelCountDown();
    }

    public void startCountDown() {
        // Runs 5000 ms in total with 1000 ms ticks. The ticks do nothing; only onFinish acts,
        // dismissing the notice.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                removeSelf();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

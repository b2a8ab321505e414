/*
 * Edits the floating live-toolbar settings: opacity, edge adsorption type and hide type, all read
 * from and written to the LiveControlUtls singleton. initData loads the stored values into the
 * percentage label and two radio groups. The plus and minus buttons change opacity in steps of 10,
 * held between 20 and 100. Save writes all three values, posts FloatSettingSave on EventBus with
 * them and closes; the close button, back or an outside touch dismiss without writing anything.
 * Each button action also reports its own analytics event.
 */
package com.gallelia.ddy.ui.ysj.view.live.huawei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播工具悬浮窗的设置弹窗
 */

public class FloatSettingPopupWindow extends CommonDialog implements View.OnClickListener {

    private View rootView;
    private Context context;
    /**
     * Opacity as a percent, shown in tvAlpha and saved; setAlphaText keeps it between 20 and 100.
     */
    private int alphaPercent;

    private ImageView ivClose;
    // 直播工具栏的透明度
    private ImageView ivAdd;
    private ImageView ivReduce;
    private TextView tvAlpha;
    //有效吸附像素
    private RadioGroup rgAdsorption;
    private RadioButton rbAdsorption4;
    private RadioButton rbAdsorption2;
    //悬浮窗隐藏频率
    private RadioGroup rgHide;
    private RadioButton rbHideNo;
    private RadioButton rbHideHalf;
    private RadioButton rbHideAll;
    //保存
    private TextView tvSave;

    public FloatSettingPopupWindow(Context context) {
        super(context);
        this.context = context;
        // Back presses and outside touches close the dialog without saving.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initView() {
        // Transparent window background, so only the inflated layout is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        rootView = LayoutInflater.from(context).inflate(R.layout.pop_float_setting, null);

        ivClose = rootView.findViewById(R.id.image_close);
        ivAdd = rootView.findViewById(R.id.image_add);
        ivReduce = rootView.findViewById(R.id.image_reduce);
        tvAlpha = rootView.findViewById(R.id.text_alpha_percent);
        rgAdsorption = rootView.findViewById(R.id.radio_adsorption);
        rbAdsorption4 = rootView.findViewById(R.id.radio_adsorption_4);
        rbAdsorption2 = rootView.findViewById(R.id.radio_adsorption_2);
        rgHide = rootView.findViewById(R.id.radio_hide);
        rbHideNo = rootView.findViewById(R.id.radio_hide_no);
        rbHideHalf = rootView.findViewById(R.id.radio_hide_half);
        rbHideAll = rootView.findViewById(R.id.radio_hide_all);
        tvSave = rootView.findViewById(R.id.text_save);
        // initData and initListener read the view fields bound above, so they must be bound before
        // those calls.
        setContentView(rootView);

    }

    @Override
    public void initData() {
        // Clamped at once by setAlphaText, so a stored 5 shows as 20% and 20 is what a later save
        // writes.
        alphaPercent = LiveControlUtls.getInstance().getAlpha();
        setAlphaText();
        int adsorptionType = LiveControlUtls.getInstance().getAdsorptionType();
        // A stored type that matches no case leaves nothing checked, and saveSetting then writes it
        // back unchanged.
        switch (adsorptionType) {
            case LiveControlUtls.FLOAT_ADSORPTION_TYPE_4:
                rbAdsorption4.setChecked(true);
                break;
            case LiveControlUtls.FLOAT_ADSORPTION_TYPE_2:
                rbAdsorption2.setChecked(true);
                break;
            default:
                break;
        }
        int hideType = LiveControlUtls.getInstance().getHideType();
        // The same FLOAT_HIDE_TYPE_* mapping that saveSetting writes back. Other values leave the
        // group unchecked.
        switch (hideType) {
            case LiveControlUtls.FLOAT_HIDE_TYPE_NO:
                rbHideNo.setChecked(true);
                break;
            case LiveControlUtls.FLOAT_HIDE_TYPE_HALF:
                rbHideHalf.setChecked(true);
                break;
            case LiveControlUtls.FLOAT_HIDE_TYPE_ALL:
                rbHideAll.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {
        // The radio buttons get no listener; their state is read only in saveSetting.
        ivClose.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                // Closes without saving, so LiveControlUtls keeps its stored settings.
                dismiss();
                break;
            case R.id.image_add:
                UmengStatisticalManager.onEvent(getContext(), "50027");
                // From 95 this becomes 105, which setAlphaText brings back to 100.
                alphaPercent += 10;
                setAlphaText();
                break;
            case R.id.image_reduce:
                UmengStatisticalManager.onEvent(getContext(), "50028");
                // From 25 this becomes 15, which setAlphaText raises to 20.
                alphaPercent -= 10;
                setAlphaText();
                break;
            case R.id.text_save:
                UmengStatisticalManager.onEvent(getContext(), "50034");
                saveSetting();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void setAlphaText() {
        if (alphaPercent < 20) {
            alphaPercent = 20;
        }
        // Both bounds are applied after every change, so repeated presses never move the value
        // outside 20 to 100.
        if (alphaPercent > 100) {
            alphaPercent = 100;
        }
        tvAlpha.setText(alphaPercent + "%");
    }

    private void saveSetting() {
        // Opacity is written first and always, even if the user did not change it.
        LiveControlUtls.getInstance().setAlpha(alphaPercent);

        int adsorptionType = LiveControlUtls.getInstance().getAdsorptionType();
        int hideType = LiveControlUtls.getInstance().getHideType();

        // Maps the checked radio id to its LiveControlUtls constant and reports a separate
        // analytics event for each choice.
        switch (rgAdsorption.getCheckedRadioButtonId()) {
            case R.id.radio_adsorption_4:
                UmengStatisticalManager.onEvent(getContext(), "50029");
                adsorptionType = LiveControlUtls.FLOAT_ADSORPTION_TYPE_4;
                break;
            case R.id.radio_adsorption_2:
                UmengStatisticalManager.onEvent(getContext(), "50030");
                adsorptionType = LiveControlUtls.FLOAT_ADSORPTION_TYPE_2;
                break;
            default:
                break;
        }
        // Written back even when the value is unchanged.
        LiveControlUtls.getInstance().setAdsorptionType(adsorptionType);


        // Same pattern as the adsorption group, with three hide choices.
        switch (rgHide.getCheckedRadioButtonId()) {
            case R.id.radio_hide_no:
                UmengStatisticalManager.onEvent(getContext(), "50031");
                hideType = LiveControlUtls.FLOAT_HIDE_TYPE_NO;
                break;
            case R.id.radio_hide_half:
                UmengStatisticalManager.onEvent(getContext(), "50032");
                hideType = LiveControlUtls.FLOAT_HIDE_TYPE_HALF;
                break;
            case R.id.radio_hide_all:
                UmengStatisticalManager.onEvent(getContext(), "50033");
                hideType = LiveControlUtls.FLOAT_HIDE_TYPE_ALL;
                break;
            default:
                break;
        }
        LiveControlUtls.getInstance().setHideType(hideType);
        // Posted after all three setters and carrying the same values, so subscribers can apply
        // them without reading LiveControlUtls again.
        EventBus.getDefault().post(new MyEvent.FloatSettingSave(alphaPercent, adsorptionType, hideType));
    }
}

/*
 * Edits the cloud-phone control and display options kept in the LiveControlUtls singleton.
 * initView finds the widgets; initData reads every stored value into them; initListener writes
 * each change straight back, logging an analytics event for most of them. The transparency percent
 * moves in steps of 10 and is clamped to 20–100 before it is shown or saved. Turning gestures on
 * disables the transparency, adsorption and hide controls. The mute switch is the inverse of the
 * stored audio flag. Both initData and initListener use fields set in initView, so initView must
 * run first.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.my.dialog.GestureHelpDialog;

/**
 * 云手机设置页
 */
public class YunPhoneSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every widget field is set once in initView and used by the data and listener setup
     * afterward.
     */
    private ImageView backBtn;
    private ImageView ivGestureHelp;
    private SwitchCompat cbGesture;
    private ImageView ivAdd;
    private ImageView ivReduce;
    private TextView tvPercent;
    private RadioGroup rgAdsorption;
    private RadioButton rbAdsorption4;
    private RadioButton rbAdsorption2;
    private RadioGroup rgHideType;
    private RadioButton rbHideNo;
    private RadioButton rbHideHalf;
    private RadioButton rbHideAll;
    private SwitchCompat cbAudioMute;
    private SwitchCompat cbFlat;
    private SwitchCompat cbSensor;
    private SwitchCompat cbOutIme;
    /**
     * Working copy of the stored transparency. setAlphaText keeps it within 20..100 after every
     * change.
     */
    private int alphaPercent;

    /**
     * Opens this screen with no extras; every value it shows is read from LiveControlUtls.
     */
    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, YunPhoneSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunphone_setting);
    }

    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        ivGestureHelp = findViewById(R.id.image_gesture_help);
        cbGesture = findViewById(R.id.cb_gesture);
        ivAdd = findViewById(R.id.image_add);
        ivReduce = findViewById(R.id.image_reduce);
        tvPercent = findViewById(R.id.text_alpha_percent);
        rgAdsorption = findViewById(R.id.radio_adsorption);
        rbAdsorption4 = findViewById(R.id.radio_adsorption_4);
        rbAdsorption2 = findViewById(R.id.radio_adsorption_2);
        rgHideType = findViewById(R.id.radio_hide);
        rbHideNo = findViewById(R.id.radio_hide_no);
        rbHideHalf = findViewById(R.id.radio_hide_half);
        rbHideAll = findViewById(R.id.radio_hide_all);
        cbAudioMute = findViewById(R.id.cb_audio_mute);
        cbFlat = findViewById(R.id.cb_device_flat);
        cbSensor = findViewById(R.id.cb_device_sensor);
        cbOutIme = findViewById(R.id.cb_use_out_ime);
    }

    @Override
    public void initData() {
        // Loads the stored value and clamps it for display only, without writing it back. A stored
        // 5 shows as 20%, and the store keeps 5 until the user presses add or reduce.
        alphaPercent = LiveControlUtls.getInstance().getAlpha();
        setAlphaText(false);

        // A stored type that matches neither case leaves both buttons unchecked.
        int adsorptionType = LiveControlUtls.getInstance().getAdsorptionType();
        switch (adsorptionType) {
            case LiveControlUtls.FLOAT_ADSORPTION_TYPE_4:
                rbAdsorption4.setChecked(true);
                break;
            case LiveControlUtls.FLOAT_ADSORPTION_TYPE_2:
                rbAdsorption2.setChecked(true);
                break;
        }

        // A stored type that matches no case leaves the group unchecked.
        int hideType = LiveControlUtls.getInstance().getHideType();
        // The three hide buttons map one-to-one onto the three stored hide constants.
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
        }

        // Applies the stored gesture state to the switch and to whether the dependent controls are
        // enabled.
        boolean isGesture = LiveControlUtls.getInstance().getIsGesture();
        enableGesture(isGesture);

        // The switch means "muted", so it shows the opposite of the stored audio flag: audio on
        // shows the switch off.
        cbAudioMute.setChecked(!LiveControlUtls.getInstance().getIsAudio());
        cbFlat.setChecked(LiveControlUtls.getInstance().getIsMediaFlat());
        cbSensor.setChecked(LiveControlUtls.getInstance().getIsRotateSensor());
        cbOutIme.setChecked(LiveControlUtls.getInstance().isUseOutIme());
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        ivGestureHelp.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivReduce.setOnClickListener(this);

        // A selection change saves the matching adsorption constant, so the stored type follows
        // the checked button.
        rgAdsorption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_adsorption_4:
                        UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, "20046");
                        LiveControlUtls.getInstance().setAdsorptionType(LiveControlUtls.FLOAT_ADSORPTION_TYPE_4);
                        break;
                    case R.id.radio_adsorption_2:
                        UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, "20047");
                        LiveControlUtls.getInstance().setAdsorptionType(LiveControlUtls.FLOAT_ADSORPTION_TYPE_2);
                        break;
                }
            }
        });

        // Each hide option logs its own event and saves its constant; other ids are ignored.
        rgHideType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_hide_no:
                        UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, "20048");
                        LiveControlUtls.getInstance().setHideType(LiveControlUtls.FLOAT_HIDE_TYPE_NO);
                        break;
                    case R.id.radio_hide_half:
                        UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, "20049");
                        LiveControlUtls.getInstance().setHideType(LiveControlUtls.FLOAT_HIDE_TYPE_HALF);
                        break;
                    case R.id.radio_hide_all:
                        UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, "20050");
                        LiveControlUtls.getInstance().setHideType(LiveControlUtls.FLOAT_HIDE_TYPE_ALL);
                        break;
                }
            }
        });

        // Updates the dependent controls before saving. enableGesture calls setChecked with the
        // value the switch already has, so the switch does not fire this callback a second time.
        cbGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, isChecked ? "20042" : "20043");
                enableGesture(isChecked);
                LiveControlUtls.getInstance().setIsGesture(isChecked);
            }
        });

        cbAudioMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, isChecked ? "20051" : "20052");
                // Stored inverted to match the display: checking "mute" saves audio as false.
                LiveControlUtls.getInstance().setIsAudio(!isChecked);
            }
        });

        cbFlat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, isChecked ? "20053" : "20054");
                LiveControlUtls.getInstance().setIsMediaFlat(isChecked);
            }
        });

        cbSensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UmengStatisticalManager.onEvent(YunPhoneSettingActivity.this, isChecked ? "20055" : "20056");
                LiveControlUtls.getInstance().setIsRotateSensor(isChecked);
            }
        });

        // Unlike the other switches, this one only saves the value and logs no analytics event.
        cbOutIme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveControlUtls.getInstance().setUseOutIme(isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.image_gesture_help:
                UmengStatisticalManager.onEvent(this, "20041");
                GestureHelpDialog.showDialog(this);
                break;
            case R.id.image_add:
                UmengStatisticalManager.onEvent(this, "20044");
                // The step is applied first and the range is fixed afterward: 90 becomes 100, and
                // 100 becomes 110, which is clamped back to 100 and saved.
                alphaPercent += 10;
                setAlphaText(true);
                break;
            case R.id.image_reduce:
                UmengStatisticalManager.onEvent(this, "20045");
                // Same clamp on the way down: 20 becomes 10, which is raised back to 20 and saved,
                // so the value never goes below 20.
                alphaPercent -= 10;
                setAlphaText(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clamps the percent to 20..100 and shows it with a percent sign. It writes to LiveControlUtls
     * only when isSet is true, which is the case for the add and reduce clicks and not for the
     * initial load.
     */
    private void setAlphaText(boolean isSet) {
        if (alphaPercent < 20) {
            alphaPercent = 20;
        }
        if (alphaPercent > 100) {
            alphaPercent = 100;
        }
        tvPercent.setText(alphaPercent + "%");
        if (isSet) {
            LiveControlUtls.getInstance().setAlpha(alphaPercent);
        }
    }

    /**
     * Puts the switch into the given state. Gestures on disables the transparency buttons, the
     * percent text and all five radio buttons; gestures off enables them again.
     */
    private void enableGesture(boolean checked) {
        cbGesture.setChecked(checked);
        ivAdd.setEnabled(!checked);
        ivReduce.setEnabled(!checked);
        tvPercent.setEnabled(!checked);
        rbAdsorption4.setEnabled(!checked);
        rbAdsorption2.setEnabled(!checked);
        rbHideNo.setEnabled(!checked);
        rbHideHalf.setEnabled(!checked);
        rbHideAll.setEnabled(!checked);
    }
}

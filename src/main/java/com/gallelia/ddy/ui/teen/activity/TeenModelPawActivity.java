/*
 * Handles the teen-mode password, a four-character code typed into an EditText whose characters
 * are mirrored into a row of TextView boxes. The set step stores the code in shared preferences
 * and switches this same screen to the confirm step. A matching confirm sets the mode flag true,
 * posts TeenModelClose(true) and opens the teen home screen. The close step checks the stored
 * code, sets the flag false and posts TeenModelClose(false). Each teen screen, this one included,
 * finishes on that event.
 */
package com.gallelia.ddy.ui.teen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeenModelPawActivity extends LocalActivity implements View.OnClickListener {

    private static final String IN_TYPE = "type";
    //设置青少年模式
    public static final int PAW_SET = 0;
    //确认设置的密码
    public static final int PAW_CONFIRM = 1;
    //关闭青少年模式
    public static final int PAW_CLOSE = 2;

    private ImageView mImgBack;
    private LinearLayout mShowLl;
    private EditText mEt;
    private TextView mNext;
    private TextView mTitle;
    private TextView mDescribe;
    /**
     * Current step, one of PAW_SET, PAW_CONFIRM or PAW_CLOSE. The set and confirm steps change it
     * in place, so one activity instance walks through them.
     */
    private int mType;
    /**
     * Count of wrong confirm attempts. It is reset to 0 only when a new code is stored in the set
     * step.
     */
    private int num;

    public static void toTeenModelPawActivity(Context context, int type) {
        Intent intent = new Intent(context, TeenModelPawActivity.class);
        intent.putExtra(IN_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_model_paw);
        EventBus.getDefault().register(this);
        mType = getIntent().getIntExtra(IN_TYPE, PAW_SET);
        initView();
        initListener();
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();
                // 将输入的每一位显示到对应的格子里
                for (int i = 0; i < mViewList.size(); i++) {
                    if (i < string.length()){
                        mViewList.get(i).setText(String.valueOf(string.charAt(i)));
                    }else {
                        mViewList.get(i).setText("");
                    }
                }
            }
        });
    }

    /**
     * Filled in initView from the children of mShowLl, each of which must be a TextView for the
     * cast there.
     */
    private List<TextView> mViewList = new ArrayList<>();

    public void initView() {
        mImgBack = (ImageView) findViewById(R.id.teen_model_paw_img_back);
        mShowLl = (LinearLayout) findViewById(R.id.teen_model_paw_ll);
        mEt = (EditText) findViewById(R.id.teen_model_paw_et);
        mNext = (TextView) findViewById(R.id.teen_model_paw_next_tv);
        mTitle = (TextView) findViewById(R.id.teen_model_paw_title_tv);
        mDescribe = (TextView) findViewById(R.id.teen_model_paw_describe_tv);

        // A type other than the three constants leaves the title, description and button at their
        // layout values.
        if (mType == PAW_SET) {
            mTitle.setText(getString(R.string.text_teen_mode_set_psw));
            mDescribe.setVisibility(View.VISIBLE);
            mDescribe.setText(getString(R.string.text_teen_mode_set_psw_explain));
            mNext.setText(getString(R.string.next_step));
        } else if (mType == PAW_CONFIRM) {
            mTitle.setText(getString(R.string.text_teen_mode_confirm_psw));
            mDescribe.setVisibility(View.GONE);
            mNext.setText(getString(R.string.next_step));
        } else if (mType == PAW_CLOSE) {
            mTitle.setText(getString(R.string.text_teen_mode_close));
            mDescribe.setVisibility(View.VISIBLE);
            mDescribe.setText(getString(R.string.text_teen_mode_close_psw_explain));
            mNext.setText(getString(R.string.text_teen_mode_close_btn));
        }

        for (int i = 0; i < mShowLl.getChildCount(); i++) {
            mViewList.add((TextView) mShowLl.getChildAt(i));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.teen_model_paw_img_back:
                finish();
                break;
            case R.id.teen_model_paw_next_tv:
                // Any length other than exactly four is rejected before any step runs.
                if (mEt.getText().toString().length() != 4) {
                    ToastUtils.showLong("请确认密码！");
                    return;
                }
                if (mType == PAW_SET) {
                    mType = PAW_CONFIRM;
                    // The code is stored before confirmation, and the confirm step compares the
                    // second entry with this stored value.
                    SharepreferenceUtils.setSharedPreferencesToString("teen_model_password", mEt.getText().toString());
                    mTitle.setText(getString(R.string.text_teen_mode_confirm_psw));
                    mDescribe.setVisibility(View.GONE);
                    // Clearing the field also empties every box through the text watcher.
                    mEt.setText("");
                    num = 0;
                } else if (mType == PAW_CONFIRM) {
                    String teen_model_password = SharepreferenceUtils.getSharedPreferencesToString("teen_model_password", "");
                    if (teen_model_password.equals(mEt.getText().toString())) {
                        SharepreferenceUtils.setSharePreferencesToBoolean("teen_model_status", true);
                        // Posted before the home screen is started, so that new screen is not yet
                        // registered and survives, while this screen and the explain screen
                        // finish.
                        EventBus.getDefault().post(new MyEvent.TeenModelClose(true));
                        TeenModelMianActivity.toTeenModelMianActivity(this);
                    } else {
                        num++;
                        mEt.setText("");
                        // Example: the third wrong entry brings num to 3 and sends the screen back
                        // to the set step. num stays at 3 until the next code is stored.
                        if (num >= 3) {
                            ToastUtils.showLong("请重新设置密码！");
                            mType = PAW_SET;
                            mTitle.setText(getString(R.string.text_teen_mode_set_psw));
                            mDescribe.setVisibility(View.VISIBLE);
                            mDescribe.setText(getString(R.string.text_teen_mode_set_psw_explain));
                        }else {
                            ToastUtils.showLong("密码输入错误，请重新输入！");
                        }
                    }
                }else if (mType == PAW_CLOSE){
                    String teen_model_password = SharepreferenceUtils.getSharedPreferencesToString("teen_model_password", "");
                    // Unlike the confirm step there is no attempt limit here; a wrong code only
                    // clears the field.
                    if (teen_model_password.equals(mEt.getText().toString())){
                        SharepreferenceUtils.setSharePreferencesToBoolean("teen_model_status", false);
                        // The teen screens' handlers ignore the flag, so this finishes the home,
                        // explain and password screens alike.
                        EventBus.getDefault().post(new MyEvent.TeenModelClose(false));
                    }else {
                        mEt.setText("");
                        ToastUtils.showLong("密码输入错误，请重新输入！");
                    }
                }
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

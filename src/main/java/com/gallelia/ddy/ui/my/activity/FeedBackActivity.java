/*
 * Feedback screen: the user picks a problem type from a preset list shown in a dialog and types up
 * to 200 characters of text. The submit control is enabled only when a type has been chosen and
 * the trimmed text is non-empty. Both the text watcher and the dialog callback recompute that
 * state, because either condition can be met last. Submit checks connectivity, shows a loading
 * dialog and calls the presenter's load(). Every result arrives through sumbitSuccess or
 * sumbitFailed, and both dismiss that dialog. The getters expose the trimmed content and the
 * chosen type through the view contract.
 */
package com.gallelia.ddy.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.contract.FeedBackActivityContract;
import com.gallelia.ddy.ui.my.dialog.FeedBackTypeDialog;
import com.gallelia.ddy.ui.my.inf.IFeedBackDialogCallBack;
import com.gallelia.ddy.ui.my.presenter.FeedBackActivityPresenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 意见反馈界面
 */

public class FeedBackActivity extends LocalActivity implements FeedBackActivityContract.IView
        , View.OnClickListener {

    private ImageView mImgBack;

    private TextView mTxtQuestionType;

    private EditText mEdtContent;

    private TextView mTxtContentNum;

    private TextView mTxtSubmit;

    private FeedBackActivityPresenter mPresenter;

    /**
     * 是否选择了问题类型
     */
    private boolean isSelectQuestionType;

    /**
     * Plain launch with no extras; the screen always starts empty.
     */
    public static void toFeedBackActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Order matters: views must be found before initListener attaches listeners, and the
        // presenter must exist before any submit click calls load().
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    @Override
    public Context getMyContext() {
        return FeedBackActivity.this;
    }

    private void initDataBeforView() {

    }


    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_feed_back_img_back);
        mTxtQuestionType = (TextView) findViewById(R.id.activity_feed_back_txt_question_type);
        mEdtContent = (EditText) findViewById(R.id.activity_feed_back_edt_content);
        // Caps raw input at 200 characters; the counter below shows the trimmed length, so "  ab
        // " counts as 2.
        mEdtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mTxtContentNum = (TextView) findViewById(R.id.activity_feed_back_txt_content_num);
        mTxtSubmit = (TextView) findViewById(R.id.activity_feed_back_txt_submit);
        // Starts disabled because no problem type has been chosen yet.
        mTxtSubmit.setEnabled(false);
    }

    private void initData() {
        mPresenter = new FeedBackActivityPresenter(this);
    }

    private void initListener() {
        mImgBack.setOnClickListener(this);
        mTxtQuestionType.setOnClickListener(this);
        mTxtSubmit.setOnClickListener(this);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTxtContentNum.setText(mEdtContent.getText().toString().trim().length() + "");

                // Once a type is chosen the flag is never reset, so only the text decides the
                // state from then on.
                if (isSelectQuestionType && !TextUtils.isEmpty(mEdtContent.getText().toString().trim())) {
                    //问题类型选择了 且输入框有内容了
                    mTxtSubmit.setEnabled(true);
                } else {
                    mTxtSubmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == mImgBack.getId()) {
            this.finish();
        }

        if (viewId == mTxtQuestionType.getId()) {
            // A null or empty preset list makes the tap do nothing.
            List<String> list = PresetManger.getInstance().getProblemFeedBack();
            if (!Utils.isCollectionEmpty(list)) {
                //显示dialog
                FeedBackTypeDialog.showDialog(FeedBackActivity.this)
                        .bindData(list, new IFeedBackDialogCallBack() {
                            @Override
                            public void callBack(String data) {
                                // An empty selection leaves the previous type and submit state
                                // unchanged.
                                if (!TextUtils.isEmpty(data)) {
                                    //选中了问题类型
                                    isSelectQuestionType = true;
                                    mTxtQuestionType.setText(data);

                                    // Re-checks the current text because the type may be chosen
                                    // after typing.
                                    if (TextUtils.isEmpty(mEdtContent.getText().toString().trim())) {
                                        //问题内容 为空
                                        mTxtSubmit.setEnabled(false);
                                    } else {
                                        mTxtSubmit.setEnabled(true);
                                    }
                                }
                            }
                        });
            }
        }

        if (viewId == mTxtSubmit.getId()) {
            // Returns before the loading dialog is shown, so no dialog is left open when offline.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(getString(R.string.no_net));
                return;
            }

            //显示小菊花
            CommSmallLoadingDialog.showDialog(FeedBackActivity.this, getString(R.string.request_ing));
            mPresenter.load();

        }
    }

    @Override
    public String getFeedBackContent() {
        return mEdtContent.getText().toString().trim();
    }

    @Override
    public String getFeedBackType() {
        // Returns the label text as shown; submit stays disabled until a type has been set here.
        return mTxtQuestionType.getText().toString();
    }

    /**
     * Clearing the text afterwards fires the watcher, which resets the counter to 0 and disables
     * submit; the chosen type is kept.
     */
    @Override
    public void sumbitSuccess(String msg) {
        //移除小菊花
        CommSmallLoadingDialog.dismissDialog();
        //提交成功了 显示服务器 返回的消息
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }

        //清空内容
        mEdtContent.setText("");
    }

    @Override
    public void sumbitFailed(String msg) {
        //移除小菊花
        CommSmallLoadingDialog.dismissDialog();
        // On failure the typed text is kept so the user can submit again.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity itself is torn down.
        mPresenter.destory();
    }
}

/*
 * Lets the user request device changes for a chosen set of orders and sends them to
 * SmartChangeActivityPresenter as a MindChangeDeviceRequest. Problem-type chips and the
 * system/self change modes are built from the PresetManger configuration, and the chosen orders
 * are held in arrayList. That list comes from the launch intent or back from SelectDeviceActivity
 * through onActivityResult, and it is cleared whenever the change mode or the data-keeping choice
 * actually flips. initView binds the views that initData and initListener use, and initData
 * creates the presenter that submit and the dialog callbacks rely on. The presenter answers
 * through changeSuccess, showRemindDialog or removeNoSupportOrders.
 */
package com.gallelia.ddy.ui.change.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.zalrezo.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.change.bean.request.MindChangeDeviceRequest;
import com.gallelia.ddy.ui.change.contract.SmartChangeActivityContract;
import com.gallelia.ddy.ui.change.presenter.SmartChangeActivityPresenter;
import com.gallelia.ddy.ui.change.view.OptionCheckView;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.ChangeTipDialog;
import com.gallelia.ddy.ui.my.activity.BaseActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.bean.respone.MindFunctionOpenInfoInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SmartChangeActivity extends BaseActivity implements SmartChangeActivityContract.IView, View.OnClickListener {

    private View backBtn;

    private View useGuide;

    private View submitBtn;

    private LinearLayout problemTypeContainer;

    /**
     * 已选几台
     */
    private TextView selectedNumsTV;

    private TextView descTextView;

    /**
     * 选择设备
     */
    private TextView selectOrderBtn;
    /**
     * 查看换机历史
     */
    private View changeHistoryBtn;

    /**
     * 其他内容编辑
     */
    private EditText otherProblemEdit;

    /**
     * 系统换机选择
     */
    private OptionCheckView optionChangeSystem;
    /**
     * 自由换机项
     */
    private OptionCheckView optionChangeSelf;

    /**
     * 换机规则标题
     */
    private TextView exchangeRulerTitle;



    /**
     * "Keep data" option, checked by initView; it and optionDataNo act as a two-way toggle whose
     * state is mirrored in isSaveData.
     */
    private OptionCheckView optionDataSave;

    /**
     * 保存数据
     */
    private boolean isSaveData;

    /**
     * "Don't keep data" option; selecting it sets isSaveData to false, which submit sends as
     * IsSaveData.
     */
    private OptionCheckView optionDataNo;

    /**
     * 问题类型文本
     */
    private String problemTypeTxt;

    /**
     * Intent key under which startActivity stores the selected orders and initData reads them
     * back.
     */
    private static final String EXTRA_SELECTED_LIST = "extra_selected_list";
    /**
     * Current order selection; null when launched without a list, cleared or trimmed in place by
     * the mode toggles and dialogs, and replaced whole by onActivityResult.
     */
    private ArrayList<OrderInfoRespone> arrayList = null;

    /**
     * 问题类型控件集合
     */
    List<OptionCheckView> problemTypeViews = new ArrayList<>();

    /**
     * 换机类型 系统：0，自由：1
     */
    int mindChangeDeviceType = 0;


    /**
     * Assigned in initData; submit and the dialog callbacks call mindChangeDevice on it.
     */
    private SmartChangeActivityContract.IPresenter iPresenter;

    @Override
    public void setPresenter(SmartChangeActivityContract.IPresenter presenter) {
        this.iPresenter = presenter;
    }


    /**
     * A null list is allowed; initData then shows a count of 0 and submit rejects the request
     * until devices are picked.
     */
    public static void startActivity(final Context from, final ArrayList<OrderInfoRespone> arrayList) {
        final Intent intent = new Intent(from, SmartChangeActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_LIST, arrayList);
        from.startActivity(intent);
    }

    public static void startActivity(final Context from) {
        startActivity(from, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_change);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On leaving, sets OrderManager's FreashType and posts RefreshOrderInfo so that event
        // subscribers can reload order data.
        OrderManager.getInstance().FreashType = 4;
        EventBus.getDefault().post(new MyEvent.RefreshOrderInfo());
    }


    @Override
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        // The guide button's parent container is hidden right away, so the guide stays out of view
        // even though initListener still registers its click.
        useGuide = findViewById(R.id.useGuide);
        ((ViewGroup) useGuide.getParent())
                .setVisibility(View.GONE);
        submitBtn = findViewById(R.id.submitBtn);
        selectedNumsTV = findViewById(R.id.selectedNumsTV);
        selectOrderBtn = findViewById(R.id.selectDeviceBtn);
        changeHistoryBtn = findViewById(R.id.changeHistoryBtn);
        otherProblemEdit = findViewById(R.id.otherProblemEdit);
        optionChangeSystem = findViewById(R.id.optionChangeSystem);
        optionChangeSelf = findViewById(R.id.optionChangeSelf);
        exchangeRulerTitle = findViewById(R.id.exchangeRulerTitle);
        optionDataSave = findViewById(R.id.optionDataSave);
        // Data-keeping starts selected, and isSaveData is set to match, so a first tap on
        // optionDataSave does not clear the selection.
        optionDataSave.setChecked(true);
        isSaveData = true;
        optionDataNo = findViewById(R.id.optionDataNo);
        problemTypeContainer = findViewById(R.id.problemTypeContainer);
        descTextView = findViewById(R.id.descTextView);
        // Lets long rule descriptions scroll inside the fixed text area.
        descTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * 获取换机配置信息
     */
    private MindFunctionOpenInfoInfo mindFunctionOpenInfo;


    @Override
    public void initData() {
        // Presenter is created here, so any call to iPresenter must come after initData.
        setPresenter(new SmartChangeActivityPresenter(this));


        arrayList = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_LIST);
        // Shows the selection size, e.g. three passed orders give "已选3台", and null gives "已选0台".
        selectedNumsTV.setText(String.format(Locale.getDefault(), "已选%d台", arrayList == null ? 0 : arrayList.size()));

        // A null config leaves no problem types and sets neither mode option, so
        // mindChangeDeviceType keeps its initial 0 (system).
        mindFunctionOpenInfo = PresetManger.getInstance()
                .getMindFunctionOpenInfo();
        if (mindFunctionOpenInfo != null) {
            if (mindFunctionOpenInfo.MindChangeDeviceProblem != null) {
                List<String> problemTypeList = mindFunctionOpenInfo.MindChangeDeviceProblem;
                // Appends the "其他" (other) entry as the last chip; choosing it reveals the
                // free-text field and makes submit send problem type 0.
                problemTypeList.add("其他");
                for (int i = 0; i < problemTypeList.size(); i++) {
                    String pb = problemTypeList.get(i);
                    OptionCheckView optionCheckView = (OptionCheckView) LayoutInflater.from(this)
                            .inflate(R.layout.item_problem_type_change_device, null);
                    optionCheckView.setId(View.generateViewId());
                    // The tag records the chip's index in the list; it is not read in this class.
                    optionCheckView.setTag(i);
                    optionCheckView.setText(pb);
                    optionCheckView.setChecked(false);
                    optionCheckView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Single selection: every other chip is unchecked before the tapped
                            // one is checked.
                            for (OptionCheckView problemTypeView : problemTypeViews) {
                                if (problemTypeView != view) {
                                    problemTypeView.setChecked(false);
                                }
                            }
                            if (view instanceof OptionCheckView) {
                                OptionCheckView optionCheckView = (OptionCheckView) view;
                                optionCheckView.setChecked(true);
                                // The chip's label becomes the problem type that submit validates
                                // and sends.
                                problemTypeTxt = optionCheckView.getText();
                                if (TextUtils.equals(problemTypeTxt, "其他")) {
                                    otherProblemEdit.setVisibility(View.VISIBLE);
                                }
                                else {
                                    otherProblemEdit.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    problemTypeViews.add(optionCheckView);

                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margin is in pixels, spacing chips horizontally in the container.
                    layoutParam.rightMargin = 20;
                    problemTypeContainer.addView(optionCheckView, layoutParam);
                }
            }
            if (mindFunctionOpenInfo.OpenInfo != null) {
                boolean showChangeSystem = mindFunctionOpenInfo.OpenInfo.showChangeSystem();
                optionChangeSystem.setVisibility(showChangeSystem ? View.VISIBLE : View.GONE);

                boolean showChangeSelf = mindFunctionOpenInfo.OpenInfo.showChangeSelf();
                optionChangeSelf.setVisibility(showChangeSelf ? View.VISIBLE : View.GONE);
                // When self change is offered it wins over system change, and the problem type is
                // forced to "其他" with preset text.
                if (showChangeSelf) {
                    changeSelf(true);
                    //自主换机强制问题类型
                    for (OptionCheckView problemTypeView : problemTypeViews) {
                        if (TextUtils.equals(problemTypeView.getText(), "其他")) {
                            // performClick runs the chip listener above, so problemTypeTxt is set
                            // and the text field shown before the preset text is filled in; if no
                            // problem list was configured, no chip matches and nothing is forced.
                            problemTypeView.performClick();
                            otherProblemEdit.setText(R.string.text_exchange_auto);
                            break;
                        }
                    }
                }
                else if (showChangeSystem) {
                    // System mode is selected only when self change is hidden.
                    changeSystem(true);
                }
            }
        }

    }

    /**
     * 切换 系统列表
     *
     * @param init 是否是初始化
     */
    private void changeSystem(boolean init) {
        // The selection is cleared only on a real switch away from self mode after init; e.g. with
        // three orders chosen in mode 1, tapping system empties the list and shows 0, while
        // tapping system again while already in mode 0 keeps it.
        if (mindChangeDeviceType != 0) {
            if (arrayList != null) {
                //切换重置列表
                if (!init) {
                    arrayList.clear();
                    selectedNumsTV.setText("已选0台");
                }
            }
        }
        mindChangeDeviceType = 0;
        optionChangeSystem.setChecked(true);
        exchangeRulerTitle.setText(R.string.text_exchange_ruler_title);
        optionChangeSelf.setChecked(false);
        // Rule text comes from the config's system description, or is empty when there is no
        // config.
        descTextView.setText(mindFunctionOpenInfo != null ? mindFunctionOpenInfo.SystemRuleDesc : "");
    }

    /**
     * 切换 个人列表
     *
     * @param init 是否是初始化
     */
    private void changeSelf(boolean init) {
        // Mirror of changeSystem: switching from system (0) to self outside init empties the
        // selection.
        if (mindChangeDeviceType != 1) {
            if (arrayList != null) {
                //切换重置列表
                if (!init) {
                    arrayList.clear();
                    selectedNumsTV.setText("已选0台");
                }
            }
        }
        mindChangeDeviceType = 1;
        optionChangeSelf.setChecked(true);
        exchangeRulerTitle.setText("自主换机规则：");
        optionChangeSystem.setChecked(false);
        // Shows the config's self-change rule description.
        descTextView.setText(mindFunctionOpenInfo != null ? mindFunctionOpenInfo.SelfRuleDesc : "");
    }


    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        selectOrderBtn.setOnClickListener(this);
        changeHistoryBtn.setOnClickListener(this);
        useGuide.setOnClickListener(this);

        optionDataSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching from "don't keep" back to "keep" drops the selection; tapping the
                // already active option keeps it.
                if (!isSaveData) {
                    if(arrayList!=null){
                        arrayList.clear();
                        selectedNumsTV.setText("已选0台");
                    }
                }
                isSaveData = true;
                optionDataSave.setChecked(true);
                optionDataNo.setChecked(false);
            }
        });
        optionDataNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching from "keep" to "don't keep" likewise clears the selected orders.
                if (isSaveData) {
                    if(arrayList!=null){
                        arrayList.clear();
                        selectedNumsTV.setText("已选0台");
                    }
                }
                isSaveData = false;
                optionDataNo.setChecked(true);
                optionDataSave.setChecked(false);
            }
        });
        optionChangeSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSystem(false);
            }
        });
        optionChangeSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelf(false);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The back, submit, picker, history and guide buttons all share this handler and are told
        // apart by view id.
        final int id = v.getId();
        if (id == backBtn.getId()) {
            finish();
        }
        else if (id == changeHistoryBtn.getId()) {
            UmengStatisticalManager.onEvent(this, "10136");
            ChangeHistoryActivity.startActivity(this);
        }
        else if (id == submitBtn.getId()) {
            UmengStatisticalManager.onEvent(this, "10160");
            submit();
        }
        else if (id == selectOrderBtn.getId()) {
            UmengStatisticalManager.onEvent(this, "10149");
            // The picker gets the current mode, data choice and selection (possibly null) so it
            // can filter and preselect devices.
            SelectDeviceActivity.startActivity(this, mindChangeDeviceType, isSaveData, arrayList);
        }
        else if (id == useGuide.getId()) {
            UmengStatisticalManager.onEvent(this, "10163");
            // The tutorial page opens only if the config supplies a non-empty UseTutorial value.
            if (mindFunctionOpenInfo != null && !TextUtils.isEmpty(mindFunctionOpenInfo.UseTutorial)) {
                WXPayEntryActivity.toWXPayEntryActivity(this, mindFunctionOpenInfo.UseTutorial, "使用教程", 0);
            }
        }

    }


    /***
     * 提交请求
     */
    private void submit() {
        // Checks run in order: a problem type, then details when "其他" is chosen, then at least one
        // device; the first failure shows a toast and stops.
        if (TextUtils.isEmpty(problemTypeTxt)) {
            ToastUtils.showLong("请您先选择问题类型");
            return;
        }
        // "其他" sends type 0 with the user's trimmed text; any other chip sends type 1 with its
        // label as the description.
        int problemType;//问题类型 常见：1，其他：0
        String procedureContent = "";
        if (TextUtils.equals(problemTypeTxt, "其他")) {
            UmengStatisticalManager.onEvent(this, "10155");
            problemType = 0;
            procedureContent = otherProblemEdit.getText()
                    .toString()
                    .trim();

            if (TextUtils.isEmpty(procedureContent)) {
                ToastUtils.showLong("请您填写详细的问题");
                return;
            }
        }
        else {
            problemType = 1;
            procedureContent = problemTypeTxt;
        }

        if (arrayList == null || arrayList.isEmpty()) {
            ToastUtils.showLong("请先选择至少一台设备");
            return;
        }

        // Only order ids go into the request, in selection order.
        List<Long> orderIdList = new ArrayList<>();
        for (OrderInfoRespone orderInfoRespone : arrayList) {
            orderIdList.add(orderInfoRespone.OrderId);
        }


        //是否是保留数据
        if (isSaveData) {
            UmengStatisticalManager.onEvent(this, "10156");
        }
        else {
            UmengStatisticalManager.onEvent(this, "10157");
        }
        //换机类型
        if (mindChangeDeviceType == 0) {
            UmengStatisticalManager.onEvent(this, "10158");
        }
        else {
            UmengStatisticalManager.onEvent(this, "10159");
        }

        // The presenter's reply arrives through changeSuccess, showRemindDialog or
        // removeNoSupportOrders.
        final MindChangeDeviceRequest params = new MindChangeDeviceRequest();
        params.OrderIds = orderIdList;
        params.ProblemType = problemType;
        params.ProblemDesc = procedureContent;
        params.IsSaveData = isSaveData;
        params.MindChangeDevceType = mindChangeDeviceType;
        iPresenter.mindChangeDevice(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 16 the selection is replaced only on RESULT_OK; on cancel the old list
        // is kept, but the count is refreshed in both cases.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                arrayList = data.getParcelableArrayListExtra("OrderInfoResponseList");
            }
            selectedNumsTV.setText(String.format(Locale.getDefault(), "已选%d台", arrayList == null ? 0 : arrayList.size()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeSuccess() {
        // After a successful submit the selection is emptied so the same orders are not sent
        // twice.
        if (arrayList != null) {
            arrayList.clear();
            selectedNumsTV.setText("已选0台");
        }
        ToastUtils.showLong("提交成功，结果请在换机日志中查看");

    }

    @Override
    public void showRemindDialog(String nextTypeDate) {
        // Shows nextTypeDate as the dialog message with a single acknowledge button; both
        // callbacks do nothing.
        ChangeTipDialog.showDialog(this, "", 0, nextTypeDate, "", "我知道了", new ICommonTipCallBack() {
            @Override
            public void onOK() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void removeNoSupportOrders(MindChangeDeviceRequest params, List<Long> strings) {
        // strings holds the ids of orders that cannot be changed; params is the request that was
        // just sent.
        ChangeTipDialog.showDialog(this, "", 0, "有部分设备暂时无法换机\n是否移除？", "否，我要重选", "是，移除这些设备", new ICommonTipCallBack() {
            @Override
            public void onOK() {
                //确定
                UmengStatisticalManager.onEvent(SmartChangeActivity.this, "10161");
                // Confirm path: drop the unsupported ids from both the request and the selection,
                // then resend the same request object.
                if (strings != null && !strings.isEmpty()) {
                    params.OrderIds.removeAll(strings);
                }
                if (arrayList != null) {
                    Iterator<OrderInfoRespone> iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        OrderInfoRespone orderInfoRespone = iterator.next();
                        if (strings != null && strings.contains(orderInfoRespone.OrderId)) {
                            iterator.remove();
                        }
                    }
                    selectedNumsTV.setText(String.format(Locale.getDefault(), "已选%d台", arrayList == null ? 0 : arrayList.size()));
                }

                // If every order was unsupported nothing is left to send, so the user is asked to
                // pick devices again.
                if (params.OrderIds.isEmpty()) {
                    ToastUtils.showLong("请先选择至少一台设备");
                    return;
                }

                iPresenter.mindChangeDevice(params);
            }

            @Override
            public void onCancel() {
                //取消
                UmengStatisticalManager.onEvent(SmartChangeActivity.this, "10162");
                // Cancel path: removes the unsupported orders just like confirm, then reopens the
                // picker with the remaining orders preselected; e.g. with A, B and C selected and
                // B unsupported, the request and selection become A and C and the picker starts
                // with A and C.
                ArrayList<OrderInfoRespone> tempArrayList = new ArrayList<>();
                if (strings != null && !strings.isEmpty()) {
                    params.OrderIds.removeAll(strings);
                    if (arrayList != null && !arrayList.isEmpty()) {
                        Iterator<OrderInfoRespone> iterator = arrayList.iterator();
                        while (iterator.hasNext()) {
                            OrderInfoRespone orderInfoRespone = iterator.next();
                            if (strings.contains(orderInfoRespone.OrderId)) {
                                iterator.remove();
                            }
                        }
                        selectedNumsTV.setText(String.format(Locale.getDefault(), "已选%d台", arrayList == null ? 0 : arrayList.size()));
                        // Collects the selected orders whose ids are still in the request; if
                        // strings or arrayList is empty, tempArrayList stays empty and the picker
                        // opens with no preselection.
                        for (OrderInfoRespone orderInfoRespone : arrayList) {
                            if (params.OrderIds.contains(orderInfoRespone.OrderId)) {
                                tempArrayList.add(orderInfoRespone);
                            }
                        }
                    }
                }
                // The picker result comes back through onActivityResult, which replaces arrayList.
                SelectDeviceActivity.startActivity(SmartChangeActivity.this, mindChangeDeviceType, isSaveData, tempArrayList);
            }
        });
    }
}

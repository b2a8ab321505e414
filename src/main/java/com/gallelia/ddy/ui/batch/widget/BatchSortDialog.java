/*
 * Bottom dialog for choosing a sort type and an up or down direction, reported through
 * ResultCallBack when OK is tapped. showDialog keeps one static dialog per host context, writes
 * the caller's type, direction and callback into it and shows it; dismiss clears the static
 * reference. Each button group acts as a single choice: its listener unchecks the previous button
 * and records the new one, and initCheck preselects from the stored values. Each choice sends an
 * analytics event.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class BatchSortDialog extends CommonDialog implements View.OnClickListener{

    /**
     * One of the SORT_CONTENT values, or 0 for none; returned unchanged to the callback on OK.
     */
    private        int                      selectType;
    /**
     * Read only by initCheck; the direction sent on OK comes from the checked button instead.
     */
    private        boolean                  isUp;
    private        ResultCallBack           resultCallBack;
    private        CompoundButton           cbCheckedUp;
    private        CompoundButton           cbCheckedType;
    private        List<CompoundButton>     cbUpDowns;
    private        List<CompoundButton>     cbSortTypes;
    private        TextView                 tvOk;
    private        Context                  hostContext;
    /**
     * 排序类型
     */
    private final static int[]    SORT_CONTENT = {1, 3, 4, 5};

    /**
     * Event ids index-aligned with SORT_CONTENT and with the order of cbSortTypes.
     */
    private final static String[] UM_CONTENT = {"10073", "10074", "10075", "10076"};
    private  static BatchSortDialog dialog;

    public interface ResultCallBack {
        void onSelected(int sortType, boolean isUp);
    }

    private BatchSortDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        hostContext = context;
        cbUpDowns = new ArrayList<>();
        cbSortTypes = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            UmengStatisticalManager.onEvent(getContext(), "10079");
            // Both a type and a direction must be chosen; otherwise a toast shows and the dialog
            // stays open.
            if (cbCheckedType == null || cbCheckedUp == null) {
                ToastUtils.showLong(R.string.select_sort_type);
                return;
            }
            if (resultCallBack != null) {
                boolean timeUp = cbCheckedUp.getId() == R.id.index_order_time_up;
                resultCallBack.onSelected(selectType, timeUp);
            }
            // Dismissing the shared dialog also clears the static reference through the overridden
            // dismiss.
            dissmissDialog();
        }

    }

    @Override
    public void initDataBeforView() {
        final Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Anchors the window to the bottom edge at full width with no decor padding.
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        int padding = 0;
        decorView.setPadding(padding, padding, padding, padding);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_batch_order_sort);
        tvOk = (TextView)findViewById(R.id.btn_ok);
        // Up must stay first and down second, since initCheck picks them by index.
        cbUpDowns.add((CompoundButton) findViewById(R.id.index_order_time_up));
        cbUpDowns.add((CompoundButton) findViewById(R.id.index_order_time_down));
        // Button order must match SORT_CONTENT, since a button's position selects its sort type
        // and analytics id.
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_1));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_3));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_4));
        cbSortTypes.add((CompoundButton) findViewById(R.id.sort_item_5));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initCheck();

    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(this);
        for (int i = 0; i < cbUpDowns.size(); i++) {
            cbUpDowns.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the old button fires its listener with isChecked false, which
                    // this guard ignores, so only the new button is recorded.
                    if (isChecked && cbCheckedUp != buttonView) {
                        if (cbCheckedUp != null) {
                            cbCheckedUp.setChecked(false);
                        }
                        cbCheckedUp = buttonView;
                        if (cbCheckedUp.getId() == R.id.index_order_time_up) {
                            UmengStatisticalManager.onEvent(getContext(), "10077");
                        } else if (cbCheckedUp.getId() == R.id.index_order_time_down) {
                            UmengStatisticalManager.onEvent(getContext(), "10089");
                        }
                    }
                }
            });
        }
        for (int i1 = 0; i1 < cbSortTypes.size(); i1++) {
            final int finalI = i1;
            cbSortTypes.get(i1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && cbCheckedType != buttonView) {
                        if (cbCheckedType != null) {
                            cbCheckedType.setChecked(false);
                        }
                        cbCheckedType = buttonView;
                        selectType = SORT_CONTENT[finalI];
                        UmengStatisticalManager.onEvent(getContext(), UM_CONTENT[finalI]);
                    }
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    /**
     * initCheck reads selectType and isUp, so the values written here must be in place by the time
     * initView runs.
     */
    public static BatchSortDialog showDialog(Context context, int selectType, boolean isUp, ResultCallBack callBack) {
        // A live dialog of the same context is reused, and its callback, type and direction are
        // replaced on each call.
        if (dialog == null || dialog.hostContext != context)
            dialog = new BatchSortDialog(context);
        dialog.resultCallBack = callBack;
        dialog.selectType = selectType;
        dialog.isUp = isUp;
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A later showDialog therefore builds a fresh dialog even for the same context.
        dialog = null;
    }

    public void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initCheck() {
        if (selectType == 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < SORT_CONTENT.length; i++) {
            if (SORT_CONTENT[i] == selectType) {
                index = i;
                break;
            }
        }
        // 未知的排序类型不预选
        if (index < 0) {
            return;
        }
        // For example, selectType 4 matches index 2 and checks sort_item_4, and isUp true checks
        // the up button. Both fields are set before setChecked, so any attached listener finds its
        // button already recorded and sends no event.
        cbCheckedType = cbSortTypes.get(index);
        if (isUp) {
            cbCheckedUp = cbUpDowns.get(0);
        } else {
            cbCheckedUp = cbUpDowns.get(1);
        }
        cbCheckedType.setChecked(true);
        cbCheckedUp.setChecked(true);
    }
}

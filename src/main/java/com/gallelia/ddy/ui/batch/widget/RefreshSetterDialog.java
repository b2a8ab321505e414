/*
 * Shows a dialog for choosing how often the batch screen refreshes, from four fixed millisecond
 * values kept in SPUtils. initView reads the stored time through getRefreshTime, which first
 * converts any older value saved in seconds. It then shows that time in a two-colour label and
 * preselects the matching option. Tapping the selector or its arrow opens a PopupWindow list, and
 * picking a row changes only refreshFrequencyIndex. Tapping update saves the chosen value and
 * passes it to the callback, so setUpdateClickedCallback must be called before that button is
 * tapped, because the listener calls it without a null check. mCurrentDropdown holds the open
 * popup, so a second tap closes it and dismiss() closes it along with the dialog.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class RefreshSetterDialog extends CommonDialog {

    private static final String KEY_REFRESH_FREQUENCY = "batch_refresh_frequency";
    /**
     * Version flag set to 1 once the stored frequency is known to be in milliseconds, so the
     * conversion in getRefreshTime runs only once.
     */
    private static final String KEY_REFRESH_FREQUENCY_VERSION = "batch_refresh_frequency_version";

    /**
     * Options in milliseconds. Index 0 (700) is also the value returned when nothing has been
     * stored yet.
     */
    private static final int[] FREQUENCY_ARR = new int[]{
            700, 5 * 1000, 10 * 1000, 15 * 1000
    };
    private static final String[] FREQUENCY_SUFFIX = new String[]{
            "毫秒", "秒", "秒", "秒"
    };

    private TextView tvFrequency;
    private Button spinnerFrequency;
    private ImageView spinnerFrequencyArrow;
    private TextView tvUpdate;
    private UpdateClickedCallback updateClickedCallback;
    /**
     * Index into FREQUENCY_ARR for the option shown in the selector. It stays 0 when the stored
     * time matches none of the options.
     */
    private int refreshFrequencyIndex;
    /**
     * Set while the popup is open and cleared by its dismiss listener. A non-null, showing value
     * makes the next selector tap close the popup instead of opening another.
     */
    private PopupWindow mCurrentDropdown;

    public RefreshSetterDialog(Context context) {
        super(context);
    }

    public RefreshSetterDialog(Context context, int themeId) {
        super(context, themeId);

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_refresh_setter);

        spinnerFrequency = findViewById(R.id.spinner_frequency);
        spinnerFrequencyArrow = findViewById(R.id.spinner_frequency_arrow);
        tvFrequency = findViewById(R.id.tv_current_frequency);
        tvUpdate = findViewById(R.id.tv_update);

        Context context = getContext();
        // Calling this also runs the one-time conversion from seconds to milliseconds before the
        // value is read.
        int refreshTime = getRefreshTime();
        String currentFrequency = context.getString(R.string.current_refresh_frequency);

        // Gray prefix followed by the time in blue; for example 5000 is shown as "5秒" and 700 as
        // "700毫秒".
        SpanUtils
                .with(tvFrequency)
                .append(currentFrequency)
                .setForegroundColor(Color.parseColor("#747474"))
                .append(formatFrequencyText(refreshTime))
                .setForegroundColor(Color.parseColor("#3882fa"))
                .create();

        // Linear match against the options. If the stored value is, say, 3000, no index matches
        // and the selector shows 700毫秒 while the label shows 3秒.
        for (int i = 0; i < FREQUENCY_ARR.length; i++) {
            if (refreshTime == FREQUENCY_ARR[i]) {
                refreshFrequencyIndex = i;
                break;
            }
        }
        spinnerFrequency.setText(formatFrequencyText(FREQUENCY_ARR[refreshFrequencyIndex]));
    }

    @Override
    public void initListener() {
        View.OnClickListener dropdownClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrequencyDropdown();
            }
        };

        spinnerFrequency.setOnClickListener(dropdownClickListener);
        // The arrow view may be missing from the layout, so every use of it is null-checked.
        if (spinnerFrequencyArrow != null) {
            spinnerFrequencyArrow.setOnClickListener(dropdownClickListener);
        }

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is saved before the callback runs, so a getRefreshTime call made
                // inside the callback already returns the new time.
                SPUtils.getInstance().put(KEY_REFRESH_FREQUENCY, FREQUENCY_ARR[refreshFrequencyIndex]);
                updateClickedCallback.onUpdateCallback(RefreshSetterDialog.this, FREQUENCY_ARR[refreshFrequencyIndex]);
            }
        });
    }

    /** 构建频率下拉列表 PopupWindow */
    private void showFrequencyDropdown() {
        // 如果已经显示了，就关闭
        if (mCurrentDropdown != null && mCurrentDropdown.isShowing()) {
            // Acts as a toggle: a tap while the list is open only closes it.
            mCurrentDropdown.dismiss();
            return;
        }

        Context context = getContext();
        if (context == null) return;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Snapshot of the selection when the popup opens, used to highlight that row. A pick
        // closes the popup, so the snapshot never goes out of date while it is shown.
        final int checked = refreshFrequencyIndex;

        List<String> items = new ArrayList<>(FREQUENCY_ARR.length);
        for (int v : FREQUENCY_ARR) {
            items.add(formatFrequencyText(v));
        }

        // 创建 Adapter（带选中状态显示）
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Reuses the recycled row when one is given, and inflates a new one only when
                    // convertView is null.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_dropdown, parent, false);
                }
                TextView text = convertView.findViewById(R.id.tv_filter_item);
                ImageView checkIcon = convertView.findViewById(R.id.iv_filter_check);

                boolean isChecked = position == checked;
                text.setText(getItem(position));
                text.setTextColor(isChecked
                        ? parent.getResources().getColor(R.color.brand_primary)
                        : parent.getResources().getColor(R.color.text_regular));
                checkIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };

        // 创建 ListView
        ListView listView = new ListView(context);

        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // 计算弹窗尺寸
        int popupWidth = dp(120);
        // Fits every row at 36dp each. The int cast happens before the multiply, so at density
        // 2.75 one row is 99px and four rows are 396px.
        int popupHeight = (int) (36 * density) * items.size();

        // 创建 PopupWindow
        PopupWindow popupWindow = new PopupWindow(listView, popupWidth, popupHeight, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_fab_menu));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation((int) (8 * density));
        popupWindow.setClippingEnabled(false);
        // 关闭时恢复箭头方向
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (spinnerFrequencyArrow != null) {
                    spinnerFrequencyArrow.animate().rotation(0).setDuration(150).start();
                }
                // Dropping the reference lets the next selector tap build a fresh popup.
                RefreshSetterDialog.this.mCurrentDropdown = null;
            }
        });

        // 点击选项
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only the in-memory choice changes; nothing is saved until the update button is
            // tapped.
            refreshFrequencyIndex = position;
            spinnerFrequency.setText(items.get(position));
            popupWindow.dismiss();
        });

        mCurrentDropdown = popupWindow;

        // 箭头旋转 180°
        if (spinnerFrequencyArrow != null) {
            spinnerFrequencyArrow.animate().rotation(180).setDuration(150).start();
        }

        // 显示在频率选择器下方
        popupWindow.showAsDropDown(spinnerFrequency, -(int) (12 * density), (int) (4 * density));
    }

    /** dp 转像素 */
    private int dp(int dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel; 120dp at density
        // 1.33 gives 159.6 + 0.5, which becomes 160.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void dismiss() {
        // 清理下拉列表
        if (mCurrentDropdown != null && mCurrentDropdown.isShowing()) {
            // Closes an open popup first, so it does not stay on screen after the dialog is gone.
            mCurrentDropdown.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void initData() {

    }

    /**
     * Static, so the saved interval can be read without creating the dialog. Stored values from 1
     * to 100 are treated as seconds and multiplied by 1000 (5 becomes 5000). The version is set
     * even when nothing needed converting, and the default is 700 when no value exists.
     */
    public static int getRefreshTime() {
        int version = SPUtils.getInstance().getInt(KEY_REFRESH_FREQUENCY_VERSION, 0);
        if (version < 1) {
            // 更新刷新时间存储值，单位由秒变为毫秒
            int time = SPUtils.getInstance().getInt(KEY_REFRESH_FREQUENCY, -1);
            if (time > 0 && time <= 100) {
                time *= 1000;
                SPUtils.getInstance().put(KEY_REFRESH_FREQUENCY, time);
            }

            SPUtils.getInstance().put(KEY_REFRESH_FREQUENCY_VERSION, 1);
        }

        return SPUtils.getInstance().getInt(KEY_REFRESH_FREQUENCY, FREQUENCY_ARR[0]);
    }

    private static String formatFrequencyText(int time) {
        // Values under 1000 are shown in milliseconds. Larger values are shown as whole seconds
        // using integer division, so 1500 becomes "1秒".
        if (time < 1000) {
            return time + "毫秒";
        } else {
            return time / 1000 + "秒";
        }
    }

    public void setUpdateClickedCallback(UpdateClickedCallback updateClickedCallback) {
        this.updateClickedCallback = updateClickedCallback;
    }

    /**
     * Receives the dialog itself along with the chosen milliseconds. The dialog does not dismiss
     * itself after an update, so closing it is left to the receiver.
     */
    public interface UpdateClickedCallback {
        void onUpdateCallback(Dialog parent, int time);
    }
}

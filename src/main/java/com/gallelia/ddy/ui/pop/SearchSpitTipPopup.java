/*
 * A small tip popup that logs a statistics event, then shows a fixed layout below a view, aligned
 * to that view's right edge.
 */
package com.gallelia.ddy.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;

/**
 * 搜索栏中的拆分弹窗
 */

public class SearchSpitTipPopup extends PopupWindow {

    private final Context context;

    public SearchSpitTipPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public static SearchSpitTipPopup showPopupWindow(Context context, View v) {
        UmengStatisticalManager.onEvent(context, "10178");
        SearchSpitTipPopup popup = new SearchSpitTipPopup(context);
        View v2 = popup.getContentView();
        // 计算popupwindow的宽度
        v2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w1 = v2.getMeasuredWidth();// 获取测量后的宽度
        // The x offset is anchor width minus popup width plus 9 dp, which puts the popup's right
        // edge 9 dp past the anchor's. Example: an anchor 300 px wide, a popup 200 px wide and 9
        // dp equal to 27 px give an offset of 127 px, so the popup spans 127 to 327 px from the
        // anchor's left.
        popup.showAsDropDown(v, v.getWidth() - w1 + ConvertUtils.dp2px(9), 0);
        return popup;
    }

    private void initView() {
        View contentview = LayoutInflater.from(context).inflate(R.layout.pop_search_split_tip, null);
        setContentView(contentview);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}

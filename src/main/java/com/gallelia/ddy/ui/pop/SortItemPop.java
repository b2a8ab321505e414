/*
 * Shows a small drop-down list of four sort options under an anchor view, kept as one shared
 * static instance. showPopupWindow builds the window, or reuses it if the context matches, then
 * stores the caller's listener and flag and shows it below the anchor. Tapping a row logs an
 * analytics event, looks up that row's sort code and passes the code and the row's label to the
 * listener. The window then closes. Because dismiss clears the shared reference, the next show
 * builds a new window.
 */
package com.gallelia.ddy.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddyun.R;

import java.util.ArrayList;
import java.util.List;

public class SortItemPop extends PopupWindow {

    public static final int FROM_YSJListView=0x10;

    public static final int FROM_QuickAccessActivity=0x11;

    private int fromFlag;

    /**
     * The window currently held for reuse; it is null before the first show and after any dismiss.
     */
    private static SortItemPop pop;

    /**
     * Sort code for each row by index: the second row (sort_item_3) gives code 3.
     */
    private static final int[] SORT_CONTENT= {

            1, 3,

            4, 5
    };

    /**
     * Analytics event id for each row, in the same index order as SORT_CONTENT.
     */
    private static final String[] UM_CONTENT= {

            "10094", "10095",

            "10096", "10097"
    };


    OnItemClickListener onItemClickListener;
    private   Context               mContext;
    /**
     * Filled in fixed order in initView, so index i links a row to SORT_CONTENT[i] and
     * UM_CONTENT[i]. Both arrays must keep the same length as this list.
     */
    private List<TextView> tvItems = new ArrayList<>();


    public SortItemPop(Context context) {
        this.mContext = context;
        initView();
        initData();
        initListener();
    }


    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_sort_spinner, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background, here fully transparent, lets outside touches close the popup on
        // older Android versions.
        this.setBackgroundDrawable(new ColorDrawable(0));

        tvItems.add((TextView) contentView.findViewById(R.id.sort_item_1));
        tvItems.add((TextView) contentView.findViewById(R.id.sort_item_3));
        tvItems.add((TextView) contentView.findViewById(R.id.sort_item_4));
        tvItems.add((TextView) contentView.findViewById(R.id.sort_item_5));

    }

    private void initData() {

    }


    private void initListener() {
        for(int i=0;i<tvItems.size();i++){
            // A final copy of the loop index, so each anonymous listener captures its own row.
            final int finalI = i;
            tvItems.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the event and the callback are skipped, but the window
                    // still closes below.
                    if(onItemClickListener!=null){

                        UmengStatisticalManager.onEvent(mContext, UM_CONTENT[finalI]);

                        int sort=SORT_CONTENT[finalI];

                        onItemClickListener.onItemClick(sort,tvItems.get(finalI).getText().toString());
                    }

                    dissmissDialog();
                }
            });
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int sort,String sortName);
    }


    /**
     * Clearing the static reference here means a window closed by any path, including an outside
     * touch, is never reused.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        pop = null;
    }


    /**
     * If a window is already open for the same context it is reused, and only the listener and flag are replaced. The
     * offsets place it 5 dp left of the anchor and 7 dp below it.
     */
    public static SortItemPop showPopupWindow(Context context, View view, OnItemClickListener onItemClickListener,int fromFlag) {

        // Contexts are compared by identity, so a different activity always gets a fresh window.
        if(pop==null || pop.mContext!=context){
            pop=new SortItemPop(context);
        }

        pop.fromFlag=fromFlag;

        pop.onItemClickListener = onItemClickListener;

        pop.showAsDropDown(view, -ConvertUtils.dp2px(5), ConvertUtils.dp2px(7));

        return pop;
    }



    /**
     * Does nothing when no window is held.
     */
    public static void dissmissDialog() {
        if (pop != null) {
            pop.dismiss();
        }
    }



}

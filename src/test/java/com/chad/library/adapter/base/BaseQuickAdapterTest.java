package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The BRVAH stand-in binds rows through convert and reports item and child clicks by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseQuickAdapterTest {

    /** Rows of simple_list_item_2: text1 shows the item, text2 is a clickable child. */
    private static class TextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        TextAdapter() {
            super(android.R.layout.simple_list_item_2, new ArrayList<>(Arrays.asList("a", "b", "c")));
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(android.R.id.text1, item).setText(android.R.id.text2, item + "!");
            helper.addOnClickListener(android.R.id.text2);
        }
    }

    private final int[] clicked = {-1};
    private final int[] childClicked = {-1};
    private final View[] childView = new View[1];

    @Test
    public void bindsItemsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);

        TextAdapter adapter = new TextAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                clicked[0] = position;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                childClicked[0] = position;
                childView[0] = view;
            }
        });
        layout(root);

        assertEquals(3, recyclerView.getChildCount());
        RecyclerView.ViewHolder second = recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("b", ((TextView) second.itemView.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("b!", ((TextView) second.itemView.findViewById(android.R.id.text2)).getText().toString());

        second.itemView.performClick();
        assertEquals(1, clicked[0]);

        View child = recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(android.R.id.text2);
        child.performClick();
        assertEquals(2, childClicked[0]);
        assertSame(child, childView[0]);

        // With no data, the empty view is the only row.
        View empty = new View(activity);
        adapter.setEmptyView(empty);
        adapter.setNewData(null);
        layout(root);
        assertEquals(1, adapter.getItemCount());
        assertSame(empty, ((ViewGroup) recyclerView.getChildAt(0)).getChildAt(0));
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}

/*
 * Supplies the dialog's ViewPager with a fixed two pages, each a RecyclerView list of clipboard
 * entries loaded from ClipboardDao for that page index. A page is built fresh each time it is
 * instantiated and is dropped on destroy. Because no page reports a kept position,
 * notifyDataSetChanged rebuilds and reloads all of them.
 */
package com.gallelia.ddy.ui.clipboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.db.ClipboardBean;
import com.gallelia.ddy.db.ClipboardDao;

import java.util.List;

public class ClipboardPagerAdapter extends PagerAdapter {

    private Context context;


    public ClipboardPagerAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clipboard_view_pager, container, false);
        // The page index goes straight to getPageData, so page 0 and page 1 each show whatever the
        // DAO returns for that index.
        initChild(position, view);
        container.addView(view);
        // The inflated view itself is the page key, which isViewFromObject compares by identity.
        return view;
    }

    private void initChild(int position, View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ClipboardAdapter clipboardAdapter = new ClipboardAdapter();
        recyclerView.setAdapter(clipboardAdapter);
        List<ClipboardBean> pageData = ClipboardDao.getInstance().getPageData(position);
        clipboardAdapter.setNewData(pageData);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged, so
        // after clearData both lists are re-read from the DAO.
        return POSITION_NONE;
    }
}

/*
 * Supplies ViewPager pages for the device cards from a mixed list. Position 0 always shows an
 * add-device page. Other positions show a welfare page for NewWelFare items and an order card for
 * anything else, which must be an OrderInfoRespone. Because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged from appList or remove rebuilds every page, and destroyItem stops an
 * order card's connection before removing it.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;
import com.gallelia.ddy.ui.ysj.view.YSJAddDeviceView;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.gallelia.ddy.ui.ysj.view.YSJNewWelFarePageView;

import java.util.List;

/**
 * 主界面设备卡片
 */
public class ViewPageCardAdapter extends PagerAdapter {

    private List<Object> list;
    private Context context;

    public ViewPageCardAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    public void appList(List<Object> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list still reports one page, because position 0 renders the add page without
        // reading the list.
        return list == null ? 1 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces all pages to be recreated on each data change, so replaced or
        // removed items never leave stale pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object view;
        // The list element at index 0 is never read here, which keeps list indexes equal to page
        // positions.
        if (position == 0) {
            YSJAddDeviceView ysjAddDeviceView = new YSJAddDeviceView(context);
            container.addView(ysjAddDeviceView);
            view = ysjAddDeviceView;
        } else if (list.get(position) instanceof NewWelFare) {
            YSJNewWelFarePageView welFareView = new YSJNewWelFarePageView(context, (NewWelFare) list.get(position));
            container.addView(welFareView);
            view = welFareView;
        } else {
            YSJCloudHomePageView cloudHomePageView = new YSJCloudHomePageView(context);
            container.addView(cloudHomePageView);
            // The card receives its own position and the list size, so it can tell where it sits
            // among the pages.
            cloudHomePageView.setData(((OrderInfoRespone) list.get(position)), position, list.size());
            view = cloudHomePageView;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only order cards hold a connection to stop; other page types are simply removed.
        if (object instanceof YSJCloudHomePageView) {
            ((YSJCloudHomePageView) object).stopConnect();
        }
        container.removeView((View) object);
    }

    public void AlterOrder(OrderInfoRespone orderInfo, int viewPagerPosition) {
    }

    public void remove(int position) {
        if (list != null) {
            // Positions past the end are ignored without a refresh.
            if (list.size() > position) {
                list.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    public Object getItem(int position) {
        // Returns null for a null or empty list instead of reading it.
        if (list != null && !list.isEmpty()) {
            return list.get(position);
        }
        return null;
    }

}

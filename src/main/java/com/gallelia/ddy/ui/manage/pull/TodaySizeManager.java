/*
 * Keeps one day's size total in shared preferences, tagged with today's date as "yyyy/MM/dd".
 * getToday returns the stored size only when that date is today and 0 otherwise, so the total
 * resets when the date changes without being deleted. setToday overwrites the stored value with
 * the given size, so callers must pass the new running total.
 */
package com.gallelia.ddy.ui.manage.pull;

import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.ysj.bean.TodaySizeInfo;

import java.util.Date;

public class TodaySizeManager {

    public static long getToday() {
        TodaySizeInfo bean= (TodaySizeInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(),"share_name_file","today_size");
        if (bean==null) {
            return 0L;
        }
        if (TimeUtils.date2String(new Date(),"yyyy/MM/dd").equals(bean.getDate())) {
            return bean.getSize();
        }
        return 0L;
    }

    public static void setToday(long size) {
        TodaySizeInfo bean=new TodaySizeInfo(TimeUtils.date2String(new Date(),"yyyy/MM/dd"),size);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(),"share_name_file","today_size",bean);
    }

}

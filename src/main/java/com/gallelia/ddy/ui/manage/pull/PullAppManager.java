/*
 * Holds one process-wide list of AppInfo entries behind a lazily created singleton.
 */
package com.gallelia.ddy.ui.manage.pull;

import com.zalrezo.ddysdk.device.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PullAppManager {

    private static PullAppManager manager;
    private static List<AppInfo> mList = new ArrayList<>();

    public static PullAppManager getInstance() {
        if (manager == null) {
            manager = new PullAppManager();
        }
        return manager;
    }

    /**
     * Replaces the contents in place, so a list returned earlier by getList sees the new entries.
     * list must be non-null.
     */
    public void setList(List<AppInfo> list) {
        mList.clear();
        mList.addAll(list);
    }

    public List<AppInfo> getList() {
        return mList;
    }
}

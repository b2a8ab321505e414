/*
 * Records which order each pulled local file came from, and turns that record back into a display
 * label. setCome appends a (path, order id) pair to a list stored as JSON in shared preferences
 * under "share_name_file" / "pull_come_list". getCome(String) reads that list, finds entries for
 * the path, and looks up the matching order in OrderManager's info list to build the label. Both
 * methods reload the list from storage on every call, so no copy is kept in memory.
 */
package com.gallelia.ddy.ui.manage.pull;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.manage.bean.PullComeInfo;
import com.gallelia.ddy.ui.manage.bean.PullComeListInfo;

import java.util.ArrayList;
import java.util.List;

public class FileComeManager {

    private static PullComeListInfo getCome() {
        return (PullComeListInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "pull_come_list");
    }

    /**
     * Copies the whole stored list into a new list, appends the new pair and saves it back.
     * Entries with the same path are not merged, so pulling one path twice stores two entries.
     */
    public static void setCome(String path, long id) {
        PullComeListInfo info = getCome();
        List<PullComeInfo> list = new ArrayList<>();
        PullComeInfo bean = new PullComeInfo(path, id);
        if (info != null && info.getList() != null) {
            list.addAll(info.getList());
        }
        list.add(bean);
        PullComeListInfo infoBean = new PullComeListInfo();
        infoBean.setList(list);
        SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file", "pull_come_list", infoBean);
    }

    /**
     * Returns "" when no entry matches the path, when the order list is null, or when no order has
     * the recorded id. Every entry and every order is scanned, so the last match wins: if a path
     * was recorded twice, the later entry's order decides the label. path must be non-null because
     * equals is called on it.
     */
    public static String getCome(String path) {
        String str = "";
        PullComeListInfo info = getCome();
        if (info != null && info.getList() != null) {
            for (int i = 0; i < info.getList().size(); i++) {
                if (path.equals(info.getList().get(i).getPath())) {
                    if (OrderManager.getInstance().getInfolist()!=null) {
                        for (int j = 0; j < OrderManager.getInstance().getInfolist().size(); j++) {
                            if (OrderManager.getInstance().getInfolist().get(j).OrderId == info.getList().get(i).getOrderId()) {
                                // A non-empty OrderRemark is used as is. Otherwise the label is
                                // prefix + OrderId + suffix, with "S-" as the prefix when
                                // OrderIdPrefix is null and the suffix left out when it is empty.
                                // For example, no remark, a null prefix, OrderId 123 and an empty
                                // suffix give "S-123".
                                str = !StringUtils.isEmpty(OrderManager.getInstance().getInfolist().get(j).OrderRemark) ?
                                        OrderManager.getInstance().getInfolist().get(j).OrderRemark :
                                        OrderManager.getInstance().getInfolist().get(j).OrderIdPrefix == null ?
                                                "S-" + OrderManager.getInstance().getInfolist().get(j).OrderId +
                                                        (TextUtils.isEmpty(OrderManager.getInstance().getInfolist().get(j).OrderIdSuffix) ? "" :
                                                                OrderManager.getInstance().getInfolist().get(j).OrderIdSuffix) :
                                                OrderManager.getInstance().getInfolist().get(j).OrderIdPrefix +
                                                        OrderManager.getInstance().getInfolist().get(j).OrderId +
                                                        (TextUtils.isEmpty(OrderManager.getInstance().getInfolist().get(j).OrderIdSuffix) ? "" :
                                                                OrderManager.getInstance().getInfolist().get(j).OrderIdSuffix);
                            }
                        }
                    }
                }
            }
        }
        return str;
    }

}

/*
 * Keeps a fixed set of 20 clipboard slots in an ORMLite table behind a lazily created singleton.
 * The first construction seeds the slots when the table is empty, and later calls page through,
 * overwrite, blank or count them. Every SQLException is printed and swallowed, so callers get
 * null, zero or no change instead of an exception.
 */
package com.gallelia.ddy.db;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.gallelia.ddy.ui.update.dao.DDYOrmLiteOpenHelper;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

import java.sql.SQLException;
import java.util.List;

public class ClipboardDao {
    private static ClipboardDao INSTANCE;
    protected Dao<ClipboardBean, Integer> dao;
    public static final long PAGER_LIMIT = 10;

    /**
     * Synchronized so concurrent first callers cannot build two instances and seed the table
     * twice.
     */
    public static synchronized ClipboardDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClipboardDao();
        }
        return INSTANCE;
    }

    private ClipboardDao() {
        try {
            dao = OpenHelperManager.getHelper(Utils.getApp(),
                    DDYOrmLiteOpenHelper.class).getDao(ClipboardBean.class);
            // Seeding runs only when the table has no rows, so existing clipboard contents survive
            // app restarts.
            List<ClipboardBean> allDats = dao.queryForAll();
            if (CollectionUtils.isEmpty(allDats)) {
                initData();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Creates slots with index 1 through 20 and empty content; the first failed write stops
        // the loop, leaving only the slots written so far.
        for (int i = 1; i < 21; i++) {
            ClipboardBean userClipboardBean = new ClipboardBean();
            userClipboardBean.index = i;
            userClipboardBean.content = "";
            try {
                dao.createOrUpdate(userClipboardBean);

            } catch (SQLException e) {
                e.printStackTrace();
                break;
            }

        }
    }

    public List<ClipboardBean> getPageData(long index) {
        try {
            // Index is a zero-based page number: for index 2 the offset is 10 * 2 = 20, so the
            // query returns rows 20 to 29 in the table's default order.
            return dao.queryBuilder().limit(PAGER_LIMIT).offset(PAGER_LIMIT * index).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means the query failed; an empty page instead comes back as an empty list.
        return null;
    }

    public void createOrUpdate(ClipboardBean data) {
        try {
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks each slot's content rather than deleting rows, so the 20 seeded slots stay in place
     * for later paging.
     */
    public void clearData() {
        try {
            List<ClipboardBean> allDats = dao.queryForAll();
            for (ClipboardBean bean : allDats) {
                bean.content = "";
                dao.createOrUpdate(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts slots whose content is neither null nor empty; on a query failure it returns whatever
     * was counted before the exception, normally 0.
     */
    public int getNotEmptyContentSize() {
        int size = 0;
        try {
            List<ClipboardBean> allDats = dao.queryForAll();
            for (ClipboardBean bean:
                 allDats) {
                if (!TextUtils.isEmpty(bean.content)) {
                    size++;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return size;
    }
}

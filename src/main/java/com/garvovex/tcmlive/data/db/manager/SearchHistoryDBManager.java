/*
 * Gives access to stored search-history rows through one lazily created shared instance, whose DAO
 * comes from the session held by the base manager, and reads the most recent entries by search
 * time.
 */
package com.garvovex.tcmlive.data.db.manager;

import com.garvovex.tcmlive.data.db.dao.SearchHistoryDao;
import com.garvovex.tcmlive.net.model.SearchHistory;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class SearchHistoryDBManager extends AbstractDatabaseManager<SearchHistory, String> {
    private static SearchHistoryDBManager mInstance;

    @Override
    AbstractDao<SearchHistory, String> getAbstractDao() {
        return daoSession.getSearchHistoryDao();
    }

    /**
     * Builds the instance on first call, checking again inside a lock on the class before creating
     * it.
     */
    public static SearchHistoryDBManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchHistoryDBManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchHistoryDBManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at most size rows, newest SearchTime first.
     */
    public List<SearchHistory> getHistoryList(int size) {
        return getQueryBuilder()
                .orderDesc(SearchHistoryDao.Properties.SearchTime)
                .limit(size)
                .list();
    }
}

package com.garvovex.tcmlive.data.db.manager;

import com.garvovex.tcmlive.data.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Base of the table managers: the shared greenDAO session (opened once by the Application) and
 * the common operations on one table.
 */
public abstract class AbstractDatabaseManager<M, K> {

    static DaoSession daoSession;

    public static void init(DaoSession session) {
        daoSession = session;
    }

    abstract AbstractDao<M, K> getAbstractDao();

    public QueryBuilder<M> getQueryBuilder() {
        return getAbstractDao().queryBuilder();
    }

    public void insertOrReplace(M m) {
        getAbstractDao().insertOrReplace(m);
    }

    public boolean update(M m) {
        getAbstractDao().update(m);
        return true;
    }

    public void delete(M m) {
        getAbstractDao().delete(m);
    }

    public void deleteAll() {
        getAbstractDao().deleteAll();
    }
}

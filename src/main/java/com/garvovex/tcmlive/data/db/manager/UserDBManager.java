/*
 * Keeps the current user's record cached in memory on top of the base database manager. getUser
 * resolves the user id from local storage once, loads the matching row, and falls back to an empty
 * User. update merges incoming fields into that cached record before writing it. clear drops both
 * the cached record and the id, so the next getUser reads them again.
 */
package com.garvovex.tcmlive.data.db.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.dao.UserDao;
import com.garvovex.tcmlive.net.model.User;

import org.greenrobot.greendao.AbstractDao;

public class UserDBManager extends AbstractDatabaseManager<User, String> {
    private static UserDBManager mInstance;

    private UserDBManager() {
    }

    @Override
    AbstractDao<User, String> getAbstractDao() {
        return daoSession.getUserDao();
    }

    public static UserDBManager getInstance() {
        if (mInstance == null) {
            synchronized (UserDBManager.class) {
                if (mInstance == null) {
                    mInstance = new UserDBManager();
                }
            }
        }
        return mInstance;
    }

    public void clear() {
        this.mUser = null;
        this.currentUserId = null;
    }

    private User mUser;

    private String currentUserId;

    /**
     * An empty id gives a fresh unsaved User on every call, replacing any cached one, and Local is
     * not asked again because the id is no longer null. A non-empty id with no matching row gives
     * an empty User that stays cached until clear.
     */
    public User getUser() {
        if (currentUserId == null) {
            currentUserId = Local.getUserId();
        }
        if (TextUtils.isEmpty(currentUserId)) {
            mUser = new User();
        }
        if (mUser == null) {
            mUser = getQueryBuilder().where(UserDao.Properties.User_id.eq(currentUserId))
                    .unique();
            if (mUser == null) {
                mUser = new User();
            }
        }
        return mUser;
    }

    /**
     * 更新
     */
    @Override
    public boolean update(@NonNull User user) {
        // The cached object is merged and written, so getUser afterwards returns the same object
        // that was saved.
        User obj = getUser();
        obj.merge(user);
        return super.update(obj);
    }
}

package com.garvovex.tcmlive.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvovex.tcmlive.net.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER": the signed-in user (key user_id).
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Is_vip = new Property(3, String.class, "is_vip", false, "IS_VIP");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Wechat_openid = new Property(5, String.class, "wechat_openid", false, "WECHAT_OPENID");
        public final static Property Qq_openid = new Property(6, String.class, "qq_openid", false, "QQ_OPENID");
        public final static Property Mobile = new Property(7, String.class, "mobile", false, "MOBILE");
        public final static Property Sign = new Property(8, String.class, "sign", false, "SIGN");
        public final static Property Accid = new Property(9, String.class, "accid", false, "ACCID");
        public final static Property Acctoken = new Property(10, String.class, "acctoken", false, "ACCTOKEN");
        public final static Property Access_token = new Property(11, String.class, "access_token", false, "ACCESS_TOKEN");
        public final static Property Intro = new Property(12, String.class, "intro", false, "INTRO");
        public final static Property Login_time = new Property(13, int.class, "login_time", false, "LOGIN_TIME");
        public final static Property Video_count = new Property(14, int.class, "video_count", false, "VIDEO_COUNT");
        public final static Property Is_read = new Property(15, int.class, "is_read", false, "IS_READ");
        public final static Property Money = new Property(16, int.class, "money", false, "MONEY");
        public final static Property Fans_count = new Property(17, int.class, "fans_count", false, "FANS_COUNT");
        public final static Property Vip_level_id = new Property(18, int.class, "vip_level_id", false, "VIP_LEVEL_ID");
        public final static Property Hw_user_id = new Property(19, String.class, "hw_user_id", false, "HW_USER_ID");
        public final static Property Health_num = new Property(20, String.class, "health_num", false, "HEALTH_NUM");
        public final static Property Doctor_id = new Property(21, String.class, "doctor_id", false, "DOCTOR_ID");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: user_id
                "\"AVATAR\" TEXT," + // 1: avatar
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"IS_VIP\" TEXT," + // 3: is_vip
                "\"GENDER\" TEXT," + // 4: gender
                "\"WECHAT_OPENID\" TEXT," + // 5: wechat_openid
                "\"QQ_OPENID\" TEXT," + // 6: qq_openid
                "\"MOBILE\" TEXT," + // 7: mobile
                "\"SIGN\" TEXT," + // 8: sign
                "\"ACCID\" TEXT," + // 9: accid
                "\"ACCTOKEN\" TEXT," + // 10: acctoken
                "\"ACCESS_TOKEN\" TEXT," + // 11: access_token
                "\"INTRO\" TEXT," + // 12: intro
                "\"LOGIN_TIME\" INTEGER NOT NULL," + // 13: login_time
                "\"VIDEO_COUNT\" INTEGER NOT NULL," + // 14: video_count
                "\"IS_READ\" INTEGER NOT NULL," + // 15: is_read
                "\"MONEY\" INTEGER NOT NULL," + // 16: money
                "\"FANS_COUNT\" INTEGER NOT NULL," + // 17: fans_count
                "\"VIP_LEVEL_ID\" INTEGER NOT NULL," + // 18: vip_level_id
                "\"HW_USER_ID\" TEXT," + // 19: hw_user_id
                "\"HEALTH_NUM\" TEXT," + // 20: health_num
                "\"DOCTOR_ID\" TEXT);"); // 21: doctor_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindString(4, is_vip);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String wechat_openid = entity.getWechat_openid();
        if (wechat_openid != null) {
            stmt.bindString(6, wechat_openid);
        }

        String qq_openid = entity.getQq_openid();
        if (qq_openid != null) {
            stmt.bindString(7, qq_openid);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(8, mobile);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(9, sign);
        }

        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(10, accid);
        }

        String acctoken = entity.getAcctoken();
        if (acctoken != null) {
            stmt.bindString(11, acctoken);
        }

        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(12, access_token);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(13, intro);
        }
        stmt.bindLong(14, entity.getLogin_time());
        stmt.bindLong(15, entity.getVideo_count());
        stmt.bindLong(16, entity.getIs_read());
        stmt.bindLong(17, entity.getMoney());
        stmt.bindLong(18, entity.getFans_count());
        stmt.bindLong(19, entity.getVip_level_id());

        String hw_user_id = entity.getHw_user_id();
        if (hw_user_id != null) {
            stmt.bindString(20, hw_user_id);
        }

        String health_num = entity.getHealth_num();
        if (health_num != null) {
            stmt.bindString(21, health_num);
        }

        String doctor_id = entity.getDoctor_id();
        if (doctor_id != null) {
            stmt.bindString(22, doctor_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindString(4, is_vip);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String wechat_openid = entity.getWechat_openid();
        if (wechat_openid != null) {
            stmt.bindString(6, wechat_openid);
        }

        String qq_openid = entity.getQq_openid();
        if (qq_openid != null) {
            stmt.bindString(7, qq_openid);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(8, mobile);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(9, sign);
        }

        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(10, accid);
        }

        String acctoken = entity.getAcctoken();
        if (acctoken != null) {
            stmt.bindString(11, acctoken);
        }

        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(12, access_token);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(13, intro);
        }
        stmt.bindLong(14, entity.getLogin_time());
        stmt.bindLong(15, entity.getVideo_count());
        stmt.bindLong(16, entity.getIs_read());
        stmt.bindLong(17, entity.getMoney());
        stmt.bindLong(18, entity.getFans_count());
        stmt.bindLong(19, entity.getVip_level_id());

        String hw_user_id = entity.getHw_user_id();
        if (hw_user_id != null) {
            stmt.bindString(20, hw_user_id);
        }

        String health_num = entity.getHealth_num();
        if (health_num != null) {
            stmt.bindString(21, health_num);
        }

        String doctor_id = entity.getDoctor_id();
        if (doctor_id != null) {
            stmt.bindString(22, doctor_id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // is_vip
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wechat_openid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qq_openid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sign
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // acctoken
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // access_token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // intro
            cursor.getInt(offset + 13), // login_time
            cursor.getInt(offset + 14), // video_count
            cursor.getInt(offset + 15), // is_read
            cursor.getInt(offset + 16), // money
            cursor.getInt(offset + 17), // fans_count
            cursor.getInt(offset + 18), // vip_level_id
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hw_user_id
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // health_num
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // doctor_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_vip(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWechat_openid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQq_openid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSign(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAcctoken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAccess_token(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIntro(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLogin_time(cursor.getInt(offset + 13));
        entity.setVideo_count(cursor.getInt(offset + 14));
        entity.setIs_read(cursor.getInt(offset + 15));
        entity.setMoney(cursor.getInt(offset + 16));
        entity.setFans_count(cursor.getInt(offset + 17));
        entity.setVip_level_id(cursor.getInt(offset + 18));
        entity.setHw_user_id(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHealth_num(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDoctor_id(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        return entity.getUser_id();
    }

    @Override
    public String getKey(User entity) {
        if (entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getUser_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

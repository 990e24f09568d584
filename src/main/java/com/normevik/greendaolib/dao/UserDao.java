/*
 * Maps User objects to and from the USER table through greenDAO's AbstractDao, keyed by the
 * primitive SUB_USER_ID column. createTable and dropTable manage the schema. bindValues copies an
 * entity's fields into a compiled insert or update statement, and readKey and the two readEntity
 * forms turn a cursor row back into fields. Four places share column positions: the Properties
 * ordinal, the column order in CREATE TABLE, the 1-based bind index (ordinal plus one) and the
 * cursor offset (offset plus ordinal). Adding, removing or moving a field means changing all four
 * together, or values land in the wrong columns.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. Its type is primitive long, so every
         * User carries a key value and the column is declared NOT NULL.
         */
        public final static Property SubUserId = new Property(0, long.class, "subUserId", true, "SUB_USER_ID");
        /**
         * For every property, the ordinal is the column's position in the table. readEntity uses
         * it as the cursor offset, and bindValues uses ordinal plus one as the parameter index.
         */
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Photo = new Property(3, String.class, "photo", false, "PHOTO");
        public final static Property Sex = new Property(4, Integer.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(6, String.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(7, String.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property Weight = new Property(8, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(9, String.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property WieghtGoal = new Property(10, String.class, "wieghtGoal", false, "WIEGHT_GOAL");
        public final static Property WeightGoalUnit = new Property(11, String.class, "weightGoalUnit", false, "WEIGHT_GOAL_UNIT");
        public final static Property CreateTime = new Property(12, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Relation = new Property(13, String.class, "relation", false, "RELATION");
        public final static Property UserFlag = new Property(14, Integer.class, "userFlag", false, "USER_FLAG");
        public final static Property ModeType = new Property(15, Integer.class, "modeType", false, "MODE_TYPE");
    }

    /**
     * Both constructors pass the config, which holds table details and statements, to AbstractDao;
     * the second also links the session that owns this DAO.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when a USER table already exists, even
        // one whose columns differ from the list below, so column changes need their own
        // migration.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SUB_USER_ID is declared INTEGER NOT NULL PRIMARY KEY, which in SQLite makes it an alias
        // of the rowid; that is why updateKeyAfterInsert can store the returned row id as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"SUB_USER_ID\" INTEGER NOT NULL PRIMARY KEY ," + // 0: subUserId
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"PHOTO\" TEXT," + // 3: photo
                "\"SEX\" INTEGER," + // 4: sex
                "\"BIRTHDAY\" TEXT," + // 5: birthday
                "\"HEIGHT\" TEXT," + // 6: height
                "\"HEIGHT_UNIT\" TEXT," + // 7: heightUnit
                "\"WEIGHT\" TEXT," + // 8: weight
                "\"WEIGHT_UNIT\" TEXT," + // 9: weightUnit
                "\"WIEGHT_GOAL\" TEXT," + // 10: wieghtGoal
                "\"WEIGHT_GOAL_UNIT\" TEXT," + // 11: weightGoalUnit
                "\"CREATE_TIME\" TEXT," + // 12: createTime
                "\"RELATION\" TEXT," + // 13: relation
                "\"USER_FLAG\" INTEGER," + // 14: userFlag
                "\"MODE_TYPE\" INTEGER);"); // 15: modeType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the SQL fail; with true
        // it is skipped quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The compiled statement is reused from one entity to the next, and SQLite keeps bindings
        // until they are cleared. Clearing first is what turns every skipped null field into SQL
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // The key is bound without a null check because it is a primitive long; index 1 is ordinal
        // 0 plus one.
        stmt.bindLong(1, entity.getSubUserId());
 
        // Each nullable field follows the same pattern: bind only when non-null, at index ordinal
        // plus one. For example, appUserId (ordinal 1) goes to index 2; when it is null the
        // cleared parameter stays NULL.
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(4, photo);
        }
 
        // Integer fields are widened to long by bindLong, which loses nothing; readEntity narrows
        // them back with getInt.
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(5, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(7, height);
        }
 
        String heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindString(8, heightUnit);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(9, weight);
        }
 
        String weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindString(10, weightUnit);
        }
 
        String wieghtGoal = entity.getWieghtGoal();
        if (wieghtGoal != null) {
            stmt.bindString(11, wieghtGoal);
        }
 
        String weightGoalUnit = entity.getWeightGoalUnit();
        if (weightGoalUnit != null) {
            stmt.bindString(12, weightGoalUnit);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(14, relation);
        }
 
        Integer userFlag = entity.getUserFlag();
        if (userFlag != null) {
            stmt.bindLong(15, userFlag);
        }
 
        Integer modeType = entity.getModeType();
        if (modeType != null) {
            // Index 16, for ordinal 15, is the last of the sixteen placeholders, one per column of
            // the table.
            stmt.bindLong(16, modeType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the raw Android statement in the DatabaseStatement interface so both overloads
        // share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because the column is NOT NULL. The offset marks where this
        // entity's columns begin in the cursor row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments reach the User constructor in ordinal order, reading column offset+n for
        // ordinal n. Each nullable column is tested with isNull first, since getLong or getInt on
        // NULL yields a number rather than null. Example: with offset 2, subUserId comes from
        // column 2 and modeType from column 17.
        User entity = new User( //
            cursor.getLong(offset + 0), // subUserId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photo
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // height
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // heightUnit
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // weight
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // weightUnit
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // wieghtGoal
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // weightGoalUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // relation
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // userFlag
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // modeType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Uses the same column mapping as the constructor form but overwrites every field of the
        // given instance. A NULL column therefore resets its field to null instead of keeping the
        // old value.
        entity.setSubUserId(cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeightUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWeightUnit(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWieghtGoal(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWeightGoalUnit(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRelation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserFlag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setModeType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Because SUB_USER_ID aliases the rowid, the row id equals the key that was bound:
        // inserting subUserId 7 returns 7, and this write leaves the value unchanged.
        entity.setSubUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getSubUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // With a primitive long key there is no keyless state to report, so this always throws.
        // Any caller that asks whether a User has a key gets UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows and refresh existing instances through the
        // in-place readEntity.
        return true;
    }
    
}

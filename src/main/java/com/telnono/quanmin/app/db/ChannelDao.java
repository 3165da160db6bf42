/*
 * Maps Channel objects to the CHANNEL table for greenDAO, one row per user id, with the selected
 * and unselected channel lists stored in two opaque TEXT columns. bindValues writes the fields at
 * indexes 1 to 3, and readEntity reads offsets 0 to 2 in the same order as Properties and the
 * create statement. The DAO never parses the JSON; whatever string is set is stored and read back
 * as it is.
 */
package com.telnono.quanmin.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL" (entity Channel), written in greenDAO 3's generated form.
 */
public class ChannelDao extends AbstractDao<Channel, String> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * USER_ID is the key, so a plain insert of a second Channel for the same user fails; a
         * user's selection is changed by updating or replacing that row.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property SelectJson = new Property(1, String.class, "selectJson", false, "SELECT_JSON");
        public final static Property UnSelectJson = new Property(2, String.class, "unSelectJson", false, "UN_SELECT_JSON");
    }

    public ChannelDao(DaoConfig config) {
        super(config);
    }

    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true produces CREATE TABLE IF NOT EXISTS; false fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"SELECT_JSON\" TEXT ," +
                "\"UN_SELECT_JSON\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // Clearing keeps a previous entity's values out of this row; any null field is left
        // unbound and stored as NULL, so a Channel with selectJson null and unSelectJson "[]"
        // writes NULL and "[]".
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String selectJson = entity.getSelectJson();
        if (selectJson != null) {
            stmt.bindString(2, selectJson);
        }

        String unSelectJson = entity.getUnSelectJson();
        if (unSelectJson != null) {
            stmt.bindString(3, unSelectJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        // Binds the same values to the platform SQLiteStatement; both overloads must stay
        // identical.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String selectJson = entity.getSelectJson();
        if (selectJson != null) {
            stmt.bindString(2, selectJson);
        }

        String unSelectJson = entity.getUnSelectJson();
        if (unSelectJson != null) {
            stmt.bindString(3, unSelectJson);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is in the first column, read at offset plus 0; the offset shifts every read when
        // the row starts later in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        Channel entity = new Channel( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Overwrites all three fields of the given instance, so NULL columns clear values it
        // already held.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSelectJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnSelectJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(Channel entity, long rowId) {
        // Returns the user id as the key; the SQLite row id is not used.
        return entity.getUserId();
    }

    @Override
    public String getKey(Channel entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Channel entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps Attention objects to the ATTENTION table for greenDAO: the five string fields go to five
 * TEXT columns in the order declared in Properties, with MEDIA_ID as the primary key. Writes go
 * through bindValues and reads through readKey and readEntity, and both depend on the same column
 * positions, so the create statement, Properties, binding indexes and cursor offsets must change
 * together. Because the key is the media id alone, the table holds one row per media id across all
 * users.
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
 * DAO for table "ATTENTION" (entity Attention), written in greenDAO 3's generated form.
 */
public class AttentionDao extends AbstractDao<Attention, String> {

    public static final String TABLENAME = "ATTENTION";

    /**
     * Properties of entity Attention.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key; each ordinal must equal its bind index
         * minus one and its cursor offset.
         */
        public final static Property MediaId = new Property(0, String.class, "mediaId", true, "MEDIA_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property MediaHead = new Property(2, String.class, "mediaHead", false, "MEDIA_HEAD");
        public final static Property MediaName = new Property(3, String.class, "mediaName", false, "MEDIA_NAME");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
    }

    public AttentionDao(DaoConfig config) {
        super(config);
    }

    public AttentionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENTION\" (" +
                "\"MEDIA_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_ID\" TEXT ," +
                "\"MEDIA_HEAD\" TEXT ," +
                "\"MEDIA_NAME\" TEXT ," +
                "\"TIME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Attention entity) {
        // Clearing first matters because statements are reused: a null field skips its bind and so
        // goes in as NULL rather than the previous entity's value. A null mediaId therefore
        // violates the NOT NULL key, and the insert fails.
        stmt.clearBindings();

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(1, mediaId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String mediaHead = entity.getMediaHead();
        if (mediaHead != null) {
            stmt.bindString(3, mediaHead);
        }

        String mediaName = entity.getMediaName();
        if (mediaName != null) {
            stmt.bindString(4, mediaName);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Attention entity) {
        // Binds the same values as the DatabaseStatement overload, here to a raw SQLiteStatement;
        // the two must stay in step.
        stmt.clearBindings();

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(1, mediaId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String mediaHead = entity.getMediaHead();
        if (mediaHead != null) {
            stmt.bindString(3, mediaHead);
        }

        String mediaName = entity.getMediaName();
        if (mediaName != null) {
            stmt.bindString(4, mediaName);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0 because MEDIA_ID is the first column; the offset lets the
        // row start after other tables' columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Attention readEntity(Cursor cursor, int offset) {
        Attention entity = new Attention( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attention entity, int offset) {
        // Refills an existing instance in place and overwrites every field, setting to null any
        // field whose column is NULL.
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMediaHead(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediaName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(Attention entity, long rowId) {
        // The key is the caller-supplied media id, so the SQLite row id is ignored.
        return entity.getMediaId();
    }

    @Override
    public String getKey(Attention entity) {
        if (entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Attention entity) {
        // greenDAO's save uses this result to choose between update and insert; unlike getKey, a
        // null entity throws NullPointerException here.
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

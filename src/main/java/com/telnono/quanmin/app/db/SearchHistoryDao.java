/*
 * Maps SearchHistory entries to the SEARCH_HISTORY table, where HIS_ID is an autoincrementing
 * integer key and HIS_CONTENT holds the search text. A new entry is inserted with a null id,
 * SQLite picks the id, and updateKeyAfterInsert writes it back into the entity. After that, hasKey
 * is true, and greenDAO's save updates that row instead of inserting again.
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
 * DAO for table "SEARCH_HISTORY" (entity SearchHistory), written in greenDAO 3's generated form.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long rather than long lets a null id mean "not yet inserted", which bindValues and
         * hasKey rely on.
         */
        public final static Property HisId = new Property(0, Long.class, "hisId", true, "HIS_ID");
        public final static Property HisContent = new Property(1, String.class, "hisContent", false, "HIS_CONTENT");
    }

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes HIS_ID the row id, and AUTOINCREMENT stops SQLite from handing
        // out an id again after its row is deleted. Binding an id that already exists on a plain
        // insert fails the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +
                "\"HIS_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"HIS_CONTENT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        stmt.clearBindings();

        Long hisId = entity.getHisId();
        // A null id leaves parameter 1 unbound, which SQLite treats as NULL and replaces with a
        // new id. If the largest id ever used is 4, the row gets 5.
        if (hisId != null) {
            stmt.bindLong(1, hisId);
        }

        String hisContent = entity.getHisContent();
        if (hisContent != null) {
            stmt.bindString(2, hisContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();

        Long hisId = entity.getHisId();
        if (hisId != null) {
            stmt.bindLong(1, hisId);
        }

        String hisContent = entity.getHisContent();
        if (hisContent != null) {
            stmt.bindString(2, hisContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first keeps a NULL cell as null instead of whatever getLong returns for
        // it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        SearchHistory entity = new SearchHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setHisId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHisContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * rowId is the id SQLite assigned, for example 5 above. Storing it on the entity lets later
     * update and delete calls find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        entity.setHisId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        if (entity != null) {
            return entity.getHisId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        return entity.getHisId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

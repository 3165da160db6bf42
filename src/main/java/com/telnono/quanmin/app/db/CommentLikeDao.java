/*
 * Maps CommentLike objects to the COMMENT_LIKE table, whose single text column ID is also the
 * primary key. greenDAO's AbstractDao calls bindValues to fill insert and update statements, the
 * readEntity and readKey methods to turn cursor rows back into objects, and the key methods to
 * track entities by key. Because the key is the comment id itself, SQLite's row id is never used
 * as the key.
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
 * DAO for table "COMMENT_LIKE" (entity CommentLike), written in greenDAO 3's generated form.
 */
public class CommentLikeDao extends AbstractDao<CommentLike, String> {

    public static final String TABLENAME = "COMMENT_LIKE";

    /**
     * Properties of entity CommentLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the column's position in the table and in every cursor read below, and the
         * true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

    public CommentLikeDao(DaoConfig config) {
        super(config);
    }

    public CommentLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so there is at most one row per liked comment. A second
        // plain insert of the same id fails with a constraint error, while insertOrReplace
        // overwrites the row.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_LIKE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentLike entity) {
        // greenDAO reuses the compiled statement, so clearing comes first. A null id then stays
        // unbound as SQL NULL, and the NOT NULL column rejects the row instead of keeping the
        // previous entity's id.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentLike entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CommentLike readEntity(Cursor cursor, int offset) {
        CommentLike entity = new CommentLike( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommentLike entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * The text key is set by the caller, so the SQLite row id passed in is ignored and the id
     * already in the entity is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(CommentLike entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(CommentLike entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentLike entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

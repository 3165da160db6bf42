/*
 * Maps BrowsingHistory objects to a single-column BROWSING_HISTORY table whose only column,
 * ARTICLE_ID, is the primary key. The stored value is both the data and the key, so each article
 * id can appear once: a second plain insert of the same id breaks the key, while insertOrReplace
 * leaves a single row.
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
 * DAO for table "BROWSING_HISTORY" (entity BrowsingHistory), written in greenDAO 3's generated form.
 */
public class BrowsingHistoryDao extends AbstractDao<BrowsingHistory, String> {

    public static final String TABLENAME = "BROWSING_HISTORY";

    /**
     * Properties of entity BrowsingHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ArticleId = new Property(0, String.class, "articleId", true, "ARTICLE_ID");
    }

    public BrowsingHistoryDao(DaoConfig config) {
        super(config);
    }

    public BrowsingHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes creation repeatable, for example on every open; false fails when
        // BROWSING_HISTORY already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSING_HISTORY\" (" +
                "\"ARTICLE_ID\" TEXT PRIMARY KEY NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROWSING_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrowsingHistory entity) {
        // Clearing drops any id left from the statement's previous use; a null id then stays
        // unbound, goes in as NULL and is rejected by the NOT NULL key.
        stmt.clearBindings();

        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(1, articleId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrowsingHistory entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement.
        stmt.clearBindings();

        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(1, articleId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // readKey and readEntity read the same column, offset plus 0, because the key is the whole
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BrowsingHistory readEntity(Cursor cursor, int offset) {
        BrowsingHistory entity = new BrowsingHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BrowsingHistory entity, int offset) {
        entity.setArticleId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    @Override
    protected final String updateKeyAfterInsert(BrowsingHistory entity, long rowId) {
        // Returns the article id itself; the row id that SQLite assigns is not used as the key.
        return entity.getArticleId();
    }

    @Override
    public String getKey(BrowsingHistory entity) {
        if (entity != null) {
            return entity.getArticleId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BrowsingHistory entity) {
        // Throws NullPointerException for a null entity, where getKey returns null.
        return entity.getArticleId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

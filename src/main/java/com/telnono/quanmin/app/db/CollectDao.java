/*
 * Maps Collect objects to the COLLECT table for greenDAO, keyed by article id. Three string fields
 * go straight to TEXT columns, while the TitleBean field passes through a TitleBeanConverter in
 * both directions, so the BEAN column holds the converter's string form and Properties declares it
 * as String. The create statement, Properties, binding indexes and cursor offsets all share the
 * same column positions and must change together.
 */
package com.telnono.quanmin.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.telnono.quanmin.app.server.bean.TitleBean;

/**
 * DAO for table "COLLECT" (entity Collect), written in greenDAO 3's generated form.
 */
public class CollectDao extends AbstractDao<Collect, String> {

    public static final String TABLENAME = "COLLECT";

    /**
     * Properties of entity Collect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ArticleId = new Property(0, String.class, "articleId", true, "ARTICLE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        /**
         * Typed String because queries see the stored column rather than TitleBean; conditions on
         * it compare against the converted text.
         */
        public final static Property Bean = new Property(3, String.class, "bean", false, "BEAN");
    }

    /**
     * One converter per DAO, used by both bindValues overloads and both readEntity methods.
     */
    private final TitleBeanConverter beanConverter = new TitleBeanConverter();

    public CollectDao(DaoConfig config) {
        super(config);
    }

    public CollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, this throws if COLLECT already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT\" (" +
                "\"ARTICLE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_ID\" TEXT ," +
                "\"TIME\" TEXT ," +
                "\"BEAN\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Collect entity) {
        // Clearing first keeps values from the statement's previous use out of this row; a null
        // field, such as a missing bean, stays unbound and is stored as NULL, and a null article
        // id violates the NOT NULL key.
        stmt.clearBindings();

        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(1, articleId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        TitleBean bean = entity.getBean();
        if (bean != null) {
            // The converter is called only for a non-null bean, so on the write side it never
            // receives null.
            stmt.bindString(4, beanConverter.convertToDatabaseValue(bean));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Collect entity) {
        // Must match the DatabaseStatement overload above, including the converter call.
        stmt.clearBindings();

        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(1, articleId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        TitleBean bean = entity.getBean();
        if (bean != null) {
            stmt.bindString(4, beanConverter.convertToDatabaseValue(bean));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, read at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Collect readEntity(Cursor cursor, int offset) {
        // A NULL BEAN column gives a null bean without calling the converter; any other text goes
        // through convertToEntityProperty, and whatever that returns or throws reaches the caller.
        Collect entity = new Collect( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.isNull(offset + 3) ? null : beanConverter.convertToEntityProperty(cursor.getString(offset + 3))
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Collect entity, int offset) {
        entity.setArticleId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Refills an existing instance in place, replacing its bean with the converter's result or
        // null.
        entity.setBean(cursor.isNull(offset + 3) ? null : beanConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final String updateKeyAfterInsert(Collect entity, long rowId) {
        // The article id is the key, so the row id from the insert is ignored.
        return entity.getArticleId();
    }

    @Override
    public String getKey(Collect entity) {
        if (entity != null) {
            return entity.getArticleId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Collect entity) {
        // A null entity throws NullPointerException here, while getKey returns null.
        return entity.getArticleId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

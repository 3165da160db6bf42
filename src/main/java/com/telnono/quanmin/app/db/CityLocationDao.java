/*
 * Maps CityLocation objects to the CITY_LOCATION table for greenDAO. Unlike the other tables here,
 * the primary key CODE is the last column, so key reads use offset plus 2 and the key is bound at
 * index 3, after name and pinyin. The table holds one row per city code, and name and pinyin may
 * be NULL.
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
 * DAO for table "CITY_LOCATION" (entity CityLocation), written in greenDAO 3's generated form.
 */
public class CityLocationDao extends AbstractDao<CityLocation, String> {

    public static final String TABLENAME = "CITY_LOCATION";

    /**
     * Properties of entity CityLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(1, String.class, "pinyin", false, "PINYIN");
        /**
         * Ordinal 2 with the primary-key flag set; readKey depends on this position, so moving
         * CODE means changing readKey's offset as well.
         */
        public final static Property Code = new Property(2, String.class, "code", true, "CODE");
    }

    public CityLocationDao(DaoConfig config) {
        super(config);
    }

    public CityLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creation is skipped when the table exists; with false, an existing table
        // makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_LOCATION\" (" +
                "\"NAME\" TEXT ," +
                "\"PINYIN\" TEXT ," +
                "\"CODE\" TEXT PRIMARY KEY NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityLocation entity) {
        // Clearing first means any null field, including a null code, is stored as NULL rather
        // than a stale value; a null code then violates the NOT NULL key.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(2, pinyin);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityLocation entity) {
        // Platform SQLiteStatement twin of the overload above; both must bind the same indexes.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(2, pinyin);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset plus 2 because CODE is the third column; for example, with offset 4 in a joined
        // cursor, the key comes from column 6.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public CityLocation readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order name, pinyin, code, which matches CityLocation's
        // constructor.
        CityLocation entity = new CityLocation( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityLocation entity, int offset) {
        // Overwrites all three fields, so NULL columns reset them to null.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPinyin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(CityLocation entity, long rowId) {
        // The code is the key, so the row id from the insert is ignored.
        return entity.getCode();
    }

    @Override
    public String getKey(CityLocation entity) {
        if (entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CityLocation entity) {
        // A null entity throws NullPointerException here, while getKey returns null.
        return entity.getCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

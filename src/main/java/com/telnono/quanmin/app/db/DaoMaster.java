/*
 * Builds the app's database schema, replaces it when the version rises, and creates sessions over
 * it. The constructor registers each DAO class so the base class holds one config per table, and
 * newSession hands that map to DaoSession. OpenHelper creates every table when the database file
 * is first made. DevOpenHelper answers a version rise by dropping and recreating all of them.
 * DBManager opens the database through DevOpenHelper and takes one session with the default
 * Session identity scope.
 */
package com.telnono.quanmin.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, written in greenDAO 3's generated form.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it, for example
     * to 2, makes DevOpenHelper wipe every table on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO registered in the constructor needs its createTable call in this list, or a
        // fresh install has no table for it.
        AttentionDao.createTable(db, ifNotExists);
        BrowsingHistoryDao.createTable(db, ifNotExists);
        ChannelDao.createTable(db, ifNotExists);
        VideoChannelDao.createTable(db, ifNotExists);
        CityLocationDao.createTable(db, ifNotExists);
        CollectDao.createTable(db, ifNotExists);
        CommentLikeDao.createTable(db, ifNotExists);
        ReadHistoryDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AttentionDao.dropTable(db, ifExists);
        BrowsingHistoryDao.dropTable(db, ifExists);
        ChannelDao.dropTable(db, ifExists);
        VideoChannelDao.dropTable(db, ifExists);
        CityLocationDao.dropTable(db, ifExists);
        CollectDao.dropTable(db, ifExists);
        CommentLikeDao.dropTable(db, ifExists);
        ReadHistoryDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Passes SCHEMA_VERSION to the base class. Each registerDaoClass call adds that DAO's
        // config to daoConfigMap, which DaoSession reads by class, so a DAO left out here would
        // make its DaoSession lookup return null.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AttentionDao.class);
        registerDaoClass(BrowsingHistoryDao.class);
        registerDaoClass(ChannelDao.class);
        registerDaoClass(VideoChannelDao.class);
        registerDaoClass(CityLocationDao.class);
        registerDaoClass(CollectDao.class);
        registerDaoClass(CommentLikeDao.class);
        registerDaoClass(ReadHistoryDao.class);
        registerDaoClass(SearchHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, each DAO caches loaded entities by key, so repeated loads of one key
        // within this session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // With false, an existing table would make the CREATE fail. onCreate runs only when
            // the file has just been made, so no table exists yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even for a table that was never made. Every row in
            // every table is lost, and onCreate then rebuilds the empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

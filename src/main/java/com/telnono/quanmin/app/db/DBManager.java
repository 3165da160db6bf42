package com.telnono.quanmin.app.db;

import android.content.Context;

/**
 * Opens the app's greenDAO database once per application and hands out its session.
 */
public class DBManager {

    private static final String DB_NAME = "quanmin.db";

    private static DBManager mInstance;

    private final Context mAppContext;
    private final DaoSession mDaoSession;

    private DBManager(Context appContext) {
        mAppContext = appContext;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Any Context will do; the application context is kept. A new application (as in a fresh
     * test run) opens the database again.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mInstance == null || mInstance.mAppContext != appContext) {
            mInstance = new DBManager(appContext);
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}

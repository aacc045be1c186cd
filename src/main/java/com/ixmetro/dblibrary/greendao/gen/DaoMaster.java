/*
 * Ties the app's greenDAO database to schema version 1 and hands out sessions over it. Both
 * newSession overloads build a plain DaoSession on the same database.
 */
package com.ixmetro.dblibrary.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app database; the schema has no entities yet, so there are no tables to create.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        // The raw SQLite database is wrapped in greenDAO's StandardDatabase, which the base class
        // keeps as db for newSession.
        super(new StandardDatabase(db), SCHEMA_VERSION);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db);
    }

    /**
     * Opens the named database at the same SCHEMA_VERSION, so the helper and the master agree on
     * the version.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    }
}

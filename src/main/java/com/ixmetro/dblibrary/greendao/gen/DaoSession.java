/*
 * Session over the database DaoMaster gives it; it registers no DAOs.
 */
package com.ixmetro.dblibrary.greendao.gen;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

public class DaoSession extends AbstractDaoSession {
    public DaoSession(Database db) {
        super(db);
    }
}

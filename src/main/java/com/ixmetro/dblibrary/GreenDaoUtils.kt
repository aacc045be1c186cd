/*
 * Opens the cyc-db database through DevOpenHelper and exposes it, with its session, through one
 * lazily created instance whose getters read companion state.
 */
package com.ixmetro.dblibrary

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.ixmetro.dblibrary.greendao.gen.DaoMaster
import com.ixmetro.dblibrary.greendao.gen.DaoSession

/**
 * Holds the shared greenDAO database and session; call initDatabase before using them.
 */
class GreenDaoUtils private constructor(){
    companion object {
        private lateinit var mDaoSession:DaoSession
        private lateinit var db:SQLiteDatabase
        private var utils: GreenDaoUtils?=null
        /**
         * Creates the instance only on the first call and returns that same one afterwards.
         */
        fun initDao():GreenDaoUtils{
            if(utils==null){
                utils= GreenDaoUtils()
            }
                return utils!!
        }

        fun initDatabase(mContext: Context) {
            // A later call reopens the database and replaces both fields, so the getters return
            // what the latest call set.
            db = DaoMaster.DevOpenHelper(mContext, "cyc-db", null).writableDatabase
            mDaoSession = DaoMaster(db).newSession()
        }
    }

    /**
     * Reading the lateinit field before initDatabase runs throws
     * UninitializedPropertyAccessException.
     */
    fun getSession():DaoSession {
        return mDaoSession
    }

    fun getDb():SQLiteDatabase{
        return db
    }
}

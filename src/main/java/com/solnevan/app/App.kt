/*
 * Sets up the shared network base and its backend URL, and opens the GreenDao database once when
 * the application starts.
 */
package com.solnevan.app

import android.app.Application

import com.caltezo.network.network.BaseApp
import com.ixmetro.dblibrary.GreenDaoUtils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        val app = BaseApp.initBaseApp().setAppContext(this)
        app.setBase_url("https://www.recruit-backend.example/client/")
        GreenDaoUtils.initDatabase(this)
    }
}

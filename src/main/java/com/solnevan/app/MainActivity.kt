/*
 * Main screen activity that gives BaseActivity its layout through layoutId.
 */
package com.solnevan.app

import com.caltezo.BaseActivity

class MainActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_main

    override fun initView() {
        TODO("Not yet implemented")
    }
}

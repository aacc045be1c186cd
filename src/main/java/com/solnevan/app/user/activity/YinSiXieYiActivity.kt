/*
 * Shows the legal agreement layout under a bar titled with the agreement heading, whose back
 * button asks `AppManager` to finish an activity; it has no other behaviour.
 */
package com.solnevan.app.user.activity

import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_yinsixieyi.*

class YinSiXieYiActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_yinsixieyi
    }

    override fun initView() {
        btbvBar.setBarTitle("法律协议").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity()
        }

    }

}

/*
 * Hosts five tab fragments in the zixun_frame container and swaps them as the radio group's
 * checked button changes. Each switch builds one transaction that hides every fragment created so
 * far, then either creates the chosen tab through UserFragmentFactory and adds it, or shows the
 * instance it already holds. Fragments are only hidden, never removed, so each tab is built once
 * and keeps its state. Back must be pressed twice within 2000 ms to finish all activities.
 */
package com.solnevan.app.user

import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_user_main.*

class UserMainActivity :BaseActivity(), RadioGroup.OnCheckedChangeListener {

    // Each tab's instance stays null until the tab is first selected; fragment1 to fragment5 map
    // to factory indices 0 to 4.
    private var fragment1: Fragment?=null
    private var fragment2: Fragment?=null
    private var fragment3: Fragment?=null
    private var fragment4: Fragment?=null
    private var fragment5: Fragment?=null
    // Assigned in initView; onCheckedChanged uses fm!!, so it must not run before initView.
    private var fm:FragmentManager?=null
    // Time of the last back press that showed the toast; starting at 0 makes the first press
    // always show it.
    private var touchTime: Long = 0
    private val waitTime: Long = 2000


    override fun initView() {
        // UserFragmentFactory.clear() runs here before any getFragment call, and again on exit in
        // onBackPressed.
        UserFragmentFactory.clear()
        fm=supportFragmentManager
        radioGroup.setOnCheckedChangeListener(this)
        val type=intent.getStringExtra("type")
        // A missing or empty "type" extra opens the home tab; any other value opens the rbMine
        // tab.
        if (type.isNullOrEmpty()){
            onCheckedChanged(radioGroup, R.id.rbHome)
        }else{
            // If this changes the group's checked button, the listener also runs for rbMine, so
            // the explicit call below finds fragment5 built and only shows it.
            rbMine.isChecked=true
            onCheckedChanged(radioGroup, R.id.rbMine)
        }
    }

    override fun layoutId()= R.layout.activity_user_main

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Hide-all and add-or-show go into the same transaction, so only the chosen tab is visible
        // after commit.
        val transaction = fm!!.beginTransaction()
        hideFragment(transaction)
        when (checkedId) {
            R.id.rbHome->//首页
                if (fragment1 == null) {
                    fragment1 = UserFragmentFactory.getFragment(0)
                    transaction.add(R.id.zixun_frame, fragment1!!)
                } else {
                    transaction.show(fragment1!!)
                }
            R.id.rbRCFW->//人才服务
                if (fragment2 == null) {
                    fragment2 = UserFragmentFactory.getFragment(1)
                    transaction.add(R.id.zixun_frame, fragment2!!)
                } else {
                    transaction.show(fragment2!!)
                }
            R.id.rbJL->
                if (fragment3 == null) {
                    fragment3 = UserFragmentFactory.getFragment(2)
                    transaction.add(R.id.zixun_frame, fragment3!!)
                } else {
                    transaction.show(fragment3!!)
                }
            R.id.rbZhanGuanYuyue->
                if (fragment4 == null) {
                    fragment4 = UserFragmentFactory.getFragment(3)
                    transaction.add(R.id.zixun_frame, fragment4!!)
                } else {
                    transaction.show(fragment4!!)
                }
            R.id.rbMine->
                if (fragment5 == null) {
                    fragment5 = UserFragmentFactory.getFragment(4)
                    transaction.add(R.id.zixun_frame, fragment5!!)
                } else {
                    transaction.show(fragment5!!)
                }
            else -> {
            }
        }
        transaction.commit()
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1!!)
        }
        if (fragment2 != null) {
            transaction.hide(fragment2!!)
        }
        if (fragment3 != null) {
            transaction.hide(fragment3!!)
        }
        if (fragment4 != null) {
            transaction.hide(fragment4!!)
        }
        if (fragment5 != null) {
            transaction.hide(fragment5!!)
        }
    }

    // Example: touchTime 0, press at 10000 ms shows the toast and stores 10000; a press at 11500
    // (gap 1500) exits, while one at 12500 (gap 2500) shows the toast again.
    override fun onBackPressed() {
        var currentTime: Long = System.currentTimeMillis()
        if (currentTime - touchTime >= waitTime) {
            ToastUtils.showShort("再按一次退出程序")
            touchTime = currentTime
        } else {
            AppManager.getAppManager().finishAllActivity()
            UserFragmentFactory.clear()
        }
    }
}

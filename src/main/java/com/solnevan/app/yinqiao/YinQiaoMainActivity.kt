/*
 * Runs a bottom-tab screen where a RadioGroup switches between three fragments that share one
 * container. Each tab's fragment is created through YinQiaoFragmentFactory the first time its tab
 * is picked, then hidden and shown in later transactions instead of being added again. initView
 * must run first, because it sets the fragment manager and picks the first tab. Leaving the screen
 * takes two back presses within waitTime.
 */
package com.solnevan.app.yinqiao

import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.solnevan.app.R

class YinQiaoMainActivity: BaseActivity(),RadioGroup.OnCheckedChangeListener {
    // 双击退出
    private var touchTime: Long = 0
    private val waitTime: Long = 2000
    /**
     * Set in initView; onCheckedChanged dereferences it with !!, so it throws if called before
     * initView.
     */
    private var fm: FragmentManager? = null
    private var fragment1: Fragment? = null
    private var fragment3: Fragment? = null
    private var fragment4: Fragment? = null

    override fun layoutId(): Int {
        return R.layout.activity_yinqiao_main
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun initView() {
        YinQiaoFragmentFactory.clear()
        fm = supportFragmentManager
        val radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        radioGroup.setOnCheckedChangeListener(this)
        val type = intent.getStringExtra("type")
        if (type.isNullOrEmpty()) {
            this.onCheckedChanged(findViewById(R.id.radioGroup), R.id.rbHome)
        } else {
            val radioBtn = findViewById<RadioButton>(R.id.rbMine)
            // If this fires the listener, the direct call below finds fragment4 already set and
            // only shows it, so no second copy is added.
            radioBtn.setChecked(true)
            this.onCheckedChanged(findViewById(R.id.radioGroup), R.id.rbMine)
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val ft = fm!!.beginTransaction()
        // 先隐藏所有的Fragment
        hideFragment(ft)
        // Any other id only hides everything, and factory index 1 is never requested here.
        when (checkedId) {
            R.id.rbHome -> //防止重复添加
                if (fragment1 == null) {
                    fragment1 = YinQiaoFragmentFactory.getFragment(0)
                    ft.add(R.id.zixun_frame, fragment1!!)
                } else {
                    // 展示
                    ft.show(fragment1 as Fragment)
                }
            R.id.rbZhanGuanYuyue ->
                if (fragment3 == null) {
                    fragment3 = YinQiaoFragmentFactory.getFragment(2)
                    ft.add(R.id.zixun_frame, fragment3!!)
                } else {
                    // 展示
                    ft.show(fragment3 as Fragment)
                }
            R.id.rbMine ->
                if (fragment4 == null) {
                    fragment4 = YinQiaoFragmentFactory.getFragment(3)
                    ft.add(R.id.zixun_frame, fragment4!!)
                } else {
                    // 展示
                    ft.show(fragment4 as Fragment)
                }
        }
        ft.commit()
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1 as Fragment)
        }
        if (fragment3 != null) {
            transaction.hide(fragment3 as Fragment)
        }
        if (fragment4 != null) {
            transaction.hide(fragment4 as Fragment)
        }
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // With presses at 10000 ms and then 11500 ms, the gap is 1500, below 2000, so the app
        // exits. A press at 12500 ms instead would show the toast again and reset touchTime.
        if (currentTime - touchTime >= waitTime) {
            ToastUtils.showShort("再按一次退出程序")
            touchTime = currentTime
        } else {
            AppManager.getAppManager().finishAllActivity()
            YinQiaoFragmentFactory.clear()
        }
    }
}

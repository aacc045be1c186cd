/*
 * Shows a screen titled 职位/企业搜索 built from activity_zpxx_search. Tapping the title bar closes it,
 * and nothing else is wired here.
 */
package com.solnevan.app.yinqiao.activity

import com.caltezo.BaseActivity
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R

/**
 * 职位/企业搜索
 */
class ZpxxSearchActivity : BaseActivity() {
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.tv_title).setBarTitle("职位/企业搜索")
        findViewById<BackTitleBarView>(R.id.tv_title).setOnClickListener {
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_zpxx_search
    }
}

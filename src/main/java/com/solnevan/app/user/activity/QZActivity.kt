/*
 * Job-intention screen with two tappable rows: one starts an address lookup and the other opens
 * UserActivity. The title bar's back image closes the screen.
 */
package com.solnevan.app.user.activity

import android.widget.LinearLayout
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.blankj.utilcode.util.ToastUtils
import com.solnevan.app.R

//求职意向
class QZActivity : BaseActivity() {
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
    }

    override fun onClickListener() {
        super.onClickListener()
        // Each tap on the address row sends a fresh request through queryAddress.
        findViewById<LinearLayout>(R.id.llAddress).clickWithTrigger {
            queryAddress()
        }
        findViewById<LinearLayout>(R.id.llXinZi).clickWithTrigger {
            startActivity(UserActivity::class.java)
        }
    }

    /**
     * Requests administrative divisions from the server. A reply whose code is not exactly
     * "SUCCESS" shows its msg as a toast.
     */
    private fun queryAddress(){
        val administrativeDivision = RetrofitUtils.getInstance().administrativeDivisionPosition()
        HttpUtils.initUtils().method(administrativeDivision,object :ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(t: HttpReslut<Any>) {
               if ("SUCCESS" != t.code){
                   ToastUtils.showShort(t.msg)
               }
            }
        })
    }


    override fun layoutId(): Int {
        return R.layout.activity_qz
    }
}

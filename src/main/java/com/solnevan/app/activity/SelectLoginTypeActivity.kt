/*
 * Shows the login-option screen. It offers phone login and opens the user and legal agreements in
 * WebActivity by passing "url" and "title" in a Bundle. The back image works only when the "type"
 * extra is 1.
 */
package com.solnevan.app.activity

import android.os.Bundle
import android.view.View
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.WebActivity
import com.caltezo.network.network.Host
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_select_login_type.*

class SelectLoginTypeActivity: BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_select_login_type
    }

    override fun initView() {
        // A missing extra defaults to 0, which hides the back image.
        if (1==intent.getIntExtra("type",0)){
            btbvBar.setBarTitle("登陆选项").backImg.clickWithTrigger { AppManager.getAppManager().finishActivity(this) }
        }else{
            btbvBar.setBarTitle("登陆选项").backImg.visibility = View.GONE
        }
    }

    override fun onClickListener() {
        super.onClickListener()
        llPhoneLogin.clickWithTrigger{
            // Phone login replaces this screen rather than stacking on top of it.
            startActivity(PhoneLoginActivity::class.java)
            AppManager.getAppManager().finishActivity(this)
        }
        tvUserXY.clickWithTrigger{
            val bundle = Bundle()
            bundle.putString("url",Host.USER_XY)
            bundle.putString("title","用户协议")
            startActivity(WebActivity::class.java, bundle)
        }
        tvFaLvXY.clickWithTrigger{
            val bundle = Bundle()
            bundle.putString("url",Host.FLXY)
            bundle.putString("title","法律协议")
            startActivity(WebActivity::class.java, bundle)
        }
    }

}

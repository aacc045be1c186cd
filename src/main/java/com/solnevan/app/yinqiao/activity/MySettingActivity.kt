/*
 * Settings screen for logging out, switching account, switching to the personal role, opening the
 * two legal documents in WebActivity and viewing two certificate images full screen. Login state
 * is kept in SPUtils preferences. Logout wipes all of them. The role switch copies the stored
 * uToken into token and sets role to true before it opens UserMainActivity. The iv_full view is
 * one overlay shared by both image rows, and tapping it hides it again.
 */
package com.solnevan.app.yinqiao.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.WebActivity
import com.caltezo.network.network.Host
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import com.solnevan.app.activity.AccountLoginActivity
import com.solnevan.app.activity.PhoneLoginActivity
import com.solnevan.app.user.UserMainActivity
import kotlinx.android.synthetic.main.activity_setting.*

class MySettingActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        btvBar.setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        // This fixed label is set without checking the current role.
        tvRole.text = "切换为个人版"
    }

    override fun onClickListener() {
        super.onClickListener()
        tvOutLogin.clickWithTrigger {
            // clear(true) removes every stored preference, tokens included. Unlike
            // tvChangeAccount, this handler does not finish the current screen after it opens the
            // login page.
            SPUtils.getInstance().clear(true)
            startActivity(AccountLoginActivity::class.java)
        }

        tvChangeAccount.clickWithTrigger {
            val intent = Intent(this, AccountLoginActivity::class.java)
            intent.putExtra("type", "type")
            startActivity(intent)
            AppManager.getAppManager().finishActivity(this)
        }

        // Switch to the personal version: without a stored user token the user has to log in first
        llChange.clickWithTrigger {
            val uToken = SPUtils.getInstance().getString("uToken")
            if (uToken.isNullOrEmpty()) {
                val intent = Intent(this, PhoneLoginActivity::class.java)
                intent.putExtra("type", "type")
                startActivity(intent)
                AppManager.getAppManager().finishActivity(this)
            } else {
                // The personal token becomes the active token and role is set to true, so later
                // reads of these two keys see the personal version.
                SPUtils.getInstance().put("token", uToken)
                SPUtils.getInstance().put("role", true)
                val intent = Intent(this, UserMainActivity::class.java)
                intent.putExtra("type", "type")
                startActivity(intent)
                AppManager.getAppManager().finishAllActivity(UserMainActivity::class.java)
            }
        }

        llYinsi.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("url", Host.FLXY)
            bundle.putString("title", "法律协议")
            startActivity(WebActivity::class.java, bundle)
        }

        llUser.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("url", Host.USER_XY)
            bundle.putString("title", "隐私权限及用户协议")
            startActivity(WebActivity::class.java, bundle)
        }

        llyyzz.clickWithTrigger {
            iv_full.visibility = View.VISIBLE
            // Both certificate URLs are Host.IMAGE_HOST plus a fixed path. The image loads into
            // the overlay after the overlay is made visible.
            Glide.with(this).asBitmap().load("${Host.IMAGE_HOST}/image/zhizhao.png")
                .into(iv_full)
        }

        llrlzy.clickWithTrigger {
            iv_full.visibility = View.VISIBLE
            Glide.with(this).asBitmap().load("${Host.IMAGE_HOST}/image/xukezheng.png")
                .into(iv_full)
        }

        iv_full.clickWithTrigger {
            iv_full.visibility = View.GONE
        }

    }


}

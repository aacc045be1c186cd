/*
 * Runs the settings screen, whose label and role switching are driven by values in the default
 * SPUtils store: "role" picks which side is active, "cToken" and "uToken" hold each side's token,
 * and the chosen one is copied into "token". A role switch either opens a login screen when the
 * target token is missing, or rewrites those keys, starts that side's main activity and has
 * AppManager trim the stack. Logout posts to the server and wipes the store only on success, and
 * two rows share one full-screen ImageView overlay that a tap hides again.
 */
package com.solnevan.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.WebActivity
import com.caltezo.bean.AppInfoBean
import com.caltezo.network.network.BaseApp
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.Host
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.user.UserMainActivity
import com.solnevan.app.yinqiao.YinQiaoMainActivity
import io.reactivex.Observable
import okhttp3.RequestBody

class SettingActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_setting


    override fun initView() {
        // The back image closes only this activity, through AppManager.
        findViewById<BackTitleBarView>(R.id.btvBar).setBarTitle("设置").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }

        // The label names the side the user would switch to; SPUtils returns false for a missing
        // key, so a store without "role" shows the second label.
        if (SPUtils.getInstance().getBoolean("role") == true) {
            findViewById<TextView>(R.id.tvRole).text = "切换为企业版"
        } else {
            findViewById<TextView>(R.id.tvRole).text = "切换为个人版"
        }
    }

    override fun onClickListener() {
        super.onClickListener()
        findViewById<TextView>(R.id.tvOutLogin).clickWithTrigger {
            outLogin()
        }

        findViewById<TextView>(R.id.tvChangeAccount).clickWithTrigger {
            // Passes the int 1 under "type"; SelectLoginTypeActivity decides what it means.
            val intent = Intent(this, SelectLoginTypeActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        // Switch to the other role, going through login when no token is saved for it
        findViewById<LinearLayout>(R.id.llChange).clickWithTrigger {
            // true pairs with uToken and UserMainActivity, false with cToken and
            // YinQiaoMainActivity. Example: role true and cToken "abc" gives role false, token
            // "abc", then YinQiaoMainActivity.
            val role = SPUtils.getInstance().getBoolean("role")
            if (role) {
                val cToken = SPUtils.getInstance().getString("cToken")
                // A missing or empty token leaves every stored key unchanged, so the role flips
                // only once a token exists for that side.
                if (cToken.isNullOrEmpty()) {
                    val intent = Intent(this, AccountLoginActivity::class.java)
                    intent.putExtra("type", "type")
                    startActivity(intent)
                } else {
                    SPUtils.getInstance().put("role", false)
                    SPUtils.getInstance().put("token", cToken)
                    // Only this branch rebuilds the shared AppInfoBean, from the JSON stored under
                    // "appInfoBean"; the uToken branch leaves it as it is.
                    BaseApp.initBaseApp().setAppInfoBean(GsonUtils.fromJson(SPUtils.getInstance().getString("appInfoBean"), AppInfoBean::class.java))
                    val intent = Intent(this, YinQiaoMainActivity::class.java)
                    intent.putExtra("type", "type")
                    startActivity(intent)
                    // Runs after startActivity and is given the class that was just started.
                    AppManager.getAppManager().finishAllActivity(YinQiaoMainActivity::class.java)
                }
            } else {
                val uToken = SPUtils.getInstance().getString("uToken")
                if (uToken.isNullOrEmpty()) {
                    startActivity(PhoneLoginActivity::class.java)
                } else {
                    SPUtils.getInstance().put("role", true)
                    SPUtils.getInstance().put("token", uToken)
                    startActivity(UserMainActivity::class.java)
                    AppManager.getAppManager().finishAllActivity(UserMainActivity::class.java)
                }
            }
        }

        findViewById<LinearLayout>(R.id.llYinsi).clickWithTrigger {
            val bundle = Bundle()
            // WebActivity reads the page address and heading from the "url" and "title" keys.
            bundle.putString("url", Host.FLXY)
            bundle.putString("title", "法律协议")
            startActivity(WebActivity::class.java, bundle)
        }

        findViewById<LinearLayout>(R.id.llUser).clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("url", Host.USER_XY)
            bundle.putString("title", "隐私权限及用户协议")
            startActivity(WebActivity::class.java, bundle)
        }

        findViewById<LinearLayout>(R.id.llyyzz).clickWithTrigger {
            // The overlay is shown before Glide starts loading, so it appears at once and the
            // bitmap fills in when the load finishes.
            findViewById<ImageView>(R.id.iv_full).visibility = View.VISIBLE
            Glide.with(this).asBitmap().load("${Host.SETTING_IMAGE_HOST}/image/zhizhao.png").into(
                findViewById(R.id.iv_full)
            )
        }

        findViewById<LinearLayout>(R.id.llrlzy).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_full).visibility = View.VISIBLE
            Glide.with(this).asBitmap().load("${Host.SETTING_IMAGE_HOST}/image/xukezheng.png").into(
                findViewById(R.id.iv_full)
            )
        }

        // Hiding the overlay is the only way back from either image.
        findViewById<ImageView>(R.id.iv_full).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_full).visibility = View.GONE
        }

    }

    private fun outLogin() {

        // The map is left empty, so the request body carries only what DataUtils adds.
        val map = HashMap<String, Any?>()
        val bodyRequest: RequestBody = DataUtils.initUtils().dataPostBody(map)
        val observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().outLogin(bodyRequest)
        // HttpUtils subscribes to the observable and hands the parsed result to returnBody.
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {

            override fun returnBody(result: HttpReslut<Any>) {
                // Only the code "SUCCESS" clears the saved preferences and leads back to login. Any
                // other code shows the server message and leaves the user here.
                if ("SUCCESS" == result.code) {
                    // clear(true) commits at once, so no saved token is left for the login screen
                    // started next.
                    SPUtils.getInstance().clear(true)
                    startActivity(AccountLoginActivity::class.java)
                    // Called after the login screen is started, with no class argument.
                    AppManager.getAppManager().finishAllActivity()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

}

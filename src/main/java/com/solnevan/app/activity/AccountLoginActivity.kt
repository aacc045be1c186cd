/*
 * Signs a user in with an account name and password, then records the login and stores the
 * session. initView sets up the title bar: the back arrow shows only when the launching intent
 * carried a non-empty "type" extra, and the right-side text opens PhoneLoginActivity.
 * onClickListener wires the controls, and the login button runs three checks before login(). login
 * sends the credentials, and only a "SUCCESS" code passes the returned AppInfoBean on to
 * loginBuriedPoint. That method posts a record request, then saves the session, opens
 * YinQiaoMainActivity and finishes the login screens.
 */
package com.solnevan.app.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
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
import com.caltezo.utils.Aes
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.yinqiao.YinQiaoMainActivity
import kotlinx.android.synthetic.main.activity_login_account.*

class AccountLoginActivity : BaseActivity() {

    override fun initView() {
        var leftIv = findViewById<BackTitleBarView>(R.id.btbvBar).getBackImg()
        // A null or "" extra hides the arrow, while any other value shows it; PhoneLoginActivity
        // is itself opened from here with "type" set.
        if (intent.getStringExtra("type").isNullOrEmpty()) {
            leftIv.visibility = View.INVISIBLE
        } else {
            leftIv.visibility = View.VISIBLE
        }
        // The same right-side view of the title bar is fetched again on each of these four lines.
        findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon().visibility = View.VISIBLE
        findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon().text = "我要找工作"
        findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon()
            .setTextColor(Color.parseColor("#999999"))
        findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon().textSize = 16f
        leftIv.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
    }

    // The arrow finishes only this activity, but the system back key asks AppManager to finish all
    // activities before the default handling runs.
    override fun onBackPressed() {
        AppManager.getAppManager().finishAllActivity()
        super.onBackPressed()
    }

    override fun layoutId(): Int {
        return R.layout.activity_login_account
    }

    override fun onClickListener() {
        super.onClickListener()
        ivRegist.clickWithTrigger {
            startActivity(RegistActivity::class.java)
        }
        ivForget.clickWithTrigger {
            ToastUtils.showShort("请联系星辰人才官方客服进行重置密码！")
        }
        findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon()
            .clickWithTrigger {
                val intent = Intent(this@AccountLoginActivity, PhoneLoginActivity::class.java)
                intent.putExtra("type", "type")
                startActivity(intent)
            }
        // The field starts masked; the eye toggle below compares against this same getInstance()
        // object to tell which state it is in.
        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        iv_eye.setOnClickListener {
            // When the field is masked it switches to plain text with the open-eye icon; otherwise
            // it goes back to masked with the closed-eye icon.
            if (etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_eye.setImageResource(R.mipmap.kaiyan)
            } else {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_eye.setImageResource(R.mipmap.login_eye)
            }
        }

        tvUserXieYi.clickWithTrigger {
            var bundle = Bundle()
            bundle.putString("url", Host.USER_XY)
            bundle.putString("title", "用户协议")
            startActivity(WebActivity::class.java, bundle)
        }

        tvFLXieYi.clickWithTrigger {
            var bundle = Bundle()
            bundle.putString("url", Host.FLXY)
            bundle.putString("title", "法律协议")
            startActivity(WebActivity::class.java, bundle)
        }
        tvLogin.clickWithTrigger {
            // The checks run in order and stop at the first failure, so only one toast shows; an
            // unchecked box with an empty account shows only the agreement message.
            if (!checkbox.isChecked) {
                ToastUtils.showShort("请勾选相关协议")
                return@clickWithTrigger
            }
            // Only empty text is rejected here; whitespace-only input passes through to login().
            if (etAcount.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入账号")
                return@clickWithTrigger
            }
            if (etPassword.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入密码")
                return@clickWithTrigger
            }
            login()
        }
    }


    //账号登录
    private fun login() {
        var params = HashMap<String, Any>()
        //2：账号登录
        params["loginType"] = "2"
        //2：招工方
        params["roleId"] = "2"
        params["username"] = etAcount.text.toString()
        // The username is sent as typed, but the password goes through Aes.aesEncrypt first.
        params["password"] = Aes.aesEncrypt(etPassword.text.toString())
        // DataUtils turns the map into the request body, and HttpUtils.method delivers the parsed
        // reply to returnBody.
        var body = DataUtils.initUtils().dataPostBody(params)
        var observable = RetrofitUtils.getInstance().companyLogin(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<AppInfoBean>>() {
            override fun returnBody(result: HttpReslut<AppInfoBean>) {
                // The literal is on the left, so a null code falls into the else branch and toasts
                // result.msg.
                if ("SUCCESS" == result.code) {
                    // The server's success msg is carried along and shown only once the record
                    // request's callback runs.
                    loginBuriedPoint(result.data, result.msg)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }


    //登录成功后调用的埋点接口
    private fun loginBuriedPoint(data: AppInfoBean,msg:String) {
        var params = HashMap<String, Any?>()
        // These are fixed numeric codes; loginType 2 and roleType 2 match the "loginType" and
        // "roleId" values sent by login.
        params["recordType"] = 3
        params["loginType"] = 2
        params["roleType"] = 2
        params["pageType"] = 1
        params["state"] = 1
        var body = DataUtils.initUtils().dataPostBody(params)
        var observable = RetrofitUtils.getInstance().loginBuriedPoint(body)
        HttpUtils.initUtils().methodHandleError(observable, object : ResultCallBack<HttpReslut<String?>>() {
            override fun returnBody(result: HttpReslut<String?>) {
                // The session is stored only inside this second request's callback, which runs
                // whether or not the record request succeeded.
                BaseApp.initBaseApp().setAppInfoBean(data)
                // The bean is kept both in BaseApp and as JSON under "appInfoBean", and the same
                // token is saved under both "token" and "cToken".
                SPUtils.getInstance().put("appInfoBean", GsonUtils.toJson(data))
                SPUtils.getInstance().put("role", false)
                SPUtils.getInstance().put("token", data.token)
                SPUtils.getInstance().put("cToken", data.token)
                ToastUtils.showShort(msg)
                // The main screen starts first, and then the three login screens are finished by
                // class, which closes whichever of them are open.
                startActivity(YinQiaoMainActivity::class.java)
                AppManager.getAppManager().finishActivity(PhoneLoginActivity::class.java)
                AppManager.getAppManager().finishActivity(AccountLoginActivity::class.java)
                AppManager.getAppManager().finishActivity(SelectLoginTypeActivity::class.java)
            }
        })
    }
}

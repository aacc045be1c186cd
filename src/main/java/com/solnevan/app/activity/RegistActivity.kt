/*
 * Runs account sign-up, then signs the new account in straight away. Tapping tvRegist checks the
 * fields and calls regist(), which posts the AES-encrypted passwords. On success the
 * single-argument loginBuriedPoint sends a tracking record, login() posts the same credentials,
 * and the two-argument loginBuriedPoint sends a second record, saves the returned AppInfoBean and
 * token, and opens the main screen. Each request starts only inside the previous request's
 * returnBody, so the order holds and any failure ends the chain.
 */
package com.solnevan.app.activity

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.AppInfoBean
import com.caltezo.network.network.BaseApp
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.Aes
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import com.solnevan.app.user.UserMainActivity
import com.solnevan.app.yinqiao.YinQiaoMainActivity
import kotlinx.android.synthetic.main.activity_regist.*

class RegistActivity: BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_regist
    }

    override fun initView() {
        // The bar title is left empty, and the back image closes this screen through AppManager.
        btbvBar.setBarTitle("").backImg.clickWithTrigger { AppManager.getAppManager().finishActivity(this) }
    }

    override fun onClickListener() {
        super.onClickListener()
        // tv_zr opens UserMainActivity and closes this screen.
        tv_zr.setOnClickListener {
            var intent = Intent(this, UserMainActivity::class.java)
            startActivity(intent)
            AppManager.getAppManager().finishActivity(this)
        }
        //密码隐藏显示
        etPassword1.transformationMethod = PasswordTransformationMethod.getInstance()
        iv_eye1.setOnClickListener {
            // This is an identity check against the shared singleton, and it works because that
            // same instance was assigned just above. The first tap shows the text and the second
            // hides it again.
            if (etPassword1.transformationMethod==PasswordTransformationMethod.getInstance()){
                etPassword1.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_eye1.setImageResource(R.mipmap.kaiyan)
            }else{
                etPassword1.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_eye1.setImageResource(R.mipmap.login_eye)
            }
        }
        //密码隐藏显示
        etPassword2.transformationMethod = PasswordTransformationMethod.getInstance()
        iv_eye2.setOnClickListener {
            // Same identity toggle as the first field, for the confirmation field.
            if (etPassword2.transformationMethod==PasswordTransformationMethod.getInstance()){
                etPassword2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_eye2.setImageResource(R.mipmap.kaiyan)
            }else{
                etPassword2.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_eye2.setImageResource(R.mipmap.login_eye)
            }
        }
        tvRegist.clickWithTrigger {
            // The branches are checked in order, and only the first failing one shows a toast. An
            // empty account with both passwords filled shows only the account prompt. "abc"
            // against "abd" shows the mismatch message. regist() runs only when every check
            // passes.
            when {
                etAcount.text.isNullOrEmpty() -> {
                    ToastUtils.showShort("请输入账号")
                }
                etPassword1.text.isNullOrEmpty() -> {
                    ToastUtils.showShort("请输入密码")
                }
                etPassword2.text.isNullOrEmpty() -> {
                    ToastUtils.showShort("请确认密码")
                }
                etPassword1.text.toString() != etPassword2.text.toString() -> {
                    ToastUtils.showShort("密码不一致")
                }
                else -> {
                    regist()
                }
            }
        }
    }

    // registerType and roleId go as the string "2". Each password is encrypted on its own before
    // sending.
    private fun regist() {
        val map = HashMap<String, Any>()
        map["registerType"] = "2"
        map["roleId"] = "2"
        map["username"] = etAcount.text.toString()
        map["password"] = Aes.aesEncrypt(etPassword1.text.toString())
        map["confirmPassword"] = Aes.aesEncrypt(etPassword2.text.toString())
        val body = DataUtils.initUtils().dataPostBody(map);
        val observable = RetrofitUtils.getInstance().register(body)
        HttpUtils.initUtils().method(observable,object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                // Success requires code to equal "SUCCESS" exactly. Any other code toasts the
                // server message and stops the chain.
                if ("SUCCESS" == (result.code)){
                    loginBuriedPoint(result.msg)
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }


    // Called with the registration message, which is toasted only after this tracking call
    // returns. login() is then called from the same callback. pageType 2 marks this as the
    // after-registration record.
    private fun loginBuriedPoint(data:String) {
        val map = HashMap<String, Any>()
        map["recordType"] = 3
        map["loginType"] = 2
        map["roleType"] = 2
        map["pageType"] = 2
        map["state"] = 1
        val body = DataUtils.initUtils().dataPostBody(map);
        val observable = RetrofitUtils.getInstance().loginBuriedPoint(body)
        HttpUtils.initUtils().methodHandleError(observable,object : ResultCallBack<HttpReslut<String>>(){
            override fun returnBody(result: HttpReslut<String>) {
                ToastUtils.showShort(data)
                login()
            }
        })
    }
    // Reuses the entered account and the first password field. loginType and roleId are strings
    // here, while the tracking maps use integers.
    private fun login() {
        val map = HashMap<String, Any>()
        map["loginType"] = "2"
        map["roleId"] = "2"
        map["username"] = etAcount.text.toString()
        map["password"] = Aes.aesEncrypt(etPassword1.text.toString())
        var body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().companyLogin(body)
        HttpUtils.initUtils().method(
            observable, object : ResultCallBack<HttpReslut<AppInfoBean>>() {
                override fun returnBody(result: HttpReslut<AppInfoBean>) {
                    if ("SUCCESS" == (result.code)) {
                        // Hands the parsed AppInfoBean (asserted non-null) and the message to the
                        // two-argument overload.
                        loginBuriedPoint(result.data!!,result.msg)
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            })
    }
    // pageType 1 separates this after-login record from the after-registration one.
    private fun loginBuriedPoint(data: AppInfoBean,msg:String) {
        val map = HashMap<String, Any>()
        map["recordType"] = 3
        map["loginType"] = 2
        map["roleType"] = 2
        map["pageType"] = 1
        map["state"] = 1
        val body = DataUtils.initUtils().dataPostBody(map);
        val observable = RetrofitUtils.getInstance().loginBuriedPoint(body)
        HttpUtils.initUtils().methodHandleError(observable,object : ResultCallBack<HttpReslut<String>>(){
            override fun returnBody(result: HttpReslut<String>) {
                // The bean is kept in BaseApp in memory and as JSON in preferences. The same token
                // is stored under both "token" and "cToken", and "role" is set to false.
                var baseApp = BaseApp.initBaseApp()
                baseApp.setAppInfoBean(data)
                SPUtils.getInstance().put("appInfoBean", GsonUtils.toJson(data))
                SPUtils.getInstance().put("role", false)
                SPUtils.getInstance().put("token", data.token)
                SPUtils.getInstance().put("cToken", data.token)
                // Opens the main screen, then closes the two login activities by class. This
                // activity is not finished here.
                startActivity(YinQiaoMainActivity::class.java)
                AppManager.getAppManager().finishActivity(AccountLoginActivity::class.java)
                AppManager.getAppManager().finishActivity(SelectLoginTypeActivity::class.java)
            }
        })
    }
}

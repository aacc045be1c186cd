/*
 * Logs a user in with a phone number and an SMS verification code. initView sets up the title bar
 * from the "type" extra, and onClickListener wires the agreement links and the checks for the
 * login and code buttons. A login that passes those checks posts the phone and code. On success it
 * fires a login-record request, saves the token and userId to SPUtils, opens UserMainActivity and
 * closes the login-flow screens. System back closes every activity tracked by AppManager, while
 * the title-bar back image closes only this screen.
 */
package com.solnevan.app.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.WebActivity
import com.caltezo.bean.LoginBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.Host
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.CountDownUtil
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.user.UserMainActivity

class PhoneLoginActivity: BaseActivity() {
    override fun layoutId() = R.layout.activity_login_phone

    override fun initView() {
        // A non-empty "type" extra shows the right-hand title text, which opens
        // AccountLoginActivity with its own "type" extra set. A null or empty one hides the back
        // image, so the back handler below cannot be reached.
        val type = intent.getStringExtra("type")
        if(!type.isNullOrEmpty()){
            //显示右侧文字
            findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon().visibility = View.VISIBLE
            findViewById<BackTitleBarView>(R.id.btbvBar).getright_icon().apply {
                text = "我要招人"
                textSize = 16f
                setTextColor(Color.parseColor("#999999"))
                clickWithTrigger {
                    // The literal "type" is passed as the value, so AccountLoginActivity also
                    // receives a non-empty "type" extra.
                    val toSelect = Intent(this@PhoneLoginActivity,AccountLoginActivity::class.java)
                    toSelect.putExtra("type","type")
                    startActivity(toSelect)
                }
            }
        }else{
            //隐藏左侧图片
            findViewById<BackTitleBarView>(R.id.btbvBar).getBackImg().visibility = View.GONE
        }
        //点击返回
        findViewById<BackTitleBarView>(R.id.btbvBar).getBackImg().clickWithTrigger {
            // This finishes only this activity, unlike onBackPressed, which finishes all of them.
            AppManager.getAppManager().finishActivity(this)
        }
    }
    // 返回时直接退出App
    override fun onBackPressed() {
        // AppManager finishes every tracked activity before super runs, so back here leaves no
        // earlier screens in the stack.
        AppManager.getAppManager().finishAllActivity()
        super.onBackPressed()
    }

    override fun onClickListener() {
        super.onClickListener()
        //用户协议
        findViewById<TextView>(R.id.tvUserXieYi).clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("url", Host.USER_XY)
            bundle.putString("title","用户协议")
            startActivity(WebActivity::class.java,bundle)
        }
        //法律协议
        findViewById<TextView>(R.id.tvFLXieYi).clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("url", Host.FLXY)
            bundle.putString("title","法律协议")
            startActivity(WebActivity::class.java,bundle)
        }
        //登录
        findViewById<TextView>(R.id.tvLogin).clickWithTrigger {
            // The checks run in order: agreement checkbox, then phone, then code. The first
            // failure shows a toast and returns, so login() runs only when all three pass. Only
            // emptiness is checked, not format.
            if(!findViewById<CheckBox>(R.id.checkbox).isChecked){
                ToastUtils.showShort("请勾选相关协议")
                return@clickWithTrigger
            }
            if(findViewById<EditText>(R.id.etPhone).text.isNullOrEmpty()){
                ToastUtils.showShort("请输入手机号")
                return@clickWithTrigger
            }
            if(findViewById<EditText>(R.id.etCode).text.isNullOrEmpty()){
                ToastUtils.showShort("请输入验证码")
                return@clickWithTrigger
            }
            login()
        }
        //点击获取验证码
        findViewById<TextView>(R.id.tvCode).clickWithTrigger {
            // Requesting a code needs only a non-empty phone. The agreement checkbox is not
            // checked here.
            if(findViewById<EditText>(R.id.etPhone).text.isNullOrEmpty()){
                ToastUtils.showShort("请输入手机号")
                return@clickWithTrigger
            }
            code()
        }

    }
    // 用户登录
    private fun login(){
        val map = HashMap<String,String>()
        // These fixed values are sent with every phone login alongside the typed phone and code.
        map["loginType"] = "1"
        map["roleId"] = "1"
        map["phone"] = findViewById<EditText>(R.id.etPhone).text.toString()
        map["code"] = findViewById<EditText>(R.id.etCode).text.toString()
        val login = RetrofitUtils.getInstance().login(DataUtils.initUtils().dataPostBody(map))
        HttpUtils.initUtils().method(login,object : ResultCallBack<HttpReslut<LoginBean>>(){
            override fun returnBody(result: HttpReslut<LoginBean>) {
                // Only an exact "SUCCESS" code counts as a login. Any other code just shows the
                // server's message and leaves the inputs as they are.
                if("SUCCESS" == result.code){
                    // 登录记录
                    loginRecord()
                    // 角色
                    SPUtils.getInstance().put("role",true)
                    val data = result.data
                    // The same token is stored under both "uToken" and "token", and "role" is set
                    // to true.
                    SPUtils.getInstance().put("uToken",data.token)
                    SPUtils.getInstance().put("token",data.token)
                    SPUtils.getInstance().put("userId",data.userData.userId)
                    ToastUtils.showShort(result.msg)
                    startActivity(UserMainActivity::class.java)
                    // The main screen starts before the three login-flow activities close, so back
                    // from UserMainActivity does not return to any of them.
                    AppManager.getAppManager().finishActivity(PhoneLoginActivity::class.java)
                    AppManager.getAppManager().finishActivity(SelectLoginTypeActivity::class.java)
                    AppManager.getAppManager().finishActivity(AccountLoginActivity::class.java)
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
    // 登录记录
    private fun loginRecord(){
        val map = HashMap<String,String>()
        map["recordType"] = "3"
        map["loginType"] = "1"
        map["roleType"] = "1"
        map["pageType"] = "1"
        val observable = RetrofitUtils.getInstance().addLogonRecord(DataUtils.initUtils().dataPostBody(map))
        HttpUtils.initUtils().method(observable,object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                // Both branches are empty, so success or failure of the record request changes
                // nothing.
                if("SUCCESS" == result.code){

                }else{

                }
            }
        })

    }
    //发送验证码
    private fun code(){
        val map = HashMap<String,String>()
        map["phone"] = findViewById<EditText>(R.id.etPhone).text.toString()
        val code = RetrofitUtils.getInstance().getCode(DataUtils.initUtils().dataPostBody(map))
        HttpUtils.initUtils().method(code,object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if("SUCCESS" == result.code){
                    ToastUtils.showShort(result.msg)
                    // The countdown starts only after a successful send. On failure tvCode is left
                    // untouched so the user can ask again.
                    CountDownUtil(findViewById<TextView>(R.id.tvCode),60,1).start()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }


}

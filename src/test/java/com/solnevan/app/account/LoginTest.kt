/*
 * Drives the login screens under Robolectric and checks both the screen that opens next and the
 * session left in SPUtils. Views are driven through TestHost.click and TestHost.waitFor, and
 * opened() waits for a started intent and then consumes it. A seeker login must store its token
 * under uToken with role true. Company login and registration must store it under cToken with role
 * false. In all three the same value also sits under token, and that token is replayed to the
 * backend through TestHost.post to prove it belongs to the account that just signed in.
 */
package com.solnevan.app.account

import android.app.Activity
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.caltezo.WebActivity
import com.caltezo.network.network.BaseApp
import com.caltezo.utils.Aes
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.activity.AccountLoginActivity
import com.solnevan.app.activity.PhoneLoginActivity
import com.solnevan.app.activity.SelectLoginTypeActivity
import com.solnevan.app.activity.SettingActivity
import com.solnevan.app.user.UserMainActivity
import com.solnevan.app.yinqiao.YinQiaoMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A2–A5: choosing the login type, the seeker's SMS login, the company login and registration. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Each test begins with TestHost.start. Nothing in this class clears SPUtils or the backend
     * otherwise, and each test uses its own phone number or account name.
     */
    @Before
    fun setUp() = TestHost.start()

    /**
     * Waits first because the start may follow an asynchronous network answer.
     * peekNextStartedActivity only looks, while nextStartedActivity removes the intent from the
     * shadow's queue, so a second call would see the next start rather than this one.
     */
    private fun opened(a: Activity): String {
        TestHost.waitFor("the next screen") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.component!!.className
    }

    /**
     * Asks the backend for the company record behind token. The tests compare its companyId with
     * the one the app cached, tying the stored token to the company that just signed in.
     */
    private fun companyData(token: String) = TestHost.post("getCompanyData", token = token).getAsJsonObject("data")

    @Test
    fun chooseLoginTypeFromSettings() {
        // SettingActivity is opened with a seeker already signed in.
        TestHost.seeker("13900000021")
        val settings = TestHost.launch(SettingActivity::class.java)
        TestHost.click(settings.findViewById(R.id.tvChangeAccount))
        val select = TestHost.next(settings) as SelectLoginTypeActivity
        // Reached from settings, the chooser shows the back arrow in its title bar.
        assertEquals(View.VISIBLE, select.findViewById<BackTitleBarView>(R.id.btbvBar).getBackImg().visibility)

        TestHost.click(select.findViewById(R.id.tvFaLvXY))
        val web = TestHost.next(select)
        // The legal link opens a WebActivity whose shown text includes the agreement title.
        assertTrue(web is WebActivity && "法律协议" in TestHost.screen(web))

        TestHost.click(select.findViewById(R.id.llPhoneLogin))
        // Choosing phone login starts PhoneLoginActivity and finishes the chooser, so back does
        // not return to it.
        assertEquals(PhoneLoginActivity::class.java.name, opened(select))
        assertTrue(select.isFinishing)
    }

    @Test
    fun seekerLogsInWithTheSmsCode() {
        val phone = "13900000031"
        val login = TestHost.launch(PhoneLoginActivity::class.java)
        val getCode = login.findViewById<TextView>(R.id.tvCode)
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        TestHost.click(getCode)
        // The code request is asynchronous. The button turning disabled marks the start of the
        // countdown, after which the toast and the digits-plus-s label are checked.
        TestHost.waitFor("the countdown") { !getCode.isEnabled }
        assertEquals("验证码已发送", TestHost.toast())
        assertTrue(getCode.text.matches(Regex("\\d+s")))

        // Uses the code the test backend recorded for this phone, so no message has to arrive.
        login.findViewById<EditText>(R.id.etCode).setText(TestHost.backend.lastCode(phone))
        val tvLogin = login.findViewById<View>(R.id.tvLogin)
        TestHost.click(tvLogin)
        // The first tap is refused until the agreement box is ticked.
        assertEquals("请勾选相关协议", TestHost.toast())
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // Lets 600 ms of main-looper time pass, so anything the refused tap posted with a delay up
        // to that long has run before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        TestHost.click(tvLogin)

        assertEquals(UserMainActivity::class.java.name, opened(login))
        assertTrue(login.isFinishing)
        // A seeker login keeps its token under uToken, sets role to true and mirrors the token
        // under token.
        val token = SPUtils.getInstance().getString("uToken")
        assertTrue(SPUtils.getInstance().getBoolean("role"))
        assertEquals(token, SPUtils.getInstance().getString("token"))
        // The backend returns this test's phone for that token, so the stored token is this
        // seeker's.
        val person = TestHost.post("getUserInfo", mapOf("personalType" to "1"), token)
            .getAsJsonObject("data").getAsJsonObject("personalData")
        assertEquals(phone, person.get("phone").asString)
    }

    @Test
    fun companyLogsInWithItsAccount() {
        // The register call is given the password already passed through Aes.aesEncrypt, while the
        // login form gets the plain text. The account is then used through the company login
        // screen.
        val pw = Aes.aesEncrypt("abc123")
        TestHost.post("register", mapOf("registerType" to "2", "roleId" to "2", "username" to "logintest",
            "password" to pw, "confirmPassword" to pw))
        val login = TestHost.launch(AccountLoginActivity::class.java)
        TestHost.click(login.findViewById(R.id.ivForget))
        assertEquals("请联系星辰人才官方客服进行重置密码！", TestHost.toast())
        val password = login.findViewById<EditText>(R.id.etPassword)
        TestHost.click(login.findViewById(R.id.iv_eye))
        // Tapping the eye switches the field to HideReturnsTransformationMethod, which shows the
        // password as plain text.
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)

        login.findViewById<EditText>(R.id.etAcount).setText("logintest")
        password.setText("abc123")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        TestHost.click(login.findViewById(R.id.tvLogin))

        assertEquals(YinQiaoMainActivity::class.java.name, opened(login))
        assertEquals("登录成功", TestHost.toast())
        // Company sessions use cToken and role false, the reverse of the seeker case, with token
        // again mirroring the active one.
        val token = SPUtils.getInstance().getString("cToken")
        assertFalse(SPUtils.getInstance().getBoolean("role"))
        assertEquals(token, SPUtils.getInstance().getString("token"))
        // The user data cached in BaseApp.initBaseApp() must carry the companyId the backend
        // reports for the stored token.
        assertEquals(BaseApp.initBaseApp().appInfoBean.userData.companyId, companyData(token).get("companyId").asString)
    }

    @Test
    fun registrationLogsTheCompanyIn() {
        val login = TestHost.launch(AccountLoginActivity::class.java)
        // TestHost.next returns the screen the register icon started; here that is the
        // registration form, whose class is not checked.
        TestHost.click(login.findViewById(R.id.ivRegist))
        val regist = TestHost.next(login)
        regist.findViewById<EditText>(R.id.etAcount).setText("registtest")
        regist.findViewById<EditText>(R.id.etPassword1).setText("abc123")
        regist.findViewById<EditText>(R.id.etPassword2).setText("abc123")
        TestHost.click(regist.findViewById(R.id.tvRegist))

        assertEquals(YinQiaoMainActivity::class.java.name, opened(regist))
        assertEquals("注册成功", TestHost.toast())
        // Registering finishes the login screen underneath as well as opening the company main
        // screen.
        assertTrue(login.isFinishing)
        // The splash and the settings switch read the company session under cToken.
        val token = SPUtils.getInstance().getString("cToken")
        // The active token equals cToken and role is false, the same session shape as a company
        // login.
        assertEquals(token, SPUtils.getInstance().getString("token"))
        assertFalse(SPUtils.getInstance().getBoolean("role"))
        // As after a login, the cached companyId must match the one the backend reports for the
        // new token.
        assertEquals(BaseApp.initBaseApp().appInfoBean.userData.companyId, companyData(token).get("companyId").asString)
    }
}

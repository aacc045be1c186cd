/*
 * Covers the seeker's profile editor and both settings screens, checking each change on screen and
 * through the backend. Profile edits go through the option pickers via pick(), whose wheels are
 * set by row index and confirmed, and saved values are read back with person(). The settings tests
 * use page() for the legal web pages, licence() for the full-screen licence image, and opened()
 * for the screen a switch, account change or logout starts. Switching side is checked in SPUtils:
 * role true with the seeker token active, role false with the company token, and both tokens empty
 * after logout.
 */
package com.solnevan.app.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.caltezo.WebActivity
import com.caltezo.network.network.BaseApp
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.activity.AccountLoginActivity
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.activity.SettingActivity
import com.solnevan.app.user.UserMainActivity
import com.solnevan.app.yinqiao.YinQiaoMainActivity
import com.solnevan.app.yinqiao.activity.MySettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import com.ixmetro.commonlibrary.R as LR

/** A6 the seeker's profile, A7 the seeker's settings, C29 the company's settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    @Before
    fun setUp() = TestHost.start()

    /**
     * Waits for a started intent and consumes it, returning the class name of the screen it
     * starts.
     */
    private fun opened(a: Activity): String {
        TestHost.waitFor("the next screen") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.component!!.className
    }

    /** Opens a picker with a tap, turns its wheels to the given rows and confirms. */
    private fun pick(a: Activity, row: Int, vararg values: Int) {
        // Remembers the dialog already showing so the wait only accepts a newer one. Otherwise a
        // picker left from an earlier call would satisfy the wait at once.
        val before = ShadowDialog.getLatestDialog()
        TestHost.click(a.findViewById(row))
        TestHost.waitFor("the picker") { ShadowDialog.getLatestDialog().let { it != null && it !== before } }
        val dialog = ShadowDialog.getLatestDialog()
        val wheels = dialog.findViewById<ViewGroup>(LR.id.optionspicker)
        // Each value is a row index for one wheel, left to right. The address call passes 0, 0, 3
        // for three wheels.
        values.forEachIndexed { i, v -> (wheels.getChildAt(i) as NumberPicker).value = v }
        TestHost.click(dialog.findViewById(LR.id.btnSubmit))
    }

    private fun person(token: String) = TestHost.post("getUserInfo", mapOf("personalType" to "1"), token)
        .getAsJsonObject("data").getAsJsonObject("personalData")

    /**
     * The licence image must load into iv_full and show, and a tap on it hides it again with GONE.
     */
    private fun licence(a: Activity, row: Int) {
        val full = a.findViewById<ImageView>(R.id.iv_full)
        TestHost.click(a.findViewById(row))
        TestHost.waitFor("the licence image") { full.drawable != null }
        assertEquals(View.VISIBLE, full.visibility)
        TestHost.click(full)
        assertEquals(View.GONE, full.visibility)
    }

    /**
     * Expects the tap to start a WebActivity whose shown text includes the title.
     */
    private fun page(a: Activity, row: Int, title: String) {
        TestHost.click(a.findViewById(row))
        val web = TestHost.next(a)
        assertTrue(web is WebActivity && title in TestHost.screen(web))
    }

    @Test
    fun editProfileWithThePickersAndSaveIt() {
        // The name is seeded on the backend first, so the wait below can tell the form has been
        // filled from the server.
        val token = TestHost.seeker("13900000061")
        TestHost.post("updateUserInfo", mapOf("name" to "李四"), token)
        var edit = TestHost.launch(EditUserActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.etUserName)
        TestHost.waitFor("the profile") { name.text.toString() == "李四" }

        name.setText("李小四")
        // rbF is clicked directly; the backend later holds sex 2.
        edit.findViewById<View>(R.id.rbF).performClick()
        TestHost.click(edit.findViewById(R.id.llBirthDay))
        // The birthday picker is confirmed without turning a wheel. The assertion below expects
        // the saved birthday to be today's date.
        TestHost.click(ShadowDialog.getLatestDialog().findViewById(LR.id.tvFinish))
        // Traced through the assertions: degree row 3 saves as highestDegree 4 and shows 本科 when
        // reopened, and work-years row 3 saves as 1-3年.
        pick(edit, R.id.llXL, 3)
        pick(edit, R.id.ll_Jyyq, 3)
        pick(edit, R.id.llAddress, 0, 0, 3)
        edit.findViewById<EditText>(R.id.etEmail).setText("li@example.com")
        TestHost.click(edit.findViewById(R.id.tvSubmit))
        TestHost.waitFor("the save") { TestHost.toast() == "保存成功" }

        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val saved = person(token)
        // Each expected value pairs with the field name at the same position in the second list.
        assertEquals(listOf("李小四", "2", today, "4", "1-3年", "北京市-北京市-海淀区", "li@example.com"),
            listOf("name", "sex", "birthday", "highestDegree", "workYear", "placeDistrict", "email").map { saved.get(it).asString })

        // Opened again, the loaded profile saves as it is, degree code included.
        edit = TestHost.launch(EditUserActivity::class.java)
        // Waits until the degree label shows the loaded value, so the form is filled before the
        // email is changed.
        TestHost.waitFor("the profile") { edit.findViewById<TextView>(R.id.tvXL).text.toString() == "本科" }
        edit.findViewById<EditText>(R.id.etEmail).setText("li4@example.com")
        TestHost.click(edit.findViewById(R.id.tvSubmit))
        // Polls the backend rather than the toast. highestDegree is then still 4, so the reloaded
        // degree went back as its code and not its label.
        TestHost.waitFor("the save") { person(token).get("email").asString == "li4@example.com" }
        assertEquals("保存成功", TestHost.toast())
        assertEquals("4", person(token).get("highestDegree").asString)
    }

    @Test
    fun seekerSettingsPagesLicenceAndSwitchToTheCompany() {
        // The company is made before the seeker. The screen's offer to switch to the company side
        // shows that the seeker made last is the active session.
        val company = TestHost.company("settingsco")
        TestHost.seeker("13900000071")
        BaseApp.initBaseApp().appInfoBean = null // started again on the seeker side
        val settings = TestHost.launch(SettingActivity::class.java)
        assertTrue("切换为企业版" in TestHost.screen(settings))
        page(settings, R.id.llUser, "隐私权限及用户协议")
        licence(settings, R.id.llyyzz)

        // Switching from the seeker side opens YinQiaoMainActivity and finishes settings. It also
        // sets role false, makes the company's token active and caches that company's companyId.
        TestHost.click(settings.findViewById(R.id.llChange))
        assertEquals(YinQiaoMainActivity::class.java.name, opened(settings))
        assertTrue(settings.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("role"))
        assertEquals(company.token, SPUtils.getInstance().getString("token"))
        assertEquals(company.userData.companyId, BaseApp.initBaseApp().appInfoBean.userData.companyId)
    }

    @Test
    fun seekerSettingsSwitchToPersonalAndLogOut() {
        // Here the company is made after the seeker, so the screen offers the switch to the
        // personal side.
        val uToken = TestHost.seeker("13900000072")
        TestHost.company("settingsco2")
        var settings = TestHost.launch(SettingActivity::class.java)
        assertTrue("切换为个人版" in TestHost.screen(settings))
        TestHost.click(settings.findViewById(R.id.llChange))
        assertEquals(UserMainActivity::class.java.name, opened(settings))
        assertTrue(SPUtils.getInstance().getBoolean("role"))
        assertEquals(uToken, SPUtils.getInstance().getString("token"))

        settings = TestHost.launch(SettingActivity::class.java)
        TestHost.click(settings.findViewById(R.id.tvOutLogin))
        assertEquals(AccountLoginActivity::class.java.name, opened(settings))
        assertTrue(settings.isFinishing)
        // Concatenating both tokens and comparing with an empty string checks that both are empty
        // in one assertion.
        assertEquals("", SPUtils.getInstance().getString("uToken") + SPUtils.getInstance().getString("cToken"))
        // The old seeker token now gets NO_LOGIN from the backend, so logout also ended the
        // session on the server.
        assertEquals("NO_LOGIN", TestHost.post("getUserInfo", mapOf("personalType" to "1"), uToken).get("code").asString)
    }

    @Test
    fun companySettings() {
        val uToken = TestHost.seeker("13900000073")
        TestHost.company("mysettingco")
        // The company settings screen has its own legal link and licence rows, llYinsi and llrlzy.
        var settings = TestHost.launch(MySettingActivity::class.java)
        assertTrue("切换为个人版" in TestHost.screen(settings))
        page(settings, R.id.llYinsi, "法律协议")
        licence(settings, R.id.llrlzy)
        // Changing account opens the login screen and finishes settings; settings is relaunched
        // for each following step.
        TestHost.click(settings.findViewById(R.id.tvChangeAccount))
        assertEquals(AccountLoginActivity::class.java.name, opened(settings))
        assertTrue(settings.isFinishing)

        // Even after the account change, switching to the personal side restores the original
        // uToken, so the seeker's stored token stayed in place.
        settings = TestHost.launch(MySettingActivity::class.java)
        TestHost.click(settings.findViewById(R.id.llChange))
        assertEquals(UserMainActivity::class.java.name, opened(settings))
        assertTrue(SPUtils.getInstance().getBoolean("role"))
        assertEquals(uToken, SPUtils.getInstance().getString("token"))

        settings = TestHost.launch(MySettingActivity::class.java)
        TestHost.click(settings.findViewById(R.id.tvOutLogin))
        assertEquals(AccountLoginActivity::class.java.name, opened(settings))
        // Logging out from the company side also empties both tokens.
        assertEquals("", SPUtils.getInstance().getString("cToken") + SPUtils.getInstance().getString("uToken"))
    }
}

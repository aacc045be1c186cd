/*
 * Runs SplashActivity against the local backend that TestHost provides. It checks the consent
 * dialog, the countdown down to 0, and where the app lands for each stored session: phone login
 * with no session, the seeker main screen, or the company main screen. Consent lives in the yszc
 * preferences under ys. Sessions are stored by TestHost as the login screens store them.
 */
package com.solnevan.app

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.caltezo.network.network.BaseApp
import com.solnevan.app.activity.PhoneLoginActivity
import com.solnevan.app.user.UserMainActivity
import com.solnevan.app.yinqiao.YinQiaoMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A1: the consent dialog, the countdown and the routing by the stored session. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * TestHost.start points the app at the backend and clears both preference files and all open
     * activities before each test.
     */
    @Before
    fun setUp() = TestHost.start()

    /**
     * Waits until the splash starts another activity. It checks that the countdown shows 0 at that
     * point, then brings up the started activity.
     */
    private fun landing(splash: Activity): Activity {
        TestHost.waitFor("the countdown") { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals("0", splash.findViewById<android.widget.TextView>(R.id.tv_time).text.toString())
        return TestHost.next(splash)
    }

    @Test
    fun firstStartAsksConsentAndLandsOnPhoneLogin() {
        val splash = TestHost.launch(SplashActivity::class.java)
        TestHost.click(splash.window.decorView.findViewById<View>(R.id.tvCommit))

        // Tapping tvCommit must save consent as ys = true.
        assertTrue(SPUtils.getInstance("yszc").getBoolean("ys"))
        assertTrue(landing(splash) is PhoneLoginActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningTheConsentExits() {
        val splash = TestHost.launch(SplashActivity::class.java)
        TestHost.click(splash.window.decorView.findViewById<View>(R.id.tvCancel))

        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.getInstance("yszc").getBoolean("ys"))
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun storedSessionsLandOnTheirMainScreens() {
        SPUtils.getInstance("yszc").put("ys", true)
        val token = TestHost.seeker("13900000011")
        val seeker = TestHost.launch(SplashActivity::class.java)
        // With consent already saved, the consent dialog must not appear.
        assertNull(seeker.window.decorView.findViewById<View>(R.id.tvCommit))
        assertTrue(landing(seeker) is UserMainActivity)
        assertEquals(token, SPUtils.getInstance().getString("token"))

        // start clears the preferences again, so consent has to be saved again before the second
        // launch.
        TestHost.start()
        SPUtils.getInstance("yszc").put("ys", true)
        val company = TestHost.company("starttest")
        // Clearing the in-memory bean means the name compared below can only be there if the
        // splash path restored it from the stored session.
        BaseApp.initBaseApp().appInfoBean = null
        assertTrue(landing(TestHost.launch(SplashActivity::class.java)) is YinQiaoMainActivity)
        assertEquals(company.userData.companyName, BaseApp.initBaseApp().appInfoBean.userData.companyName)
        assertEquals(company.token, SPUtils.getInstance().getString("token"))
    }
}

package com.solnevan.app.account

import com.blankj.utilcode.util.SPUtils
import com.solnevan.app.TestHost
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.activity.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A8: a NO_LOGIN answer clears the session and opens phone login through ARouter's route. ARouter.init
 * runs once per sandbox and keeps that first Application, so this class gets a sandbox of its own
 * (the extra instrumented package); the host lists the app's classes for it (AppDexFile).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.alibaba.android.arouter.routes"])
class SessionExpiryTest {

    @Before
    fun setUp() = TestHost.start()

    @Test
    fun noLoginAnswerOpensPhoneLogin() {
        val token = TestHost.seeker("13900000081")
        TestHost.post("outLogin", token = token) // the session ends on the server
        val edit = TestHost.launch(EditUserActivity::class.java)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestHost.waitFor("the login route") { app.peekNextStartedActivity() != null }

        assertEquals(PhoneLoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(edit.isFinishing)
        assertEquals("", SPUtils.getInstance().getString("uToken") + SPUtils.getInstance().getString("token"))
    }
}

package com.solnevan.app.account

import com.blankj.utilcode.util.SPUtils
import com.solnevan.app.TestHost
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.activity.PhoneLoginActivity
import dalvik.system.DexFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration
import java.util.zip.ZipFile

/**
 * A8: a NO_LOGIN answer clears the session and opens phone login through ARouter's route. ARouter.init
 * runs once per sandbox and keeps that first Application, so this class gets a sandbox of its own
 * (the extra instrumented package) whose start lists the app's dex (AppDexFile).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppDexFile::class], instrumentedPackages = ["com.alibaba.android.arouter.routes"])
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

/** The host's part of ARouter.init: Android lists the classes of the app's dex, here those on the class path. */
@Implements(DexFile::class)
class AppDexFile {
    @Implementation
    fun entries(): Enumeration<String> = Collections.enumeration(appClasses)
}

private val appClasses: List<String> by lazy {
    System.getProperty("java.class.path").split(File.pathSeparator).map(::File).flatMap { f ->
        when {
            f.isDirectory -> f.walk().filter { it.name.endsWith(".class") }
                .map { it.relativeTo(f).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
            f.name.endsWith(".jar") && f.isFile -> ZipFile(f).use { z ->
                z.entries().asSequence().map { it.name }.filter { it.endsWith(".class") }
                    .map { it.removeSuffix(".class").replace('/', '.') }.toList()
            }
            else -> emptyList()
        }
    }
}

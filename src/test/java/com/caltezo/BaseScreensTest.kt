/*
 * Robolectric tests of the shared screen base. The first follows the AppManager activity stack
 * from launch through selective finishing to process exit. The second checks that a page record is
 * sent as an add request, then as an update carrying the id the server returned, with no loading
 * popup.
 */
package com.caltezo

import android.os.Looper
import android.os.Process
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/** L2: BaseActivity life cycle with the AppManager stack, and the page analytics records. */
@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    @Test
    fun screensJoinAndLeaveTheStackAndExitEndsTheProcess() {
        val manager = AppManager.getAppManager()
        // Clears pages left by earlier tests, since AppManager is one shared instance.
        manager.finishAllActivity()
        val web = Robolectric.buildActivity(WebActivity::class.java).setup()
        val pdf = Robolectric.buildActivity(PdfViewActivity::class.java).setup()
        // The last launched page is the current one.
        assertSame(pdf.get(), manager.currentActivity())
        // Finishing all but PdfViewActivity finishes the web page and leaves the PDF page running.
        manager.finishAllActivity(PdfViewActivity::class.java)
        assertTrue(web.get().isFinishing)
        assertFalse(pdf.get().isFinishing)
        pdf.destroy()
        // With the web page already finished, destroying the PDF page leaves nothing current.
        assertEquals(null, manager.currentActivity())
        manager.AppExit(web.get(), false)
        // AppExit with false must kill this process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun pageRecordIsAddedThenUpdatedWithItsIdWithoutLoading() {
        LibTestHost.api()
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        // The add reply carries id 42, which the later update must reuse.
        LibTestHost.replies["record/addRecordInfo"] = """{"code":"SUCCESS","msg":"ok","data":{"id":"42"}}"""
        activity.pageAddBuriedPoint("2", "5", "1", "5999")
        assertFalse(LibTestHost.loadingShown(activity))
        LibTestHost.waitFor { LibTestHost.requests.size == 1 }
        // Lets the add reply reach the main thread so the page holds the id before the update is
        // sent.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        activity.pageModBuriedPoint("1500")
        LibTestHost.waitFor { LibTestHost.requests.size == 2 }
        val add = JSONObject(LibTestHost.requests[0].body)
        assertEquals("record/addRecordInfo", LibTestHost.requests[0].path)
        assertEquals(3, add.getInt("recordType"))
        assertEquals("2", add.getString("roleType"))
        assertEquals(5, add.getInt("timeLength"))
        val mod = JSONObject(LibTestHost.requests[1].body)
        assertEquals("record/updateRecordInfo", LibTestHost.requests[1].path)
        assertEquals("42", mod.getString("id"))
        // Passing "1500" to pageModBuriedPoint must send timeLength 1.
        assertEquals(1, mod.getInt("timeLength"))
    }
}

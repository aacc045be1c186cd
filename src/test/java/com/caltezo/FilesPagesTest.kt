/*
 * Robolectric tests of the library's file and page features: the web page, downloading and showing
 * a PDF from LibTestHost's local server, the refused-permission path, opening a file in an outside
 * viewer through a content URI, the clipboard and cache cleaning, and the database opened at
 * start.
 */
package com.caltezo

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.caltezo.utils.CopyUtils
import com.caltezo.utils.DataCleanManager
import com.ixmetro.commonlibrary.R
import com.ixmetro.dblibrary.GreenDaoUtils
import com.joanzapata.pdfview.PDFView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** L8: web and PDF pages, opening, copying and cleaning files, the database. */
@RunWith(RobolectricTestRunner::class)
class FilesPagesTest {

    /**
     * The Robolectric application, used as the context for intents, files and services.
     */
    private val app: Application by lazy { RuntimeEnvironment.getApplication() }

    @Test
    fun webPageShowsItsTitleAndLoadsTheAddress() {
        // The page reads its address from "url" and its header from "title".
        val intent = Intent(app, WebActivity::class.java).putExtra("url", "https://example.org/agreement.html").putExtra("title", "法律协议")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("法律协议", activity.findViewById<TextView>(R.id.title).text.toString())
        // lastLoadedUrl shows the web view loaded exactly the given address.
        assertEquals("https://example.org/agreement.html", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The back view must finish the page.
        activity.findViewById<android.view.View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun documentIsDownloadedThenShown() {
        // Points the API at the local server and clears earlier requests and replies.
        LibTestHost.api()
        LibTestHost.replies["files/resume.pdf"] = "%PDF-1.4 test"
        // Storage permissions are granted up front so the download starts without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, PdfViewActivity::class.java).putExtra("PdfViewActivity", LibTestHost.url("files/resume.pdf"))
        val activity = Robolectric.buildActivity(PdfViewActivity::class.java, intent).setup().get()
        val pdf = activity.findViewById<PDFView>(R.id.pdf)
        // The PDF view's text becomes non-empty once the file is ready; its first word is the
        // saved file name.
        LibTestHost.waitFor { pdf.text.isNotEmpty() }
        val name = pdf.text.toString().substringBefore(" ")
        // The download must land in the doc folder of external storage with exactly the served
        // bytes.
        assertEquals("%PDF-1.4 test", File(Environment.getExternalStorageDirectory(), "doc/$name").readText())
    }

    @Test
    fun refusedStoragePermissionDownloadsNothing() {
        val activity = Robolectric.buildActivity(PdfViewActivity::class.java, Intent(app, PdfViewActivity::class.java).putExtra("PdfViewActivity", "http://127.0.0.1:1/x")).setup().get()
        // Reporting the write permission as denied (-1, PERMISSION_DENIED) must make the page
        // toast its request to enable permissions.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        assertEquals("请开启权限！", LibTestHost.toastText())
    }

    @Test
    fun downloadedFileOpensInAViewerThroughTheFileProvider() {
        val file = File(app.cacheDir, "resume.pdf").apply { writeText("x") }
        // The file sits in the cache folder; the started intent must carry a content URI, not a
        // file path.
        FileUtilNews.openFile(app, file.absolutePath)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The MIME type is expected to follow the .pdf extension.
        assertEquals("application/pdf", started.type)
        assertEquals("content", started.data!!.scheme)
        // The read grant lets the viewer open the content URI.
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun copyPutsTextOnTheClipboardAndCleaningEmptiesTheCaches() {
        CopyUtils.copy(app, "hr@example.com")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("hr@example.com", clip.getItemAt(0).text.toString())
        val cached = File(app.cacheDir, "old.tmp").apply { writeText("x") }
        val external = File(app.externalCacheDir, "old.tmp").apply { writeText("x") }
        // One file sits in each cache folder; clearAllCache must delete both.
        DataCleanManager.clearAllCache(app)
        assertFalse(cached.exists())
        assertFalse(external.exists())
    }

    @Test
    fun databaseIsOpenAfterStart() {
        // The database must already be open after start, and the session must wrap that same
        // database.
        assertTrue(GreenDaoUtils.initDao().getDb().isOpen)
        assertEquals(GreenDaoUtils.initDao().getDb(), GreenDaoUtils.initDao().getSession().database.rawDatabase)
    }
}

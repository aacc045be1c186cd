package com.caltezo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.network.network.Api
import com.caltezo.network.network.BaseApp
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.RetrofitUtils
import com.lxj.xpopup.impl.LoadingPopupView
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One local server for the library tests: RetrofitUtils keeps the Api built on its first call,
 * so every test in the JVM talks to this same address.
 */
object LibTestHost {
    class Req(val path: String, val token: String?, val body: String)

    val requests = CopyOnWriteArrayList<Req>()
    /** Reply body per path; a path without one gets SUCCESS. */
    val replies = ConcurrentHashMap<String, String>()

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val path = ex.requestURI.path.removePrefix("/").removePrefix("client/")
                requests += Req(path, ex.requestHeaders.getFirst("token"), ex.requestBody.readBytes().toString(Charsets.UTF_8))
                val out = (replies[path] ?: """{"code":"SUCCESS","msg":"ok"}""").toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                ex.sendResponseHeaders(200, out.size.toLong())
                ex.responseBody.use { it.write(out) }
            }
            start()
        }
    }

    fun api(): Api {
        requests.clear()
        replies.clear()
        BaseApp.initBaseApp().setBase_url("http://127.0.0.1:${server.address.port}/client/")
        return RetrofitUtils.getInstance()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}/$path"

    fun body(map: Map<String, Any?>) = DataUtils.initUtils().dataPostBody(map)

    /** Runs the main looper until cond holds; replies arrive on it from the io threads. */
    fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun loadingShown(activity: Activity): Boolean {
        val decor = activity.window.decorView as ViewGroup
        return (0 until decor.childCount).any { decor.getChildAt(it) is LoadingPopupView }
    }

    /** Text of the last toast, whether made with text or, as ToastUtils does, with its own view. */
    fun toastText(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast() ?: toast.view?.let { firstText(it) }
    }

    private fun firstText(view: View): String? = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstText(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}

package com.solnevan.app

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.caltezo.AppManager
import com.caltezo.bean.AppInfoBean
import com.caltezo.network.network.BaseApp
import com.caltezo.network.network.Host
import com.caltezo.utils.Aes
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.solnevan.backend.Backend
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Shared by the tests: the backend replacement on 127.0.0.1 with the app pointed at it, sessions
 * stored the way the app's logins store them, and waiting under Robolectric's paused main looper.
 */
object TestHost {
    val backend: Backend by lazy { Backend.start(0) }
    private val http = OkHttpClient()

    /** Call first in every test: the Api is built once per JVM, on the first request. */
    fun start() {
        BaseApp.initBaseApp().setBase_url(backend.baseUrl())
        Host.SETTING_IMAGE_HOST = "http://127.0.0.1:${backend.port()}"
        Host.IMAGE_HOST = Host.SETTING_IMAGE_HOST
        SPUtils.getInstance().clear(true)
        SPUtils.getInstance("yszc").clear(true)
        AppManager.getAppManager().finishAllActivity()
    }

    /**
     * Runs the main looper (replies arrive on it from the io threads), its clock following real
     * time so delayed posts run too, until cond holds.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Starts an activity the way the launcher would and returns it on screen. */
    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): T {
        val i = intent ?: android.content.Intent()
        i.setClass(RuntimeEnvironment.getApplication(), cls)
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    /** The screen an activity started last, brought up as Android would. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started from $from")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun click(v: View) {
        check(v.performClick()) { "no click listener on $v" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Visible texts under a view, in layout order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(a: Activity): List<String> = texts(a.window.decorView)

    /** The row of a's list that shows text, once it shows. */
    fun row(a: Activity, text: String, list: Int = R.id.recyclerView): View {
        waitFor(text) { screen(a).contains(text) }
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /** Waits until a's refresh layout `id` has finished refreshing. */
    fun idle(a: Activity, id: Int) = waitFor("refresh done") { a.findViewById<SmartRefreshLayout>(id).state == RefreshState.None }

    /** Text of the last toast, made with text or, as ToastUtils makes it, with its own view. */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()?.toString() ?: toast.view?.let { texts(it).firstOrNull() }
    }

    /** Posts to the backend as the app does and returns its {code, msg, data} answer. */
    fun post(path: String, body: Map<String, Any?> = emptyMap(), token: String? = null): JsonObject {
        val req = Request.Builder().url(backend.baseUrl() + path)
            .post(RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(body)))
        if (token != null) req.header("token", token)
        http.newCall(req.build()).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject
        }
    }

    /** A seeker logged in by phone, stored as PhoneLoginActivity stores it. */
    fun seeker(phone: String): String {
        post("getCode", mapOf("phone" to phone))
        val data = post("login", mapOf("loginType" to "1", "roleId" to "1", "phone" to phone,
            "code" to backend.lastCode(phone))).getAsJsonObject("data")
        val token = data.get("token").asString
        SPUtils.getInstance().put("role", true)
        SPUtils.getInstance().put("uToken", token)
        SPUtils.getInstance().put("token", token)
        SPUtils.getInstance().put("userId", data.getAsJsonObject("userData").get("userId").asString)
        return token
    }

    /** A company account registered and logged in, stored as AccountLoginActivity stores it. */
    fun company(username: String, password: String = "abc123"): AppInfoBean {
        val pw = Aes.aesEncrypt(password)
        post("register", mapOf("registerType" to "2", "roleId" to "2", "username" to username,
            "password" to pw, "confirmPassword" to pw))
        val data = post("login", mapOf("loginType" to "2", "roleId" to "2", "username" to username,
            "password" to pw)).get("data")
        val bean = GsonUtils.fromJson(data.toString(), AppInfoBean::class.java)
        BaseApp.initBaseApp().setAppInfoBean(bean)
        SPUtils.getInstance().put("appInfoBean", GsonUtils.toJson(bean))
        SPUtils.getInstance().put("role", false)
        SPUtils.getInstance().put("token", bean.token)
        SPUtils.getInstance().put("cToken", bean.token)
        return bean
    }

    /** An app the package manager reports as installed, such as a map app. */
    fun installApp(pkg: String) = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
        PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().also { it.packageName = pkg } })
}

/*
 * Sends requests through HttpUtils to the stub behind LibTestHost, which records each request's
 * path, token header and body, and answers with canned JSON per path. The tests check the paths
 * HttpUtils offers: method, method with loading off, methodSelf and methodHandleError. Method
 * delivers SUCCESS replies, shows a toast for failures, and drives a shared loading indicator.
 * MethodSelf passes the raw reply string. MethodHandleError hands over an empty result without a
 * toast. The last test checks that destroying a screen disposes its pending requests without
 * leaving the loading count stuck.
 */
package com.caltezo

import com.blankj.utilcode.util.SPUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** L1: RetrofitUtils/Api over OkHttp, DataUtils bodies, HttpUtils methods, ServerResponseFunc. */
@RunWith(RobolectricTestRunner::class)
class RequestPipelineTest {

    /**
     * Each call launches a fresh WebActivity through setup(), which is where the loading indicator
     * is expected to appear.
     */
    private fun host() = Robolectric.buildActivity(WebActivity::class.java).setup().get()

    /**
     * The callback appends every delivered result, so the list's size counts the deliveries.
     */
    private fun <T> capture(into: MutableList<HttpReslut<T>>) = object : ResultCallBack<HttpReslut<T>>() {
        override fun returnBody(result: HttpReslut<T>) {
            into += result
        }
    }

    @Test
    fun successIsDeliveredWithTokenBodyAndSharedLoading() {
        val api = LibTestHost.api()
        // The stored token must reach the request's token header.
        SPUtils.getInstance().put("token", "tk-1")
        val activity = host()
        LibTestHost.replies["getCode"] = """{"code":"SUCCESS","msg":"已发送","data":"x"}"""
        val got = mutableListOf<HttpReslut<Any>>()
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(hashMapOf("phone" to "13800000000"))), capture(got))
        // The loading indicator is expected synchronously, before the main looper has run the
        // reply.
        assertTrue(LibTestHost.loadingShown(activity))
        LibTestHost.waitFor { got.isNotEmpty() }
        assertEquals("已发送", got.single().msg)
        assertFalse(LibTestHost.loadingShown(activity))
        val req = LibTestHost.requests.single()
        assertEquals("getCode", req.path)
        assertEquals("tk-1", req.token)
        // The map body is expected as compact JSON in the request.
        assertEquals("""{"phone":"13800000000"}""", req.body)
    }

    @Test
    fun failureCodeIsToastedNotDeliveredAndLoadingStillWorksAfter() {
        val api = LibTestHost.api()
        // With no stored token, the recorded request must have a null token.
        SPUtils.getInstance().remove("token")
        val activity = host()
        LibTestHost.replies["getCode"] = """{"code":"ERROR","msg":"手机号有误"}"""
        val got = mutableListOf<HttpReslut<Any>>()
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(hashMapOf("phone" to "1"))), capture(got))
        // Both conditions are needed: the request must have been recorded, and loading must be
        // hidden again after the failure was handled.
        LibTestHost.waitFor { LibTestHost.requests.isNotEmpty() && !LibTestHost.loadingShown(activity) }
        assertEquals("手机号有误", LibTestHost.toastText())
        assertTrue(got.isEmpty())
        assertNull(LibTestHost.requests.single().token)
        // The failure must leave the shared loading count at zero, so the next request shows it again.
        LibTestHost.replies["getCode"] = """{"code":"SUCCESS","msg":"ok"}"""
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(hashMapOf("phone" to "2"))), capture(got))
        assertTrue(LibTestHost.loadingShown(activity))
        LibTestHost.waitFor { got.isNotEmpty() }
    }

    @Test
    fun noLoadingWhenTheCallerAsksForNone() {
        val api = LibTestHost.api()
        val activity = host()
        val got = mutableListOf<HttpReslut<Any>>()
        // The third argument, false, must keep the loading indicator from showing at all.
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(emptyMap<String, Any>())), capture(got), false)
        assertFalse(LibTestHost.loadingShown(activity))
        LibTestHost.waitFor { got.isNotEmpty() }
    }

    @Test
    fun rawStringReplyReachesMethodSelf() {
        val api = LibTestHost.api()
        host()
        // A bare JSON array, not a code/msg/data object, is expected to reach the callback as the
        // raw string.
        LibTestHost.replies["getIndustryList"] = """[{"id":1,"name":"互联网"}]"""
        var got: String? = null
        HttpUtils.initUtils().methodSelf(api.industryList, object : ResultCallBack<String>() {
            override fun returnBody(result: String) {
                got = result
            }
        })
        LibTestHost.waitFor { got != null }
        assertEquals("""[{"id":1,"name":"互联网"}]""", got)
    }

    @Test
    fun handleErrorHandsAnEmptyResultAndShowsNoToast() {
        val api = LibTestHost.api()
        host()
        LibTestHost.replies["getCode"] = """{"code":"ERROR","msg":"不应提示"}"""
        val got = mutableListOf<HttpReslut<Any>>()
        HttpUtils.initUtils().methodHandleError(api.getCode(LibTestHost.body(emptyMap<String, Any>())), capture(got))
        LibTestHost.waitFor { got.isNotEmpty() }
        // An ERROR reply is expected to arrive as a result whose code is null, with no toast
        // shown.
        assertNull(got.single().code)
        assertNull(LibTestHost.toastText())
    }

    @Test
    fun requestsOfAClosedScreenAreDroppedAndLoadingStillWorksAfter() {
        val api = LibTestHost.api()
        val got = mutableListOf<HttpReslut<Any>>()
        val screen = Robolectric.buildActivity(WebActivity::class.java).setup()
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(emptyMap<String, Any>())), capture(got))
        LibTestHost.waitFor { got.size == 1 }
        // The subject never emits, so its subscription stays open until something disposes it.
        val pending = PublishSubject.create<HttpReslut<Any>>()
        HttpUtils.initUtils().method(pending, capture(got))
        LibTestHost.waitFor { pending.hasObservers() }
        // Destroying the screen must dispose the open subscription. A new screen must then show
        // loading again, so the count was not left raised.
        screen.pause().stop().destroy()
        assertFalse(pending.hasObservers())
        val next = host()
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(emptyMap<String, Any>())), capture(got))
        assertTrue(LibTestHost.loadingShown(next))
        LibTestHost.waitFor { got.size == 2 }
        // Back from a screen on top: the one below reloads as it resumes, before the top one closes.
        val top = Robolectric.buildActivity(WebActivity::class.java).setup()
        // finish() only marks top as finishing. A request issued before top is destroyed must
        // still be delivered, which makes a third result.
        top.get().finish()
        HttpUtils.initUtils().method(api.getCode(LibTestHost.body(emptyMap<String, Any>())), capture(got))
        top.pause().stop().destroy()
        LibTestHost.waitFor { got.size == 3 }
    }
}

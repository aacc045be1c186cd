/*
 * Exercises the company profile hub, CompanyZyActivity, and the five screens it opens. Each test
 * logs in its own company and drives the real screens against TestHost's backend. Setup state is
 * written through api, which posts with the token stored by login. After a screen saves and
 * finishes, results are read back through company() or the product list call. Photo steps go
 * through photo(), which answers the picture chooser's activity result with a temporary 3-byte
 * file, so stored image URLs can be checked by size. Screens built with hub() or
 * Robolectric.buildActivity keep their controller, so a test can pause and resume them after
 * server data changes.
 */
package com.solnevan.app.yinqiao

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltezo.utils.AddressUtils
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.yinqiao.activity.CompanyBaseInfoActivity
import com.solnevan.app.yinqiao.activity.CompanyIntroduceActivity
import com.solnevan.app.yinqiao.activity.CompanyZyActivity
import com.solnevan.app.yinqiao.activity.GscpListActivity
import com.solnevan.app.yinqiao.activity.GsflActivity
import com.solnevan.app.yinqiao.activity.GsxxActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** C18–C23: the company page hub and certification, basic info, introduction, registration info, welfare, products. */
@RunWith(RobolectricTestRunner::class)
class CompanyProfileTest {
    /**
     * Set by login and read by api and upload, so login must run first in every test.
     */
    private lateinit var token: String

    @Before
    fun setUp() = TestHost.start()

    private fun login(name: String) {
        token = TestHost.company(name).token
    }

    /**
     * Posts with the current token. The body defaults to empty for plain reads such as
     * getCompanyData.
     */
    private fun api(path: String, body: Map<String, Any?> = emptyMap()): JsonObject = TestHost.post(path, body, token)

    private fun company() = api("getCompanyData").getAsJsonObject("data")

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Decor view of the most recently shown dialog, used to find option texts and buttons inside
     * choosers and pickers.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps v, chooses the album or the camera and returns a picture as PictureSelector would. */
    private fun photo(a: Activity, v: View, source: String) {
        // Resets the static lastClickTime in PictureSelector's DoubleUtils. Without this, a tap
        // made soon after an earlier photo step could be dropped as a quick repeat.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        TestHost.click(v)
        TestHost.click(all(dialog(), TextView::class.java).first { it.text == source })
        // The chooser started an activity for result, and the test answers that request itself.
        // The reply is a one-item media list whose three path fields all point at the temp file.
        val request = shadowOf(a).nextStartedActivityForResult
        val file = File.createTempFile("pic", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val media = LocalMedia().apply { androidQToPath = file.path; realPath = file.path; path = file.path }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // Returns only once the app shows the 上传成功 toast.
        TestHost.waitFor("the upload") { TestHost.toast() == "上传成功" }
    }

    /**
     * Uploads a one-byte image straight to the given backend path with the token header, bypassing
     * the screens, and discards the response.
     */
    private fun upload(path: String) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "l.png", RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1))).build()
        OkHttpClient().newCall(Request.Builder().url(TestHost.backend.baseUrl() + path).header("token", token).post(body).build()).execute().close()
    }

    /**
     * Runs CompanyZyActivity through setup and returns the controller, so callers can either take
     * the activity or pause and resume it.
     */
    private fun hub() = Robolectric.buildActivity(CompanyZyActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CompanyZyActivity::class.java)).setup()

    private fun open(from: Activity, id: Int, cls: Class<out Activity>): Activity {
        TestHost.click(from.findViewById(id))
        // Peeks at the next Intent rather than taking it, so TestHost.next can still open it after
        // its class is checked.
        assertEquals(cls.name, shadowOf(from).peekNextStartedActivity().component!!.className)
        return TestHost.next(from)
    }

    @Test
    fun hubOpensEachPartAndCertificationChecksCompleteness() {
        login("h12-cert")
        val ctl = hub()
        val zy = ctl.get()
        val button = zy.findViewById<TextView>(R.id.tv_button)
        // The button reads 提交审核 once the hub has loaded the company.
        TestHost.waitFor("the hub") { button.text.toString() == "提交审核" }
        listOf(R.id.tv_base_info to CompanyBaseInfoActivity::class.java, R.id.gsjs to CompanyIntroduceActivity::class.java,
            R.id.tv_gsxx to GsxxActivity::class.java, R.id.gsfl to GsflActivity::class.java, R.id.gscp to GscpListActivity::class.java)
            .forEach { (id, cls) ->
                TestHost.click(zy.findViewById(id))
                // nextStartedActivity removes each Intent from the queue, so every click is
                // checked against its own class and no screen is actually opened.
                assertEquals(cls.name, shadowOf(zy).nextStartedActivity.component!!.className)
            }
        // A fresh company fails the first check on basic info. The licence upload and
        // updateCompanyInfo below fill it in, leaving only the introduction missing.
        TestHost.click(button)
        assertEquals("企业基本信息未完善，无法提交审核！", TestHost.toast())
        upload("file/uploadBusinessLicense")
        api("updateCompanyInfo", mapOf("companyName" to "认证科技", "companyEmail" to "a@b.example", "location" to "北京市",
            "companyPhone" to "010-1234567", "address" to "海淀1号", "corporateRepresentative" to "赵一"))
        // Pause and resume make the hub run its resume path after the server-side change. The
        // click is repeated inside the wait because refreshed data may not have arrived by the
        // first tap.
        ctl.pause().resume()
        TestHost.waitFor("the introduction check") { TestHost.click(button); TestHost.toast() == "公司介绍未填写，无法提交审核！" }
        api("updateCompanyInfo", mapOf("companyIntroduce" to "做软件"))
        ctl.pause().resume()
        // Clicks submit while the label still reads 提交审核 and waits until it reads 审核通过. The server
        // must then report isAuth 5.
        TestHost.waitFor("certified") {
            if (button.text.toString() == "提交审核") TestHost.click(button)
            button.text.toString() == "审核通过"
        }
        assertEquals(5, company().get("isAuth").asInt)
    }

    @Test
    fun basicInfoWithLicenceAndLogoUpload() {
        login("h12-base")
        // Seeds a name, so the screen's load can be detected by 旧名 appearing.
        api("updateCompanyInfo", mapOf("companyName" to "旧名"))
        // Storage and camera permissions are granted up front, so both album and camera choices go
        // on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val base = open(hub().get(), R.id.tv_base_info, CompanyBaseInfoActivity::class.java)
        TestHost.waitFor("the stored info") { text(base, R.id.company_name) == "旧名" }
        // The image view uses the album option and the logo view uses the camera option, so both
        // chooser branches are covered.
        photo(base, base.findViewById(R.id.image), "从手机相册选择")
        photo(base, base.findViewById(R.id.logo), "拍照")
        base.findViewById<EditText>(R.id.company_name).setText("新名科技")
        base.findViewById<EditText>(R.id.tv_frdb).setText("钱二")
        base.findViewById<EditText>(R.id.link_phone).setText("021-7654321")
        base.findViewById<EditText>(R.id.tv_email).setText("hr@new.example")
        base.findViewById<EditText>(R.id.et_xxdz).setText("徐汇2号")
        // Choosing index 1 on gsgm and index 0 on gsxz is stored as companyScale "2" and
        // companyProperties "1". Index 1 on et_address is stored as location 上海市.
        pick(base.findViewById(R.id.gsgm), 1)
        pick(base.findViewById(R.id.gsxz), 0)
        pick(base.findViewById(R.id.et_address), 1)
        TestHost.click(base.findViewById(R.id.tv_save))
        TestHost.waitFor("saved") { base.isFinishing }
        val c = company()
        assertEquals(listOf("新名科技", "钱二", "021-7654321", "hr@new.example", "徐汇2号", "上海市", "2", "1"),
            listOf("companyName", "corporateRepresentative", "companyPhone", "companyEmail", "address", "location", "companyScale",
                "companyProperties").map { c.get(it).asString })
        for (url in listOf(c.get("businessLicense").asString, c.get("companyLogo").asString))
            // Both stored URLs must serve exactly the 3 bytes photo() wrote, which shows each one
            // holds the test picture.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertEquals(3, it.body()!!.bytes().size) }
    }

    @Test
    fun introductionIsLoadedClearedAndSaved() {
        login("h12-intro")
        api("updateCompanyInfo", mapOf("companyIntroduce" to "旧介绍"))
        val intro = open(hub().get(), R.id.gsjs, CompanyIntroduceActivity::class.java)
        // Waits until etDes shows the seeded text. tvClear must then empty it before the new text
        // is typed and saved.
        TestHost.waitFor("the stored introduction") { text(intro, R.id.etDes) == "旧介绍" }
        TestHost.click(intro.findViewById(R.id.tvClear))
        assertEquals("", text(intro, R.id.etDes))
        intro.findViewById<EditText>(R.id.etDes).setText("新介绍")
        TestHost.click(intro.findViewById(R.id.tvSave))
        TestHost.waitFor("saved") { intro.isFinishing }
        assertEquals("新介绍", company().get("companyIntroduce").asString)
    }

    @Test
    fun registrationInfoWithIndustryAndAddress() {
        login("h12-gsxx")
        val gsxx = open(hub().get(), R.id.tv_gsxx, GsxxActivity::class.java)
        // tv_dw showing 万元 marks that the stored info has loaded.
        TestHost.waitFor("the stored info") { text(gsxx, R.id.tv_dw) == "万元" }
        TestHost.click(gsxx.findViewById(R.id.tv_clrq))
        // Confirms the date picker through tvFinish without changing the date. foundTimeStr is
        // later compared with whatever tv_clrq then shows.
        TestHost.click(dialog().findViewById(com.ixmetro.commonlibrary.R.id.tvFinish))
        gsxx.findViewById<EditText>(R.id.tv_zczb).setText("500")
        // Index 1 on tv_dw becomes registeredUnit 万美元. Indexes 3 and 0 on tv_hy give 软件开发 with
        // industryId 401.
        pick(gsxx.findViewById(R.id.tv_dw), 1)
        pick(gsxx.findViewById(R.id.tv_hy), 3, 0)
        assertEquals("软件开发", text(gsxx, R.id.tv_hy))
        pick(gsxx.findViewById(R.id.tv_zcdz), 1, 0, 1)
        // The expected place comes from the same AddressUtils data at indexes 1, 0 and 1. On
        // screen it is joined with "-"; when stored it is joined with "," and the gsgm text is
        // appended.
        val province = AddressUtils.initAddress(gsxx)[1]
        val place = listOf(province.addr, province.children[0].addr, province.children[0].children[1].addr)
        assertEquals(place.joinToString("-"), text(gsxx, R.id.tv_zcdz))
        // gsgm supplies the last part of registeredCity, jyqx supplies operationPeriod and
        // et_address supplies businessScope.
        gsxx.findViewById<EditText>(R.id.gsgm).setText("科技路8号")
        gsxx.findViewById<EditText>(R.id.jyqx).setText("长期")
        gsxx.findViewById<EditText>(R.id.et_address).setText("软件开发服务")
        TestHost.click(gsxx.findViewById(R.id.tv_save))
        TestHost.waitFor("saved") { gsxx.isFinishing }
        val c = company()
        assertEquals(listOf(text(gsxx, R.id.tv_clrq), "500", "万美元", "401", "软件开发", (place + "科技路8号").joinToString(","), "长期", "软件开发服务"),
            listOf("foundTimeStr", "registeredCapital", "registeredUnit", "industryId", "industryName", "registeredCity",
                "operationPeriod", "businessScope").map { c.get(it).asString })
    }

    @Test
    fun welfareIsMarkedClearedAndSaved() {
        login("h12-welfare")
        // Seeds one welfare item, so the screen starts with 餐补 chosen.
        api("updateCompanyInfo", mapOf("companyWelfareList" to listOf("餐补")))
        val gsfl = open(hub().get(), R.id.gsfl, GsflActivity::class.java)
        val grid = gsfl.findViewById<RecyclerView>(R.id.recyclerView)
        // Idles the main looper for 50 ms, then waits for a chip with the given text, so any
        // rebinding after a click settles before the lookup.
        fun chip(name: String): TextView {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            TestHost.waitFor("the chip $name") { all(grid, TextView::class.java).any { it.text == name } }
            return all(grid, TextView::class.java).first { it.text == name }
        }
        // A chip counts as chosen when its text colour is white.
        fun chosen() = all(grid, TextView::class.java).filter { it.currentTextColor == gsfl.getColor(R.color.white) }.map { it.text.toString() }
        chip("餐补")
        assertEquals(listOf("餐补"), chosen())
        // After tv_clean, the chosen set is expected to be 五险一金 alone rather than empty.
        TestHost.click(gsfl.findViewById(R.id.tv_clean))
        chip("餐补")
        assertEquals(listOf("五险一金"), chosen())
        // The click goes to the chip's parent view. The new choice is listed after the existing
        // one, and that order is kept in the stored JSON array.
        TestHost.click(chip("年终奖").parent as View)
        chip("年终奖")
        assertEquals(listOf("五险一金", "年终奖"), chosen())
        TestHost.click(gsfl.findViewById(R.id.tv_save))
        TestHost.waitFor("saved") { gsfl.isFinishing }
        assertEquals("[\"五险一金\",\"年终奖\"]", company().get("companyWelfareList").toString())
    }

    @Test
    fun productsAddEditWithImageAndDelete() {
        login("h12-products")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val zy = hub().get()
        TestHost.click(zy.findViewById(R.id.gscp))
        // The list is built from the Intent the hub started, and its controller is kept for the
        // pause and resume reloads below.
        val listCtl = Robolectric.buildActivity(GscpListActivity::class.java, shadowOf(zy).nextStartedActivity).setup()
        val list = listCtl.get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly one row, so it only works while a single product exists.
        fun row(): View {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            TestHost.waitFor("a product row") { rows.childCount == 1 }
            return rows.getChildAt(0)
        }
        TestHost.click(list.findViewById(R.id.tv_add_produce))
        val add = TestHost.next(list)
        add.findViewById<EditText>(R.id.et_product_name).setText("产品甲")
        add.findViewById<EditText>(R.id.et_product_produce).setText("甲的介绍")
        TestHost.click(add.findViewById(R.id.tv_sure_submit))
        TestHost.waitFor("added") { add.isFinishing }
        // The list is paused and resumed after each change so it shows the server data again.
        listCtl.pause().resume()
        TestHost.waitFor("the new row") { TestHost.texts(row()).containsAll(listOf("产品甲", "甲的介绍")) }
        TestHost.click(row().findViewById(R.id.ll))
        val edit = TestHost.next(list)
        // The 编辑产品 title and the prefilled fields show that the row opened the existing product.
        // The photo step then replaces its image.
        assertTrue(TestHost.screen(edit).containsAll(listOf("编辑产品", "产品甲", "甲的介绍")))
        photo(edit, edit.findViewById(R.id.iv_img), "从手机相册选择")
        edit.findViewById<EditText>(R.id.et_product_name).setText("产品乙")
        TestHost.click(edit.findViewById(R.id.tv_sure_submit))
        TestHost.waitFor("edited") { edit.isFinishing }
        val stored = api("getCompanyProductList").getAsJsonArray("data")
        assertEquals(1, stored.size())
        assertEquals("产品乙", stored[0].asJsonObject.get("productName").asString)
        // The stored logo URL must point at the local backend, which shows the uploaded picture
        // was saved.
        assertTrue(stored[0].asJsonObject.get("productLogo").asString.startsWith("http://127.0.0.1"))
        listCtl.pause().resume()
        TestHost.waitFor("the edited row") { TestHost.texts(row()).contains("产品乙") }
        // Deleting through tv_del must empty both the on-screen list and the server's product
        // list.
        TestHost.click(row().findViewById(R.id.tv_del))
        TestHost.waitFor("the empty list") { rows.childCount == 0 }
        assertEquals(0, api("getCompanyProductList").getAsJsonArray("data").size())
    }
}

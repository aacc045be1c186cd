/*
 * Robolectric tests cover the company's position screens: the Mine tab counters, the list with its
 * state tabs and delete, publishing across three screens, editing a prefilled position, and state
 * changes on the details screen. api posts with the token that login stores, so login must run
 * first in each test. The top-level helpers drive option pickers: all gathers NumberPicker wheels
 * from a view tree, and pick reopens a picker until its options have loaded. reject uses
 * reflection to change a position row inside the backend's private store, playing the reviewer.
 */
package com.solnevan.app.yinqiao

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.yinqiao.activity.AddBaseInfoActivity
import com.solnevan.app.yinqiao.activity.GlzwActivity
import com.solnevan.app.yinqiao.activity.GwDetailActivity
import com.solnevan.app.yinqiao.activity.SelectZyyqActivity
import com.solnevan.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Depth-first: v comes before its descendants and children are taken in index order. Wheel indexes
 * therefore follow the order of the dialog's layout.
 */
internal fun <T : View> all(v: View, type: Class<T>): List<T> =
    (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else emptyList())

/** Opens the picker behind v once its options have loaded, turns the wheels and confirms. */
internal fun pick(v: View, vararg at: Int) {
    // Holds the dialog that passed the readiness check, for use after the wait ends.
    lateinit var d: Dialog
    TestHost.waitFor("the options behind $v") {
        // A failing click is ignored and simply tried again on the next poll.
        runCatching { TestHost.click(v) }
        d = ShadowDialog.getLatestDialog()
        val wheels = all(d.window!!.decorView, NumberPicker::class.java)
        // A picker is ready when it is showing, has at least as many wheels as requested values,
        // and every wheel's first displayed value is non-empty. Otherwise the dialog is dismissed,
        // so the next poll opens a fresh one.
        val ok = d.isShowing && wheels.size >= at.size && wheels.all { it.displayedValues?.firstOrNull()?.isNotEmpty() == true }
        if (!ok) d.dismiss()
        ok
    }
    val wheels = all(d.window!!.decorView, NumberPicker::class.java)
    // Wheel i gets at[i]. For example, pick(tv_select_zw, 0, 2) sets the first wheel to 0 and the
    // second to 2, which the publish test expects to read 技术-测试工程师.
    at.forEachIndexed { i, x -> wheels[i].value = x }
    TestHost.click(d.window!!.decorView.findViewById(com.ixmetro.commonlibrary.R.id.btnSubmit))
}

/** C13–C17: the Mine tab's overview, positions by state, publish, edit, details and state changes. */
@RunWith(RobolectricTestRunner::class)
class PositionsTest {
    /**
     * Set by login and sent with every api call.
     */
    private lateinit var token: String

    @Before
    fun setUp() = TestHost.start()

    private fun login(name: String) {
        token = TestHost.company(name).token
    }

    private fun api(path: String, body: Map<String, Any?> = emptyMap()): JsonObject = TestHost.post(path, body, token)

    /**
     * Saves a position with fixed fields; extra overrides them because map + keeps the right-hand
     * value for a duplicate key. It returns the id of the list's first entry, which the tests take
     * to be the position just saved.
     */
    private fun position(post: String, extra: Map<String, Any?> = emptyMap()): String {
        api("saveCompanyPosition", mapOf("companyPost" to post, "companyPostCategory" to 12, "companyPostIntroduce" to "负责移动端",
            "recruitersNumber" to 2, "address" to "浦东1号", "location" to "上海市", "areaCode" to "2", "cityCode" to "2",
            "yearClaims" to 4, "degreeClaims" to 3, "salaryType" to "月薪", "companyPostSalaryMin" to "10000",
            "companyPostSalaryMax" to "20000", "companyPostWelfare" to "五险一金,餐补", "pushCount" to "30天",
            "recruitersStatus" to 1, "isPush" to "1") + extra)
        return api("getCompanyPositionByUserIdList", mapOf("isAuth" to "", "recruitersStatus" to ""))
            .getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.get("id").asString
    }

    private fun detail(id: String) = api("getCompanyPositionDetail", mapOf("id" to id)).getAsJsonObject("data")

    private fun row(list: RecyclerView, text: String): View {
        // Runs main-looper tasks scheduled within the next 50 ms before polling, so pending layout
        // and adapter work has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // Only attached children are searched, so the row must already be laid out.
        TestHost.waitFor("a row $text") { (0 until list.childCount).any { TestHost.texts(list.getChildAt(it)).contains(text) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { TestHost.texts(it).contains(text) }
    }

    private fun <T : Activity> started(from: Activity, cls: Class<T>): Intent {
        // Consumes the next started intent, so successive calls check successive launches.
        val i = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        return i
    }

    @Test
    fun mineTabShowsLogoNameAndCounts() {
        login("h12-overview")
        // The name is set so that tv_name can be compared below.
        api("updateCompanyInfo", mapOf("companyName" to "概览科技"))
        position("安卓工程师")
        // One follow and one job-fair entry, together with the single position, make each of the
        // three counters read "1".
        api("addCompanyFollow", mapOf("personalId" to "1"))
        api("addJobFairCompany", mapOf("jobFairId" to "1"))
        val main = TestHost.launch(YinQiaoMainActivity::class.java, Intent().putExtra("type", "1"))
        TestHost.waitFor("the overview") {
            main.findViewById<TextView>(R.id.tv_name).text.toString() == "概览科技" &&
                listOf(R.id.tv_num, R.id.tv_follow, R.id.tv_zphsl).all { main.findViewById<TextView>(it).text.toString() == "1" }
        }
        // glzw_ll must open the position list, which started then pops and checks.
        TestHost.click(main.findViewById(R.id.glzw_ll))
        started(main, GlzwActivity::class.java)
    }

    @Test
    fun positionsByStateAndDelete() {
        login("h12-states")
        position("在招岗位")
        val stopped = position("停招岗位")
        // recruitersStatus 0 is what the details test later reads after pressing 停招, so this
        // position belongs under 已停招.
        api("updateCompanyPosition", mapOf("id" to stopped, "recruitersStatus" to 0))
        val glzw = TestHost.launch(GlzwActivity::class.java)
        val list = glzw.findViewById<RecyclerView>(R.id.recyclerView)
        row(list, "在招岗位")
        row(list, "停招岗位")
        val tabs = glzw.findViewById<ViewGroup>(R.id.ll_list)
        // Tab order matters below: child 2 is 已停招 and child 1 is 招聘中.
        assertEquals(listOf("全部", "招聘中", "已停招", "暂存", "审核中", "待提交/未通过", "变更中", "变更未通过", "已下架"), TestHost.texts(tabs))
        TestHost.click(tabs.getChildAt(2))
        TestHost.waitFor("the stopped tab") { list.childCount == 1 && TestHost.texts(list).contains("停招岗位") }
        // The fixed fields from position() render here: salary 10000 and 20000 as 10K-20K(月薪),
        // yearClaims 4 and degreeClaims 3 as 1-3年|大专.
        assertTrue(TestHost.texts(list).containsAll(listOf("10K-20K(月薪)", "1-3年|大专|上海市", "已停招")))
        // Deleting the only stopped position leaves that tab showing its empty view.
        TestHost.click(row(list, "停招岗位").findViewById(R.id.tv_del))
        TestHost.waitFor("the empty tab") { glzw.findViewById<View>(R.id.vEmpty).visibility == View.VISIBLE }
        TestHost.click(tabs.getChildAt(1))
        TestHost.waitFor("the recruiting tab") { TestHost.texts(list) == listOf("在招岗位", "10K-20K(月薪)", "1-3年|大专|上海市", "招聘中", "删除") }
        // The backend list also has one entry left, so the delete reached the server and did not
        // just leave the screen.
        assertEquals(1, api("getCompanyPositionByUserIdList").getAsJsonObject("data").getAsJsonArray("list").size())
    }

    @Test
    fun publishInThreeScreensAndSeeItListed() {
        login("h12-publish")
        // The activity is built directly rather than through TestHost.launch, so the controller is
        // kept for newIntent and pause/resume later.
        val glzwCtl = Robolectric.buildActivity(GlzwActivity::class.java,
            Intent(org.robolectric.RuntimeEnvironment.getApplication(), GlzwActivity::class.java)).setup()
        val glzw = glzwCtl.get()
        TestHost.waitFor("the empty list") { glzw.findViewById<View>(R.id.vEmpty).visibility == View.VISIBLE }
        TestHost.click(glzw.findViewById(R.id.push_gw))
        val addCtl = Robolectric.buildActivity(AddBaseInfoActivity::class.java, started(glzw, AddBaseInfoActivity::class.java)).setup()
        val add = addCtl.get()
        // Submitting the empty form is refused, and the city toast comes first.
        TestHost.click(add.findViewById(R.id.push_gw))
        assertEquals("请选择工作城市", TestHost.toast())
        // City wheel 4 is expected to give 杭州市, which the listing and the stored location confirm
        // later.
        pick(add.findViewById(R.id.tv_work_city), 4)
        pick(add.findViewById(R.id.tv_select_zw), 0, 2)
        assertEquals("技术-测试工程师", add.findViewById<TextView>(R.id.tv_select_zw).text.toString())
        add.findViewById<EditText>(R.id.et_zw).setText("测试岗")
        add.findViewById<EditText>(R.id.et_rs).setText("3")
        add.findViewById<EditText>(R.id.et_xxdz).setText("滨江1号")
        TestHost.click(add.findViewById(R.id.et_gwms))
        val zwms = TestHost.next(add)
        zwms.findViewById<EditText>(R.id.etDes).setText("编写用例")
        TestHost.click(zwms.findViewById(R.id.tvSave))
        // AddBaseInfoActivity is singleTask: Android hands the Intent to the open form.
        addCtl.newIntent(started(zwms, AddBaseInfoActivity::class.java))
        assertEquals("编写用例", add.findViewById<TextView>(R.id.et_gwms).text.toString())
        TestHost.click(add.findViewById(R.id.push_gw))
        val sel = TestHost.next(add)
        // The wheel values here come back from the backend as yearClaims "4", degreeClaims "4" and
        // pushCount "30天". Salary-type wheel 0 shows as 月薪 on the listing.
        pick(sel.findViewById(R.id.tv_jy), 3)
        pick(sel.findViewById(R.id.tv_xl), 3)
        pick(sel.findViewById(R.id.tv_salaryType), 0)
        pick(sel.findViewById(R.id.tv_fbsc), 2)
        sel.findViewById<EditText>(R.id.et_zd).setText("8000")
        sel.findViewById<EditText>(R.id.et_zg).setText("12000")
        val welfare = sel.findViewById<RecyclerView>(R.id.recyclerView)
        // Both chips are expected to be saved joined by a comma, as 五险一金,年终奖.
        TestHost.click(row(welfare, "五险一金"))
        TestHost.click(row(welfare, "年终奖"))
        TestHost.click(sel.findViewById(R.id.push_gw))
        // Saving is asynchronous, so this waits until the form has started the next screen.
        TestHost.waitFor("the list again") { shadowOf(sel).peekNextStartedActivity() != null }
        // GlzwActivity is singleTask: the open list comes back and reloads.
        glzwCtl.newIntent(started(sel, GlzwActivity::class.java)).pause().resume()
        row(glzw.findViewById(R.id.recyclerView), "测试岗")
        // The entered 8000 and 12000 show as 8K-12K on the listing.
        assertTrue(TestHost.screen(glzw).containsAll(listOf("8K-12K(月薪)", "1-3年|本科|杭州市", "招聘中")))
        val id = api("getCompanyPositionByUserIdList").getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.get("id").asString
        // Reading the detail back confirms that every value entered across the three screens
        // reached the backend.
        val d = detail(id)
        assertEquals(listOf("13", "杭州市", "3", "编写用例", "滨江1号", "五险一金,年终奖", "30天", "4", "4"),
            listOf("companyPostCategory", "location", "recruitersNumber", "companyPostIntroduce", "address", "companyPostWelfare",
                "pushCount", "yearClaims", "degreeClaims").map { d.get(it).asString })
    }

    @Test
    fun editAPositionPrefilledAndMakeItNegotiable() {
        login("h12-edit")
        // extra replaces the default welfare, so only 餐补 should come back preselected.
        val id = position("安卓开发", mapOf("companyPostWelfare" to "餐补"))
        val gw = TestHost.launch(GwDetailActivity::class.java, Intent().putExtra("id", id))
        TestHost.waitFor("the details") { gw.findViewById<TextView>(R.id.tv_companyPost).text.toString() == "安卓开发" }
        TestHost.click(gw.findViewById(R.id.bj_tv))
        val add = TestHost.next(gw)
        TestHost.waitFor("the prefilled form") { add.findViewById<TextView>(R.id.tv_select_zw).text.isNotEmpty() }
        // Each field must show the stored value; category 12 is expected to read 技术-Android开发.
        assertEquals(listOf("上海市", "安卓开发", "技术-Android开发", "负责移动端", "2", "浦东1号"),
            listOf(R.id.tv_work_city, R.id.et_zw, R.id.tv_select_zw, R.id.et_gwms, R.id.et_rs, R.id.et_xxdz)
                .map { add.findViewById<TextView>(it).text.toString() })
        add.findViewById<EditText>(R.id.et_zw).setText("高级安卓开发")
        TestHost.click(add.findViewById(R.id.push_gw))
        val sel = TestHost.next(add) as SelectZyyqActivity
        TestHost.waitFor("the prefilled requirements") {
            listOf(R.id.tv_jy, R.id.tv_xl, R.id.tv_salaryType, R.id.tv_fbsc, R.id.et_zd)
                .map { sel.findViewById<TextView>(it).text.toString() } == listOf("1-3年", "大专", "月薪", "30天", "10000")
        }
        // A welfare option already on the position is drawn with white text.
        val chip = row(sel.findViewById(R.id.recyclerView), "餐补").findViewById<TextView>(R.id.text_view)
        assertEquals(sel.getColor(R.color.white), chip.currentTextColor)
        // tv_my keeps its toggled state as the string "true" in its tag.
        TestHost.click(sel.findViewById(R.id.tv_my))
        assertEquals("true", sel.findViewById<View>(R.id.tv_my).tag)
        TestHost.click(sel.findViewById(R.id.push_gw))
        TestHost.waitFor("the list again") { shadowOf(sel).peekNextStartedActivity() != null }
        started(sel, GlzwActivity::class.java)
        val d = detail(id)
        // A negotiable salary stores min as 面议 and max as empty. Year and category keep the
        // prefilled values because they were not touched.
        assertEquals(listOf("高级安卓开发", "面议", "", "餐补", "4", "12"),
            listOf("companyPost", "companyPostSalaryMin", "companyPostSalaryMax", "companyPostWelfare", "yearClaims", "companyPostCategory")
                .map { d.get(it).asString })
    }

    @Test
    fun detailsStateChangesAndFollow() {
        login("h12-detail")
        val id = position("运维工程师")
        val glzw = TestHost.launch(GlzwActivity::class.java)
        // The click must land on the row's ll child to open the details screen.
        TestHost.click(row(glzw.findViewById(R.id.recyclerView), "运维工程师").findViewById(R.id.ll))
        val gw = TestHost.next(glzw)
        val send = gw.findViewById<TextView>(R.id.tv_send)
        val chips = gw.findViewById<ViewGroup>(R.id.flexLayout)
        // On a recruiting position tv_send reads 停招; pressing it stops recruiting and the label
        // turns to 发布.
        TestHost.waitFor("the details") { send.text.toString() == "停招" }
        assertTrue(TestHost.screen(gw).containsAll(listOf("运维工程师", "10K-20K", "上海市", "负责移动端", "五险一金", "餐补")))
        TestHost.click(send)
        TestHost.waitFor("stopped") { send.text.toString() == "发布" }
        // The chips are checked again after each state change, so a reload must leave exactly the
        // two chips and never add duplicates.
        assertEquals(listOf("五险一金", "餐补"), TestHost.texts(chips))
        assertEquals("0", detail(id).get("recruitersStatus").asString)
        val follow = gw.findViewById<android.widget.ImageView>(R.id.iv_follow)
        TestHost.click(follow)
        // The follow state is read from the resource id the icon was created from.
        TestHost.waitFor("followed") { shadowOf(follow.drawable).createdFromResId == R.mipmap.like }
        assertEquals(1, detail(id).get("isFollow").asInt)
        // The rejection only shows after the details reload, and the next follow click is relied
        // on to bring it in.
        reject(id, "薪资描述不清")
        TestHost.click(follow)
        TestHost.waitFor("returned by review") { send.text.toString() == "未通过（重新提交）" }
        assertEquals(R.mipmap.nolike, shadowOf(follow.drawable).createdFromResId)
        assertEquals(0, detail(id).get("isFollow").asInt)
        // Resubmitting a rejected position sets isAuth "2" and the label back to 发布; pressing
        // again publishes it with recruitersStatus "1".
        TestHost.click(send)
        TestHost.waitFor("approved again") { send.text.toString() == "发布" }
        assertEquals("2", detail(id).get("isAuth").asString)
        TestHost.click(send)
        TestHost.waitFor("published") { send.text.toString() == "停招" }
        assertEquals(listOf("五险一金", "餐补"), TestHost.texts(chips))
        assertEquals("1", detail(id).get("recruitersStatus").asString)
    }

    /** The backend replacement has no reviewer screen: play the reviewer who returns a position. */
    private fun reject(id: String, reason: String) {
        // Reads the private store field of TestHost.backend, then makes its private one-string
        // method t callable.
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestHost.backend)
        val t = store.javaClass.getDeclaredMethod("t", String::class.java).apply { isAccessible = true }
        // The result of t("position") is treated as the list of position rows, each a string map.
        // The matching row is changed in place, so the next detail call returns isAuth "0" and the
        // reason.
        @Suppress("UNCHECKED_CAST")
        (t.invoke(store, "position") as List<MutableMap<String, String>>).first { it["id"] == id }
            .putAll(mapOf("isAuth" to "0", "errorContent" to reason))
    }
}

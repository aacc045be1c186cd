/*
 * Covers the seeker's main screen and the job and company browsing under it, driving views by
 * their visible text and checking results against the test backend. company() seeds a company with
 * positions through the endpoints the company screens use. newestJob() opens the top Home posting,
 * and companyDetails() goes from that posting to its company page. find() and tap() locate shown
 * text and climb to a clickable parent, and settle() waits out SmartRefreshLayout loads. choose()
 * completes a filter screen and hands its result back by hand. Lists page in tens: 10 rows, then
 * 20, or 11 for eleven positions.
 */
package com.solnevan.app.user

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.user.activity.UserCompanyDetailsActivity
import com.solnevan.app.user.activity.UserCurrentJobActivity
import com.solnevan.app.user.activity.UserJobDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** U35 and U1–U7: the seeker's main screen, finding jobs and companies, details, follows and delivering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class FindJobsTest {

    /**
     * Each test begins with TestHost.start.
     */
    @Before
    fun setUp() = TestHost.start()

    /** A company of our own with [posts] open positions (made as the company screens make them); its id and token. */
    private fun company(name: String, posts: Int): Pair<String, String> {
        // The company bean supplies the token for the seeding calls and the companyId that is
        // returned.
        val bean = TestHost.company(name)
        // The email hr@<name>.example set here is what the details tests wait for and copy.
        TestHost.post("updateCompanyInfo", mapOf("companyName" to name, "companyEmail" to "hr@$name.example",
            "companyScale" to "2", "companyProperties" to "1", "location" to "杭州市", "companyIntroduce" to "$name 简介",
            "corporateRepresentative" to "王五", "companyWelfareList" to listOf("五险一金", "餐补")), bean.token)
        // Positions are named <name> 岗位1 up to <name> 岗位<posts>. Going by the assertions,
        // degreeClaims 3 shows as 大专, yearClaims 4 as 1-3年, and 8000 to 12000 monthly as
        // 8K-12K(月薪).
        repeat(posts) {
            TestHost.post("saveCompanyPosition", mapOf("companyPost" to "$name 岗位${it + 1}", "companyPostCategory" to 11,
                "companyPostIntroduce" to "负责测试。", "recruitersNumber" to 2, "location" to "杭州市", "yearClaims" to 4,
                "degreeClaims" to 3, "salaryType" to "月薪", "companyPostSalaryMin" to "8000", "companyPostSalaryMax" to "12000",
                "pushCount" to "30天", "recruitersStatus" to 1, "companyPostWelfare" to "带薪年假"), bean.token)
        }
        // The pair is id first, then token, and callers destructure it in that order.
        return bean.userData.companyId to bean.token
    }

    /**
     * Searches depth-first for a visible TextView whose whole text equals text, taking the first
     * match in child order. A view that is INVISIBLE or GONE hides its whole subtree.
     */
    private fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Taps the shown text (or the row holding it), as a finger on it would. */
    private fun tap(a: Activity, text: String) {
        // On no match, the error message lists what was on screen instead.
        var v = find(a.window.decorView, text) ?: error("'$text' not shown: ${TestHost.screen(a)}")
        // Climbs to the nearest ancestor with a click listener, as a touch would reach the row. If
        // none has one, the climb reaches the decor view, whose parent is not a View, and the cast
        // fails.
        while (!v.hasOnClickListeners()) v = v.parent as View
        TestHost.click(v)
    }

    /**
     * Matches substrings of any shown text, unlike find(), which needs the whole text.
     */
    private fun shows(a: Activity, text: String) = TestHost.screen(a).any { it.contains(text) }

    /** Waits until the list's refresh or load-more has ended, its header closed, and [cond] holds. */
    private fun settle(a: Activity, what: String, cond: () -> Boolean = { true }) {
        // State None means no refresh or load-more is running. The extra second of looper time
        // afterwards gives the header time to close.
        TestHost.waitFor(what) { a.findViewById<SmartRefreshLayout>(R.id.srl).state == RefreshState.None && cond() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Counts adapter items rather than views on screen, so rows outside the visible area count
     * too.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    /** The chooser the screen opened: pick the texts, confirm and hand the result back. */
    private fun choose(from: Activity, vararg picks: String) {
        // The chooser is the screen the tap started. Its lists load asynchronously, hence the wait
        // until every pick is shown.
        val chooser = TestHost.next(from)
        TestHost.waitFor("the filter lists") { picks.all { find(chooser.window.decorView, it) != null } }
        picks.forEach { tap(chooser, it) }
        TestHost.click(chooser.findViewById(R.id.tv_sure))
        val sent = shadowOf(chooser)
        // The chooser's result is handed back by hand: receiveResult matches the chooser's start
        // intent to its request code and calls the opener's onActivityResult.
        shadowOf(from).receiveResult(chooser.intent, sent.resultCode, sent.resultIntent)
    }

    private fun data(path: String, body: Map<String, Any?>, token: String): JsonObject =
        TestHost.post(path, body, token).getAsJsonObject("data")

    /**
     * Followed state is read from the resource the drawable came from: R.mipmap.like means
     * followed, and no drawable counts as not followed.
     */
    private fun liked(iv: ImageView) = iv.drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.like

    @Test
    fun mainScreenTabsMineExtraAndBackTwice() {
        TestHost.seeker("13900000801")
        val main = TestHost.launch(UserMainActivity::class.java)
        // single fails unless exactly one fragment is visible.
        fun shown() = main.supportFragmentManager.fragments.single { it.isVisible }.javaClass
        assertEquals(UserHomeFragment::class.java, shown())
        // Each tab click must leave its own fragment as the only visible one, ending back on Home.
        listOf(R.id.rbRCFW to UserRenCaiFragment::class.java, R.id.rbJL to UserJianLiFragment::class.java,
            R.id.rbZhanGuanYuyue to UserMsgFragment::class.java, R.id.rbMine to UserMineFragment::class.java,
            R.id.rbHome to UserHomeFragment::class.java).forEach { (tab, cls) ->
            main.findViewById<RadioButton>(tab).performClick()
            TestHost.waitFor("tab $cls") { shown() == cls }
        }

        // The first back press only shows the exit hint; a second press right after finishes the
        // activity.
        main.onBackPressed()
        assertEquals("再按一次退出程序", TestHost.toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // An extra named type with value type opens the main screen on the Mine tab, with its
        // button checked.
        val mine = TestHost.launch(UserMainActivity::class.java, Intent().putExtra("type", "type"))
        TestHost.waitFor("the Mine tab") { mine.supportFragmentManager.fragments.singleOrNull { it.isVisible } is UserMineFragment }
        assertTrue(mine.findViewById<RadioButton>(R.id.rbMine).isChecked)
    }

    @Test
    fun browsePostingsWithFiltersRefreshAndLoadMore() {
        // Eleven positions make more than one page, and the newest, 岗位11, is on page one.
        company("h8browse", 11)
        val token = TestHost.seeker("13900000802")
        val main = TestHost.launch(UserMainActivity::class.java)
        // The total comes from the backend, so page two is expected to bring the list to min(20,
        // total).
        val all = data("getCompanyPositionIndexByPlacePosition", mapOf("pageNo" to "1"), token).get("total").asInt
        settle(main, "the first page") { rows(main) == 10 }
        assertTrue(shows(main, "h8browse 岗位11"))
        assertTrue(shows(main, "8K-12K(月薪)") && shows(main, "大专") && shows(main, "1-3年") && shows(main, "在招2个人"))

        // autoLoadMore returns true when it starts a load; that load fetches page two.
        assertTrue(main.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadMore())
        settle(main, "the second page") { rows(main) == minOf(20, all) }
        main.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        // Refreshing drops the list back to the first 10 rows.
        settle(main, "the refreshed first page") { rows(main) == 10 }

        TestHost.click(main.findViewById(R.id.tv_sx))
        // Two picks make the filter label read 2. The list must then hold as many rows as the
        // backend query the test builds with location 上海市 and degreeClaims 2.
        choose(main, "上海市", "高中")
        val picked = data("getCompanyPositionIndexByPlacePosition", mapOf("pageNo" to "1", "location" to "上海市", "degreeClaims" to "2"), token)
        assertEquals("2", main.findViewById<TextView>(R.id.tv_sx).text.toString())
        settle(main, "the filtered list") { rows(main) == picked.get("total").asInt }
        assertTrue(shows(main, "门店销售代表") && shows(main, "餐补") && !shows(main, "h8browse 岗位11"))

        // The same chooser is reopened and cleared with tv_clean instead of picking. The label
        // returns to 筛选 and the unfiltered first page comes back.
        TestHost.click(main.findViewById(R.id.iv_filter))
        val chooser = TestHost.next(main)
        TestHost.waitFor("the filter lists") { find(chooser.window.decorView, "上海市") != null }
        TestHost.click(chooser.findViewById(R.id.tv_clean))
        TestHost.click(chooser.findViewById(R.id.tv_sure))
        shadowOf(main).receiveResult(chooser.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals("筛选", main.findViewById<TextView>(R.id.tv_sx).text.toString())
        settle(main, "the whole list again") { rows(main) == 10 && shows(main, "h8browse 岗位11") }
    }

    @Test
    fun searchJobsAndCompaniesByKeywordWithFilters() {
        TestHost.seeker("13900000803")
        val main = TestHost.launch(UserMainActivity::class.java)
        TestHost.click(main.findViewById(R.id.tv_search_job_company))
        val search = TestHost.next(main)
        // The search screen shows results on open; the test waits for them before entering a
        // keyword.
        settle(search, "the first search") { (search.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
        search.findViewById<EditText>(R.id.et_search).setText("开发")
        TestHost.click(search.findViewById(R.id.iv_search))
        // The keyword matches both development jobs but not the sales job.
        settle(search, "jobs with 开发") { shows(search, "Java开发工程师") && shows(search, "Android开发工程师") }
        assertTrue(shows(search, "星河软件科技有限公司") && shows(search, "弹性工作") && !shows(search, "门店销售代表"))

        TestHost.click(search.findViewById(R.id.ll_zhiwei))
        // Salary band and degree picks make the label read 2. The Android job drops out, and the
        // Java job stays with 本科 and 10K-20K shown.
        choose(search, "10k-20k", "本科")
        assertEquals("2", search.findViewById<TextView>(R.id.tv_sx_zhiwei).text.toString())
        settle(search, "filtered jobs") { !shows(search, "Android开发工程师") }
        assertTrue(shows(search, "Java开发工程师") && shows(search, "本科") && shows(search, "10K-20K"))

        search.findViewById<EditText>(R.id.et_search).setText("青禾")
        // The keyword is entered first, and the switch to company search then lists companies
        // matching it.
        search.findViewById<RadioButton>(R.id.rbCon).performClick()
        settle(search, "companies named 青禾") { shows(search, "青禾零售有限公司") }
        assertFalse(shows(search, "星河软件科技有限公司") || shows(search, "Java开发工程师"))
        tap(search, "青禾零售有限公司")
        val details = TestHost.next(search)
        assertTrue(details is UserCompanyDetailsActivity)
        // The company email shows the details screen loaded that company.
        TestHost.waitFor("the company") { shows(details, "jobs@qinghe.example") }

        // One company filter pick makes the label read 1. No company matching 青禾 has that size, so
        // the empty view shows.
        TestHost.click(search.findViewById(R.id.ll_gs))
        choose(search, "100-499人")
        assertEquals("1", search.findViewById<TextView>(R.id.tv_sx_gs).text.toString())
        settle(search, "no 青禾 of that size") { search.findViewById<View>(R.id.vEmpty).visibility == View.VISIBLE }
    }

    /** Opens the newest posting (ours) from the Home list. */
    private fun newestJob(phone: String): Pair<Activity, String> {
        // The seeker is made after the caller's company, so the screens run in the seeker's
        // session.
        val token = TestHost.seeker(phone)
        val main = TestHost.launch(UserMainActivity::class.java)
        settle(main, "the list") { rows(main) > 0 }
        val rv = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Adapter position 0 is the newest posting, which the callers' waits show is the one their
        // company just made.
        TestHost.click(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        val job = TestHost.next(main)
        assertTrue(job is UserJobDetailsActivity)
        return job to token
    }

    @Test
    fun jobDetailsAndDeliveringTheResume() {
        // One position; the company token is kept to read the received resumes later.
        val (_, companyToken) = company("h8deliver", 1)
        val (job, token) = newestJob("13900000804")
        TestHost.waitFor("the job") { shows(job, "h8deliver 岗位1") }
        // Each string is checked as a substring of shown texts, so an entry may be part of a
        // longer label.
        listOf("h8deliver", "8K-12K(月薪)", "大专", "1-3年", "/在招2人", "负责测试。", "20-99人", "投递投递").forEach {
            assertTrue(it, shows(job, it))
        }

        // Without a profile, delivering shows a prompt whose 去完善 button starts EditUserActivity.
        TestHost.click(job.findViewById(R.id.tv_send))
        TestHost.waitFor("the profile prompt") { shows(job, "您还未完善基本信息，请先完善") }
        tap(job, "去完善")
        assertEquals(EditUserActivity::class.java.name, shadowOf(job).nextStartedActivity.component!!.className)

        // The profile is filled through the backend rather than the editor, and the same button is
        // tapped again; it reads 已经投递 once delivered.
        TestHost.post("updateUserInfo", mapOf("name" to "林八", "sex" to "1", "birthday" to "1995-03-01", "placeDistrict" to "浙江省-杭州市-西湖区",
            "highestDegree" to "4", "workYear" to "1-3年", "email" to "lin8@example.com"), token)
        TestHost.click(job.findViewById(R.id.tv_send))
        TestHost.waitFor("the delivery") { job.findViewById<TextView>(R.id.tv_send).text.toString() == "已经投递" }
        assertEquals("投递成功", TestHost.toast())
        // The company receives exactly one resume, carrying the name just saved.
        val received = TestHost.post("getPersonalMessageList", mapOf("resumeType" to "1"), companyToken).getAsJsonArray("data")
        assertEquals("林八", received.single().asJsonObject.get("name").asString)
    }

    @Test
    fun followAndUnfollowAJob() {
        company("h8followjob", 1)
        val (job, token) = newestJob("13900000805")
        val iv = job.findViewById<ImageView>(R.id.iv_follow)
        TestHost.waitFor("the job") { shows(job, "h8followjob 岗位1") }
        assertFalse(liked(iv))
        // The same icon follows and unfollows. The backend list holds the position after the first
        // tap and is empty after the second.
        TestHost.click(iv)
        TestHost.waitFor("followed") { liked(iv) }
        assertEquals("关注成功", TestHost.toast())
        val follows = data("getPersonalFollowCPList", emptyMap(), token).getAsJsonArray("list")
        assertEquals("h8followjob 岗位1", follows.single().asJsonObject.get("companyPost").asString)

        TestHost.click(iv)
        TestHost.waitFor("unfollowed") { !liked(iv) }
        assertEquals("取消成功", TestHost.toast())
        assertEquals(0, data("getPersonalFollowCPList", emptyMap(), token).getAsJsonArray("list").size())
    }

    /**
     * The details page shows the product's name and a 产品介绍 section once a product exists.
     */
    private fun addProduct(name: String, token: String) =
        TestHost.post("updateCompanyProduct", mapOf("productName" to "$name 产品", "productIntroduce" to "好用"), token)

    /** The company screen of our company, reached from its posting's company block. */
    private fun companyDetails(name: String, phone: String, product: Boolean = true): Triple<Activity, String, String> {
        // Eleven positions give the company's open-positions list two pages.
        val (id, companyToken) = company(name, 11)
        if (product) addProduct(name, companyToken)
        val (job, token) = newestJob(phone)
        TestHost.waitFor("the job") { shows(job, name) }
        // llCon is the company block on the job page. It opens the company details with the
        // company's id as the id extra.
        TestHost.click(job.findViewById(R.id.llCon))
        val details = TestHost.next(job)
        assertTrue(details is UserCompanyDetailsActivity)
        TestHost.waitFor("the company") { shows(details, "hr@$name.example") }
        assertEquals(id, details.intent.getStringExtra("id"))
        return Triple(details, token, companyToken)
    }

    @Test
    fun companyDetailsAndCopyTheEmail() {
        val (details, _, _) = companyDetails("h8company", "13900000806")
        listOf("h8company", "20-99人", "h8company 简介", "杭州市", "王五", "五险一金", "餐补", "h8company 产品", "产品介绍").forEach {
            assertTrue(it, shows(details, it))
        }
        TestHost.click(details.findViewById(R.id.ivCopy))
        assertEquals("复制成功", TestHost.toast())
        val clip = (details.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("hr@h8company.example", clip.getItemAt(0).text.toString())
    }

    @Test
    fun followAndUnfollowACompany() {
        // Starts with no product and adds one while the page is open. The wait after following
        // shows the page picks the product up once followed.
        val (details, token, companyToken) = companyDetails("h8followco", "13900000807", product = false)
        assertFalse(shows(details, "产品介绍"))
        addProduct("h8followco", companyToken)
        val iv = details.findViewById<ImageView>(R.id.iv_follow)
        TestHost.click(iv)
        TestHost.waitFor("followed") { liked(iv) }
        assertEquals("关注成功", TestHost.toast())
        TestHost.waitFor("the new product") { shows(details, "h8followco 产品") && shows(details, "产品介绍") }
        val follows = data("getPersonalFollowCDList", emptyMap(), token).getAsJsonArray("list")
        assertEquals("h8followco", follows.single().asJsonObject.get("companyName").asString)

        // The only product is deleted before unfollowing. After the unfollow tap the product and
        // its section are gone from the page too.
        val product = TestHost.post("getCompanyProductList", emptyMap(), companyToken).getAsJsonArray("data").single()
        TestHost.post("deleteCompanyProduct", mapOf("id" to product.asJsonObject.get("id").asString), companyToken)
        TestHost.click(iv)
        TestHost.waitFor("unfollowed") { !liked(iv) }
        assertEquals("取消成功", TestHost.toast())
        assertEquals(0, data("getPersonalFollowCDList", emptyMap(), token).getAsJsonArray("list").size())
        TestHost.waitFor("the products gone") { !shows(details, "h8followco 产品") && !shows(details, "产品介绍") }
    }

    @Test
    fun aCompanysOpenPositions() {
        val (details, _, _) = companyDetails("h8current", "13900000808")
        TestHost.click(details.findViewById(R.id.ll_current_position))
        val current = TestHost.next(details)
        assertTrue(current is UserCurrentJobActivity)
        // Eleven positions: page one holds 10 rows, and load-more brings the list to 11. A further
        // autoLoadMore returns false, with nothing left to load.
        settle(current, "the first page") { rows(current) == 10 }
        assertTrue(shows(current, "h8current 岗位11") && shows(current, "大专") && shows(current, "8K-12K") && shows(current, "带薪年假"))
        assertTrue(current.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadMore())
        settle(current, "the rest") { rows(current) == 11 }
        assertFalse(current.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadMore())

        // Scrolls so the last row is laid out before tapping it by text. find() only sees views
        // that exist, and its whole-text match keeps 岗位1 from matching 岗位11.
        current.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(10)
        settle(current, "the last row")
        tap(current, "h8current 岗位1")
        val job = TestHost.next(current)
        TestHost.waitFor("the job") { shows(job, "h8current 岗位1") && shows(job, "负责测试。") }
    }
}

/*
 * Drives the company side of the job-fair screens end to end through TestHost. Each test logs in a
 * company or seeker, prepares server state with TestHost.post, then opens screens and checks their
 * visible text, the Intents they start and the stored data. fromMine is the shared entry: it
 * launches YinQiaoMainActivity with type "1" and clicks a view on it. signUp registers the
 * logged-in company for fair "1", so it must run after that company's login and before any screen
 * that should show the fair as registered. Every call uses the token or session set up just before
 * it, so the order of logins matters.
 */
package com.solnevan.app.yinqiao

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.user.activity.SearchQyCompanyActivity
import com.solnevan.app.user.activity.UserJobDetailsActivity
import com.solnevan.app.yinqiao.activity.JobDetailsActivity
import com.solnevan.app.yinqiao.activity.MyErWmActivity
import com.solnevan.app.yinqiao.activity.SearchDrActivity
import com.solnevan.app.yinqiao.activity.YcjzphListActivity
import com.solnevan.app.yinqiao.activity.ZphDetailActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** C25–C28: the company's job fairs, a fair's details and sign-up, its visitors, the QR codes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class CompanyFairsTest {

    @Before
    fun setUp() = TestHost.start()

    /**
     * Titles of the fair rows the tests look up. The assertions expect spring to be registered by
     * signUp, internet to be not started and not registered, and winter to have ended.
     */
    private val spring = "春季综合人才招聘会"
    private val internet = "互联网专场招聘会"
    private val winter = "冬季校园招聘会"

    /** The Mine tab of the company main screen, then the click that leads on from it. */
    private fun fromMine(id: Int): Activity {
        // The clicked view id decides which screen TestHost.next returns, and callers cast the
        // result to the type they expect.
        val main = TestHost.launch(YinQiaoMainActivity::class.java, Intent().putExtra("type", "1"))
        TestHost.click(main.findViewById(id))
        return TestHost.next(main)
    }

    /**
     * Registers the current token's company for fair "1". The reply code must be SUCCESS, so a
     * failed sign-up stops the test here rather than in a later screen check.
     */
    private fun signUp(token: String) =
        assertEquals("SUCCESS", TestHost.post("addJobFairCompany", mapOf("jobFairId" to "1"), token).get("code").asString)

    @Test
    fun c25BrowseFairsByTabAndSearchAndTheRegisteredList() {
        val token = TestHost.company("fairs-c25").token
        // The remaining count is read from the server after sign-up. If jobFairCount comes back as
        // 3, left is 47 and the spring row must read "剩余展位数：47".
        signUp(token)
        val left = 50 - TestHost.post("getPCJobFair", mapOf("jobFairId" to "1"), token)
            .getAsJsonObject("data").get("jobFairCount").asInt

        val fairs = fromMine(R.id.ll_ycj_zph) as ZphHomeFragment
        assertTrue(TestHost.texts(TestHost.row(fairs, spring)).containsAll(listOf("进行中", "已报名", "剩余展位数：$left")))
        assertTrue(TestHost.texts(TestHost.row(fairs, internet)).containsAll(listOf("未开始", "未报名")))
        assertTrue(TestHost.texts(TestHost.row(fairs, winter)).contains("已结束"))

        val tabs = fairs.findViewById<LinearLayout>(R.id.tvsBar)
        // Before every tab switch or search, TestHost.idle runs on the srl_zph view. Each switch
        // is then confirmed by waiting for one fair to disappear before the other rows are
        // checked.
        TestHost.idle(fairs, R.id.srl_zph)
        // The tab at index 1 keeps only registered fairs, so winter and internet go away and
        // spring stays.
        TestHost.click(tabs.getChildAt(1))
        TestHost.waitFor("registered only") { !TestHost.screen(fairs).contains(winter) }
        assertFalse(TestHost.screen(fairs).contains(internet))
        assertTrue(TestHost.screen(fairs).contains(spring))

        TestHost.idle(fairs, R.id.srl_zph)
        // The tab at index 2 is the reverse: spring goes away while internet and winter remain.
        TestHost.click(tabs.getChildAt(2))
        TestHost.waitFor("not registered") { !TestHost.screen(fairs).contains(spring) }
        assertTrue(TestHost.screen(fairs).containsAll(listOf(internet, winter)))

        TestHost.idle(fairs, R.id.srl_zph)
        // The query is padded with spaces and sent through the IME search action. The test expects
        // it to still match internet and drop winter.
        fairs.findViewById<EditText>(R.id.et_search).setText(" 互联网 ")
        fairs.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestHost.waitFor("search") { !TestHost.screen(fairs).contains(winter) }
        assertTrue(TestHost.screen(fairs).contains(internet))

        // Nothing in the app starts the registered-fairs list; it is opened here as its own Intent.
        val registered = TestHost.launch(YcjzphListActivity::class.java)
        // The registered list must show the same remaining count as the home row and leave out
        // unregistered fairs.
        assertTrue(TestHost.texts(TestHost.row(registered, spring)).containsAll(listOf("已报名", "剩余展位数：$left")))
        assertFalse(TestHost.screen(registered).contains(internet))
    }

    @Test
    fun c26FairDetailSignUpBoothQrMapAndSearches() {
        val bean = TestHost.company("fairs-c26")
        // The company name and address set here are what the company search must list later in
        // this test.
        TestHost.post("updateCompanyInfoAuth", mapOf("companyName" to "展会测试科技有限公司", "address" to "北京市朝阳区",
            "corporateRepresentative" to "李华"), bean.token)
        // The returned id is what the position row's Intent must carry at the end of the test.
        val pos = Yq.position(bean.token, "展会职位")
        val fairs = fromMine(R.id.ll_ycj_zph)
        TestHost.click(TestHost.row(fairs, spring))
        var detail = TestHost.next(fairs)
        // The detail fills in after loading, so the test waits for the "未入驻" state text before
        // checking anything else.
        TestHost.waitFor("detail") { TestHost.screen(detail).contains("未入驻") }
        assertTrue(TestHost.screen(detail).containsAll(listOf(spring, "立即报名", "北京市朝阳区国际展览中心")))

        val more = detail.findViewById<TextView>(R.id.tv_more)
        // tv_more toggles the long description. The first click shows it and relabels the view to
        // 收起; the second hides it and restores 更多.
        TestHost.click(more)
        assertEquals("收起", more.text.toString())
        assertTrue(TestHost.screen(detail).contains("综合类招聘会，百家企业参展。"))
        TestHost.click(more)
        assertEquals("更多", more.text.toString())
        assertFalse(TestHost.screen(detail).contains("综合类招聘会，百家企业参展。"))

        TestHost.click(detail.findViewById(R.id.tv_ljpm))
        // Signing up closes the detail. The server then reports isAuth 2 and a booth number, which
        // the reopened detail must show.
        TestHost.waitFor("signed up") { detail.isFinishing }
        val stored = TestHost.post("getPCJobFair", mapOf("jobFairId" to "1"), bean.token).getAsJsonObject("data")
        assertEquals(2, stored.get("isAuth").asInt)
        val booth = stored.get("boothNo").asString

        // Clicking the same list row again gives a fresh detail, which must now show the admitted
        // state, the booth and the entry code.
        TestHost.click(TestHost.row(fairs, spring))
        detail = TestHost.next(fairs)
        TestHost.waitFor("approved") { TestHost.screen(detail).contains("已入驻") }
        assertTrue(TestHost.screen(detail).containsAll(listOf("已报名", booth, "入场码")))
        TestHost.waitFor("entry QR") { detail.findViewById<ImageView>(R.id.iv_rcm).drawable != null }
        // Fetches the stored codeUrl directly and requires a PNG content type.
        OkHttpClient().newCall(Request.Builder().url(stored.get("codeUrl").asString).build()).execute().use {
            assertEquals("image/png", it.header("Content-Type"))
        }

        TestHost.click(detail.findViewById(R.id.tv_go_here))
        // With no map app installed, the tap only gives a toast. After installApp, the tap opens a
        // chooser dialog in which the ll_map_bd row stays hidden.
        assertEquals("请下载地图", TestHost.toast())
        TestHost.installApp("com.autonavi.minimap")
        TestHost.click(detail.findViewById(R.id.tv_go_here))
        val map = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, map.findViewById<View>(R.id.ll_map_bd).visibility)
        TestHost.click(map.findViewById(R.id.ll_map_gd))
        val nav = shadowOf(detail).nextStartedActivity.data.toString()
        // The started Intent's URI must begin with the asserted navi prefix and carry lat=39.95
        // and lon=116.45.
        assertTrue(nav, nav.startsWith("androidamap://navi?") && nav.contains("lat=39.95&lon=116.45"))

        TestHost.click(detail.findViewById(R.id.iv_company_detail))
        // The company search opened from iv_company_detail must list the company set up above and
        // must not list the other asserted company name.
        val companies = TestHost.next(detail) as SearchQyCompanyActivity
        TestHost.row(companies, "展会测试科技有限公司")
        assertFalse(TestHost.screen(companies).contains("星河软件科技有限公司"))

        TestHost.click(detail.findViewById(R.id.ll_rk))
        val search = TestHost.next(detail) as SearchQyCompanyActivity
        // Checking rbZhiwei switches the search to positions. The row for the position created
        // above must show 8K-12K, and tapping its llZhiWei must start UserJobDetailsActivity with
        // that position's id.
        search.findViewById<RadioButton>(R.id.rbZhiwei).performClick()
        val job = TestHost.row(search, "展会职位")
        assertTrue(TestHost.texts(job).contains("8K-12K"))
        TestHost.click(job.findViewById(R.id.llZhiWei))
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(listOf(UserJobDetailsActivity::class.java.name, pos), listOf(opened.component!!.className, opened.getStringExtra("id")))
    }

    @Test
    fun c27JobSeekersAtAFair() {
        val seeker = TestHost.seeker("13900001327")
        // Fills the seeker profile so the visitor row has a name, a desired position and a degree
        // line to show.
        TestHost.post("updateUserInfo", mapOf("name" to "赵敏", "sex" to "2", "birthday" to "2000-05-01",
            "highestDegree" to "4", "placeDistrict" to "北京市-北京市-海淀区", "workYear" to "1-3年", "email" to "zm@mail.example",
            "positionDesired" to "11", "positionSalaryMin" to "8000", "positionSalaryMax" to "12000"), seeker)
        assertEquals("SUCCESS", TestHost.post("addJobFairPersonal", mapOf("jobFairId" to "1"), seeker).get("code").asString)
        // Read right after the seeker's calls and before TestHost.company runs. It is later
        // compared with the id extra of the opened JobDetailsActivity.
        val personId = SPUtils.getInstance().getString("userId")
        TestHost.company("fairs-c27")

        // Starts the detail directly with jobFairId and jobFairName extras instead of going
        // through the fair list.
        val detail = TestHost.launch(ZphDetailActivity::class.java,
            Intent().putExtra("jobFairId", "1").putExtra("jobFairName", spring))
        TestHost.click(detail.findViewById(R.id.iv_job_detail))
        val visitors = TestHost.next(detail) as SearchDrActivity
        val texts = TestHost.texts(TestHost.row(visitors, "赵敏"))
        assertTrue(texts.contains("Java开发"))
        // The degree line is matched by pattern: 本科, then any run of digits, then any text, with "
        // | " between the parts. The whole text list is used as the failure message.
        assertTrue(texts.toString(), texts.any { Regex("本科 \\| \\d+ \\| .+").matches(it) })

        TestHost.click(TestHost.row(visitors, "赵敏"))
        val open = shadowOf(visitors).nextStartedActivity
        assertEquals(JobDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(personId, open.getStringExtra("id"))
    }

    @Test
    fun c28CompanyAndFairQrCodes() {
        // Signs up first, so the spring fair appears on the QR screen and the unregistered
        // internet fair does not.
        signUp(TestHost.company("fairs-c28").token)
        val qr = fromMine(R.id.ewm) as MyErWmActivity
        val image = qr.findViewById<ImageView>(R.id.show_iv)

        // ll_qyewm shows the company QR in the shared show_iv image, and tapping that image hides
        // it again.
        TestHost.click(qr.findViewById(R.id.ll_qyewm))
        TestHost.waitFor("company QR") { image.visibility == View.VISIBLE && image.drawable != null }
        TestHost.click(image)
        assertEquals(View.GONE, image.visibility)

        val fair = TestHost.row(qr, spring)
        assertFalse(TestHost.screen(qr).contains(internet))
        // Clearing the drawable first means the wait below can pass only once the fair's QR has
        // loaded, not on the company QR left over from before.
        image.setImageDrawable(null)
        TestHost.click(fair)
        TestHost.waitFor("fair QR") { image.visibility == View.VISIBLE && image.drawable != null }
    }
}

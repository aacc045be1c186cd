/*
 * Exercises the seeker's job-fair screens against the test backend, from the fair list reached
 * through the Mine tab to a single fair's detail page. profile() fills the profile that booking
 * requires. exhibitor() makes a company that joins fair 1 with one position. The list test checks
 * each row's status and booking labels, the banner, the tab filters and keyword search. The detail
 * test books twice, first without a profile and then with one, opens map navigation, and follows
 * the fair's company and job lists through to their detail screens.
 */
package com.solnevan.app.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.user.activity.SearchCompanyActivity
import com.solnevan.app.user.activity.SearchJobActivity
import com.solnevan.app.user.activity.UserCompanyDetailsActivity
import com.solnevan.app.user.activity.UserJobDetailsActivity
import com.solnevan.app.user.activity.UserZpDetailsActivity
import com.solnevan.app.user.activity.UserZphHomeActivity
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

/** U29–U30: job fairs from the Mine tab, a fair's details, booking, navigation, its companies and jobs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class FairsTest {

    /**
     * Each test begins with TestHost.start.
     */
    @Before
    fun setUp() = TestHost.start()

    /**
     * Rows are found by these names. Going by the assertions, the backend holds them as fairs 1, 2
     * and 3: spring is joined as 1, internet shows booked after booking 2, and winter opens with
     * id 3.
     */
    private val spring = "春季综合人才招聘会"
    private val internet = "互联网专场招聘会"
    private val winter = "冬季校园招聘会"

    /**
     * Without these fields a booking tap sends the seeker to EditUserActivity, as the detail test
     * checks.
     */
    private fun profile(token: String) = TestHost.post("updateUserInfo", mapOf("name" to "林涛", "sex" to "1",
        "birthday" to "1995-06-07", "highestDegree" to "4", "placeDistrict" to "北京市-北京市-海淀区", "workYear" to "1-3年",
        "email" to "lt@mail.example"), token)

    /** A certified company signed up for the spring fair, with one position; the position's id. */
    private fun exhibitor(name: String, post: String): String {
        // Creates the company and certifies it with a name, address and representative. It then
        // posts one position and signs the company up for fair 1, the spring fair.
        val co = TestHost.company(name).token
        TestHost.post("updateCompanyInfoAuth", mapOf("companyName" to name, "address" to "北京市朝阳区", "corporateRepresentative" to "吴九"), co)
        val pos = TestHost.post("saveCompanyPosition", mapOf("companyPost" to post, "companyPostCategory" to 11, "recruitersNumber" to 2,
            "location" to "北京市", "yearClaims" to 4, "degreeClaims" to 4, "salaryType" to "月薪", "companyPostSalaryMin" to "8000",
            "companyPostSalaryMax" to "12000", "pushCount" to "30天", "recruitersStatus" to 1, "companyPostWelfare" to "餐补"), co).getAsJsonObject("data").get("id").asString
        TestHost.post("addJobFairCompany", mapOf("jobFairId" to "1"), co)
        return pos
    }

    @Test
    fun u29BrowseFairsWithTheBannerByTabAndSearch() {
        val token = TestHost.seeker("13900010029")
        profile(token)
        // Fair 2 is booked before the screen opens, so the internet fair's row reads as booked and
        // the spring fair's does not.
        TestHost.post("addJobFairPersonal", mapOf("jobFairId" to "2"), token)
        val main = TestHost.launch(UserMainActivity::class.java)
        main.findViewById<RadioButton>(R.id.rbMine).performClick()
        // The Mine fragment's views exist only after the tab click, so llJobFair can be null until
        // then.
        TestHost.waitFor("the Mine tab") { main.findViewById<View>(R.id.llJobFair) != null }
        TestHost.click(main.findViewById(R.id.llJobFair))
        val fairs = TestHost.next(main) as UserZphHomeActivity

        // Each row holds status, booking state and venue as separate texts. The three fairs cover
        // in progress, not started and ended.
        assertTrue(TestHost.texts(TestHost.row(fairs, spring)).containsAll(listOf("进行中", "未报名", "北京市朝阳区国际展览中心")))
        assertTrue(TestHost.texts(TestHost.row(fairs, internet)).containsAll(listOf("未开始", "已报名")))
        assertTrue(TestHost.texts(TestHost.row(fairs, winter)).contains("已结束"))
        val banner = fairs.findViewById<android.view.ViewGroup>(R.id.xbanner)
        // The banner counts as ready once it has two children and the first image has a drawable.
        TestHost.waitFor("the banner") { banner.childCount == 2 && (banner.getChildAt(0) as ImageView).drawable != null }

        val tabs = fairs.findViewById<LinearLayout>(R.id.tvsBar)
        // TestHost.idle is called on srl_zph before each tab change and search, so each action
        // starts after the list's refresh layout.
        TestHost.idle(fairs, R.id.srl_zph)
        // Tab 1 keeps only booked fairs: the unbooked spring fair and the ended winter fair both
        // drop out.
        TestHost.click(tabs.getChildAt(1))
        TestHost.waitFor("booked only") { !TestHost.screen(fairs).contains(spring) }
        assertFalse(TestHost.screen(fairs).contains(winter))

        TestHost.idle(fairs, R.id.srl_zph)
        // Tab 2 is then combined with the keyword 校园, which leaves the winter fair and drops
        // spring.
        TestHost.click(tabs.getChildAt(2))
        fairs.findViewById<EditText>(R.id.et_search).setText("校园")
        TestHost.idle(fairs, R.id.srl_zph)
        TestHost.click(fairs.findViewById(R.id.iv_search))
        TestHost.waitFor("not booked, named 校园") { !TestHost.screen(fairs).contains(spring) && TestHost.screen(fairs).contains(winter) }

        TestHost.click(TestHost.row(fairs, winter))
        val detail = TestHost.next(fairs) as UserZpDetailsActivity
        // The fair id travels as a String extra; the winter fair's is 3.
        assertEquals("3", detail.intent.getStringExtra("jobFairId"))
    }

    @Test
    fun u30FairDetailsBookingNavigationCompaniesAndJobs() {
        // The exhibitor is made before the seeker, so the seeker's session is the one the screens
        // use.
        val pos = exhibitor("展讯测试有限公司", "展会测试岗")
        val token = TestHost.seeker("13900010030")
        // Launched directly with the extras a list row would pass.
        val detail = TestHost.launch(UserZpDetailsActivity::class.java,
            Intent().putExtra("jobFairId", "1").putExtra("jobFairName", spring))
        TestHost.waitFor("the fair") { TestHost.screen(detail).contains("未预约") }
        assertTrue(TestHost.screen(detail).containsAll(listOf(spring, "进行中", "北京市朝阳区国际展览中心")))

        // This first booking tap comes before profile(), so it starts EditUserActivity instead of
        // booking.
        TestHost.click(detail.findViewById(R.id.tv_yuyue))
        TestHost.waitFor("asked to complete the profile") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(EditUserActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        profile(token)
        TestHost.click(detail.findViewById(R.id.tv_yuyue))
        TestHost.waitFor("booked") { TestHost.screen(detail).contains("已预约") }
        assertEquals("预约成功", TestHost.toast())
        // After booking, the button is GONE and an entry-code image loads into iv_enter.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_yuyue).visibility)
        TestHost.waitFor("the entry code") { detail.findViewById<ImageView>(R.id.iv_enter).drawable != null }
        // single() passes only if the seeker's booked list holds exactly one fair, and that fair
        // must be spring.
        val booked = TestHost.post("getJobFairPersonalList", mapOf("pageNo" to "1"), token).getAsJsonObject("data").getAsJsonArray("list")
        assertEquals(spring, booked.single().asJsonObject.get("jobFairName").asString)

        // With this package installed, the navigation dialog hides ll_map_bd, and the ll_map_gd
        // row is tapped.
        TestHost.installApp("com.autonavi.minimap")
        TestHost.click(detail.findViewById(R.id.tvGo))
        val map = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, map.findViewById<View>(R.id.ll_map_bd).visibility)
        TestHost.click(map.findViewById(R.id.ll_map_gd))
        val nav = shadowOf(detail).nextStartedActivity.data.toString()
        // The intent uses the androidamap navi scheme and carries the fair's coordinates as lat
        // 39.95 and lon 116.45.
        assertTrue(nav, nav.startsWith("androidamap://navi?") && nav.contains("lat=39.95&lon=116.45"))

        TestHost.click(detail.findViewById(R.id.iv_company_detail))
        val companies = TestHost.next(detail) as SearchCompanyActivity
        // The row is found by company name, and the click goes to its llCompany block.
        TestHost.click(TestHost.row(companies, "展讯测试有限公司").findViewById(R.id.llCompany))
        assertTrue(TestHost.next(companies) is UserCompanyDetailsActivity)
        // Only the fair's exhibitors are listed, so a company outside the fair is absent.
        assertFalse(TestHost.screen(companies).contains("星河软件科技有限公司"))
        // rbZhiwei switches the same screen to positions. Salary 8000 to 12000 shows as 8K-12K,
        // and the tapped row passes on the id that exhibitor() returned.
        companies.findViewById<RadioButton>(R.id.rbZhiwei).performClick()
        val asJob = TestHost.row(companies, "展会测试岗")
        assertTrue(TestHost.texts(asJob).contains("8K-12K"))
        TestHost.click(asJob.findViewById(R.id.llZhiWei))
        assertEquals(pos, TestHost.next(companies).intent.getStringExtra("id"))

        // The job list from the detail page holds only the fair's positions, with company, salary
        // and welfare on each row.
        TestHost.click(detail.findViewById(R.id.iv_job_detail))
        val jobs = TestHost.next(detail) as SearchJobActivity
        val job = TestHost.row(jobs, "展会测试岗")
        assertTrue(TestHost.texts(job).containsAll(listOf("展讯测试有限公司", "8K-12K", "餐补")))
        assertFalse(TestHost.screen(jobs).contains("Java开发工程师"))
        TestHost.click(job.findViewById(R.id.llZhiWei))
        assertTrue(TestHost.next(jobs) is UserJobDetailsActivity)
    }
}

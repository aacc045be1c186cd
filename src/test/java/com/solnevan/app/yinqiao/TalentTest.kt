/*
 * Robolectric tests drive the company-side talent screens against the backend that TestHost runs.
 * Each test first makes seeker and company accounts through TestHost.post, then launches
 * activities, clicks views and polls with TestHost.waitFor until the asynchronous loads show. The
 * checks cover both the screen text and what the backend stored. Yq holds the shared steps:
 * backend helpers that create profiles, positions and invitations; open, next and fragment, which
 * build the activities a click would start, since Robolectric only records started intents; and
 * filter and submit, which drive the filter screen and the picker dialogs. Expected texts such as
 * 8K-12K or 本科 follow from the profile values that seeker posts.
 */
package com.solnevan.app.yinqiao

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.caltezo.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.yinqiao.activity.JobDetailsActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** C1–C7 and C24: the company main screen, talent lists and filters, a résumé, follow, attachment, invitation. */
@RunWith(RobolectricTestRunner::class)
class TalentTest {

    /**
     * Each test also uses its own block of seeker phone numbers and its own argument to
     * TestHost.company.
     */
    @Before
    fun setUp() = TestHost.start()

    /**
     * Gives the classes of the added BaseFragments that are not hidden, in fragment-manager order;
     * switching tabs shows one and hides the rest, so a one-element list is expected after each
     * tap.
     */
    private fun shown(a: FragmentActivity) = a.supportFragmentManager.fragments.filter { it is BaseFragment && !it.isHidden }.map { it.javaClass }

    @Test
    fun mainScreenTabsTypeExtraAndBackTwice() {
        TestHost.company("h11-main")
        val main = TestHost.launch(YinQiaoMainActivity::class.java)
        assertEquals(listOf(RcHomeFragment::class.java), shown(main))
        Yq.tap(main.findViewById(R.id.rbZhanGuanYuyue))
        assertEquals(listOf(XxHomeFragment::class.java), shown(main))
        Yq.tap(main.findViewById(R.id.rbMine))
        assertEquals(listOf(MyHomeFragment::class.java), shown(main))
        Yq.tap(main.findViewById(R.id.rbHome))
        assertEquals(listOf(RcHomeFragment::class.java), shown(main))
        // After all three tabs have been visited, three BaseFragments are still added, because
        // switching hides them rather than removing them.
        assertEquals(3, main.supportFragmentManager.fragments.count { it is BaseFragment })

        // Back works as a double press: the first press only shows the toast and keeps the
        // activity, and the second press finishes it.
        main.onBackPressed()
        assertEquals("再按一次退出程序", TestHost.toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // A type extra of "1" opens the main screen on the Mine tab with its radio button checked.
        val mine = TestHost.launch(YinQiaoMainActivity::class.java, Intent().putExtra("type", "1"))
        assertEquals(listOf(MyHomeFragment::class.java), shown(mine))
        assertTrue(mine.findViewById<RadioButton>(R.id.rbMine).isChecked)
    }

    @Test
    fun recommendedTalentFiltersRefreshesAndLoadsMore() {
        // Twelve seekers in 成都市 with highestDegree 6; only number 12 has 5-10年, so the 10年以上
        // filter leaves 11 (蓉才01 to 蓉才11): a first page of 10 rows, then one more after loading
        // the next page.
        for (i in 1..12) Yq.seeker("177110910%02d".format(i), "蓉才%02d".format(i), "location" to "成都市", "highestDegree" to "6",
            "workYear" to if (i == 12) "5-10年" else "10年以上")
        TestHost.company("h11-recommend")
        val main = Yq.open(YinQiaoMainActivity::class.java)
        val home = Yq.fragment(main.get(), RcHomeFragment::class.java)
        val srl = home.findViewById<SmartRefreshLayout>(R.id.srl)
        val rv = home.findViewById<RecyclerView>(R.id.recyclerView)
        // The unfiltered list must have loaded before the filter screen is opened.
        TestHost.waitFor("talent") { rv.adapter!!.itemCount > 0 }

        Yq.filter(main, srl, home.findViewById(R.id.ll_sx)) { _, it ->
            Yq.choose(it, "地址", "成都市")
            Yq.choose(it, "学历要求", "博士")
            Yq.choose(it, "经验要求", "10年以上")
        }
        // tv_sx counts the chosen filter sections: 3 here, 4 once a category is added, and 无 after
        // clearing.
        assertEquals("3", home.findViewById<TextView>(R.id.tv_sx).text.toString())
        TestHost.waitFor("first page") { rv.adapter!!.itemCount == 10 && "蓉才11" in TestHost.texts(Yq.item(rv, 0)) }
        val first = TestHost.texts(Yq.item(rv, 0))
        assertEquals("Java开发", first[1])
        // highestDegree 6 shows as 博士 (the seeker default 4 shows as 本科, 5 as 硕士), and a salary of
        // 8000 to 12000 shows as 8K-12K.
        assertTrue(first[2], first[2].startsWith("10年以上 · 博士 · 8K-12K · "))
        // SmartRefreshLayout ignores autoLoadMore and autoRefresh unless its state is None, so the
        // previous load has to end first.
        Yq.settled(srl)
        srl.autoLoadMore()
        TestHost.waitFor("second page") { rv.adapter!!.itemCount == 11 }
        // Names are compared as a set, so the order of the 11 rows is not checked.
        assertEquals((1..11).map { "蓉才%02d".format(it) }.toSet(), Yq.names(rv).toSet())
        Yq.settled(srl)
        srl.autoRefresh()
        // A refresh reloads from the first page, which brings the list back to 10 rows.
        TestHost.waitFor("refreshed") { rv.adapter!!.itemCount == 10 }

        Yq.filter(main, srl, home.findViewById(R.id.ll_sx)) { a, _ -> TestHost.click(a.findViewById(R.id.tv_clean)) }
        assertEquals("无", home.findViewById<TextView>(R.id.tv_sx).text.toString())
    }

    @Test
    fun searchTalentByKeywordAndFilters() {
        // 甲 and 丙 want position 12 (Android开发), 乙 keeps 11 (Java开发) and 丙 has 1-3年, so the 本科,
        // 3-5年 and Android开发 filters below leave only 甲.
        Yq.seeker("17711090201", "检索甲", "location" to "杭州市", "positionDesired" to "12")
        Yq.seeker("17711090202", "检索乙", "location" to "杭州市", "positionSalaryMin" to "8000.5")
        Yq.seeker("17711090203", "检索丙", "location" to "杭州市", "positionDesired" to "12", "workYear" to "1-3年")
        TestHost.company("h11-search")
        val search = Yq.search("检索")
        val rv = search.get().findViewById<RecyclerView>(R.id.recyclerView)
        TestHost.waitFor("keyword results") { rv.adapter!!.itemCount == 3 }
        // 乙's positionSalaryMin of 8000.5 still shows as 8K-12K; the age matches Yq.age.
        assertEquals(listOf("检索乙", "Java开发", "3-5年 · 本科 · 8K-12K · ${Yq.age}岁", "检索乙 的简介"), TestHost.texts(Yq.row(rv, "检索乙")))

        val srl = search.get().findViewById<SmartRefreshLayout>(R.id.srl)
        Yq.filter(search, srl, search.get().findViewById(R.id.ll_sx)) { a, it ->
            Yq.choose(it, "地址", "杭州市")
            Yq.choose(it, "学历要求", "本科")
            Yq.choose(it, "经验要求", "3-5年")
            // The category list has to load before its picker is opened.
            TestHost.waitFor("categories") { a.findViewById<TextView>(R.id.tv_lb).text.isNotEmpty() }
            Yq.tap(a.findViewById(R.id.cb_gwlx))
            TestHost.click(a.findViewById(R.id.ll_select_lb))
            // Wheel values 0 and 1 pick the second entry of the first group, which shows as
            // Android开发.
            Yq.submit(R.id.btnSubmit, 0, 1)
            assertEquals("Android开发", a.findViewById<TextView>(R.id.tv_lb).text.toString())
        }
        assertEquals("4", search.get().findViewById<TextView>(R.id.tv_sx).text.toString())
        TestHost.waitFor("filtered") { rv.adapter!!.itemCount == 1 && "检索甲" in TestHost.texts(Yq.item(rv, 0)) }

        Yq.filter(search, srl, search.get().findViewById(R.id.ll_sx)) { a, _ ->
            // The restored category unchecks cb_gwlx when the category list arrives, so clear after it.
            TestHost.waitFor("categories") { a.findViewById<TextView>(R.id.tv_lb).text.isNotEmpty() }
            TestHost.click(a.findViewById(R.id.tv_clean))
        }
        assertEquals("无", search.get().findViewById<TextView>(R.id.tv_sx).text.toString())
    }

    @Test
    fun talentResumeFromARow() {
        // The seeker's token is kept to add work and education entries, and later to read who
        // viewed the résumé.
        val (token, _) = Yq.seeker("17711090301", "简历丁", "workYear" to "5-10年", "highestDegree" to "5")
        TestHost.post("updatePersonalWork", mapOf("placeWorkName" to "丁工作单位", "holdOffice" to "架构师",
            "entryTimeStr" to "2015-07-01", "leaveTimeStr" to "2020-07-01", "programIntroduction" to "负责架构"), token)
        TestHost.post("updatePersonalEducation", mapOf("highSchool" to "丁大学", "specialty" to "软件工程", "degree" to "5",
            "isAbroad" to "0", "schoolStartTimeStr" to "2008-09-01", "schoolEndTimeStr" to "2015-06-30"), token)
        val co = TestHost.company("h11-resume")
        val search = Yq.search("简历丁")
        val rv = search.get().findViewById<RecyclerView>(R.id.recyclerView)
        TestHost.waitFor("the row") { rv.adapter!!.itemCount == 1 }
        TestHost.click(Yq.item(rv, 0))
        val d = Yq.next(search.get()).get()
        TestHost.waitFor("the résumé") { "工作经历" in TestHost.screen(d) }
        // highestDegree 5 shows as 硕士, and the work period as the start and end dates joined by "
        // - ".
        assertTrue(TestHost.screen(d).containsAll(listOf("简历丁", "5-10年", "硕士", "Java开发 · 北京市", "8K-12K",
            "工作经历", "丁工作单位", "2015-07-01 - 2020-07-01", "架构师", "教育经历", "丁大学", "软件工程")))
        // Opened from a search row, the contact line and the attachment row stay hidden; the
        // interview extras in attachedResumeDownloadsAndOpensInAViewer make them show.
        assertEquals(View.GONE, d.findViewById<View>(R.id.ll_link).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.ll_fj).visibility)
        // Opening the résumé records the viewing company in the seeker's record list.
        val seen = TestHost.post("getPersonalRecordList", emptyMap(), token).getAsJsonArray("data")
        assertEquals(co.userData.companyName, seen[0].asJsonObject.get("companyName").asString)
    }

    @Test
    fun followAndUnfollowATalent() {
        val (_, id) = Yq.seeker("17711090401", "关注戊")
        val co = TestHost.company("h11-follow")
        val d = TestHost.launch(JobDetailsActivity::class.java, Intent().putExtra("id", id))
        val like = d.findViewById<ImageView>(R.id.like_iv)
        // The follow icon's mipmap id is read from the view's tag; nolike means not followed, and
        // waiting for it also waits for the résumé to load.
        TestHost.waitFor("the résumé") { like.tag == R.mipmap.nolike }
        TestHost.click(like)
        TestHost.waitFor("followed") { like.tag == R.mipmap.like }
        // The backend follow list gains the seeker's name here and loses it again after the second
        // click.
        assertEquals(listOf("关注戊"), Yq.followed(co.token))
        TestHost.click(like)
        TestHost.waitFor("unfollowed") { like.tag == R.mipmap.nolike }
        assertEquals(emptyList<String>(), Yq.followed(co.token))
    }

    @Test
    fun followedTalentsFromTheMineTab() {
        val (_, id) = Yq.seeker("17711090501", "关注己")
        val co = TestHost.company("h11-followed")
        // The follow is made directly through the backend, and the list reached from wd_gz must
        // then show it.
        TestHost.post("addCompanyFollow", mapOf("personalId" to id), co.token)
        val main = TestHost.launch(YinQiaoMainActivity::class.java, Intent().putExtra("type", "1"))
        TestHost.click(Yq.fragment(main, MyHomeFragment::class.java).findViewById(R.id.wd_gz))
        val list = Yq.next(main).get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        TestHost.waitFor("the followed talent") { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("关注己", "Java开发", "3-5年 · 本科 · 8K-12K · ${Yq.age}岁", "关注己 的简介"), TestHost.texts(Yq.item(rv, 0)))
        TestHost.click(Yq.item(rv, 0))
        val d = Yq.next(list).get()
        // A résumé opened from the followed list starts in the followed state.
        TestHost.waitFor("the résumé, followed") { d.findViewById<ImageView>(R.id.like_iv).tag == R.mipmap.like }
        assertTrue("关注己" in TestHost.screen(d))
    }

    @Test
    fun attachedResumeDownloadsAndOpensInAViewer() {
        val (token, id) = Yq.seeker("17711090601", "附件庚")
        // These bytes are posted as a PDF form part with the seeker's token, and they must come
        // back through the viewer intent below.
        val bytes = "庚的附件简历".toByteArray()
        val part = RequestBody.create(MediaType.parse("application/pdf"), bytes)
        OkHttpClient().newCall(Request.Builder().url(TestHost.backend.baseUrl() + "file/getFile").header("token", token)
            .post(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "geng.pdf", part).build()).build()).execute().close()
        val co = TestHost.company("h11-attach")
        val pos = Yq.position(co.token, "附件职位")
        // An invitation for the position, together with the extendId and MsrcDetailActivity
        // extras, puts the screen in interview mode, where the phone, the email and the attachment
        // row show.
        Yq.invite(co.token, id, pos)
        val d = TestHost.launch(JobDetailsActivity::class.java, Intent().putExtra("id", id).putExtra("extendId", pos)
            .putExtra("MsrcDetailActivity", true))
        TestHost.waitFor("interview mode") { d.findViewById<View>(R.id.ll_fj).visibility == View.VISIBLE }
        assertTrue(TestHost.screen(d).containsAll(listOf("17711090601", "17711090601@mail.example", "附件简历")))

        // Storage permissions are granted up front so the attachment click goes straight to the
        // download.
        shadowOf(d.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        TestHost.click(d.findViewById(R.id.ll_fj))
        var view: Intent? = null
        // Robolectric only records the viewer intent, so the test polls for it.
        TestHost.waitFor("the viewer intent") { view = shadowOf(d).nextStartedActivity; view != null }
        assertEquals(Intent.ACTION_VIEW, view!!.action)
        // The intent's content URI must yield exactly the uploaded bytes.
        assertArrayEquals(bytes, d.contentResolver.openInputStream(view!!.data!!)!!.readBytes())
    }

    @Test
    fun inviteToAnInterviewWithItsChecks() {
        val (_, id) = Yq.seeker("17711090701", "邀请辛")
        val co = TestHost.company("h11-invite")
        Yq.position(co.token, "邀请职位")
        val d = TestHost.launch(JobDetailsActivity::class.java, Intent().putExtra("id", id))
        TestHost.click(d.findViewById(R.id.tv_yqms))
        val y = TestHost.next(d)
        // check taps send and expects the toast for the first unmet rule; the steps below fill the
        // form in that rule order: position, address, detailed address, phone, date, time, remark.
        fun check(msg: String) {
            TestHost.click(y.findViewById(R.id.yq_tv))
            assertEquals(msg, TestHost.toast())
        }
        fun type(id: Int, text: String) = y.findViewById<EditText>(id).setText(text)
        check("请选择职位")
        // Positions load asynchronously, so the picker is reopened until its first wheel lists the
        // new position; each click makes a new dialog, which getLatestDialog returns.
        TestHost.waitFor("the positions") {
            TestHost.click(y.findViewById(R.id.ll_msyq))
            (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.optionspicker).getChildAt(0) as NumberPicker)
                .displayedValues?.contains("邀请职位") == true
        }
        // No wheel values are passed, so the picker's current choice, 邀请职位, is confirmed.
        Yq.submit(R.id.btnSubmit)
        assertEquals("邀请职位", y.findViewById<TextView>(R.id.tv_select_zw).text.toString())
        check("请输入面试地址")
        // The address picker is confirmed at its first entries; the city it yields is read back at
        // the end and prefixed to the typed detail.
        TestHost.click(y.findViewById(R.id.ll_ms_address))
        Yq.submit(R.id.btnSubmit)
        check("请输入详细地址")
        type(R.id.xxdz, "软件园8号")
        check("请输入联系人电话")
        // Ten digits fail the mobile rule, a number without a dash fails the landline rule, and
        // 010-62000001 passes as a landline.
        type(R.id.link_phone, "1380000111")
        check("请填写11位正确的手机号码")
        type(R.id.link_phone, "010 6200001")
        check("请填写联系电话(座机格式'区号-座机号码')")
        type(R.id.link_phone, "010-62000001")
        check("请选择面试日期")
        TestHost.click(y.findViewById(R.id.ll_ms_rq))
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Moving the first wheel to next year gives a future date, whose text starts with that
        // year.
        Yq.submit(R.id.tvFinish, year + 1)
        val date = y.findViewById<TextView>(R.id.tv_start_rq).text.toString()
        assertTrue(date, date.startsWith("${year + 1}-"))
        check("请选择面试时间")
        TestHost.click(y.findViewById(R.id.ll_ms_time))
        Yq.submit(R.id.tvFinish, 23, 59) // later in the day than now
        val time = y.findViewById<TextView>(R.id.tv_select_time).text.toString()
        assertTrue(time, time.startsWith("23:59:"))
        check("请输入备注信息")
        type(R.id.link_person, "李经理")
        type(R.id.et_bz, "请携带简历")
        TestHost.click(y.findViewById(R.id.yq_tv))
        // Sending finishes the invite screen and shows the success toast.
        TestHost.waitFor("sent") { y.isFinishing }
        assertEquals("邀请已发送", TestHost.toast())

        // The invitation is read back from the company's messages with resumeType 2. The stored
        // time is the date, two spaces, then the time, and the address is the picked city plus the
        // typed detail.
        val m = Yq.message(co.token, id, "2")
        val city = y.findViewById<TextView>(R.id.tv_mx_address).text.toString()
        assertEquals(listOf("邀请职位", "李经理", "010-62000001", "$date  $time", city + "软件园8号", "请携带简历"),
            listOf("companyPositionName", "contact", "phone", "interviewTime", "interviewAddress", "messageContent").map { m.get(it).asString })
    }
}

/** Steps shared by the company-side talent and interview tests. */
internal object Yq {
    /**
     * The current year minus the birth year that seeker posts, matched against the 岁 part of row
     * texts.
     */
    val age = Calendar.getInstance().get(Calendar.YEAR) - 1990

    /** A seeker with a profile (as the seeker's screens save it): {token, id}. Before TestHost.company. */
    fun seeker(phone: String, name: String, vararg profile: Pair<String, String>): Pair<String, String> {
        val token = TestHost.seeker(phone)
        // profile is added after the defaults, so a pair with the same key replaces the default:
        // "workYear" to "5-10年" replaces 3-5年, and a new key is simply added.
        TestHost.post("updateUserInfo", mapOf("name" to name, "sex" to "1", "birthday" to "1990-01-01", "email" to "$phone@mail.example",
            "placeDistrict" to "北京市-北京市-朝阳区", "location" to "北京市", "highestDegree" to "4", "workYear" to "3-5年",
            "positionDesired" to "11", "positionSalaryMin" to "8000", "positionSalaryMax" to "12000", "selfEvaluation" to "$name 的简介") + profile, token)
        // The seeker's id comes back from getUserInfo with personalType 1; tests pass it as
        // personalId or as the id extra.
        val data = TestHost.post("getUserInfo", mapOf("personalType" to "1"), token).getAsJsonObject("data")
        return token to data.getAsJsonObject("personalData").get("id").asString
    }

    /**
     * Posts one open position for the company and returns its id, which is used as the extendId
     * extra and in invite.
     */
    fun position(token: String, name: String): String = TestHost.post("saveCompanyPosition", mapOf("companyPost" to name,
        "companyPostCategory" to "11", "recruitersNumber" to "1", "location" to "北京市", "address" to "中关村1号", "recruitersStatus" to "1",
        "pushCount" to "30天", "salaryType" to "月薪", "companyPostSalaryMin" to "8000", "companyPostSalaryMax" to "12000"), token)
        .getAsJsonObject("data").get("id").asString

    /**
     * The default time puts two spaces between the date and the time, the same form the invite
     * screen stores.
     */
    fun invite(token: String, personalId: String, positionId: String, time: String = "2030-01-01  10:00:00") = TestHost.post("sendPersonalMessage", mapOf("personalId" to personalId,
        "companyPositionId" to positionId, "contact" to "张经理", "phone" to "13800000000", "interviewTime" to time,
        "interviewAddress" to "北京市中关村1号", "messageContent" to "请准时"), token)

    /**
     * single fails the test if the company has no message for this seeker, or more than one.
     */
    fun message(token: String, personalId: String, type: String) = TestHost.post("getPersonalMessageList", mapOf("messageType" to "1",
        "isToday" to "3", "resumeType" to type), token).getAsJsonArray("data").map { it.asJsonObject }.single { it.get("personalId").asString == personalId }

    fun followed(token: String) = TestHost.post("getPersonalFollowDataList", emptyMap(), token).getAsJsonObject("data")
        .getAsJsonArray("list").map { it.asJsonObject.get("name").asString }

    /**
     * setup runs the activity through create, start and resume; the controller is returned so
     * filter can pause and resume it.
     */
    fun <T : Activity> open(cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup()

    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): ActivityController<Activity> {
        // Robolectric records a started activity instead of running it, so the recorded intent is
        // rebuilt here into a set-up activity; if none was recorded, the test fails at once.
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started from $from")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * Exactly one fragment of the class must be added, and it must already have its view.
     */
    fun fragment(a: FragmentActivity, cls: Class<*>): View = a.supportFragmentManager.fragments.single { cls.isInstance(it) }.requireView()

    /** A tap on a compound button (performClick reports no click listener). */
    fun tap(v: View) {
        v.performClick()
        // Running the main looper's queued work lets the checked-change listeners act before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits, with a 15000 timeout, until the layout is back at RefreshState.None.
     */
    fun settled(srl: SmartRefreshLayout) = TestHost.waitFor("the refresh to end", 15000) { srl.state == RefreshState.None }

    /** Home tab search field → search screen; the keyword is searched from the keyboard. */
    fun search(keyword: String): ActivityController<Activity> {
        val main = TestHost.launch(YinQiaoMainActivity::class.java)
        TestHost.click(fragment(main, RcHomeFragment::class.java).findViewById(R.id.search_rc))
        val search = next(main)
        // The search screen's first load must end before the keyword is submitted.
        settled(search.get().findViewById(R.id.srl))
        search.get().findViewById<EditText>(R.id.search_rc).run {
            setText(keyword)
            // Fires the search action as the keyboard's search key would.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        return search
    }

    /** Filter screen from `button`: `choose` acts on it, then confirm and back. */
    fun filter(c: ActivityController<out Activity>, srl: SmartRefreshLayout, button: View, choose: (Activity, RecyclerView) -> Unit) {
        settled(srl)
        TestHost.click(button)
        val screen = next(c.get()).get()
        val sections = screen.findViewById<RecyclerView>(R.id.rv_list)
        // The three sections are 地址, 学历要求 and 经验要求, which choose picks from.
        TestHost.waitFor("the filter sections") { sections.adapter!!.itemCount == 3 }
        choose(screen, sections)
        TestHost.click(screen.findViewById(R.id.tv_sure))
        // tv_sure confirms the choices and closes the filter screen.
        assertTrue(screen.isFinishing)
        // Pausing and resuming the caller acts as the return to it; the tests then wait for its
        // list to change.
        c.pause().resume()
    }

    fun item(rv: RecyclerView, pos: Int): View {
        // A row has a view holder only once it has been scrolled to and laid out, so the list is
        // scrolled first and then polled.
        rv.scrollToPosition(pos)
        var v: View? = null
        TestHost.waitFor("row $pos") { v = rv.findViewHolderForAdapterPosition(pos)?.itemView; v != null }
        return v!!
    }

    /**
     * Scans the rows from the top for one whose texts include text; if no row matches, first
     * throws NoSuchElementException.
     */
    fun row(rv: RecyclerView, text: String): View =
        item(rv, (0 until rv.adapter!!.itemCount).first { text in TestHost.texts(item(rv, it)) })

    /**
     * The first text of each row is the seeker's name.
     */
    fun names(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { TestHost.texts(item(rv, it))[0] }

    /**
     * Finds the section row by its title, then clicks the option inside that section's grid_view
     * list.
     */
    fun choose(sections: RecyclerView, title: String, option: String) =
        TestHost.click(row(row(sections, title).findViewById(R.id.grid_view), option))

    /** Turns the shown picker's wheels as a finger would (listeners run) and confirms with `button`. */
    fun submit(button: Int, vararg at: Int) {
        // The newest dialog is the picker that the last click opened.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Options pickers hold their wheels under optionspicker, and time pickers under
        // timepicker.
        val wheels = (root.findViewById<ViewGroup>(R.id.optionspicker) ?: root.findViewById(R.id.timepicker)).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) as NumberPicker }
        }
        at.forEachIndexed { i, x ->
            val old = wheels[i].value
            wheels[i].value = x
            // Setting value from code calls no listener, so the listener is called by hand; for an
            // options picker this refills the linked wheels before the next wheel is set.
            shadowOf(wheels[i]).onValueChangeListener?.onValueChange(wheels[i], old, wheels[i].value)
        }
        // Clicks the confirm button of the picker's custom layout, such as btnSubmit or tvFinish.
        TestHost.click(root.findViewById(button))
    }
}

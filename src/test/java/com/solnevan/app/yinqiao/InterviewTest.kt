/*
 * Robolectric tests drive the company's message screens after TestHost.start runs before each
 * test. Each test seeds seekers, a company, positions and invitations through TestHost.post and
 * the Yq helpers, then opens a screen and checks its rows, the intents it starts and the backend
 * state. The tab helper needs a controller from Yq.open, so the same interview list can be paused
 * and resumed after the backend changes. Lists load asynchronously, so every check waits through
 * TestHost.waitFor until rows or the empty view appear.
 */
package com.solnevan.app.yinqiao

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.yinqiao.activity.JobDetailsActivity
import com.solnevan.app.yinqiao.activity.MsrcListActivity
import com.solnevan.app.yinqiao.activity.SystemListActivity
import com.solnevan.app.yinqiao.activity.YqmsActivity
import com.solnevan.app.yinqiao.activity.YsdjlListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** C8–C12: the messages tab, received résumés, interviews by status, one interview, system messages. */
@RunWith(RobolectricTestRunner::class)
class InterviewTest {

    @Before
    fun setUp() = TestHost.start()

    /**
     * The résumé, interview and system lists all use the same recyclerView id, so this one lookup
     * serves all three screens.
     */
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /** Selects a status tab of the interview list and waits for its rows. */
    private fun tab(c: ActivityController<out Activity>, title: String, vararg names: String) {
        val a = c.get()
        // The refresh layout is settled on both sides of the click, so the row check reads the
        // rows loaded for the new tab and not those of a load still running.
        Yq.settled(a.findViewById(R.id.srl_face))
        val tabs = a.findViewById<LinearLayout>(R.id.tvsBar)
        // single needs exactly one tab whose texts contain the title; a missing or repeated title
        // throws instead of clicking the wrong tab.
        TestHost.click((0 until tabs.childCount).map { tabs.getChildAt(it) }.single { title in TestHost.texts(it) })
        Yq.settled(a.findViewById(R.id.srl_face))
        // With no expected names the empty view must show, otherwise the list. For example, tab(c,
        // "已录用") passes only once vEmpty is visible, and the assertion then compares against an
        // empty list.
        TestHost.waitFor("the $title tab") { (if (names.isEmpty()) a.findViewById<View>(R.id.vEmpty) else list(a)).visibility == View.VISIBLE }
        assertEquals(names.toList(), Yq.names(list(a)))
    }

    @Test
    fun messagesTabRoutesItsThreeRows() {
        // No messages are seeded: the three rows are expected even for a new company.
        TestHost.company("h11-hub")
        val main = TestHost.launch(YinQiaoMainActivity::class.java)
        Yq.tap(main.findViewById(R.id.rbZhanGuanYuyue))
        val rv = Yq.fragment(main, XxHomeFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("已收简历", "面试", "系统消息"), Yq.names(rv))
        // Each click pops its intent with nextStartedActivity, so the check for one row never
        // reads the intent left by the previous row.
        for ((title, cls) in listOf("已收简历" to YsdjlListActivity::class.java, "面试" to MsrcListActivity::class.java,
                "系统消息" to SystemListActivity::class.java)) {
            TestHost.click(Yq.row(rv, title))
            assertEquals(cls.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun receivedResumesOpenTheApplicantsResume() {
        val (token, id) = Yq.seeker("17711090801", "投递壬")
        val co = TestHost.company("h11-received")
        // The seeker sends to the company's position using the seeker's own token, which puts the
        // résumé in the company's received list.
        TestHost.post("sendCompanyMessage", mapOf("companyPositionId" to Yq.position(co.token, "收简历职位")), token)
        val a = TestHost.launch(YsdjlListActivity::class.java)
        TestHost.waitFor("the résumé") { list(a).adapter!!.itemCount == 1 }
        val row = TestHost.texts(Yq.item(list(a), 0))
        assertEquals(listOf("投递壬", "岗位：收简历职位"), row.take(2))
        TestHost.click(Yq.item(list(a), 0))
        // peek leaves the intent queued, so Yq.next can still start the screen it names.
        val intent = shadowOf(a).peekNextStartedActivity()
        assertEquals(id, intent.getStringExtra("id"))
        val d = Yq.next(a).get()
        assertTrue(d is JobDetailsActivity)
        TestHost.waitFor("the applicant") { "投递壬" in TestHost.screen(d) }
    }

    @Test
    fun interviewsListedByStatus() {
        val (_, p1) = Yq.seeker("17711090901", "面试癸")
        val (t2, p2) = Yq.seeker("17711090902", "面试子")
        val co = TestHost.company("h11-status")
        val pos = Yq.position(co.token, "面试职位")
        Yq.invite(co.token, p1, pos)
        Yq.invite(co.token, p2, pos)
        // The second seeker answers with their own token: the type "2" message the company sent to
        // p2 is set to resumeType "3". This moves p2 out of the default tab and into 已接受.
        TestHost.post("updateResumeType", mapOf("id" to Yq.message(co.token, p2, "2").get("id").asString, "resumeType" to "3"), t2)
        val c = Yq.open(MsrcListActivity::class.java)
        TestHost.waitFor("the invited") { list(c.get()).adapter!!.itemCount == 1 }
        assertEquals(listOf("面试癸", "岗位：面试职位"), TestHost.texts(Yq.item(list(c.get()), 0)).take(2))
        tab(c, "已接受", "面试子")
        TestHost.click(Yq.row(list(c.get()), "面试子"))
        val d = Yq.next(c.get()).get()
        TestHost.waitFor("the interview") { d.findViewById<TextView>(R.id.tv_xm).text.toString() == "面试子" }
        // For an accepted interview only tv_agree is on screen; tv_refuse and tv_ly stay hidden.
        assertEquals(listOf(false, false, true), listOf(R.id.tv_refuse, R.id.tv_ly, R.id.tv_agree).map { d.findViewById<View>(it).isShown })
        tab(c, "已录用")
    }

    @Test
    fun hireRejectAndInviteAgain() {
        val (t1, p1) = Yq.seeker("17711091001", "录用丑")
        val (t2, p2) = Yq.seeker("17711091002", "淘汰寅")
        val (t3, p3) = Yq.seeker("17711091003", "婉拒卯")
        val co = TestHost.company("h11-handle")
        val pos = Yq.position(co.token, "处理职位")
        // p3 gets an invitation at the default time and refuses it below.
        Yq.invite(co.token, p3, pos)
        // accepted interviews whose time has come are under way (面试中)
        for ((t, p) in listOf(t1 to p1, t2 to p2)) {
            Yq.invite(co.token, p, pos, "2020-01-01  10:00:00")
            TestHost.post("updateResumeType", mapOf("id" to Yq.message(co.token, p, "2").get("id").asString, "resumeType" to "3"), t)
        }
        // The refusal carries a reason, which the detail screen must show later.
        TestHost.post("updateResumeType", mapOf("id" to Yq.message(co.token, p3, "2").get("id").asString, "resumeType" to "4",
            "messageContent" to "时间冲突"), t3)
        val c = Yq.open(MsrcListActivity::class.java)
        // The rows come in reverse order of invitation: p2 was invited after p1, so 淘汰寅 comes
        // first.
        tab(c, "面试中", "淘汰寅", "录用丑")

        fun detail(name: String): Activity {
            TestHost.click(Yq.row(list(c.get()), name))
            val d = Yq.next(c.get()).get()
            TestHost.waitFor("the interview") { d.findViewById<TextView>(R.id.tv_xm).text.toString() == name }
            return d
        }
        // Presses a button on the detail screen and waits for that screen to finish. It then
        // checks that the backend holds a message of the expected type for the seeker, and
        // settles, pauses and resumes the list so that the next lookup sees fresh rows.
        fun act(name: String, button: Int, type: String, personalId: String) {
            val d = detail(name)
            TestHost.click(d.findViewById(button))
            TestHost.waitFor("done") { d.isFinishing }
            assertEquals(type, Yq.message(co.token, personalId, type).get("resumeType").asString)
            Yq.settled(c.get().findViewById<SmartRefreshLayout>(R.id.srl_face))
            c.pause().resume()
        }
        // tv_ly records type "6" and tv_refuse type "7"; once both have run, the 面试中 tab must be
        // empty.
        act("录用丑", R.id.tv_ly, "6", p1)
        act("淘汰寅", R.id.tv_refuse, "7", p2)
        tab(c, "面试中")

        tab(c, "已拒绝", "婉拒卯")
        val d = detail("婉拒卯")
        assertTrue(TestHost.screen(d).containsAll(listOf("对方已拒绝", "时间冲突", "再次邀请")))
        TestHost.click(d.findViewById(R.id.civ_gongsi))
        // nextStartedActivity consumes this intent, so the later Yq.next call sees the intent
        // started by tv_agree.
        val r = shadowOf(d).nextStartedActivity
        assertEquals(listOf(JobDetailsActivity::class.java.name, p3, pos, true),
            listOf(r.component!!.className, r.getStringExtra("id"), r.getStringExtra("extendId"), r.getBooleanExtra("MsrcDetailActivity", false)))
        // On a refused interview tv_agree opens YqmsActivity for the same seeker, so the seeker
        // can be invited again.
        TestHost.click(d.findViewById(R.id.tv_agree))
        val again = Yq.next(d).get()
        assertTrue(again is YqmsActivity)
        assertEquals(p3, again.intent.getStringExtra("id"))
    }

    @Test
    fun systemMessagesList() {
        val co = TestHost.company("h11-system")
        // This screen is launched before any position exists, so only the empty view can show.
        val empty = TestHost.launch(SystemListActivity::class.java)
        TestHost.waitFor("no messages") { empty.findViewById<View>(R.id.vEmpty).visibility == View.VISIBLE }
        Yq.position(co.token, "系统职位")
        // A second screen is launched to read the list after the position is created; creating the
        // position is expected to add exactly one system message.
        val a = TestHost.launch(SystemListActivity::class.java)
        TestHost.waitFor("the message") { list(a).adapter!!.itemCount == 1 }
        assertTrue(TestHost.texts(Yq.item(list(a), 0)).containsAll(listOf("职位审核通过", "职位“系统职位”已审核通过并发布。")))
    }
}

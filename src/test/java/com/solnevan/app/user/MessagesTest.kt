/*
 * Robolectric tests that drive the seeker's Messages tab against the backend through TestHost.
 * Each test first seeds server data with TestHost.post calls, then opens one row of the tab
 * through fromMessages and checks the screen that row leads to. TestHost.start runs before every
 * test. Screens opened by a click are taken with TestHost.next. A result from a finished child
 * screen is handed to its caller with Robolectric's receiveResult.
 */
package com.solnevan.app.user

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.blankj.utilcode.util.SPUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.user.activity.UserFaceDetailsActivity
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

/** U21–U23: the Messages tab's interview invitations, the jobs I delivered to and the system messages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MessagesTest {

    @Before
    fun setUp() = TestHost.start()

    /**
     * Fills in the seeker's basic profile through updateUserInfo under the given token. u22 and
     * u23 call it before opening the tab; u21 does not.
     */
    private fun profile(token: String) = TestHost.post("updateUserInfo", mapOf("name" to "李雷", "sex" to "1",
        "birthday" to "1996-04-01", "highestDegree" to "4", "placeDistrict" to "北京市-北京市-海淀区", "workYear" to "1-3年",
        "email" to "ll@mail.example"), token)

    /** The Messages tab of the seeker's main screen, then the row that leads on from it. */
    private fun fromMessages(id: Int): Activity {
        val main = TestHost.launch(UserMainActivity::class.java)
        main.findViewById<RadioButton>(R.id.rbZhanGuanYuyue).performClick()
        // The row id is looked up only after the radio click, so the wait covers a tab whose views
        // are not attached yet when the click returns.
        TestHost.waitFor("the Messages tab") { main.findViewById<View>(id) != null }
        TestHost.click(main.findViewById(id))
        // Returns the screen started from main. Callers cast it when they need its type.
        return TestHost.next(main)
    }

    @Test
    fun u21InvitationsByStatusAndAcceptingOne() {
        // This company token is used for every company-side call below: the authentication info,
        // the new position and the invitation.
        val co = TestHost.company("h10-u21").token
        TestHost.post("updateCompanyInfoAuth", mapOf("companyName" to "远帆科技有限公司", "address" to "北京市海淀区",
            "corporateRepresentative" to "周七"), co)
        // The new position's id is read from data.id of the response and sent as companyPositionId
        // of the invitation, which ties the invitation row to this position.
        val pos = TestHost.post("saveCompanyPosition", mapOf("companyPost" to "测试工程师", "companyPostCategory" to 11,
            "recruitersNumber" to 4, "location" to "北京市", "yearClaims" to 3, "degreeClaims" to 4, "salaryType" to "月薪",
            "companyPostSalaryMin" to "9000", "companyPostSalaryMax" to "14000", "pushCount" to "30天", "recruitersStatus" to 1), co)
            .getAsJsonObject("data").get("id").asString
        val token = TestHost.seeker("13900010021")
        // personalId is read from the userId that SPUtils holds after TestHost.seeker, so this
        // call must come after the seeker's login.
        TestHost.post("sendPersonalMessage", mapOf("companyPositionId" to pos, "personalId" to SPUtils.getInstance().getString("userId"),
            "contact" to "刘经理", "phone" to "13700000021", "interviewTime" to "2020-05-01 10:00",
            "interviewAddress" to "北京市海淀区1号", "messageContent" to "请带简历"), co)

        val list = fromMessages(R.id.llMianShi)
        val invited = TestHost.texts(TestHost.row(list, "测试工程师"))
        // Worked example: the posted 9000 and 14000 show as 9K-14K, and recruitersNumber 4 shows
        // as 在招4个人.
        assertTrue(invited.toString(), invited.containsAll(listOf("今日邀请", "远帆科技有限公司", "9K-14K", "本科", "1年以内", "在招4个人")))

        TestHost.click(TestHost.row(list, "测试工程师"))
        val details = TestHost.next(list) as UserFaceDetailsActivity
        // The contact and the phone appear joined by two spaces in one text.
        assertTrue(TestHost.screen(details).containsAll(listOf("已邀请", "2020-05-01 10:00", "北京市海淀区1号", "刘经理  13700000021", "请带简历")))
        TestHost.click(details.findViewById(R.id.tvAccept))
        // Accepting finishes the details screen. The list sees the change only through the result
        // delivered below.
        TestHost.waitFor("accepted") { details.isFinishing }
        val srl = list.findViewById<SmartRefreshLayout>(R.id.srl_face)
        // The list's first load must be over, in state None, before the result arrives. That way
        // the wait that follows sees the reload the result starts.
        TestHost.waitFor("first load done") { srl.state == RefreshState.None }
        // The list receives the result with the details screen's own intent and result code.
        shadowOf(list).receiveResult(details.intent, shadowOf(details).resultCode, null)
        // The accepted invitation was the tab's only row, so leaving the invited tab brings up its
        // empty view.
        TestHost.waitFor("the invited tab reloaded") { list.findViewById<View>(R.id.vEmpty).visibility == View.VISIBLE }
        assertFalse(TestHost.screen(list).contains("测试工程师"))

        // The reload must settle before the tab switch so that the switch starts its own load.
        TestHost.waitFor("reload done") { srl.state == RefreshState.None }
        TestHost.click(list.findViewById<LinearLayout>(R.id.tvsBar).getChildAt(3)) // 面试中: its time has come
        TestHost.row(list, "测试工程师")
        // getAsJsonArray(...).single() fails unless exactly one invitation matches resumeType 5
        // and isToday 3. Both its accept and interviewing times must be filled.
        val stored = TestHost.post("getPersonalMessageList", mapOf("resumeType" to "5", "isToday" to "3"), token)
            .getAsJsonArray("data").single().asJsonObject
        assertFalse(stored.get("acceptTime").asString.isEmpty() || stored.get("interviewingTime").asString.isEmpty())
    }

    @Test
    fun u22JobsIDeliveredTo() {
        val token = TestHost.seeker("13900010022")
        profile(token)
        // The code SUCCESS confirms the server took the delivery to company 1's position 1 before
        // the UI is checked.
        assertEquals("SUCCESS", TestHost.post("sendCompanyMessage", mapOf("companyId" to "1", "companyPositionId" to "1",
            "companyPost" to "Java开发工程师"), token).get("code").asString)

        val list = fromMessages(R.id.llTouDi)
        assertFalse(list.findViewById<View>(R.id.rgAttention).isShown) // one list: no 职位/企业 tabs
        val delivered = TestHost.row(list, "Java开发工程师")
        // The company, salary and counts come from the server's own data for position 1. The
        // request above sends only the ids and the post name.
        assertTrue(TestHost.texts(delivered).containsAll(listOf("星河软件科技有限公司", "10K-20K(月薪)", "本科", "1-3年", "在招3个人")))
        val time = delivered.findViewById<android.widget.TextView>(R.id.tv_isfinish)
        // The label must show, end with the two-character suffix 邀请 and be longer than that
        // suffix, so some time text comes before it.
        assertTrue(time.isShown && time.text.endsWith("邀请") && time.text.length > 2)

        TestHost.click(delivered)
        val job = TestHost.next(list)
        assertTrue(job is UserJobDetailsActivity)
        // The position's id reaches the details screen as the string extra id.
        assertEquals("1", job.intent.getStringExtra("id"))
    }

    @Test
    fun u23SystemMessages() {
        val token = TestHost.seeker("13900010023")
        profile(token)
        // Booking fair 2 is what should produce the system message that the row below shows.
        TestHost.post("addJobFairPersonal", mapOf("jobFairId" to "2"), token)

        val messages = fromMessages(R.id.llMsg)
        val row = TestHost.texts(TestHost.row(messages, "招聘会预约成功"))
        assertTrue(row.toString(), row.contains("您已成功预约“互联网专场招聘会”，请凭二维码入场。"))
    }
}

/*
 * Robolectric tests for the seeker's resume features: talent articles, the resume tab's profile
 * and five lists, their add, edit and delete editors, the tab's menu, and the alternate editor
 * reached from Mine. The main screen is kept as an ActivityController, so back() can pause and
 * resume it the way Android does when an editor closes, which makes the tab reload. A usual cycle
 * runs fromTab to open an editor, pick or today to fill pickers, and save to submit and return.
 * Then shows waits for the row, and rows or resume checks what the server stored.
 */
package com.solnevan.app.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.user.activity.EditJianLiActivity
import com.solnevan.app.user.activity.JianliActivity
import com.solnevan.app.user.activity.ProjectActivity
import com.solnevan.app.user.activity.RenCaiInfoActivity
import com.solnevan.app.user.activity.TemplateInfoActivity
import com.solnevan.app.user.activity.UserActivity
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** U8–U20 and U27: talent articles, the resume tab, its editors and menu, and the alternate resume editor. */
@RunWith(RobolectricTestRunner::class)
class ResumeTest {
    /**
     * Set by openTab. Each call builds a new controller, so helpers that go through main and tab
     * always reach the latest main screen.
     */
    private lateinit var main: ActivityController<UserMainActivity>

    @Before
    fun setUp() = TestHost.start()

    /**
     * With complete left true the profile is filled, which the resume tab's info line and prompt
     * depend on.
     */
    private fun seeker(phone: String, complete: Boolean = true): String {
        val t = TestHost.seeker(phone)
        if (complete) TestHost.post("updateUserInfo", mapOf("name" to "张三", "sex" to "1", "birthday" to "1995-05-01",
            "highestDegree" to "4", "placeDistrict" to "广东-深圳", "email" to "zs@example.com", "workYear" to "1-3年"), t)
        return t
    }

    /**
     * Returns data of getUserInfo for personalType 1, which holds personalData and the row lists
     * such as personalWorkList.
     */
    private fun resume(t: String): JsonObject = TestHost.post("getUserInfo", mapOf("personalType" to "1"), t).getAsJsonObject("data")

    /**
     * Returns the entries of one named list of the resume as JsonObjects, or an empty list when
     * the server's array is empty.
     */
    private fun rows(t: String, list: String) = resume(t).getAsJsonArray(list).map { it.asJsonObject }

    /**
     * first throws when no fragment of the class is attached, and requireView throws when that
     * fragment has no view yet.
     */
    private fun frag(cls: Class<out Fragment>): View = main.get().supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    /**
     * tab is looked up again on every read, so it follows the fragment of whichever main screen
     * openTab built last.
     */
    private val tab get() = frag(UserJianLiFragment::class.java)

    private fun openTab(rb: Int = R.id.rbJL) {
        // setup() takes the activity through create, start and resume before the tab is chosen.
        main = Robolectric.buildActivity(UserMainActivity::class.java).setup()
        main.get().findViewById<View>(rb).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the resume tab waits for its data. A filled tvPhone shows that the resume load is
        // done.
        if (rb == R.id.rbJL) TestHost.waitFor("the resume") { tab.findViewById<TextView>(R.id.tvPhone).text.isNotEmpty() }
    }

    /** An editor closed: Android resumes the main screen, whose tab reloads the resume. */
    private fun back() {
        main.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the main looper's clock by 600 ms, so work posted with a delay runs and the next
     * click does not follow the last one at once.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Depth-first search for the first TextView whose text equals the string. Unlike the one in
     * MineTest, it ignores visibility.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Decor view of the dialog shown last. The !! fails at once when that dialog has no window.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Sets the latest picker's wheels and confirms, as a user scrolling them would. */
    private fun pick(vararg index: Int) {
        // Right after the click the latest dialog can still be an older one, so the wait requires
        // a showing dialog that holds optionspicker.
        TestHost.waitFor("a picker") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.optionspicker) != null } == true }
        val d = dialog()
        val wheels = d.findViewById<ViewGroup>(R.id.optionspicker)
        // The i-th value goes to the i-th wheel, so pick(0, 1) sets the first wheel to 0 and the
        // second to 1. Wheels beyond the values given keep theirs.
        index.forEachIndexed { i, v -> (wheels.getChildAt(i) as NumberPicker).value = v }
        TestHost.click(d.findViewById(R.id.btnSubmit))
    }

    /**
     * Confirms the date dialog without changing it, so the field gets the dialog's initial date.
     * Tests read that date back rather than assume it.
     */
    private fun today(dateView: TextView) {
        TestHost.click(dateView)
        TestHost.click(dialog().findViewById(R.id.tvFinish))
    }

    /**
     * Clicks a view in the resume tab and returns the screen started from main.
     */
    private fun fromTab(add: Int): Activity {
        TestHost.click(tab.findViewById(add))
        return TestHost.next(main.get())
    }

    /**
     * Saving must finish the editor and show the success toast. back() then lets the tab reload,
     * so later checks see the saved row.
     */
    private fun save(editor: Activity) {
        TestHost.click(editor.findViewById(R.id.tvSave))
        TestHost.waitFor("saved") { editor.isFinishing }
        assertEquals("保存成功", TestHost.toast())
        back()
    }

    /**
     * Waits until the list is visible and one of its texts equals the given text exactly.
     */
    private fun shows(list: Int, text: String) =
        TestHost.waitFor(text) { tab.findViewById<View>(list).visibility == View.VISIBLE && TestHost.texts(tab.findViewById(list)).contains(text) }

    /** The row's menu (编辑 / 删除) on the first row of a list in [root]. */
    private fun rowMenu(root: View, list: Int, item: String) {
        // Only the first row's ivMore is used. Each test keeps at most one row per list, so that
        // row is the one being worked on.
        TestHost.click(root.findViewById<RecyclerView>(list).getChildAt(0).findViewById(R.id.ivMore))
        TestHost.click(find(dialog(), item)!!)
    }

    /** Edits the first row of [list], picking the dictionary's second entry of its first group. */
    private fun editByPicker(list: Int, more: (Activity) -> Unit = {}) {
        rowMenu(tab, list, "编辑")
        val edit = TestHost.next(main.get())
        // ivSearch opens the dictionary picker. In skillAddEditDelete, pick(0, 1) gives skill id
        // 12, 编程语言-Kotlin.
        TestHost.click(edit.findViewById(R.id.ivSearch))
        pick(0, 1)
        // more runs before saving, for editors that need further fields, such as the certificate's
        // time.
        more(edit)
        save(edit)
    }

    /**
     * Opens the tab's menu with ivOpen, checks that vBg shows, clicks the row found in the whole
     * window and checks that vBg is hidden again.
     */
    private fun menu(row: Int) {
        TestHost.click(tab.findViewById(R.id.ivOpen))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.vBg).visibility)
        TestHost.click(main.get().window.decorView.findViewById(row))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.vBg).visibility)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun talentArticlesByCategoryAndArticlePage() {
        seeker("13900090001")
        openTab(R.id.rbRCFW)
        val page = frag(UserRenCaiFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        TestHost.waitFor("policy articles") { TestHost.texts(list).contains("高校毕业生就业补贴申领指南") }
        // The first category shows policy articles only, so an article of the second category must
        // not appear yet.
        assertTrue(TestHost.texts(list).containsAll(listOf("人才引进落户政策解读", "区域：上海市")))
        assertFalse(TestHost.texts(list).contains("如何写好一份简历"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The second title in rvTitleBar switches category and replaces the list's content.
        TestHost.click(page.findViewById<RecyclerView>(R.id.rvTitleBar).getChildAt(1))
        TestHost.waitFor("guidance articles") { TestHost.texts(list).contains("面试常见问题与回答技巧") }
        assertFalse(TestHost.texts(list).contains("高校毕业生就业补贴申领指南"))

        TestHost.click(list.getChildAt(0))
        val article = TestHost.next(main.get()) as RenCaiInfoActivity
        TestHost.waitFor("the article") { text(article, R.id.tvTitle) == "如何写好一份简历" }
        // The article body is loaded into the WebView as data rather than a URL, so Robolectric's
        // lastLoadData holds it.
        assertTrue(shadowOf(article.findViewById<WebView>(R.id.webView)).lastLoadData.data.contains("简历要突出与岗位相关的经历与成果"))
    }

    @Test
    fun resumeTabShowsProfileIntentionAndFiveListsOrPromptsForProfile() {
        val t = seeker("13900090002")
        // Worked example: positionDesired 12 shows as Android开发, and the salaries 5000 and 10000
        // show as 5K-10K.
        TestHost.post("updateUserInfo", mapOf("positionDesired" to "12", "location" to "深圳市", "positionSalaryMin" to "5000",
            "positionSalaryMax" to "10000", "selfEvaluation" to "踏实肯干"), t)
        // An empty id is sent when a new row is added.
        TestHost.post("updatePersonalWork", mapOf("id" to "", "placeWorkName" to "Acme", "entryTimeStr" to "2019-07-01",
            "leaveTimeStr" to "2021-06-30", "holdOffice" to "开发", "programIntroduction" to "写代码"), t)
        TestHost.post("updatePersonalProjects", mapOf("id" to "", "projectsName" to "招聘App", "beginTimeStr" to "2020-01-01",
            "endTimeStr" to "2020-12-31", "projectsType" to "移动端", "content" to "安卓客户端"), t)
        TestHost.post("updatePersonalEducation", mapOf("highSchool" to "深圳大学", "schoolStartTimeStr" to "2013-09-01",
            "schoolEndTimeStr" to "2017-06-30", "degree" to "4", "specialty" to "计算机", "isAbroad" to "0"), t)
        TestHost.post("updatePersonalSkill", mapOf("personalId" to "", "skillId" to "11", "skillName" to "编程语言-Java", "mastery" to "熟练"), t)
        TestHost.post("updatePersonalCertificate", mapOf("personalId" to "", "certificateId" to "12", "certificateName" to "语言类-大学英语六级",
            "score" to "550", "getTime" to "2016-06-01"), t)
        // The age is read from the server rather than computed from the birthday, so the expected
        // info line does not depend on today's date.
        val age = resume(t).getAsJsonObject("personalData").get("age").asString
        openTab()
        assertEquals("张三", tab.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("本科 · ${age}岁 · 广东 深圳· zs@example.com · 1-3年", tab.findViewById<TextView>(R.id.tvInfo).text.toString())
        assertEquals("13900090002", tab.findViewById<TextView>(R.id.tvPhone).text.toString())
        assertEquals("踏实肯干", tab.findViewById<TextView>(R.id.tvPingJia).text.toString())
        assertEquals(listOf("Android开发", "深圳市", "5K-10K"), TestHost.texts(tab.findViewById(R.id.llContent)))
        // The tab fills its lists after the profile, so the work list is awaited first. The lists
        // are then compared exactly, each row's texts in order.
        shows(R.id.rvWork, "2019-07-01-2021-06-30")
        assertEquals(listOf("招聘App", "移动端", "2020-01-01-2020-12-31", "安卓客户端"), TestHost.texts(tab.findViewById(R.id.rvProject)))
        assertEquals(listOf("Acme", "开发", "2019-07-01-2021-06-30", "写代码"), TestHost.texts(tab.findViewById(R.id.rvWork)))
        assertEquals(listOf("深圳大学", "计算机", "2013-09-01-2017-06-30"), TestHost.texts(tab.findViewById(R.id.rvJiaoYu)))
        assertEquals(listOf("编程语言-Java", "熟练"), TestHost.texts(tab.findViewById(R.id.rvJiNeng)))
        assertEquals(listOf("语言类-大学英语六级", "成绩550分", "2016-06-01"), TestHost.texts(tab.findViewById(R.id.rvZhengshu)))
        assertFalse(TestHost.screen(main.get()).contains("您还未完善基本信息，请先完善"))

        // A second seeker without a profile takes over the login. A fresh openTab then shows the
        // completion prompt and the empty work placeholder.
        seeker("13900090003", complete = false)
        openTab()
        val decor = main.get().window.decorView
        assertTrue(TestHost.texts(decor).contains("您还未完善基本信息，请先完善"))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tvWork).visibility)
        TestHost.click(find(decor, "去完善")!!)
        // Only the started intent is checked; the profile editor is not run.
        assertEquals(EditUserActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun selfEvaluation() {
        val t = seeker("13900090004")
        openTab()
        val editor = fromTab(R.id.tvPJ)
        // Saving empty text shows a prompt toast and leaves the editor open.
        TestHost.click(editor.findViewById(R.id.tvSave))
        assertEquals("请添加一段职位描述", TestHost.toast())
        editor.findViewById<EditText>(R.id.etDes).setText("沟通能力强")
        later()
        save(editor)
        assertEquals("沟通能力强", resume(t).getAsJsonObject("personalData").get("selfEvaluation").asString)
        TestHost.waitFor("the evaluation") { tab.findViewById<TextView>(R.id.tvPingJia).text.toString() == "沟通能力强" }

        val again = fromTab(R.id.tvAddPJ)
        // tvAddPJ opens the same editor, prefilled with the saved text.
        assertEquals("沟通能力强", text(again, R.id.etDes))
    }

    @Test
    fun jobIntentionCityPositionSalary() {
        val t = seeker("13900090005")
        openTab()
        val editor = fromTab(R.id.tvDream)
        TestHost.click(editor.findViewById(R.id.tvAddress))
        // Worked example: pick(3) takes the fourth city, pick(0, 1) the first group's second
        // position and pick(2) the third salary band. The assertion below shows the resulting
        // texts.
        pick(3)
        TestHost.click(editor.findViewById(R.id.tvZhiWei))
        pick(0, 1)
        TestHost.click(editor.findViewById(R.id.tvXinZi))
        pick(2)
        assertEquals(listOf("深圳市", "技术-Android开发", "5k-10k"), listOf(R.id.tvAddress, R.id.tvZhiWei, R.id.tvXinZi).map { text(editor, it) })
        save(editor)
        val p = resume(t).getAsJsonObject("personalData")
        // The server stores the position by its id and the band as min and max numbers.
        assertEquals(listOf("12", "深圳市", "5000", "10000"),
            listOf("positionDesired", "location", "positionSalaryMin", "positionSalaryMax").map { p.get(it).asString })
        TestHost.waitFor("the intention") { TestHost.texts(tab.findViewById(R.id.llContent)) == listOf("Android开发", "深圳市", "5K-10K") }

        val edit = fromTab(R.id.tvAddDream)
        // Reopened, the editor shows the position without its group prefix and the band as 5K-10K.
        assertEquals(listOf("深圳市", "Android开发", "5K-10K"), listOf(R.id.tvAddress, R.id.tvZhiWei, R.id.tvXinZi).map { text(edit, it) })
    }

    @Test
    fun workAddEditDelete() {
        val t = seeker("13900090006")
        openTab()
        val add = fromTab(R.id.tvWork)
        TestHost.click(add.findViewById(R.id.tvSave))
        // An empty company is the first thing refused.
        assertEquals("请输入公司", TestHost.toast())
        add.findViewById<EditText>(R.id.etConpany).setText("Acme")
        add.findViewById<EditText>(R.id.etType).setText("开发")
        today(add.findViewById(R.id.tvStartDate))
        add.findViewById<Switch>(R.id.sView).isChecked = true
        add.findViewById<EditText>(R.id.etDes).setText("写代码")
        val day = text(add, R.id.tvStartDate)
        // With sView checked, the end date shows the same day as the start date.
        assertEquals(day, text(add, R.id.tvEndDate))
        later()
        save(add)
        // The row shows the start and end dates joined by a dash.
        shows(R.id.rvWork, "$day-$day")

        rowMenu(tab, R.id.rvWork, "编辑")
        val edit = TestHost.next(main.get())
        assertEquals("Acme", text(edit, R.id.etConpany))
        edit.findViewById<EditText>(R.id.etType).setText("高级开发")
        save(edit)
        // single() requires exactly one stored work row, so the edit must update the row rather
        // than add one.
        val work = rows(t, "personalWorkList").single()
        assertEquals(listOf("Acme", "高级开发", day, day, "写代码"),
            listOf("placeWorkName", "holdOffice", "entryTimeStr", "leaveTimeStr", "programIntroduction").map { work.get(it).asString })
        shows(R.id.rvWork, "高级开发")

        rowMenu(tab, R.id.rvWork, "删除")
        // Deleting the only row brings back the tvWork add prompt.
        TestHost.waitFor("the empty list") { tab.findViewById<View>(R.id.tvWork).visibility == View.VISIBLE }
        assertTrue(rows(t, "personalWorkList").isEmpty())
    }

    @Test
    fun projectAddEditDelete() {
        val t = seeker("13900090007")
        openTab()
        val add = fromTab(R.id.tvProject)
        add.findViewById<EditText>(R.id.etProject).setText("招聘App")
        add.findViewById<EditText>(R.id.etType).setText("移动端")
        today(add.findViewById(R.id.tvStartDate))
        today(add.findViewById(R.id.tvEndDate))
        add.findViewById<EditText>(R.id.etDes).setText("安卓客户端")
        save(add)
        shows(R.id.rvProject, "招聘App")

        rowMenu(tab, R.id.rvProject, "编辑")
        val edit = TestHost.next(main.get())
        edit.findViewById<EditText>(R.id.etProject).setText("招聘App 2.0")
        save(edit)
        // The single stored name proves that the edit replaced the name without adding a second
        // row.
        assertEquals(listOf("招聘App 2.0"), rows(t, "personalProjectsList").map { it.get("projectsName").asString })
        shows(R.id.rvProject, "招聘App 2.0")

        rowMenu(tab, R.id.rvProject, "删除")
        TestHost.waitFor("the empty list") { tab.findViewById<View>(R.id.tvProject).visibility == View.VISIBLE }
        assertTrue(rows(t, "personalProjectsList").isEmpty())
    }

    @Test
    fun educationAddEditDelete() {
        val t = seeker("13900090008")
        openTab()
        val add = fromTab(R.id.tvJiaoYu)
        add.findViewById<EditText>(R.id.etSchool).setText("深圳大学")
        TestHost.click(add.findViewById(R.id.tvXueLi))
        // pick(3) takes the fourth degree, which shows as 本科 and is stored as degree 4.
        pick(3)
        add.findViewById<EditText>(R.id.etZhuanYe).setText("计算机")
        today(add.findViewById(R.id.tvStartDate))
        today(add.findViewById(R.id.tvEndDate))
        save(add)
        shows(R.id.rvJiaoYu, "深圳大学")

        rowMenu(tab, R.id.rvJiaoYu, "编辑")
        val edit = TestHost.next(main.get())
        assertEquals("本科", text(edit, R.id.tvXueLi))
        edit.findViewById<EditText>(R.id.etZhuanYe).setText("软件工程")
        save(edit)
        val edu = rows(t, "personalEducationList").single()
        assertEquals(listOf("深圳大学", "4", "软件工程"), listOf("highSchool", "degree", "specialty").map { edu.get(it).asString })
        shows(R.id.rvJiaoYu, "软件工程")

        rowMenu(tab, R.id.rvJiaoYu, "编辑")
        val clear = TestHost.next(main.get())
        clear.findViewById<Switch>(R.id.sView).isChecked = true
        // tvClear empties all five fields and unchecks sView. The cleared form is never saved, so
        // the delete below still finds the edited row.
        TestHost.click(clear.findViewById(R.id.tvClear))
        assertEquals(List(5) { "" }, listOf(R.id.etSchool, R.id.tvXueLi, R.id.etZhuanYe, R.id.tvStartDate, R.id.tvEndDate).map { text(clear, it) })
        assertFalse(clear.findViewById<Switch>(R.id.sView).isChecked)

        rowMenu(tab, R.id.rvJiaoYu, "删除")
        TestHost.waitFor("the empty list") { tab.findViewById<View>(R.id.tvJiaoYu).visibility == View.VISIBLE }
        assertTrue(rows(t, "personalEducationList").isEmpty())
    }

    @Test
    fun skillAddEditDelete() {
        val t = seeker("13900090009")
        openTab()
        val add = fromTab(R.id.tvJiNeng)
        add.findViewById<EditText>(R.id.etDes).setText("Figma")
        TestHost.click(add.findViewById(R.id.tvState))
        // pick(1) sets the mastery wheel.
        pick(1)
        save(add)
        shows(R.id.rvJiNeng, "Figma")

        // a typed skill (no dictionary id) is edited in its row
        rowMenu(tab, R.id.rvJiNeng, "编辑")
        val edit = TestHost.next(main.get())
        TestHost.click(edit.findViewById(R.id.tvState))
        pick(2)
        save(edit)
        val skill = rows(t, "personalSkillList").single()
        // A typed skill is stored with an empty skillId, and mastery pick(2) gives 熟练.
        assertEquals(listOf("", "Figma", "熟练"), listOf("skillId", "skillName", "mastery").map { skill.get(it).asString })
        shows(R.id.rvJiNeng, "熟练")

        // The dictionary picker then replaces the typed name with id 12 and its group-qualified
        // name.
        editByPicker(R.id.rvJiNeng)
        assertEquals(listOf("12", "编程语言-Kotlin"), listOf("skillId", "skillName").map { rows(t, "personalSkillList").single().get(it).asString })
        shows(R.id.rvJiNeng, "编程语言-Kotlin")

        rowMenu(tab, R.id.rvJiNeng, "删除")
        TestHost.waitFor("the empty list") { tab.findViewById<View>(R.id.tvJiNeng).visibility == View.VISIBLE }
        assertTrue(rows(t, "personalSkillList").isEmpty())
    }

    @Test
    fun certificateAddEditDelete() {
        val t = seeker("13900090010")
        openTab()
        val add = fromTab(R.id.tvZhengshu)
        add.findViewById<EditText>(R.id.etZhengshu).setText("PMP")
        today(add.findViewById(R.id.tvTime))
        add.findViewById<EditText>(R.id.etChengji).setText("96")
        save(add)
        shows(R.id.rvZhengshu, "PMP")

        // a typed certificate (no dictionary id) is edited in its row
        rowMenu(tab, R.id.rvZhengshu, "编辑")
        val edit = TestHost.next(main.get())
        edit.findViewById<EditText>(R.id.etChengji).setText("98")
        today(edit.findViewById(R.id.tvTime))
        save(edit)
        val cert = rows(t, "personalCertificateList").single()
        assertEquals(listOf("", "PMP", "98"), listOf("certificateId", "certificateName", "score").map { cert.get(it).asString })
        // The score shows with a prefix and a suffix, so 98 reads 成绩98分.
        shows(R.id.rvZhengshu, "成绩98分")

        // The certificate editor also needs its time set before saving, which is passed in through
        // more.
        editByPicker(R.id.rvZhengshu) { today(it.findViewById(R.id.tvTime)) }
        assertEquals(listOf("12", "语言类-大学英语六级"), listOf("certificateId", "certificateName").map { rows(t, "personalCertificateList").single().get(it).asString })
        shows(R.id.rvZhengshu, "语言类-大学英语六级")

        rowMenu(tab, R.id.rvZhengshu, "删除")
        TestHost.waitFor("the empty list") { tab.findViewById<View>(R.id.tvZhengshu).visibility == View.VISIBLE }
        assertTrue(rows(t, "personalCertificateList").isEmpty())
    }

    @Test
    fun alternateResumeEditorFromMine() {
        val t = seeker("13900090011")
        TestHost.post("updateUserInfo", mapOf("selfEvaluation" to "踏实肯干"), t)
        TestHost.post("updatePersonalWork", mapOf("id" to "", "placeWorkName" to "Acme", "entryTimeStr" to "2019-07-01",
            "leaveTimeStr" to "2021-06-30", "holdOffice" to "开发", "programIntroduction" to "写代码"), t)
        TestHost.post("updatePersonalProjects", mapOf("id" to "", "projectsName" to "招聘App", "beginTimeStr" to "2020-01-01",
            "endTimeStr" to "2020-12-31", "projectsType" to "移动端", "content" to "安卓客户端"), t)
        TestHost.post("updatePersonalEducation", mapOf("highSchool" to "深圳大学", "schoolStartTimeStr" to "2013-09-01",
            "schoolEndTimeStr" to "2017-06-30", "degree" to "4", "specialty" to "计算机", "isAbroad" to "0"), t)
        openTab(R.id.rbMine)
        TestHost.click(frag(UserMineFragment::class.java).findViewById(R.id.tvEdit))
        val editor = TestHost.next(main.get()) as EditJianLiActivity
        // The alternate editor loads the resume itself, and the school text showing marks the end
        // of that load.
        TestHost.waitFor("the resume") { TestHost.screen(editor).contains("深圳大学") }
        val shown = TestHost.screen(editor)
        assertTrue(shown.containsAll(listOf("踏实肯干", "Acme", "2019-07-01-2021-06-30", "招聘App", "2020-01-01-2020-12-31", "计算机")))

        TestHost.click(editor.findViewById(R.id.llPJ))
        assertEquals("踏实肯干", text(TestHost.next(editor) as UserActivity, R.id.etDes))

        // rowMenu takes any root. Here it is the alternate editor's window, whose lists use the
        // same ids as the tab.
        rowMenu(editor.window.decorView, R.id.rvProject, "编辑")
        val project = TestHost.next(editor) as ProjectActivity
        project.findViewById<EditText>(R.id.etType).setText("客户端")
        TestHost.click(project.findViewById(R.id.tvSave))
        // Only finishing is awaited here; the edit is checked on the server instead of on the tab.
        TestHost.waitFor("saved") { project.isFinishing }
        assertEquals(listOf("客户端"), rows(t, "personalProjectsList").map { it.get("projectsType").asString })

        rowMenu(editor.window.decorView, R.id.rvJiaoYu, "删除")
        // Deleting in this editor must empty its own list and the server's education list.
        TestHost.waitFor("the deleted row gone") { editor.findViewById<RecyclerView>(R.id.rvJiaoYu).childCount == 0 }
        assertTrue(rows(t, "personalEducationList").isEmpty())
        assertFalse(TestHost.screen(editor).contains("深圳大学"))
    }

    @Test
    fun resumeMenuDeleteNoticeAndRefresh() {
        val t = seeker("13900090012")
        openTab()
        menu(R.id.llDel)
        // The delete row only shows a notice.
        assertTrue(TestHost.screen(main.get()).contains("联系示例公司官方进行删除！"))

        // The evaluation changes on the server behind the open tab, so only the menu's refresh row
        // can bring it in.
        TestHost.post("updateUserInfo", mapOf("selfEvaluation" to "新的评价"), t)
        later()
        menu(R.id.llGengXin)
        TestHost.waitFor("the refreshed resume") { tab.findViewById<TextView>(R.id.tvPingJia).text.toString() == "新的评价" }
    }

    @Test
    fun uploadAttachmentResumeThroughFilePicker() {
        val t = seeker("13900090013")
        openTab()
        menu(R.id.llFuJian)
        val screen = TestHost.next(main.get()) as JianliActivity
        // llJl stays hidden until a resume file has been uploaded.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llJl).visibility)
        TestHost.click(screen.findViewById(R.id.tvSave))
        val picker = shadowOf(screen).nextStartedActivity
        assertEquals(LFilePickerActivity::class.java.name, picker.component!!.className)
        val file = File.createTempFile("resume", ".pdf").apply { writeText("%PDF-1.4 resume") }
        // The file picker is answered with a paths extra that holds one temp PDF.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("paths", arrayListOf(file.path)))
        TestHost.waitFor("the uploaded resume") { screen.findViewById<View>(R.id.llJl).visibility == View.VISIBLE }
        assertEquals(file.name, text(screen, R.id.tvName))
        // The server stores the file's own name as resumeName.
        assertEquals(file.name, resume(t).getAsJsonObject("personalData").get("resumeName").asString)
    }

    @Test
    fun resumeTemplatesAndPdfExport() {
        seeker("13900090014").also {
            TestHost.post("updatePersonalWork", mapOf("id" to "", "placeWorkName" to "Acme", "entryTimeStr" to "2019-07-01",
                "leaveTimeStr" to "2021-06-30", "holdOffice" to "开发", "programIntroduction" to "写代码"), it)
        }
        openTab()
        menu(R.id.llMoBan)
        val templates = TestHost.next(main.get())
        val grid = templates.findViewById<RecyclerView>(R.id.rvTemplate)
        TestHost.waitFor("the templates") { grid.childCount == 2 }
        assertTrue(TestHost.texts(grid).containsAll(listOf("简约", "商务", "正式")))
        // The second cell opens its template details.
        TestHost.click(grid.getChildAt(1).findViewById(R.id.llItem))
        val info = TestHost.next(templates) as TemplateInfoActivity
        TestHost.click(info.findViewById(R.id.tvExportPDF))
        TestHost.waitFor("the download") { TestHost.toast()?.startsWith("下载完成") == true }
        // The text after 存储地址 in the toast is the saved path. PDFBox reads that file, and its text
        // must contain the seeker's name, the template label and the work place.
        val pdf = File(TestHost.toast()!!.substringAfter("存储地址 ").trim())
        val body = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }
        assertTrue(body, body.contains("张三") && body.contains("商务模板") && body.contains("Acme"))
    }

    @Test
    fun resumeVisibility() {
        val t = seeker("13900090015")
        openTab()
        menu(R.id.llYinSi)
        val decor = main.get().window.decorView
        assertTrue(TestHost.texts(decor).contains("保密，只有你主动投递的公司才能查看您的简历"))
        fun choose(row: Int, isAuth: String) {
            // Each choice first advances 600 ms of looper time, then waits for the toast and for
            // the server's isAuth to match: ll3 stores 3 and ll1 stores 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            TestHost.click(decor.findViewById(row))
            TestHost.waitFor("saved") { TestHost.toast() == "设置成功" && resume(t).getAsJsonObject("personalData").get("isAuth").asString == isAuth }
        }
        choose(R.id.ll3, "3")
        // a row chosen again after another one is sent again
        choose(R.id.ll1, "1")
        choose(R.id.ll3, "3")
    }
}

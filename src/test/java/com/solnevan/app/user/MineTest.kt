/*
 * Robolectric tests of the seeker's Mine tab. Each test seeds the server through TestHost.post,
 * opens the tab with mine(), then follows one of its rows with open() and checks that screen and,
 * through me(), what the server stored. mine() must run before open(), before any lookup on root
 * and before the avatar helpers, because it sets the shared main and root fields they read.
 * seeker() logs in a new phone number and, unless complete is false, fills the basic profile.
 */
package com.solnevan.app.user

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.caltezo.WebActivity
import com.caltezo.network.network.Host
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solnevan.app.R
import com.solnevan.app.TestHost
import com.solnevan.app.activity.PhoneLoginActivity
import com.solnevan.app.user.activity.JobFairActivity
import com.solnevan.app.user.activity.UserCompanyDetailsActivity
import com.solnevan.app.user.activity.UserCurrentJobActivity
import com.solnevan.app.user.activity.UserJobDetailsActivity
import com.solnevan.app.user.activity.UserZpDetailsActivity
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
import java.io.File
import java.net.URL
import java.time.Duration

/** U24–U26, U28, U31–U34: the Mine tab and the screens it leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MineTest {

    @Before
    fun setUp() = TestHost.start()

    /**
     * Title of fair 1. u31 books this fair and then finds it both in the QR code list and in the
     * fair list.
     */
    private val spring = "春季综合人才招聘会"
    /**
     * Set by mine(). Because the field is lateinit, any read before mine() throws.
     */
    private lateinit var main: UserMainActivity
    /**
     * rootView of the UserMineFragment. Every Mine-tab lookup in this class searches it.
     */
    private lateinit var root: View

    /**
     * complete = false skips updateUserInfo and leaves the account as TestHost.seeker made it.
     */
    private fun seeker(phone: String, complete: Boolean = true): String {
        val token = TestHost.seeker(phone)
        if (complete) TestHost.post("updateUserInfo", mapOf("name" to "韩梅", "sex" to "2", "birthday" to "1997-02-03",
            "highestDegree" to "4", "placeDistrict" to "北京市-北京市-海淀区", "workYear" to "1-3年", "email" to "hm@mail.example"), token)
        return token
    }

    /** The seeker's main screen on its Mine tab. */
    private fun mine() {
        main = TestHost.launch(UserMainActivity::class.java)
        main.findViewById<RadioButton>(R.id.rbMine).performClick()
        // The fragment may not be shown yet when the click returns, so root is read only after a
        // visible UserMineFragment exists.
        TestHost.waitFor("the Mine tab") { main.supportFragmentManager.fragments.any { it is UserMineFragment && it.isVisible } }
        root = (main.supportFragmentManager.fragments.first { it is UserMineFragment } as UserMineFragment).rootView
    }

    /**
     * Clicks a view under root and returns the activity that the click started from main.
     */
    private fun open(id: Int): Activity {
        TestHost.click(root.findViewById(id))
        return TestHost.next(main)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search that returns the first shown TextView whose text equals the string,
     * taking a ViewGroup's children in index order. It is used for dialog options that are found
     * here by their text. Any other view, or no match, yields null.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text == text && v.isShown) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * Reads data.personalData of getUserInfo for personalType 1, so tests can compare what the UI
     * saved with what the server holds.
     */
    private fun me(token: String) = TestHost.post("getUserInfo", mapOf("personalType" to "1"), token)
        .getAsJsonObject("data").getAsJsonObject("personalData")

    /**
     * As u28 bears out, followType 2 takes a position id and 1 takes a company id.
     */
    private fun follow(token: String, type: String, id: String) =
        TestHost.post("addPersonalFollow", mapOf("followType" to type, "followId" to id), token)

    @Test
    fun u24SummaryOnTheMineTab() {
        val token = seeker("13900010024")
        // Worked example: two type-2 follows and one type-1 follow are counted on the tab as 1
        // company and 2 positions.
        follow(token, "2", "1"); follow(token, "2", "2"); follow(token, "1", "2")
        TestHost.post("addJobFairPersonal", mapOf("jobFairId" to "1"), token)
        mine()
        // Both the name and a non-empty fair count are awaited before the exact checks that
        // follow.
        TestHost.waitFor("the summary") { text(root, R.id.tvName) == "韩梅" && text(root, R.id.tvZPH).isNotEmpty() }
        // Spaces are stripped first, so the label's spacing between its parts does not matter.
        TestHost.waitFor("the follow counts") { text(root, R.id.tvGZ).replace(" ", "") == "已关注1企业,2个职位" }
        assertEquals("已预约1场招聘会", text(root, R.id.tvZPH).replace(" ", ""))
        assertEquals("寻找新机会", text(root, R.id.tvWorkState))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tvSCJL).visibility)
    }

    @Test
    fun u25ChangeTheAvatarFromTheAlbumAndTheCamera() {
        val token = seeker("13900010025", complete = false)
        mine()
        // The same PNG bytes go into every picked file, so the uploaded avatar can be compared
        // with them byte for byte.
        val png = URL("${Host.IMAGE_HOST}/image/avatar.png").readBytes()
        fun choose(source: String) {
            // Zeroes DoubleUtils' static lastClickTime through reflection and advances the main
            // looper 600 ms. A click guard keyed on that time then does not treat this pick as a
            // repeat of the earlier one.
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            TestHost.click(root.findViewById(R.id.rivHead))
            // The avatar click opens a dialog, and the option is found by its text in the latest
            // dialog's window.
            TestHost.click(find(ShadowDialog.getLatestDialog().window!!.decorView, source)!!)
        }
        var image = ""
        fun pictureReturned(): String {
            // The picker itself never runs. Its pending start-for-result request is answered with
            // one LocalMedia whose three paths all point to a temp copy of the PNG.
            val request = shadowOf(main).nextStartedActivityForResult
            val file = File.createTempFile("head", ".png").apply { writeBytes(png) }
            val media = LocalMedia().apply { path = file.path; realPath = file.path; androidQToPath = file.path }
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
            val before = image
            // Passes once the success toast shows and the server's image URL differs from the one
            // seen before this pick. The new URL is stored in image, so the camera pick must yield
            // a URL other than the album's.
            TestHost.waitFor("the upload") { TestHost.toast() == "上传成功" && me(token).get("image").asString.also { image = it } != before }
            // Returns the class the picker request targeted, which tells the album path from the
            // camera path.
            return request.intent.component!!.className
        }

        choose("从手机相册选择")
        // The album option asks for storage first. The request is granted in the shadow
        // application and replayed with an IntArray of zeros, PERMISSION_GRANTED being 0, so the
        // app goes on to open the picker.
        val ask = shadowOf(main).lastRequestedPermission
        assertTrue(ask.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        shadowOf(main.application).grantPermissions(*ask.requestedPermissions)
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size))
        // The album path must have switched compression on in PictureSelectionConfig's shared
        // instance.
        assertTrue(PictureSelectionConfig.getInstance().isCompress)
        assertTrue(pictureReturned().endsWith("PictureSelectorActivity"))
        val first = image
        assertTrue(URL(first).readBytes().contentEquals(png))
        TestHost.waitFor("the new avatar") { root.findViewById<ImageView>(R.id.rivHead).drawable != null }

        // Camera permission is granted beforehand, unlike the album path, where the permission
        // request is answered by hand.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        choose("拍照")
        assertTrue(pictureReturned().endsWith("PictureSelectorCameraEmptyActivity"))
    }

    @Test
    fun u26JobSeekingStatus() {
        val token = seeker("13900010026", complete = false)
        mine()
        val qz = open(R.id.llYX)
        TestHost.waitFor("the status") { text(qz.window.decorView, R.id.tvStatus) == "寻找新机会" }
        TestHost.click(qz.findViewById(R.id.llStatus))
        // tvNoJob is looked up in the window's decor view after llStatus opened the choice.
        TestHost.click(qz.window.decorView.findViewById(R.id.tvNoJob))
        TestHost.waitFor("saved") { TestHost.toast() == "修改成功" }
        assertEquals("暂不考虑", text(qz.window.decorView, R.id.tvStatus))
        // The chosen status is stored on the server as isJob 0.
        assertEquals("0", me(token).get("isJob").asString)
    }

    @Test
    fun u28MyFollowedJobsAndCompanies() {
        val token = seeker("13900010028", complete = false)
        follow(token, "2", "1"); follow(token, "1", "2")
        mine()
        val follows = open(R.id.llAttention)
        // Rows are searched in rvAttention, which holds the followed positions and, after rbCon,
        // the followed companies.
        val job = TestHost.row(follows, "Java开发工程师", R.id.rvAttention)
        assertTrue(TestHost.texts(job).containsAll(listOf("10K-20K(月薪)", "本科", "1-3年", "在招3人", "星河软件科技有限公司")))
        TestHost.click(job.findViewById(R.id.llZhiWei))
        assertEquals("1", (TestHost.next(follows) as UserJobDetailsActivity).intent.getStringExtra("id"))

        // Switching to rbCon replaces the list: the position row must be gone and company 2 shown.
        follows.findViewById<RadioButton>(R.id.rbCon).performClick()
        val company = TestHost.row(follows, "青禾零售有限公司", R.id.rvAttention)
        assertFalse(TestHost.screen(follows).contains("Java开发工程师"))
        // The count is matched with a pattern because it depends on how many positions the server
        // holds for company 2.
        assertTrue(text(company, R.id.tvZhiwei).matches(Regex("该企业有\\d+个在招岗")))
        TestHost.click(company.findViewById(R.id.llCon))
        assertEquals("2", (TestHost.next(follows) as UserCompanyDetailsActivity).intent.getStringExtra("id"))
        // Clicking the count on the same row opens the company's current positions, with id 2,
        // rather than its details.
        TestHost.click(company.findViewById(R.id.tvZhiwei))
        assertEquals("2", (TestHost.next(follows) as UserCurrentJobActivity).intent.getStringExtra("id"))
    }

    @Test
    fun u31MyQrCodesAndMyBookedFairs() {
        val token = seeker("13900010031")
        TestHost.post("addJobFairPersonal", mapOf("jobFairId" to "1"), token)
        mine()
        val qr = open(R.id.llErWeiMa)
        val image = qr.findViewById<ImageView>(R.id.ivEWM)
        // Clicking the booked fair fills ivEWM with that fair's code. Only booked fairs are
        // listed, so the other fair must not appear.
        TestHost.click(TestHost.row(qr, spring, R.id.rvUserEWM).findViewById(R.id.llItem))
        TestHost.waitFor("the fair's entry code") { image.visibility == View.VISIBLE && image.drawable != null }
        assertFalse(TestHost.screen(qr).contains("互联网专场招聘会"))
        // Clicking the shown code hides it. The drawable is then cleared by hand, so the next wait
        // passes only once llMine loads a new image.
        TestHost.click(image)
        assertEquals(View.GONE, image.visibility)
        image.setImageDrawable(null)
        TestHost.click(qr.findViewById(R.id.llMine))
        TestHost.waitFor("my own code") { image.visibility == View.VISIBLE && image.drawable != null }

        // tvZPH lies under root, so open() still finds it while qr is in front, and the next
        // screen is taken from main.
        val fairs = open(R.id.tvZPH) as JobFairActivity
        val fair = TestHost.row(fairs, spring, R.id.rvAttention)
        assertTrue(TestHost.texts(fair).containsAll(listOf("进行中", "北京市朝阳区国际展览中心")))
        TestHost.click(fair.findViewById(R.id.llRoot))
        assertEquals("1", (TestHost.next(fairs) as UserZpDetailsActivity).intent.getStringExtra("jobFairId"))
    }

    @Test
    fun u32WhoViewedMe() {
        val co = TestHost.company("h10-u32").token
        TestHost.post("updateCompanyInfo", mapOf("companyName" to "观澜咨询有限公司", "companyScale" to "2"), co)
        TestHost.post("updateCompanyBusiness", mapOf("industryId" to "101"), co)
        // Worked example: ten other companies plus co give eleven viewers, one more than the first
        // page. The list waits for 10 rows, loads more, then waits for 11.
        val others = (1..10).map { TestHost.company("h10-u32-$it").token }
        seeker("13900010032")
        (others + co).forEach { TestHost.post("getPersonalById", mapOf("id" to SPUtils.getInstance().getString("userId")), it) }
        mine()
        val views = open(R.id.ll_who_see)
        val list = views.findViewById<RecyclerView>(R.id.rvAttention)
        TestHost.waitFor("the first page") { list.adapter!!.itemCount == 10 }
        assertTrue(views.findViewById<SmartRefreshLayout>(R.id.rsl).autoLoadMore())
        TestHost.waitFor("the second page") { list.adapter!!.itemCount == 11 }
        val seen = TestHost.texts(TestHost.row(views, "观澜咨询有限公司", R.id.rvAttention))
        // co's row shows scale 2 and industry 101 as labels, plus a view time with the given
        // prefix.
        assertTrue(seen.toString(), seen.contains("20-99人 | 电力生产") && seen.any { it.startsWith("查看时间：20") })
    }

    @Test
    fun u33LegalAgreementAndQualificationImages() {
        seeker("13900010033", complete = false)
        mine()
        val web = open(R.id.llFLXY) as WebActivity
        assertTrue(TestHost.screen(web).contains("法律协议"))
        // The WebView must have loaded exactly Host.FLXY.
        assertEquals(Host.FLXY, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val images = open(R.id.llZZGS)
        val image = images.findViewById<ImageView>(R.id.ivImg)
        TestHost.click(images.findViewById(R.id.tvYYZZ))
        TestHost.waitFor("the licence") { images.findViewById<View>(R.id.llImg).isShown && image.drawable != null }
        TestHost.click(image)
        // Clicking the shown image hides its llImg container again.
        assertEquals(View.GONE, images.findViewById<View>(R.id.llImg).visibility)
    }

    @Test
    fun u34ClearCacheAndLogOut() {
        seeker("13900010034", complete = false)
        mine()
        // A file written into the cache directory shows whether clearing really deletes the cache.
        val cached = File(main.cacheDir, "h10.tmp").apply { writeText("x") }
        TestHost.click(root.findViewById(R.id.llClear))
        assertTrue(TestHost.screen(main).contains("清除缓存后将退出账户登录，确定清除吗？！"))
        // Confirming must delete the file, empty the stored token, start PhoneLoginActivity and
        // finish the main screen. The toast is checked last.
        TestHost.click(find(main.window.decorView, "清除")!!)
        assertFalse(cached.exists())
        assertEquals("", SPUtils.getInstance().getString("token"))
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        assertEquals("缓存已清理", TestHost.toast())
    }
}

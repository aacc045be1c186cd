/*
 * Shows one job posting, loaded by the id passed in the launching Bundle, and lets the user follow
 * it, stop following it, or send to it. Each of those three actions posts a request and, on
 * success, calls getCompanyPositionDetail again, which rewrites the views and the isFollow and
 * isSend flags that the click handlers read. addRecordInfo runs when the screen opens and stores
 * the server's record id and a start time, and onDestroy uses both to report how many seconds were
 * spent here. All requests build a map, turn it into a RequestBody with DataUtils and handle the
 * reply in a ResultCallBack that checks for the "SUCCESS" code.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.PositionDetailBean
import com.caltezo.bean.RecordBean
import com.caltezo.dialog.DialogUtils
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.utils.StringUtils
import com.caltezo.view.BackTitleBarView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.solnevan.app.R
import com.solnevan.app.activity.EditUserActivity

import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_job_details_user.*
import okhttp3.RequestBody

class UserJobDetailsActivity: BaseActivity() {

    /**
     * Posting id from the launching Bundle, sent as "id" when loading details and as followId or
     * companyPositionId in the actions.
     */
    var id: String = ""
    /**
     * Record id returned by addRecordInfo; it stays empty until that call succeeds, and while
     * empty updateRecordInfo sends nothing.
     */
    var pageId: String = ""

    /**
     * Copied from the detail reply; 0 makes the follow icon call followPosition, and any other
     * value calls removeFollowPosition.
     */
    var isFollow = 0
    /**
     * Copied from the detail reply; only 0 lets tv_send fire sendPosition, so repeat sends are
     * blocked once a refresh reports a send.
     */
    var isSend = 0
    /**
     * Filled by getCompanyPositionDetail and sent by sendPosition and the company row; both get an
     * empty string if used before the details arrive.
     */
    private  var companyId = ""
    private  var companyPost = ""

    /**
     * Epoch milliseconds when the record was confirmed, not when the screen was created, so the
     * reported duration starts from the server reply.
     */
    var time = 0L

    override fun layoutId(): Int {
        return R.layout.activity_job_details_user
    }

    override fun initView() {
        // Both the intent and its extras are force-unwrapped, so starting this screen without
        // extras throws; a missing "id" entry becomes the text "null" through the template.
        val bundle = intent!!.extras
        id = "${bundle!!.getString("id")}"
        tv_title.setBarTitle("职位详情")
        tv_title!!.backImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The follow state is not flipped here; the icon and isFollow change only after the follow
        // call succeeds and the details are fetched again.
        iv_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFollow == 0){
                    followPosition()
                } else {
                    removeFollowPosition()
                }
            }
        })

        tv_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSend == 0){
                    sendPosition()
                }
            }
        })

        // Opens the company screen with the company id and the name shown on screen, both taken
        // from the last detail load.
        llCon.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("id",companyId)
            bundle.putString("companyName",tv_companyName.text.toString())
            startActivity(UserCompanyDetailsActivity::class.java,bundle)
        }

        // The detail load and the visit record are started together, and their replies may come
        // back in either order.
        getCompanyPositionDetail()
        addRecordInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class teardown, so the visit length is sent as the screen closes.
        updateRecordInfo()
    }

    private fun updateRecordInfo(){
        // No record id means addRecordInfo failed or has not returned, so there is nothing to
        // update.
        if (pageId.isEmpty()) return

        val now = System.currentTimeMillis()
        val timeLength = now - time

        val paramsMap = HashMap<String, Any>()
        paramsMap["id"] = pageId
        // Integer division turns milliseconds into whole seconds, dropping the rest: 12,500 ms
        // becomes 12.
        paramsMap["timeLength"] = timeLength/1000
        val body: RequestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().updateRecordInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if (("SUCCESS" == result.code)) {

                }
            }
        }, false)
    }

    /**
     * Creates the visit record with fixed codes; the reply's id and the current time together
     * start the timing used by updateRecordInfo.
     */
    private fun addRecordInfo(){
        val paramsMap = HashMap<String, Any>()
        paramsMap["recordType"] = "3"
        paramsMap["roleType"] = "1"
        paramsMap["pageType"] = "1"
        paramsMap["pageCategory"] = "2"
        val body: RequestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val observable: Observable<HttpReslut<RecordBean>> = RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<RecordBean>>() {
            override fun returnBody(result: HttpReslut<RecordBean>) {
                if (("SUCCESS" == result.code)) {
                    val data = result.data
                    pageId = data.id
                    time = System.currentTimeMillis()
                }
            }
        }, false)
    }

    private fun followPosition(){
        val paramsMap: HashMap<String, Any> = HashMap()
        paramsMap["followId"] = id
        paramsMap["followType"] = 2
        val body: RequestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val personalFollow: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().addPersonalFollow(body)
        HttpUtils.initUtils().method(personalFollow, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if (("SUCCESS" == result.code)) {
                    ToastUtils.showShort("关注成功")
                    // Fetching the details again is what refreshes isFollow and swaps the icon.
                    getCompanyPositionDetail()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * Sends companyId, the posting id and companyPost, so it depends on a detail load having
     * filled the two company fields.
     */
    private fun sendPosition(){
        val paramsMap: HashMap<String, Any> = HashMap()
        paramsMap["companyId"] = companyId
        paramsMap["companyPositionId"] = id
        paramsMap["companyPost"] = companyPost
        val body: RequestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().sendCompanyMessage(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if (("SUCCESS" == result.code)) {
                    getCompanyPositionDetail()
                    ToastUtils.showShort(result.msg)
                } else if (("PERFECT_ERROR" == result.code)) {
                    val mDialogUtils = DialogUtils.initDialog(this@UserJobDetailsActivity)
                        .builder("您还未完善基本信息，请先完善")
                    mDialogUtils.showDialog(
                        "去完善",
                        OnConfirmListener {
                            startActivity(EditUserActivity::class.java)
                        },
                        true
                    )
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * Same request map as followPosition but sent to the delete endpoint; success shows a toast
     * and reloads the details to reset the icon.
     */
    private fun removeFollowPosition(){
        val paramsMap: HashMap<String, Any> = HashMap()
        paramsMap["followId"] = id
        paramsMap["followType"] = 2
        val body: RequestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val personalFollow: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().deletePersonalFollow(body)
        HttpUtils.initUtils().method(personalFollow, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if (("SUCCESS" == result.code)) {
                    ToastUtils.showShort("取消成功")
                    getCompanyPositionDetail()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * On success, fills every view from PositionDetailBean and resets the follow and send flags;
     * on failure it only shows the message and leaves the earlier values.
     */
    fun getCompanyPositionDetail(){
        val paramsMap: HashMap<String, Any> = HashMap()
        paramsMap["id"] = id
        val body: RequestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val companyPositionDetail: Observable<HttpReslut<PositionDetailBean>> = RetrofitUtils.getInstance().getCompanyPositionDetail(body)
        HttpUtils.initUtils().method(companyPositionDetail, object : ResultCallBack<HttpReslut<PositionDetailBean>>() {
            override fun returnBody(result: HttpReslut<PositionDetailBean>) {
                if (("SUCCESS" == result.code)) {
                    companyId = "${result.data.companyId}"
                    companyPost = result.data.companyPost
                    // A null location shows as empty text, and an empty or null location also
                    // hides the view.
                    tv_location.text = result.data.location ?: ""
                    if (result.data.location.isNullOrEmpty()){
                        tv_location.visibility = View.GONE
                    }
                    tv_companyName.text = result.data.companyName

                    tv_companyPost.text = result.data.companyPost

                    // The share count is written only when it is present and not "0"; otherwise
                    // tvShare keeps whatever text it already had.
                    if (!TextUtils.isEmpty(result.data.shareCount) && result.data.shareCount != "0"){
                        tvShare.text = Html.fromHtml("分享<font color=\"#37C2BB\">${result.data.shareCount}</font>次")
                    }

                    tv_companyPostTime.text = "发布时间：${result.data.companyPostTime}"+"/在招${result.data.recruitersNumber}人"

                    tv_companyDownTime.text = "下架时间：${result.data.pushTime}"

                    // Scale and industry name are joined with no separator, and each falls back to
                    // empty when null.
                    tv_companyScale.text = "${result.data.companyScale ?: ""}${result.data.industryName ?: ""}"

                    if (result.data.companyPostIntroduce.isNullOrEmpty()){
                        ll_job_introduce.visibility = View.GONE
                    } else {
                        ll_job_introduce.visibility = View.VISIBLE
                        tv_JobIntroduce.text = result.data.companyPostIntroduce
                    }

                    // These flags drive both the click handlers and the icon and button text set
                    // just below.
                    isFollow = result.data.isFollow
                    isSend = result.data.isSend

                    if (isFollow == 0){
                        iv_follow.setImageResource(R.mipmap.nolike)
                    } else {
                        iv_follow.setImageResource(R.mipmap.like)
                    }

                    if (isSend == 0){
                        tv_send.text = "投递投递"
                    } else {
                        tv_send.text = "已经投递"
                    }

                    //其他条件
                    val degreeClaims = StringUtils.getDegree(result.data.degreeClaims)
                    val yearClaims = StringUtils.getYearClaims(result.data.yearClaims)

                    // Missing bounds become "0" before StringUtils.getPrice; unless its result is
                    // the "面议" text, the salary type is appended in brackets, "月薪" when empty,
                    // giving "<price>(月薪)".
                    var salaryMin = result.data.companyPostSalaryMin
                    if (salaryMin == null) salaryMin = "0"
                    var salaryMax = result.data!!.companyPostSalaryMax
                    if (salaryMax == null) salaryMax = "0"
                    var salary = StringUtils.getPrice(salaryMin, salaryMax)
                    if (salary != "面议"){
                        var salaryType = result.data!!.salaryType
                        if (TextUtils.isEmpty(salaryType)) salaryType = "月薪"
                        salary = "${salary}(${salaryType})"
                    }
                    tv_price.text = salary

                    tv_degreeClaims.text = degreeClaims

                    tv_yearClaims.text = yearClaims

                    // Loads the company logo with Glide as a bitmap straight into the image view.
                    Glide.with(this@UserJobDetailsActivity)
                        .asBitmap()
                        .load(result.data.companyLogo)
                        .into(iv_company_logo)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * Maps a salary range code to a label: "3" gives "8-10K", and any code outside "1" to "7",
     * including "0", gives "不限".
     */
    private fun getSalaryRange(salaryRange: String): String{
        return when (salaryRange) {
            "1" -> "0-5K"
            "2" -> "5-8K"
            "3" -> "8-10K"
            "4" -> "10-12K"
            "5" -> "12-15K"
            "6" -> "15-20K"
            "7" -> ">20K"
            else -> {
                "不限"
            }
        }
    }

    /**
     * Maps a degree code from 0 to 6 to its label; 0 and any value out of range both give "不限", so
     * 9 also gives "不限".
     */
    private fun getDegree(degreeClaims: Int): String{
        return when (degreeClaims) {
            0 -> "不限"
            1 -> "初中及以下"
            2 -> "高中"
            3 -> "大专"
            4 -> "本科"
            5 -> "硕士"
            6 -> "博士"
            else -> {
                "不限"
            }
        }
    }

    /**
     * Maps an experience code from 0 to 6 to its label; 4 gives "3-5年", and 0, negatives and
     * values above 6 all give "不限".
     */
    private fun getYearClaims(yearClaims: Int): String{
        return when (yearClaims) {
            0 -> "不限"
            1 -> "应届生"
            2 -> "1年以内"
            3 -> "1-3年"
            4 -> "3-5年"
            5 -> "5-10年"
            6 -> "10年以上"
            else -> {
                "不限"
            }
        }
    }
}

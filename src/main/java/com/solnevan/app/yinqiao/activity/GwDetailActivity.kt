/*
 * Shows one job position, loaded by the id passed in the intent, and lets the user follow or
 * unfollow it, open the owning company's page, open an edit screen and change the position's
 * publication state. Every action posts a map through DataUtils and HttpUtils. On a SUCCESS code
 * it calls getCompanyPositionDetail again. That is the only place that refreshes the views and the
 * shared fields isFollow, recruitersStatus, isAuth, errorContent, companyId and companyPost. Click
 * handlers therefore act on the values from the last successful load, and before the first
 * response they still see the defaults: 0 and empty strings. Page timing is recorded in initView
 * and onDestroy.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.PositionDetailBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.utils.StringUtils
import com.solnevan.app.R
import com.solnevan.app.user.activity.UserCompanyDetailsActivity
import kotlinx.android.synthetic.main.activity_gw_detail.*

class GwDetailActivity : BaseActivity() {
    // Follow flag from the last detail response. At 0 the icon shows nolike and a click calls
    // followPosition; any other value shows like and a click calls removeFollowPosition.
    var isFollow: Int = 0
    // Recruiting status from the last response. In review states 2 and 3, tv_send sends 1 when it
    // is 0 and sends 0 when it is 1.
    var recruitersStatus: Int = 0
    // Position id from the intent extras, sent as id or followId in every request of this screen.
    var id: String = ""
    // Review state kept as text by calling toString on the response's isAuth. It is compared with
    // "0" to "4" to pick tv_send's label and what tv_send sends.
    var isAuth: String = ""
    // Whether this is empty decides the label shown in review states 0 and 4.
    private var errorContent: String = ""
    // Filled from the detail response and passed as id to the company detail screen.
    private var companyId: String = ""
    private var companyPost: String = ""
    override fun initView() {
        // The !! throws if the activity starts without extras. A missing id key does not throw:
        // toString on the null result gives the text "null".
        id = intent.extras!!.getString("id").toString()
        tv_title.setBarTitle("岗位详情")
        tv_title.backImg.setOnClickListener { finish() }
        iv_follow.setOnClickListener{
            if (isFollow == 0) {
                followPosition()
            } else {
                removeFollowPosition()
            }
        }
        // companyId stays empty until a detail load succeeds, so a tap before then opens the
        // company screen with an empty id.
        llCon.clickWithTrigger {
            var bundle = Bundle()
            bundle.putString("id", companyId)
            bundle.putString("companyName",tv_companyName.text.toString())
            startActivity(UserCompanyDetailsActivity::class.java, bundle)
        }
        // Issues the first detail request after the follow and company listeners are set; those
        // listeners read fields this request fills in.
        getCompanyPositionDetail()
        bj_tv.setOnClickListener{
            var bundle = Bundle()
            bundle.putString("id", id)
            startActivity(AddBaseInfoActivity::class.java, bundle)
        }
        tv_send.setOnClickListener{
            var map = HashMap<String, Any>()
            map["id"] = id
            // Approved positions toggle their recruiting status; others are submitted for review
            if(isAuth.equals("2")|| isAuth.equals("3")){
                // Example: state "2" with recruitersStatus 0 sends recruitersStatus 1, and the
                // refresh that follows then shows the label for status 1.
                if (recruitersStatus == 0) {
                    map["recruitersStatus"] = 1
                } else if (recruitersStatus == 1) {
                    map["recruitersStatus"] = 0
                }
            }else{
                map["isAuth"] = 1
            }

            val body = DataUtils.initUtils().dataPostBody(map)
            HttpUtils.initUtils().method(RetrofitUtils.getInstance().updateGwState(body), object : ResultCallBack<HttpReslut<String>>(){
                override fun returnBody(result: HttpReslut<String>) {
                    if ("SUCCESS".equals(result.code)) {
                        ToastUtils.showShort(result.msg)
                        // Reloading takes recruitersStatus and isAuth from the server, so
                        // tv_send's next label and action follow the stored state rather than a
                        // local toggle.
                        getCompanyPositionDetail()
                    } else {
                        ToastUtils.showShort(result.msg);
                    }
                }

            },true,false)
        }

        // Records page entry with the current epoch milliseconds as text.
        pageAddBuriedPoint("1","2","2",System.currentTimeMillis().toString())
    }
    override fun onDestroy() {
        super.onDestroy()
        // Records the exit timestamp that pairs with the entry recorded in initView.
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }
    // Adds a follow of type 2 for this position. On success it reloads the details, so isFollow
    // and the icon come from the server rather than being flipped locally.
    private fun followPosition() {
        var map = HashMap<String, Any>()
        map["followId"] = id
        map["followType"] = 2
        val body = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().addPersonalFollow(body), object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS".equals(result.code)) {
                    ToastUtils.showShort("关注成功")
                    getCompanyPositionDetail()
                } else {
                    ToastUtils.showShort(result.msg);
                }
            }

        }, true, false)

    }

    private fun sendPosition() {
        var map = HashMap<String, Any>()
        map["companyId"] = companyId
        map["companyPositionId"] = id
        map["companyPost"] = companyPost
        val body = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().sendCompanyMessage(body), object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS".equals(result.code)) {
                    getCompanyPositionDetail()
                    ToastUtils.showShort(result.msg)
                } else {
                    ToastUtils.showShort(result.msg);
                }
            }

        }, true, false)

    }

    // Uses the same followId and followType as followPosition but calls the delete endpoint, so
    // both requests identify the follow in the same way.
    private fun removeFollowPosition() {
        var map = HashMap<String, Any>()
        map["followId"] = id
        map["followType"] = 2
        val body = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().deletePersonalFollow(body), object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS".equals(result.code)) {
                    ToastUtils.showShort("取消成功")
                    getCompanyPositionDetail()
                } else {
                    ToastUtils.showShort(result.msg);
                }
            }

        }, true, false)

    }

    // Loads the position by id. On SUCCESS it writes every view and the shared fields. On any
    // other code it only toasts the server message, and the fields keep their previous values.
    fun getCompanyPositionDetail() {
        var map = HashMap<String, Any>()
        map["id"] = id
        val body = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().getCompanyPositionDetail(body), object : ResultCallBack<HttpReslut<PositionDetailBean>>() {
            override fun returnBody(result: HttpReslut<PositionDetailBean>) {
                if ("SUCCESS".equals(result.code)) {
                    companyId = result.data.companyId.toString()
                    companyPost = result.data.companyPost
                    tv_location.text = result.data.location ?: ""
                    // A null or empty location hides the row after the text falls back to empty.
                    if (result.data.location.isNullOrEmpty()) {
                        tv_location.visibility = View.GONE
                    }
                    // The share text is replaced only when the count is present and is not the
                    // string "0". For example, "5" is shown in the accent color between the two
                    // label parts through Html.fromHtml, while "0" leaves the layout's text.
                    if (!TextUtils.isEmpty(result.data.shareCount) && result.data.shareCount != "0") {
                        tvShare.text = Html.fromHtml("分享<font color=\"#37C2BB\">" + result.data.shareCount + "</font>次")
                    }
                    tv_companyName.text = result.data.companyName
                    tv_companyPost.text = result.data.companyPost
                    // Builds two lines. The first holds the publish time and the recruiter count,
                    // and the second, after the newline, holds the takedown time.
                    tv_companyPostTime.text = "发布时间：" + result.data.companyPostTime + "/在招${
                    result.data.recruitersNumber}" + "人\n下架时间：" + result.data.pushTime
                    // A missing part becomes empty, and scale and industry are joined with no
                    // separator.
                    tv_companyScale.text = (result.data.companyScale
                            ?: "") + (result.data.industryName ?: "")
                    if (result.data.companyPostIntroduce.isNullOrEmpty()) {
                        ll_job_introduce.visibility = View.GONE
                    } else {
                        ll_job_introduce.visibility = View.VISIBLE
                        tv_JobIntroduce.text = result.data.companyPostIntroduce
                    }
                    isFollow = result.data.isFollow
                    recruitersStatus = result.data.recruitersStatus
                    isAuth= result.data.isAuth.toString()
                    errorContent= result.data.errorContent
                    if (isFollow == 0) {
                        iv_follow.setImageResource(R.mipmap.nolike)
                    } else {
                        iv_follow.setImageResource(R.mipmap.like)
                    }
                    // Enabled is reset before the when because states 1 and 3 can disable the
                    // button, and a later refresh must re-enable it.
                    tv_send.isEnabled = true
                    // In state 0 the label is submit or resubmit, depending on errorContent. In
                    // state 1 the button is disabled as under review. In states 2 and 3 it reads
                    // publish for status 0 and stop for status 1. State 3 with any other status
                    // disables it as a change under review. State 4 sets a rejection label only
                    // when errorContent is set. Any other value keeps the previous label.
                    when (isAuth) {
                        "4" -> {
                            if (!errorContent.isNullOrEmpty()) {
                                tv_send.text = "变更未通过"
                            }
                        }
                        "3" -> {
                            if (recruitersStatus == 0) {
                                tv_send.text = "发布"
                            } else if (1 == recruitersStatus) {
                                tv_send.text = "停招"

                            } else {
                                tv_send.isEnabled = false
                                tv_send.text = "变更审核中"
                            }
                        }
                        "2" -> {
                            if (recruitersStatus == 0) {
                                tv_send.text = "发布"
                            } else if (1 == recruitersStatus) {
                                tv_send.text = "停招"
                            }
                        }
                        "1" -> {
                            tv_send.isEnabled = false
                            tv_send.text = "审核中"
                        }
                        "0" -> {
                            if (errorContent.isNullOrEmpty()) {
                                tv_send.text = "提交审核"
                            }else{
                                tv_send.text = "未通过（重新提交）"
                            }
                        }
                    }

                    var degree = StringUtils.getDegree(result.data.degreeClaims)
                    var yearClaims = StringUtils.getYearClaims(result.data.yearClaims)
                    var provideList = ArrayList<String>()
                    // Welfare arrives as comma-separated text. For example, "a,b" gives two tags,
                    // and an empty or null value gives none and hides flexLayout. split keeps
                    // empty pieces, so "a,,b" also makes an empty middle tag.
                    if (!TextUtils.isEmpty(result.data.companyPostWelfare)) {
                        for (s in result.data.companyPostWelfare.split(",")) {
                            provideList.add(s)
                        }
                    }
                    if (provideList.isNotEmpty()) {
                        flexLayout?.visibility = View.VISIBLE
                        // Old tags are cleared first, so the refreshes after follow or status
                        // changes don't stack duplicates.
                        flexLayout?.removeAllViews()
                        for (i in provideList.indices) {
                            // Each tag is inflated from item_flexlayout_fl without a parent, given
                            // its text in tv_label, then appended to flexLayout.
                            val view: View = View.inflate(this@GwDetailActivity, R.layout.item_flexlayout_fl, null)
                            val textView = view.findViewById<TextView>(R.id.tv_label)
                            textView.text = provideList[i]
                            flexLayout?.addView(view)
                        }
                    } else {
                        flexLayout?.visibility = View.GONE
                    }
                    tv_price.text = StringUtils.formatPrice(result.data.companyPostSalaryMin, result.data.companyPostSalaryMax)
                    tv_degreeClaims.text = degree
                    tv_yearClaims.text = yearClaims
                    // asBitmap loads the logo as a single static bitmap into iv_company_logo.
                    Glide.with(this@GwDetailActivity).asBitmap().load(result.data.companyLogo)
                            .into(iv_company_logo)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true, false)
    }

    private fun getSalaryRange(salaryRange: String) = if (salaryRange == "1") {
        "0-5K"
    } else if (salaryRange == "2") {
        "5-8K"
    } else if (salaryRange == "3") {
        "8-10K"
    } else if (salaryRange == "4") {
        "10-12K"
    } else if (salaryRange == "5") {
        "12-15K"
    } else if (salaryRange == "6") {
        "15-20K"
    } else if (salaryRange == "7") {
        ">20K"
    } else {
        "不限"
    }

    private fun getDegree(degreeClaims: Int) = if (degreeClaims == 0) {
        "不限"
    } else if (degreeClaims == 1) {
        "初中及以下"
    } else if (degreeClaims == 2) {
        "高中"
    } else if (degreeClaims == 3) {
        "大专"
    } else if (degreeClaims == 4) {
        "本科"
    } else if (degreeClaims == 5) {
        "硕士"
    } else if (degreeClaims == 6) {
        "博士"
    } else {
        "不限"
    }

    private fun getYearClaims(yearClaims: Int) = if (yearClaims == 0) {
        "不限"
    } else if (yearClaims == 1) {
        "应届生"
    } else if (yearClaims == 2) {
        "1年以内"
    } else if (yearClaims == 3) {
        "1-3年"
    } else if (yearClaims == 4) {
        "3-5年"
    } else if (yearClaims == 5) {
        "5-10年"
    } else if (yearClaims == 6) {
        "10年以上"
    } else {
        "不限"
    }

    // Supplies the layout whose views the synthetic imports reference throughout this class.
    override fun layoutId() = R.layout.activity_gw_detail
}

/*
 * Shows one interview record passed in through the intent and lets the user act on it according to
 * its resumeType status code. initView reads the "bean" and "resumeType" extras first, because
 * every later step reads them. It then requests the company position detail, wires the action
 * buttons and records a page-entry buried point. When the detail request returns SUCCESS,
 * updateButton fills the text fields and toggles views for statuses "2" to "7". The action buttons
 * either post a new status through changeJlState, which closes the screen on success, or open
 * YqmsActivity.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.FaceBeanItem
import com.caltezo.bean.PositionDetailBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.StringUtils
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_msrc_detail.*

class MsrcDetailActivity : BaseActivity() {
    // Interview record taken from the "bean" extra in initView; lateinit, so it must be assigned
    // before the listeners or the network callback read it.
    private lateinit var bean: FaceBeanItem
    // Status string that picks both the updateButton branch and what each action button does; it
    // is never changed here, because a successful status change finishes the activity.
    private lateinit var resumeType: String
    override fun initView() {
        tv_title.setBarTitle("面试")
        tv_title.getBackImg().setOnClickListener {
            finish()
        }
        // The cast throws if the extra is missing or is not a FaceBeanItem, so callers must supply
        // one under "bean".
        bean = intent.getSerializableExtra("bean") as FaceBeanItem
        resumeType = intent.getStringExtra("resumeType")
        // The request is asynchronous, so the views keep their layout defaults until the response
        // arrives.
        getCompanyPositionDetail()
        onMsrcClickListener()
        // Pairs with pageModBuriedPoint in onDestroy; both are stamped with the current epoch
        // milliseconds as a string.
        pageAddBuriedPoint("1", "2", "2", System.currentTimeMillis().toString())
        // Tapping the company logo opens JobDetailsActivity with personalId as "id" and
        // companyPositionId as "extendId", plus a true flag keyed by this class's simple name.
        civ_gongsi.setOnClickListener{
            val bundle = Bundle()
            bundle.putString("id", "" + bean.personalId)
            bundle.putString("extendId", "" + bean.companyPositionId)
            bundle.putBoolean(MsrcDetailActivity::class.java.simpleName, true)
            startActivity(JobDetailsActivity::class.java, bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the page record opened in initView with the time the screen is destroyed.
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }
    // Button actions by status: with "2", agree posts 5, ly posts 6 and refuse posts 7; with "3"
    // or "4", agree opens YqmsActivity; with "5", ly posts 6 and refuse posts 7; with any other
    // status, a click does nothing.
    private fun onMsrcClickListener() {
        tv_agree.setOnClickListener {
            when (resumeType) {
                "2" -> {
                    changeJlState("5")
                }
                "3", "4" -> {
                    //同意去面试,流程
                    val bundle = Bundle()
                    bundle.putString("id", "" + bean.personalId)
                    // Unlike changeJlState, this branch does not call finish, so this screen stays
                    // underneath YqmsActivity.
                    startActivity(YqmsActivity::class.java, bundle)
                }
            }
        }

        tv_ly.setOnClickListener {
            when (resumeType) {
                "2" -> {
                    changeJlState("6")
                }

                "5" -> {
                    changeJlState("6")
                }
            }
        }

        tv_refuse.setOnClickListener {
            when (resumeType) {
                "2" -> {
                    changeJlState("7")
                }

                "5" -> {
                    changeJlState("7")
                }
            }
        }
    }

    // Posts {id: bean.id as text, resumeType: new status} to sgJlState, for example status "2"
    // plus refuse sends resumeType "7". On SUCCESS the activity finishes; otherwise the server
    // message is shown and the screen stays open.
    private fun changeJlState(resume: String) {
        val map = HashMap<String, Any>()
        map["id"] = bean.id.toString()
        map["resumeType"] = resume
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().sgJlState(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String>>() {
            override fun returnBody(result: HttpReslut<String>) {
                // With the literal on the left, a null code compares as false and falls into the
                // toast branch instead of throwing.
                if ("SUCCESS" == result.code) {
                    finish()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true)
    }


    // Runs once per successful detail response. Each branch only sets the views it cares about and
    // relies on the layout defaults for the rest. A status outside "2" to "7" leaves every field
    // unfilled.
    private fun updateButton(companyLogo: String, data: PositionDetailBean) {
        // Built once before the when, so every branch shows the same salary line formed from the
        // minimum and maximum by StringUtils.formatPrice.
        val price = "薪资要求：" + StringUtils.formatPrice(data.companyPostSalaryMin, data.companyPostSalaryMax)
        when (resumeType) {
            "2" -> {
//                邀请
                tv_header_state.text = "已邀请" + bean.name + "参加面试"
                // Under status "2" the four detail rows show invitationTime, interviewAddress,
                // interviewTime, and the contact joined with the phone.
                tvFaceTime.text = bean.invitationTime
                tvFaceAddress.text = bean.interviewAddress
                tvFaceContact.text = bean.interviewTime
                tvFaceRemark.text = bean.contact + " ——— 电话：" + bean.phone
                tv_already_agree.visibility = View.GONE
                tv_wait_do.visibility = View.VISIBLE
                tv_wait_do.text = "等待回复"
                tv_xm.text = bean.name
                Glide.with(this).asBitmap().load(companyLogo).into(civ_gongsi)
                tvPulishTime.text = bean.updateTime
                tv_price.text = price
                ll_refuse.visibility = View.GONE
                // All three action buttons are hidden in this branch, along with the refusal
                // block.
                tv_agree.visibility = View.GONE
                tv_ly.visibility = View.GONE
                tv_refuse.visibility = View.GONE
            }
            "3" -> {
                tv_xm.text = bean.name
                tv_price.text = price
                Glide.with(this).asBitmap().load(companyLogo).into(civ_gongsi)
                tvPulishTime.text = bean.updateTime
                tv_header_state.text = "已邀请" + bean.name + "参加面试"
                // Status "3" takes its time row from acceptTime rather than interviewingTime, and
                // it hides the remark row.
                tvFaceTime.text = bean.acceptTime
                tvFaceAddress.text = bean.interviewAddress
                tvFaceContact.text = bean.interviewingTime
                tvFaceRemarkTitle.visibility = View.GONE
                tvFaceRemark.visibility = View.GONE
                tv_already_agree.text = "对方已接受"
                tv_wait_do.visibility = View.GONE
                ll_refuse.visibility = View.GONE
            }
            "4" -> {
                //拒绝
                tv_xm.text = bean.name
                tv_price.text = price
                Glide.with(this).asBitmap().load(companyLogo).into(civ_gongsi)
                tvPulishTime.text = bean.updateTime
                tv_header_state.text = "已邀请" + bean.name + "参加面试"
                tvFaceTime.text = bean.interviewingTime
                tvFaceAddress.visibility = View.GONE
                tvFaceContact.visibility = View.GONE
                tvFaceRemarkTitle.visibility = View.GONE
                tvFaceRemark.visibility = View.GONE
                tv_already_agree.visibility = View.GONE
                tv_wait_do.visibility = View.VISIBLE
                tv_wait_do.text = "对方已拒绝"
                // Status "4" shows the refusal block with messageContent as the reason and
                // relabels agree, which in onMsrcClickListener opens YqmsActivity.
                ll_refuse.visibility = View.VISIBLE
                tv_refuse_reason.text = bean.messageContent
                tv_agree.text = "再次邀请"
                tv_ly.visibility = View.GONE
                tv_refuse.visibility = View.GONE
                tvFaceAddressTitle.visibility = View.GONE
                tvFaceContactTitle.visibility = View.GONE
                tvFaceRemarkTitle.visibility = View.GONE
            }
            "5" -> {
                //待面试 -- 同意邀请
                tv_xm.text = bean.name
                tv_price.text = price
                Glide.with(this).asBitmap().load(companyLogo).into(civ_gongsi)
                tvPulishTime.text = bean.updateTime
                tv_header_state.text = "已邀请" + bean.name + "参加面试"
                tvFaceTime.text = bean.interviewingTime
                tvFaceAddress.text = bean.interviewAddress
                tvFaceContact.text = bean.interviewTime
                tvFaceRemarkTitle.visibility = View.GONE
                tvFaceRemark.visibility = View.GONE
                // Status "5" keeps ly and refuse visible, so this is where a click can post status
                // 6 or 7.
                tv_already_agree.text = "面试中"
                tv_wait_do.visibility = View.GONE
                ll_refuse.visibility = View.GONE
                tv_agree.visibility = View.GONE
                tv_ly.visibility = View.VISIBLE
                tv_refuse.visibility = View.VISIBLE
                tv_refuse.text = "不通过"
            }
            "6" -> {
                //待面试 -- 通过
                tv_xm.text = bean.name
                tv_price.text = price
                Glide.with(this).asBitmap().load(companyLogo).into(civ_gongsi)
                tvPulishTime.text = bean.updateTime
                tv_header_state.text = "已邀请" + bean.name + "参加面试"
                tvFaceTime.text = bean.interviewingTime
                tvFaceAddressTitle.visibility = View.GONE
                tvFaceContactTitle.visibility = View.GONE
                tvFaceRemarkTitle.visibility = View.GONE
                // Status "6" hides every action button, so no further change can be made from this
                // screen.
                tv_already_agree.text = "已录用"
                tv_wait_do.visibility = View.GONE
                ll_refuse.visibility = View.GONE
                tv_agree.visibility = View.GONE
                tv_ly.visibility = View.GONE
                tv_refuse.visibility = View.GONE
            }
            "7" -> {
                //待面试
                // 不通过
                tv_xm.text = bean.name
                tv_price.text = price
                Glide.with(this).asBitmap().load(companyLogo).into(civ_gongsi)
                tvPulishTime.text = bean.updateTime
                tv_header_state.text = "已邀请" + bean.name + "参加面试"
                tvFaceTime.text = bean.interviewingTime
                tvFaceAddressTitle.visibility = View.GONE
                tvFaceContactTitle.visibility = View.GONE
                tvFaceRemarkTitle.visibility = View.GONE
                tv_already_agree.visibility = View.GONE
                tv_wait_do.visibility = View.VISIBLE
                // Status "7" likewise hides every action button and shows only the "不合适" label.
                tv_wait_do.text = "不合适"
                ll_refuse.visibility = View.GONE
                tv_agree.visibility = View.GONE
                tv_ly.visibility = View.GONE
                tv_refuse.visibility = View.GONE
            }
        }
    }


    // Looks up the position by bean.companyPositionId. On SUCCESS it hands the returned logo and
    // the whole detail to updateButton; any other code only shows the server message, so the
    // fields stay unfilled.
    private fun getCompanyPositionDetail() {
        val map = HashMap<String, Any>()
        map["id"] = bean.companyPositionId
        val body = DataUtils.initUtils().dataPostBody(map)
        val companyPositionDetail = RetrofitUtils.getInstance().getCompanyPositionDetail(body)
        HttpUtils.initUtils().method(companyPositionDetail, object : ResultCallBack<HttpReslut<PositionDetailBean>>() {
            override fun returnBody(result: HttpReslut<PositionDetailBean>) {
                if ("SUCCESS" == result.code) {
                    updateButton(result.data.companyLogo, result.data)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    // Supplies the layout whose views the synthetic import binds by id.
    override fun layoutId(): Int {
        return R.layout.activity_msrc_detail
    }
}

/*
 * Shows one job fair's details and lets the user book it, open it in a map app, browse its
 * companies or jobs, and logs how long the page stayed open. initView reads the fair id and name
 * from the intent, wires the click handlers, then fires getZphInfo to fill the screen and
 * addRecordInfo to open a visit record. getZphInfo stores the coordinates and address that the map
 * button later reads. addRecordInfo's reply sets pageId and time together, and onDestroy uses them
 * to send the visit length. A successful booking re-runs getZphInfo so the appointment section is
 * redrawn.
 */
package com.solnevan.app.user.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.JobFairDetialBean
import com.caltezo.bean.RecordBean
import com.caltezo.dialog.MapDialog
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.MapUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import com.solnevan.app.activity.EditUserActivity
import kotlinx.android.synthetic.main.activity_zp_details_user.*

import java.util.HashMap

class UserZpDetailsActivity : BaseActivity() {
    /**
     * Sent with every details and booking request and forwarded to both search screens.
     */
    private var jobFairId: String = ""
    private var jobFairName: String = ""
    /**
     * Stays empty until addRecordInfo succeeds; updateRecordInfo checks it to decide whether a
     * record exists to close.
     */
    var pageId: String = ""
    /**
     * Set in the same callback as pageId, so the logged duration starts when the server
     * acknowledges the record, not when initView runs.
     */
    var time: Long = 0
    override fun initView() {
        // The intent must carry extras or the !! throws; a missing key becomes the text "null",
        // because toString on a null String? yields "null".
        jobFairId = intent.extras!!.getString("jobFairId").toString()
        jobFairName = intent.extras!!.getString("jobFairName").toString()
        tv_title.setBarTitle("招聘详情")
        tv_title.backImg.setOnClickListener { finish() }
        // The two search buttons send the same fair id and name and differ only in the type value,
        // 1 here and 2 below, and in the target screen.
        iv_company_detail.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "1")
            bundle.putString("jobFairId", jobFairId)
            bundle.putString("jobFairName", jobFairName)
            startActivity(SearchCompanyActivity::class.java, bundle)
        }
        iv_job_detail.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "2")
            bundle.putString("jobFairId", jobFairId)
            bundle.putString("jobFairName", jobFairName)
            startActivity(SearchJobActivity::class.java, bundle)
        }
        tv_yuyue.setOnClickListener {
            addJobFairPersonal()
        }
        tvGo.clickWithTrigger {
            // Does nothing until getZphInfo has filled both coordinates; with them set, the dialog
            // opens only if at least one of the three listed map packages is installed, otherwise
            // a toast is shown.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                //判断是否安装了地图App
                if (MapUtils.isInstalled("com.baidu.BaiduMap") || MapUtils.isInstalled("com.autonavi.minimap") || MapUtils.isInstalled("com.tencent.map")) {
                    val dialog = MapDialog(this@UserZpDetailsActivity)
                    dialog.setInfo(lat.toDouble(), lng.toDouble(), address)
                    dialog.show()
                } else {
                    ToastUtils.showShort("请下载地图")
                }
            }
        }
        // Both requests start at once without waiting for each other, so the details and the visit
        // record arrive independently.
        getZphInfo()
        addRecordInfo()
    }

    /**
     * Empty until the details reply arrives; the map button's emptiness check relies on these
     * starting as "".
     */
    private var lat = ""
    private var lng = ""
    private var address = ""
    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including rotation, since nothing here checks isFinishing.
        updateRecordInfo()
    }

    private fun updateRecordInfo() {
        // If the record request failed or has not answered yet, no duration is sent.
        if (pageId.isEmpty()) {
            return
        }
        // 95 400 ms elapsed is sent as timeLength 95, since integer division drops the remainder.
        val timeLength = System.currentTimeMillis() - time
        val map = HashMap<String, Any>()
        //记录ID
        map["id"] = pageId
        //记录时长
        map["timeLength"] = timeLength / 1000
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateRecordInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                // The reply is not acted on either way; the duration is sent once with no retry.
                if ("SUCCESS" == result.code) {
                }
            }
        }, false)
    }

    /**
     * Opens a visit record with four fixed codes; on success the server's record id and the
     * current time mark the visit start that updateRecordInfo later closes.
     */
    private fun addRecordInfo() {
        val map = HashMap<String, Any>()
        //记录类型
        map["recordType"] = "3"
        //角色类型
        map["roleType"] = "1"
        //页面类型
        map["pageType"] = "4"
        //页面类目
        map["pageCategory"] = "2"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<RecordBean>>() {
            override fun returnBody(result: HttpReslut<RecordBean>) {
                if ("SUCCESS" == result.code) {
                    pageId = result.data.id
                    time = System.currentTimeMillis()
                }
            }
        }, false)
    }

    /**
     * Books the fair for the user. On success it toasts the server message and reloads the details
     * so the appointment state changes; on failure it toasts the message as well.
     */
    private fun addJobFairPersonal() {
        val map = HashMap<String, Any>()
        map["jobFairId"] = jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addJobFairPersonal(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort(result.msg)
                    getZphInfo()
                } else {
                    // Exact text match on the server message: any change in its wording stops the
                    // redirect to the profile editor, though the toast still shows.
                    if (result.msg == "请完善用户资料") {
                        startActivity(EditUserActivity::class.java)
                    }
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * Loads the fair and redraws every section of the screen; called at start and again after each
     * successful booking.
     */
    private fun getZphInfo() {
        val map = HashMap<String, Any>()
        map["jobFairId"] = jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getJobFair(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<JobFairDetialBean>>() {
            override fun returnBody(result: HttpReslut<JobFairDetialBean>) {
                if ("SUCCESS" == result.code) {
                    // A success reply with no data leaves the screen as it was.
                    if (result.data != null) {
                        lat = result.data.lat
                        lng = result.data.lon
                        address = result.data.address
                        //平台Logo
                        if (TextUtils.isEmpty(result.data.image)) {
                            iv_zp_logo.visibility = View.GONE
                        } else {
                            Glide.with(this@UserZpDetailsActivity).asBitmap().load(result.data.image).into(iv_zp_logo)
                        }
                        tv_JobFairName.text = result.data!!.jobFairName
                        //开始时间-结束时间
                        tv_JobFairTime.text = result.data!!.beginTime + "-" + result.data!!.endTime
                        // Shown only for a non-empty count other than "0"; a count of "12" renders
                        // the 12 in the highlight color between the two words.
                        if (!TextUtils.isEmpty(result.data.shareCount) &&"0" != result.data.shareCount) {//分享次数
                            tvShare.text = Html.fromHtml("分享<font color=\"#37C2BB\">${result.data.shareCount}</font>次")
                        }
                        //地址
                        tv_JobFairAddress.text = result.data!!.address
                        //状态：0未开始，1进行中，其他已结束
                        when (result.data?.isJobFair()) {
                            0 -> {
                                tv_isJobFair.text = "未开始"
                                tv_isJobFair.setBackgroundResource(R.drawable.shape_ffcd07_5_bg)
                            }
                            1 -> {
                                tv_isJobFair.text = "进行中"
                                tv_isJobFair.setBackgroundResource(R.drawable.shape_37c2bb_5_bg)
                            }
                            else -> {
                                tv_isJobFair.text = "已结束"
                                tv_isJobFair.setBackgroundResource(R.drawable.shape_999999_5_bg)
                            }
                        }
                        //是否预约
                        when (result.data?.isAppoint()
                                ?: 0) {//是否预约 0.未预约 1.审核中 2.已预约
                            // Statuses 1 and 2 both show the check-in code image and hide the
                            // booking button; they differ only in label and text color.
                            1 -> {//1、审核中
                                tv_isAppoint.text = "审核中"
                                tv_isAppoint.setTextColor(Color.parseColor("#999999"))
                                tv_isAppoint.setBackgroundResource(R.drawable.shape_f9f9f9_5_bg)
                                Glide.with(this@UserZpDetailsActivity).asBitmap().load(result.data.codeUrl).into(iv_enter)
                                ll_enter.visibility = View.VISIBLE
                                tv_yuyue.visibility = View.GONE
                            }
                            2 -> {//2、已预约
                                tv_isAppoint.text = "已预约"
                                tv_isAppoint.setBackgroundResource(R.drawable.shape_f9f9f9_5_bg)
                                tv_isAppoint.setTextColor(Color.parseColor("#37c2bb"))
                                //签到URL
                                Glide.with(this@UserZpDetailsActivity).asBitmap().load(result.data.codeUrl).into(iv_enter)
                                ll_enter.visibility = View.VISIBLE
                                tv_yuyue.visibility = View.GONE
                            }
                            else -> {//0、未预约
                                tv_isAppoint.setBackgroundResource(R.drawable.shape_f9f9f9_5_bg)
                                tv_isAppoint.text = "未预约"
                                tv_isAppoint.setTextColor(Color.parseColor("#999999"))
                                ll_enter.visibility = View.GONE
                                // Booking is allowed only while the fair is not started (0) or
                                // running (1); for status 2 the button stays visible but disabled,
                                // with the grey background.
                                tv_yuyue.isEnabled = result.data?.isJobFair() == 0 || result.data?.isJobFair() == 1
                                if (result.data?.isJobFair() == 0 || result.data?.isJobFair() == 1) {
                                    tv_yuyue.setBackgroundResource(R.drawable.shape_3eb19a_30_bg)
                                } else {
                                    tv_yuyue.setBackgroundResource(R.drawable.shape_b8babd_30_bg)
                                }
                                tv_yuyue.visibility = View.VISIBLE
                            }
                        }

                    }
                } else {
                    // Any non-success reply shows the server's message and leaves the screen
                    // unchanged.
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * Tells BaseActivity which layout to inflate; the synthetic view references used above come
     * from this same layout.
     */
    override fun layoutId(): Int {
        return R.layout.activity_zp_details_user
    }
}

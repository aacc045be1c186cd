/*
 * Shows one job fair's details and lets the user register for it. initView reads the fair id and
 * name from the launching intent, sets up the click handlers and then calls getDetail. getDetail's
 * response fills the views and stores lat, lng, address and isAuth in fields that the 去这里 and 立即报名
 * handlers read later. Both network calls post a map holding only jobFairId, act on the code
 * "SUCCESS" and otherwise show the server's message. The search entries open
 * SearchQyCompanyActivity with type "1", the job icon opens SearchDrActivity, and
 * pageAddBuriedPoint and pageModBuriedPoint bracket the screen's life with timestamps.
 */
package com.solnevan.app.yinqiao.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.ZphDetailBean
import com.caltezo.dialog.MapDialog
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.MapUtils
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.user.activity.SearchQyCompanyActivity

import io.reactivex.Observable

/**
 * 招聘会详情
 */
class ZphDetailActivity : BaseActivity() {

    /**
     * Set from the required intent extras in initView and sent with both requests and to the
     * search screens. Reading them before initView has run throws, because they are lateinit.
     */
    private lateinit var jobFairId:String
    private lateinit var jobFairName:String
    /**
     * Coordinates and address of the venue, filled by getDetail. They stay empty until a
     * successful response arrives, so 去这里 does nothing before then.
     */
    private var lat:String = ""
    private var lng:String = ""
    private var address:String = ""
    /**
     * Registration state copied from the detail response. Only the value 0 lets 立即报名 call addZph.
     * It also stays 0 until a response arrives.
     */
    private var isAuth:Int = 0

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Both extras are required: the !! throws if the launching intent lacks either one.
        jobFairId = intent.getStringExtra("jobFairId")!!
        jobFairName = intent.getStringExtra("jobFairName")!!
        findViewById<BackTitleBarView>(R.id.tv_title).setBarTitle("招聘会")
        findViewById<BackTitleBarView>(R.id.tv_title).setOnClickListener {
            finish()
        }
        //企业详情, and the 职位/企业搜索 entry below: the fair's search
        val fairSearch = View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("type","1")
            bundle.putString("jobFairId",jobFairId)
            bundle.putString("jobFairName",jobFairName)
            startActivity(SearchQyCompanyActivity::class.java,bundle)
        }
        findViewById<ImageView>(R.id.iv_company_detail).setOnClickListener(fairSearch)
        //岗位查看
        findViewById<ImageView>(R.id.iv_job_detail).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("jobFairId",jobFairId)
            startActivity(SearchDrActivity::class.java,bundle)
        }
        //查看更多
        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            // The label's own text holds the toggle state. "更多" reveals the tv_nr introduction and
            // switches the label to "收起", and "收起" hides it again. With any other text the tap
            // does nothing.
            if(findViewById<TextView>(R.id.tv_more).text == "更多"){
                findViewById<TextView>(R.id.tv_nr).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_more).text = "收起"
            }else if(findViewById<TextView>(R.id.tv_more).text == "收起"){
                findViewById<TextView>(R.id.tv_nr).visibility = View.GONE
                findViewById<TextView>(R.id.tv_more).text = "更多"
            }
        }
        //入口区域
        findViewById<LinearLayout>(R.id.ll_rk).setOnClickListener(fairSearch)
        //去这里
        findViewById<TextView>(R.id.tv_go_here).setOnClickListener {
            // Acts only once both coordinates are known. If at least one of the three checked map
            // apps is installed, it opens MapDialog at lat/lng with the address. Otherwise it asks
            // the user to download a map.
            if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
                if(MapUtils.isInstalled("com.baidu.BaiduMap") || MapUtils.isInstalled("com.autonavi.minimap") || MapUtils.isInstalled("com.tencent.map")){
                    val dialog = MapDialog(this@ZphDetailActivity)
                    dialog.setInfo(lat.toDouble(),lng.toDouble(),address)
                    dialog.show()
                }else{
                    ToastUtils.showShort("请下载地图")
                }
            }
        }
        //立即报名，仅未报名时可点
        findViewById<TextView>(R.id.tv_ljpm).setOnClickListener {
            if(isAuth == 0){
                addZph()
            }
        }

        // The detail request is sent after every handler is set. The fields those handlers read
        // are filled later by its callback.
        getDetail()
        // Called with the current time when the screen starts. onDestroy calls pageModBuriedPoint
        // with the time at exit, so the two calls form a pair.
        pageAddBuriedPoint("1","4","2",System.currentTimeMillis().toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }
    /**
     * 报名
     */
    private fun addZph() {
        val map = HashMap<String, Any>()
        map["jobFairId"] = jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable: Observable<HttpReslut<String>> = RetrofitUtils.getInstance().addJobFairCompany(body)
        // On "SUCCESS" the screen closes. Any other code shows the server's msg and leaves the
        // screen open, so the user can tap again.
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String>>() {
            override fun returnBody(result: HttpReslut<String>) {
                if("SUCCESS" == result.code){
                    finish()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true, false)
    }

    override fun layoutId(): Int {
        return R.layout.activity_zph_detail
    }
    /**
     * 获取招聘会详情
     */
    @SuppressLint("SetTextI18n")
    private fun getDetail() {
        val map = HashMap<String, Any>()
        map["jobFairId"] = jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable: Observable<HttpReslut<ZphDetailBean>> = RetrofitUtils.getInstance().zphDetail(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZphDetailBean>>() {
            override fun returnBody(result: HttpReslut<ZphDetailBean>) {
                if("SUCCESS" == result.code){
                    //获取地址
                    lat = result.data.lat
                    lng = result.data.lon
                    address = result.data.address

                    //头部图片
                    if(TextUtils.isEmpty(result.data.image)){
                        findViewById<ImageView>(R.id.head_img).visibility = View.GONE
                    }else{
                        Glide.with(this@ZphDetailActivity).asBitmap().load(result.data.image).into(findViewById<ImageView>(R.id.head_img))
                    }
                    //状态
                    if(result.data.isJobFair == 0){
                        findViewById<TextView>(R.id.tv_state).text = "未开始"
                        findViewById<TextView>(R.id.tv_state).setBackgroundColor(Color.parseColor("#FFCD07"))
                    }else if(result.data.isJobFair == 1){
                        findViewById<TextView>(R.id.tv_state).text = "进行中"
                        findViewById<TextView>(R.id.tv_state).setBackgroundColor(Color.parseColor("#37C2BB"))
                    }else{
                        findViewById<TextView>(R.id.tv_state).text = "已结束"
                        findViewById<TextView>(R.id.tv_state).setBackgroundColor(Color.parseColor("#999999"))
                    }
                    //分享
                    if(!TextUtils.isEmpty(result.data.shareCount) && "0" != result.data.shareCount){
                        findViewById<TextView>(R.id.tvShare).text = Html.fromHtml("分享<font color=\"#37C2BB\">${result.data.shareCount}</font>次")
                    }
                    //展会名称
                    findViewById<TextView>(R.id.tv_name).text = result.data.jobFairName
                    //入驻状态
                    when(result.data.isAppoint.toString()){
                        "0" -> {
                            findViewById<TextView>(R.id.is_bm).text = "未入驻"
                        }
                        "1" -> {
                            findViewById<TextView>(R.id.is_bm).text = "审核中"
                        }
                        "2" -> {
                            findViewById<TextView>(R.id.is_bm).text = "已入驻"
                        }
                    }
                    isAuth = result.data.isAuth
                    //是否报名
                    if(result.data.isAuth != 0){
                        if(result.data.isAuth == 1){
                            findViewById<TextView>(R.id.tv_ljpm).text = "审核中"
                        }else if(result.data.isAuth == 2){
                            findViewById<TextView>(R.id.tv_ljpm).text = "已报名"
                        }
                    }else{
                        findViewById<TextView>(R.id.tv_ljpm).text = "立即报名"
                    }
                    //已报名时显示展位号和二维码
                    if(result.data.isAuth == 2){
                        findViewById<LinearLayout>(R.id.ll_tvh).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_rcm).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_rcm).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tv_twh).text = result.data.boothNo
                        Glide.with(this@ZphDetailActivity).asBitmap().load(result.data.codeUrl).into(findViewById<ImageView>(R.id.iv_rcm))
                    }else{
                        findViewById<LinearLayout>(R.id.ll_tvh).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_rcm).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_rcm).visibility = View.GONE
                    }

                    //剩余展位数
                    findViewById<TextView>(R.id.zw_num).text = "剩余展位数：${result.data.jobFairTotal - result.data.jobFairCount}"
                    //时间
                    findViewById<TextView>(R.id.tv_time).text = result.data.beginTime + " -" + result.data.endTime
                    //地址
                    if(TextUtils.isEmpty(result.data.address)){
                        findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_go_here).visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_go_here).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_address).text = result.data.address
                    //简介
                    findViewById<TextView>(R.id.tv_nr).text = result.data.content
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true, false)
    }
}

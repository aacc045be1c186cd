/*
 * Runs a paged job-position search inside one job fair and logs how long the page stays open. The
 * fair id comes from the launch extras, and the search text, page number and fair id are posted by
 * pullLoad, which fills the shared mList behind a recycler adapter. SmartRefreshLayout callbacks
 * and the search icon drive pullLoad, and a radio group sets type, which the adapter reads on
 * every bind. addRecordInfo opens a usage record on start, and onDestroy closes it with the
 * elapsed seconds, only if the open call returned an id.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.Position
import com.caltezo.bean.PositionBean
import com.caltezo.bean.RecordBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.StringUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.caltezo.view.EmptyView
import com.google.android.flexbox.FlexboxLayout
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 针对工作和公司搜索
 */
class SearchJobActivity : BaseActivity() {

    /**
     * Set by the rgAttention radio group and read on every bind; only the value 0 fills a row's
     * views.
     */
    var type = 0 //筛选类型 0即为岗位 1即为企业
    /**
     * The same list object is handed to the adapter in initAdapter, so pullLoad only clears and
     * appends to it and never reassigns it.
     */
    private var mList = ArrayList<Position>()
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a successful page that
     * still leaves items beyond mList.size.
     */
    private var page = 1

    var jobFairId = ""
    var jobFairName = ""
    override fun layoutId(): Int {
        return R.layout.activity_search_company
    }

    override fun initView() {

        // The !! throws if the activity starts with no extras, and the string template turns a
        // missing key into the text "null" rather than an empty string.
        jobFairId = "${intent.extras!!.getString("jobFairId")}"
        jobFairName = "${intent.extras!!.getString("jobFairName")}"

        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("搜索").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this@SearchJobActivity)
        }

        // The adapter must exist before the first refresh, because the pullLoad callback calls
        // adapter.notifyDataSetChanged on the lateinit field.
        initAdapter()
        initListener()
        //初次载入时触发刷新
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

        // Runs alongside the first search; the id it returns is what lets onDestroy send the
        // duration.
        addRecordInfo()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            // The onRefresh callback started by autoRefresh resets page again, so the new search
            // text always starts from page 1.
            page = 1
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                pullLoad()
                // The spinner stops after a fixed 2 seconds, whether or not the request has
                // answered by then.
                refreshLayout.getLayout().postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                page = 1
                pullLoad()
                refreshLayout.getLayout().postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })
    }

    /**
     * Filled together when addRecordInfo succeeds; pageId stays empty if that call fails or has
     * not answered yet.
     */
    var pageId = ""
    var time: Long = 0

    override fun onDestroy() {
        super.onDestroy()
        updateRecordInfo()
    }

    /**
     * 更新用户使用软件的日志
     */
    private fun updateRecordInfo() {
        // Without an id from addRecordInfo there is no record to update, so nothing is sent.
        if (pageId.isEmpty()) {
            return
        }

        val duration = System.currentTimeMillis() - time
        val paramsMap: HashMap<String, Any> = hashMapOf()
        paramsMap.put("id", pageId)
        // Whole seconds by integer division, e.g. 95,400 ms open gives 95.
        paramsMap.put("timeLength", duration / 1000)
        val requestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val observable = RetrofitUtils.getInstance().updateRecordInfo(requestBody)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                when {
                    "SUCCESS" == result.code -> {

                    }
                    else -> {

                    }
                }
            }
        }, false)
    }

    /**
     * 创建新的使用日志
     */
    private fun addRecordInfo() {
        val paramsMap: HashMap<String, Any> = hashMapOf()
        // All four codes are sent as strings and are fixed for this screen.
        paramsMap.put("recordType", "3") // 记录类型
        paramsMap.put("roleType", "1") // 角色类型
        paramsMap.put("pageType", "1") // 页面类型
        paramsMap.put("pageCategory", "1") // 页面类别

        val requestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val observable = RetrofitUtils.getInstance().addRecordInfo(requestBody)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<RecordBean>>() {
            override fun returnBody(result: HttpReslut<RecordBean>) {
                when {
                    "SUCCESS" == result.code -> {
                        var data = result.data
                        pageId = data.id
                        // The timer starts when the server answers, not when the activity opened.
                        time = System.currentTimeMillis()
                    }
                    else -> {

                    }
                }
            }
        }, false)
    }


    /**
     * 获取对应的列表信息
     */
    private fun pullLoad() {
        // The search text is read when each request is built, so a later page uses whatever text
        // is in the box at that moment.
        val et = findViewById<EditText>(R.id.et_search)
        val search = et.text.toString()

        val paramsMap: HashMap<String, Any> = hashMapOf()
        paramsMap.put("pageNo", "${page}") // 页码
        paramsMap.put("pageSize", "10") // 页面大小
        paramsMap.put("jobFairId", jobFairId) // 场次ID
        // An empty box sends an empty string, leaving only the fair id and paging to filter the
        // list.
        paramsMap.put("companyPost", search) // 岗位名字

        val requestBody = DataUtils.initUtils().dataPostBody(paramsMap)
        val observable = RetrofitUtils.getInstance().getCompanyPositionList(requestBody)
        HttpUtils.initUtils()
            .method(observable, object : ResultCallBack<HttpReslut<PositionBean>>() {
                override fun returnBody(result: HttpReslut<PositionBean>) {
                    when {
                        "SUCCESS" == result.code -> {
                            val lists = result.data.list
                            if (lists != null && lists.isNotEmpty()) {
                                findViewById<EmptyView>(R.id.vEmpty).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                    View.VISIBLE
                                // Page 1 replaces the list, and later pages append to it.
                                if (page == 1) mList.clear()
                                mList.addAll(lists)
                            } else {
                                // An empty later page keeps the rows already shown; only an empty
                                // first page shows the empty view.
                                if (page == 1) {
                                    findViewById<EmptyView>(R.id.vEmpty).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                        View.INVISIBLE
                                }
                            }

                            val total = result.data.total
                            // With total 25 and pages of 10: 10 < 25 gives page 2, 20 < 25 gives
                            // page 3, and 25 >= 25 ends load-more.
                            if (mList.size >= total) {
                                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                            } else {
                                page++
                            }
                            adapter.notifyDataSetChanged()

                        }
                        else -> {
                            // A failed answer leaves page and mList as they were, so the next
                            // load-more asks for the same page again.
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }, false)
    }

    /**
     * 条目
     */
    private lateinit var adapter: MultiLayoutRecyclerAdapter<Position>
    private fun initAdapter() {
        adapter = object :
            MultiLayoutRecyclerAdapter<Position>(R.layout.item_search_job_company, this@SearchJobActivity, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, positionBean: Position, realPosition: Int) {
                // For any other type the row's views are left as inflated or as an earlier bind
                // set them.
                if (this@SearchJobActivity.type == 0) {

                    holder?.getView<LinearLayout>(R.id.llZhiWei)?.visibility = View.VISIBLE
                    holder?.getView<LinearLayout>(R.id.llCompany)?.visibility = View.GONE
                    holder?.getView<LinearLayout>(R.id.llZhiWei)?.setOnClickListener {
                            val bundle = Bundle()
                            // The detail screen gets the position id as a string under the key
                            // "id".
                            bundle.putString("id", positionBean.id.toString())
                            this@SearchJobActivity.startActivity(UserJobDetailsActivity::class.java, bundle)
                    }

                    holder?.setViewText(R.id.tvCompanyName, positionBean.companyName ?: "")
                    holder?.setViewText(R.id.tv_job, positionBean.companyPost ?: "")
                    holder?.setViewText(R.id.tv_pulish_time, "发布时间：" + (positionBean.companyPostTime ?: ""))
                    // 学历和年限
                    val degreeClaims = getDegree(positionBean.degreeClaims ?: "")
                    // The year text comes from StringUtils, not from this class's getYearClaims.
                    val yearClaims = StringUtils.getYearClaims(positionBean.yearClaims)
                    holder?.setViewText(R.id.tvDegreeClaims, degreeClaims)
                    holder?.setViewText(R.id.tvYearClaims, yearClaims)

                    // 在招人数
                    holder?.setViewText(R.id.tvSalarySum, "在招" + positionBean.recruitersNumber + "个人")

                    // 发布时间和信息
                    if (positionBean.companyPostTime != null) {
                        // The time label is hidden when the post time is null, so recycled rows do
                        // not keep an older time.
                        holder?.getView<TextView>(R.id.tvTime)?.visibility = View.VISIBLE
                        holder?.setViewText(R.id.tvTime, (positionBean.companyPostTime ?: "") + "发布")
                    } else {
                        holder?.getView<TextView>(R.id.tvTime)?.visibility = View.GONE
                    }

                    val price =
                        StringUtils.getPrice(positionBean.companyPostSalaryMin ?: "0", positionBean.companyPostSalaryMax ?: "0")
                    holder?.setViewText(R.id.tvSalary, price)

                    Glide.with(this@SearchJobActivity).asBitmap().load(positionBean.companyLogo)
                        .into(holder?.getView<ImageView>(R.id.imgLogo)!!)

                    // 这是工作详情展示的内容
                    val baseInfoTagList = positionBean.baseInfoTagList
                    val flexboxLayout = holder?.getView<FlexboxLayout>(R.id.flexBoxLayout)
                    if (flexboxLayout != null) {
                        // Rows are recycled, so tags from the previous bind must be removed before
                        // adding new ones or they would pile up.
                        flexboxLayout.removeAllViews()
                    }
                    if (baseInfoTagList != null && baseInfoTagList.isNotEmpty()) {
                        flexboxLayout?.visibility = View.VISIBLE
                        // Each tag string inflates its own label view, in list order.
                        for (i in baseInfoTagList.indices) {
                            val labelView = View.inflate(this@SearchJobActivity, R.layout.item_flexlayout_fl, null)
                            val label = labelView.findViewById<TextView>(R.id.tv_label)
                            label.text = baseInfoTagList[i]
                            flexboxLayout?.addView(labelView)
                        }
                    } else {
                        flexboxLayout?.visibility = View.GONE
                    }


                }

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // One vertical list; the adapter reads mList on each notify.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onClickListener() {
        super.onClickListener()
        // Changing the tab does not reload data; it only rebinds the rows already loaded with the
        // new type.
        findViewById<RadioGroup>(R.id.rgAttention).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbZhiwei -> type = 0
                R.id.rbCon -> type = 1
                else -> {
                }
            }
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Maps the degree code from "0" to "6" to a label; an unknown or empty code gives "不限", the
     * same as "0".
     */
    private fun getDegree(degreeClaims: String): String {
        fun getDegreeCoding(degreeClaims: String): String? {
            if (degreeClaims == "0") {
                return "不限"
            }
            if (degreeClaims == "1") {
                return "初中及以下"
            }
            if (degreeClaims == "2") {
                return "高中"
            }
            if (degreeClaims == "3") {
                return "大专"
            }
            if (degreeClaims == "4") {
                return "本科"
            }
            if (degreeClaims == "5") {
                return "硕士"
            }
            if (degreeClaims == "6") {
                return "博士"
            }
            return "不限"
        }
        return getDegreeCoding(degreeClaims) ?: ""
    }

    /**
     * Maps an integer year code from 0 to 6 to a label; any other value gives "不限", the same as 0.
     */
    private fun getYearClaims(yearClaims: Int): String {
        if (yearClaims == 0) {
            return "不限"
        }
        if (yearClaims == 1) {
            return "应届生"
        }
        if (yearClaims == 2) {
            return "1年以内"
        }
        if (yearClaims == 3) {
            return "1-3年"
        }
        if (yearClaims == 4) {
            return "3-5年"
        }
        if (yearClaims == 5) {
            return "5-10年"
        }
        if (yearClaims == 6) {
            return "10年以上"
        }
        return "不限"
    }


}

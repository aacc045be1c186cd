/*
 * Runs a search screen with two tabs, one listing job positions and one listing companies, both
 * drawn from one shared list and one adapter. A pull-to-refresh layout drives loading: refresh
 * resets the page to 1, load-more asks for the next page, and pullLoad picks the position or
 * company request by the current type. Each tab keeps its own filter fields, filled from a chooser
 * screen opened with request code 4 or 5, and its own filter badge. The screen also opens a visit
 * record on the server at start and on each tab switch, and on destroy reports how long the last
 * recorded visit lasted, if one was opened.
 */
package com.solnevan.app.user.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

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
import com.google.android.flexbox.FlexboxLayout
import com.solnevan.app.R
import com.solnevan.app.yinqiao.bean.ChoickChildBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_search_job_company.*

import java.util.ArrayList
import java.util.HashMap

/**
 * Every request reads the mutable search state when it is built, so a filter or type change takes
 * effect on the next refresh, not at once.
 */
class SearchJobAndCompanyActivity : BaseActivity() {
    /**
     * Start time in milliseconds of the current visit record; set when addRecordInfo succeeds and
     * used by updateRecordInfo to work out the duration.
     */
    var time: Long =0
    var type = 0 // 0 是搜索职位 1 搜索公司
    /**
     * Backing list given to the adapter; both tabs write into it, so it is cleared on a tab switch
     * and when a first page of results arrives.
     */
    private var mList = ArrayList<Position>()
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a successful reply that
     * leaves more items on the server.
     */
    private var page = 1
    /**
     * Id of the visit record returned by addRecordInfo; while it stays empty, updateRecordInfo
     * sends nothing.
     */
    var pageId = ""
    private var yearClaims = "" // 经验要求 选填
    private var degreeClaims = "" //学位要求  选填
    private var companyScale = "" // 公司规模
    /**
     * Fields ending in Company belong to the company tab and are filled only from request code 5,
     * so each tab keeps its own filters.
     */
    private var companyScaleCompany = "" // 公司规模
    private var areaCode = "" // 所在地区
    private var areaCodeCompany = "" // 所在地区
    private var companyProperties = "" //搜索的公司属性
    private var companyPropertiesCompany = ""
    /**
     * Salary bounds come straight from the chosen salary item and may stay null; they go into the
     * position request as they are.
     */
    private var companyPostSalaryMax: String? = null
    private var companyPostSalaryMin: String? = null
    /**
     * Adapter and listener are set up before autoRefresh so the first automatic refresh reaches
     * pullLoad with an adapter in place; the visit record is then opened for the starting tab.
     */
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("搜索").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        initAdapter()
        initListener()
        srl.autoRefresh()
        addRecordInfo()
    }

    private fun initListener() {

        // The search button restarts from page 1; autoRefresh then goes through onRefresh, which
        // resets page again and loads.
        iv_search.setOnClickListener {
            page = 1
            srl.autoRefresh()
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                // The loading indicator is closed after a fixed 2000 ms, not when the reply
                // arrives, so it may close before or after the list updates.
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishLoadMore() }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                pullLoad()
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishRefresh() }, 2000)
            }
        })
    }

    /**
     * Chooses the request by type at call time; both requests read page and their tab's filter
     * fields when built.
     */
    private fun pullLoad() {
        if (type == 0) {
            searchPosition()
        } else {
            searchCompany()
        }
    }

    // 数据加载
    private fun searchPosition() {
        // Builds the position request from the keyword box and the position-tab filters; every key
        // is sent, with empty strings for unset filters and possibly null salary bounds.
        val map = HashMap<String, Any?>()
        val keyword = et_search.text.toString()
        map["yearClaims"] = yearClaims
        map["location"] = areaCode
        map["degreeClaims"] = degreeClaims
        map["companyScale"] = companyScale
        map["companyPostSalaryMin"] = companyPostSalaryMin
        map["companyPostSalaryMax"] = companyPostSalaryMax
        map["companyProperties"] = companyProperties
        map["pageNo"] = page.toString()
        map["companyPost"] = keyword
        val body = DataUtils.initUtils().dataPostBody(map)
        val companyPositionList: Observable<HttpReslut<PositionBean>> =
            RetrofitUtils.getInstance().getCompanyPositionList(body)
        HttpUtils.initUtils().method(companyPositionList, object : ResultCallBack<HttpReslut<PositionBean>>() {
            override fun returnBody(result: HttpReslut<PositionBean>) {
                // A late answer for the other tab is dropped, as both searches share mList and page.
                if (type != 0) return
                if ("SUCCESS" == result.code) {
                    val list = result.data.list
                    // An empty reply switches to the empty view only on page 1; on later pages the
                    // rows already loaded stay shown.
                    if (list != null && list.isNotEmpty()) {
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // mList is cleared only when a non-empty first page arrives, so a failed
                        // or empty first page does not drop the old rows from the list itself.
                        if (page == 1) mList.clear()
                        mList.addAll(list)
                    } else {
                        if (page == 1) {
                            vEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.INVISIBLE
                        }
                    }
                    // Paging example: with total 25 and a first page of 10 items, mList holds 10,
                    // so page becomes 2; once later pages bring mList to 25, no more data is
                    // signalled and page stays put. An empty first page with total 0 also ends
                    // loading, as 0 >= 0.
                    val total = result.data.total
                    if (mList.size >= total) {
                        srl.finishLoadMoreWithNoMoreData()
                    } else {
                        page += 1
                    }
                    // Notified after every successful reply, including empty pages, so the adapter
                    // matches mList.
                    adapter.notifyDataSetChanged()
                } else {
                    // A failure only shows the server message; list and page are left as they
                    // were.
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    // 数据加载
    private fun searchCompany() {
        // The company search sends only the keyword as companyName, the page and the three
        // company-tab filters.
        val map = HashMap<String, Any?>()
        val keyword = et_search.text.toString()
        map["pageNo"] = page.toString()
        map["companyName"] = keyword
        map["location"] = areaCodeCompany
        map["companyScale"] = companyScaleCompany
        map["companyProperties"] = companyPropertiesCompany
        val body = DataUtils.initUtils().dataPostBody(map)
        val companyInfoList = RetrofitUtils.getInstance().getCompanyInfoList(body)
        HttpUtils.initUtils().method(companyInfoList,object : ResultCallBack<HttpReslut<PositionBean>>() {
            override fun returnBody(result: HttpReslut<PositionBean>) {
                // Same stale-reply guard as the position search, here for the company tab.
                if (type != 1) return
                if ("SUCCESS" == result.code) {
                    val list = result.data.list
                    if (list != null && list.isNotEmpty()) {
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        if (page == 1) mList.clear()
                        mList.addAll(list)
                    } else {
                        if (page == 1) {
                            vEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.INVISIBLE
                        }
                    }
                    val total = result.data.total
                    if (mList.size >= total) {
                        srl.finishLoadMoreWithNoMoreData()
                    } else {
                        page += 1
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * Closing the screen reports the visit duration, if a record was opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateRecordInfo()
    }

    private fun updateRecordInfo() {
        // Skips the update when no record id came back from addRecordInfo.
        if (pageId.isNullOrEmpty()) {
            return
        }
        val timeLength = System.currentTimeMillis() - time
        val map = HashMap<String, Any?>()
        map["id"] = pageId
        // Duration in whole seconds by Long division; for example 95400 ms becomes 95.
        map["timeLength"] = timeLength / 1000
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateRecordInfo(body)
        // The reply is not used; a success code leads to no action.
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {
                }
            }
        }, false)
    }

    /**
     * Opens a new visit record for the current tab; it is called at start and on every tab switch,
     * and each success replaces pageId and time, so only the latest record is updated on destroy.
     */
    private fun addRecordInfo() {
        val map = HashMap<String, Any>()
        map["recordType"] = "3"
        map["roleType"] = "1"
        // pageType follows type: the company tab sends "1" and the position tab sends "2".
        if (type == 1) {
            map["pageType"] = "1"
        } else if (type == 0) {
            map["pageType"] = "2"
        }
        map["pageCategory"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils().method(observable,object : ResultCallBack<HttpReslut<RecordBean>>() {

            override fun returnBody(result: HttpReslut<RecordBean>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    pageId = data.id
                    time = System.currentTimeMillis()
                }
            }
        }, false)
    }

    private lateinit var adapter: MultiLayoutRecyclerAdapter<Position>
    private fun initAdapter() {
        // One item layout holds both a position block and a company block; the binder shows one by
        // the current type and hides the other, so rows must be rebound after a type change.
        adapter = object : MultiLayoutRecyclerAdapter<Position>(
            R.layout.item_search_job_company,
            this,
            mList
        ) {
            @SuppressLint("SetTextI18n")
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, positionBean: Position, realPosition: Int) {
                if (type == 0) {
                    (holder?.getView(R.id.llZhiWei) as LinearLayout?)?.visibility= View.VISIBLE
                    (holder?.getView(R.id.llCon) as LinearLayout?)?.visibility= View.GONE
                    (holder?.getView(R.id.llZhiWei) as LinearLayout?)?.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("id", positionBean.id.toString())
                        startActivity(UserJobDetailsActivity::class.java, bundle)
                    }
                    holder?.setViewText(R.id.tv_name, positionBean.companyName
                        ?: "")
                    holder?.setViewText(R.id.tv_name_zhiwei, positionBean.companyPost ?: "")
                    holder?.setViewText(R.id.tv_pulish_time, "发布时间：" + (positionBean.companyPostTime ?: ""))
                    // Degree and experience labels come from StringUtils, not from the private
                    // helpers at the bottom of this class.
                    val degree = StringUtils.getDegree(positionBean.degreeClaims?.toInt() ?: "")
                    val yearClaims = StringUtils.getYearClaims(positionBean.yearClaims);
                    holder?.setViewText(R.id.tvDegreeClaims, degree)
                    holder?.setViewText(R.id.tvYearClaims, yearClaims)
                    holder?.setViewText(R.id.tvSalarySum, "在招" + positionBean.recruitersNumber + "个人")
                    // The time row is hidden when there is no post time, so a recycled row does
                    // not keep showing an older value.
                    if (positionBean.companyPostTime != null) {
                        (holder?.getView(R.id.tvTime) as TextView?)?.visibility= View.VISIBLE
                        holder?.setViewText(R.id.tvTime, "${positionBean.companyPostTime ?: ""}发布")
                    } else {
                        (holder?.getView(R.id.tvTime) as TextView?)?.visibility= View.GONE
                    }
                    // Missing salary bounds default to "0" before they are formatted.
                    val companyPostSalaryMin = positionBean.companyPostSalaryMin ?: "0"
                    val price = StringUtils.getPrice(companyPostSalaryMin, positionBean.companyPostSalaryMax ?: "0")
                    holder?.setViewText(R.id.tv_price, price
                    )
                    Glide.with(this@SearchJobAndCompanyActivity)
                        .asBitmap()
                        .load(positionBean.companyLogo)
                        .into((holder?.getView(R.id.civ_pulish_img) as ImageView?)!!)
                    // Tag views are removed before new ones are inflated, as a recycled row may
                    // still hold tags from another item.
                    val flexLayout = holder?.getView(R.id.flexLayout) as FlexboxLayout?
                    flexLayout?.removeAllViews()
                    val baseInfoTagList = positionBean.baseInfoTagList
                    if (baseInfoTagList != null && baseInfoTagList.isNotEmpty()) {
                        flexLayout?.visibility= View.VISIBLE
                        // One label view is inflated per tag from item_flexlayout_fl.
                        for (i in baseInfoTagList.indices) {
                            val view = View.inflate(
                                this@SearchJobAndCompanyActivity,
                                R.layout.item_flexlayout_fl,
                                null
                            )
                            val tvContent = view.findViewById<TextView>(R.id.tv_label)
                            tvContent.text = baseInfoTagList[i]
                            flexLayout?.addView(view)
                        }
                    } else {
                        flexLayout?.visibility= View.GONE
                    }
                } else {
                    (holder?.getView(R.id.llCon) as LinearLayout?)?.visibility= View.VISIBLE
                    (holder?.getView(R.id.llZhiWei) as LinearLayout?)?.visibility= View.GONE
                    holder?.setViewText(R.id.tvConName, positionBean.companyName ?: "")
                    // Scale and industry names are joined directly with no separator; a missing
                    // one counts as empty.
                    holder?.setViewText(R.id.tvOther, (positionBean.scaleName ?: "") + (positionBean.industryName ?: ""))
                    holder?.setViewText(R.id.tv_salarySum, positionBean.salarySum ?: "")
                    Glide.with(this@SearchJobAndCompanyActivity)
                        .asBitmap()
                        .load(positionBean.companyLogo)
                        .into((holder?.getView(R.id.civ) as ImageView?)!!)
                    val flexLayout = holder?.getView(R.id.flexLayout_company) as FlexboxLayout?
                    flexLayout?.removeAllViews()
                    // Welfare tags are shown whenever the list is non-null; an empty list leaves
                    // the layout visible with no tags.
                    if (positionBean.companyWelfareList != null) {
                        flexLayout?.visibility= View.VISIBLE
                        for (i in positionBean.companyWelfareList!!.indices) {
                            val view = View.inflate(
                                this@SearchJobAndCompanyActivity,
                                R.layout.item_flexlayout_fl,
                                null
                            )
                            val tvContent = view.findViewById<TextView>(R.id.tv_label)
                            tvContent.text = positionBean.companyWelfareList!![i]
                            flexLayout?.addView(view)
                        }
                    } else {
                        flexLayout?.visibility= View.GONE
                    }
                    (holder?.getView(R.id.llCon) as LinearLayout?)?.setOnClickListener {
                        // Tapping the company block opens company details with its id and name.
                        val bundle = Bundle()
                        bundle.putString("id", positionBean.id)
                        bundle.putString("companyName", positionBean.companyName)
                        startActivity(UserCompanyDetailsActivity::class.java, bundle)
                    }
                    // The llNumber area passes the same extras but opens the company's current job
                    // list instead.
                    holder?.itemView!!.findViewById<LinearLayout>(R.id.llNumber)
                        .setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("id", positionBean.id)
                            bundle.putString("companyName", positionBean.companyName)
                            startActivity(UserCurrentJobActivity::class.java, bundle)
                        }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Only one off-screen item view is kept in the cache.
        recyclerView.setItemViewCacheSize(1)
    }

    override fun layoutId() = R.layout.activity_search_job_company

    /**
     * Last selections from the chooser, one list per tab; they are sent back into the chooser so
     * it reopens with them.
     */
    private var choiceList: ArrayList<ChoickChildBean> = ArrayList<ChoickChildBean>()
    private var choiceGsList: ArrayList<ChoickChildBean> = ArrayList<ChoickChildBean>()
    /**
     * Request code 4 carries position-tab filters and 5 company-tab filters; results other than
     * RESULT_OK are ignored. The chosen list arrives under "choice" and replaces the stored
     * selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                choiceList =
                    data!!.getSerializableExtra("choice") as ArrayList<ChoickChildBean>
                //需要判断选择了谁
                requestChoice(
                    choiceList,
                    requestCode
                )
            } else if (requestCode == 5) {
                choiceGsList =
                    data!!.getSerializableExtra("choice") as ArrayList<ChoickChildBean>
                //需要判断选择了谁
                requestChoice(
                    choiceGsList,
                    requestCode
                )
            }
        }
    }

    /**
     * Copies each chosen item into the filter fields of the tab given by requestCode and counts
     * the items that are not "不限" for that tab's badge. An empty list changes nothing and starts
     * no reload.
     */
    private fun requestChoice(
        temp: ArrayList<ChoickChildBean>,
        requestCode: Int
    ) {
        if (temp.size > 0) {
            var size = 0
            for (beanChild in temp) {
                if (requestCode == 4) {
                    if ("地址" == beanChild.type) {
                        // For address the name itself is the filter value, and "不限" clears it to
                        // an empty string; the other types store the item's no field even for
                        // "不限".
                        areaCode = if (beanChild.name == "不限") {
                            ""
                        } else {
                            beanChild.name
                        }
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    if ("经验" == beanChild.type) {
                        yearClaims = beanChild.no
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    if ("学历" == beanChild.type) {
                        degreeClaims = beanChild.no
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    if ("规模" == beanChild.type) {
                        companyScale = beanChild.no
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    // Salary sets both bounds from the item's salaryMin and salaryMax, which may
                    // be null.
                    if ("薪资" == beanChild.type) {
                        companyPostSalaryMax = beanChild.salaryMax
                        companyPostSalaryMin = beanChild.salaryMin
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    if ("企业性质" == beanChild.type) {
                        companyProperties = beanChild.no
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                } else if (requestCode == 5) {
                    if ("地址" == beanChild.type) {
                        areaCodeCompany = if (beanChild.name == "不限") {
                            ""
                        } else {
                            beanChild.name
                        }
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    if ("规模" == beanChild.type) {
                        companyScaleCompany = beanChild.no
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                    if ("企业性质" == beanChild.type) {
                        companyPropertiesCompany = beanChild.no
                        if (beanChild.name == "不限") {
                            continue
                        }
                        size++
                    }
                }
            }
            // Badge example: address "不限" plus one experience item and one salary item give size
            // 2, so the badge shows "2"; if every item is "不限", size is 0 and the badge is
            // cleared.
            if (requestCode == 4) {
                if (size > 0) {
                    tv_sx_zhiwei.setText(size.toString())
                } else if (size == 0) {
                    tv_sx_zhiwei.setText("")
                }
            } else if (requestCode == 5) {
                if (size > 0) {
                    tv_sx_gs.setText(size.toString())
                } else if (size == 0) {
                    tv_sx_gs.setText("")
                }
            }
            // Reloads from page 1 through onRefresh with the new filters.
            srl.autoRefresh()
        }
    }


    /**
     * Wires the two filter entry points and the tab switch.
     */
    override fun onClickListener() {
        super.onClickListener()
        ll_zhiwei.setOnClickListener {
            val bundle = Bundle()
            // The chooser gets the tab's request code as type, plus the previous selection.
            bundle.putInt(
                "type",
                4
            )
            bundle.putSerializable("choiceList", choiceList)
            startActivityForResult(
                UserJobChoiceActivity::class.java,
                bundle,
                4
            )
        }
        ll_gs.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 5)
            bundle.putSerializable("choiceList", choiceGsList)
            startActivityForResult(UserJobChoiceActivity::class.java, bundle, 5)
        }

        // Switching tabs shows the matching filter entry, sets type, clears the shared list and
        // reloads; the notify right after autoRefresh empties the visible list until the new reply
        // arrives. A new visit record is then opened for the new tab.
        rgAttention.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rbZhiwei -> {
                    ll_zhiwei.visibility = View.VISIBLE
                    ll_gs.visibility = View.GONE
                    type = 0
                }
                R.id.rbCon -> {
                    type = 1
                    ll_zhiwei.visibility = View.GONE
                    ll_gs.visibility = View.VISIBLE
                }
            }
            mList.clear()
            srl.autoRefresh()
            adapter.notifyDataSetChanged()
            addRecordInfo()
        }
    }

    /**
     * Maps degree codes "0" to "6" to labels; any other value, null included, keeps the default
     * "不限".
     */
    private fun getDegree(degreeClaims: String?): String? {
        var degree: String? = "不限"
        if (degreeClaims == "0") {
            degree = "不限"
        } else if (degreeClaims == "1") {
            degree = "初中及以下"
        } else if (degreeClaims == "2") {
            degree = "高中"
        } else if (degreeClaims == "3") {
            degree = "大专"
        } else if (degreeClaims == "4") {
            degree = "本科"
        } else if (degreeClaims == "5") {
            degree = "硕士"
        } else if (degreeClaims == "6") {
            degree = "博士"
        }
        return degree
    }

    /**
     * Same scheme for experience codes 0 to 6; any other code gives "不限".
     */
    private fun getYearClaims(yearClaims: Int): String? {
        var year: String? = "不限"
        if (yearClaims == 0) {
            year = "不限"
        } else if (yearClaims == 1) {
            year = "应届生"
        } else if (yearClaims == 2) {
            year = "1年以内"
        } else if (yearClaims == 3) {
            year = "1-3年"
        } else if (yearClaims == 4) {
            year = "3-5年"
        } else if (yearClaims == 5) {
            year = "5-10年"
        } else if (yearClaims == 6) {
            year = "10年以上"
        }
        return year
    }
}

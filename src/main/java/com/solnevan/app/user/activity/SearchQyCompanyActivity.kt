/*
 * Runs a search inside one job fair and shows the results in a refreshable, paged list. Refresh,
 * the search icon and a tab change all call pullLoad: refresh, the search icon and a tab change
 * start from page 1, and load-more asks for the next page. The activity-wide type field picks both
 * the request pullLoad sends and the layout each row binds, so a tab change rebinds every row.
 * Separately, addRecordInfo opens a browse record when the screen starts, and onDestroy reports
 * how long the screen was open, using the id and start time that addRecordInfo saved.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ToastUtils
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
import com.google.android.flexbox.FlexboxLayout
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_search_company.*

import java.util.ArrayList
import java.util.HashMap

/**
 * Searches one job fair's positions (by position name) or companies (by company name), pages the
 * results into one list, and shows each row as a position layout or a company layout. A browse
 * record is opened on entry and its duration is reported on destroy.
 */
class SearchQyCompanyActivity : BaseActivity() {

    /**
     * Search mode: 0 searches positions and 1 searches companies. It starts at 1, so the first
     * load is a company search until the position tab is checked.
     */
    var type = 1
    /**
     * Next page to request. It resets to 1 on refresh, on a search and on a tab change. pullLoad
     * raises it only after a successful response that leaves rows still to fetch.
     */
    private var page = 1

    private lateinit var adapter: MultiLayoutRecyclerAdapter<Position>
    /**
     * Backing list shared with the adapter. pullLoad clears it only when page 1 returns rows, and
     * appends the rows of each page after that.
     */
    private var mList: ArrayList<Position> = ArrayList()

    var jobFairId: String = ""
    /**
     * Id of the browse record returned by addRecordInfo. It stays empty if that call fails, and
     * then updateRecordInfo sends nothing.
     */
    var pageId=""
    var jobFairName: String = ""
    /**
     * Time in milliseconds when the browse record was created. It stays 0 until addRecordInfo
     * succeeds.
     */
    var time:Long = 0


    override fun initView() {
        // Both extras must be present, or the !! throws. A missing key gives null from getString,
        // and toString then turns it into the text "null".
        jobFairId = intent.extras!!.getString("jobFairId").toString()
        jobFairName = intent.extras!!.getString("jobFairName").toString()
        btbvBar.setBarTitle("搜索").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)   //返回
        }

        // The adapter must exist before srl.autoRefresh(), because that call triggers onRefresh
        // and pullLoad, whose callback uses the lateinit adapter.
        initAdapter()
        initListener()

        srl.autoRefresh()

        addRecordInfo()
    }

    private fun initListener() {
        // The search icon resets to page 1 and triggers a refresh. onRefresh then calls pullLoad
        // with the current text in the box.
        iv_search.setOnClickListener { page = 1;srl.autoRefresh() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                // Closes the load-more indicator after a fixed two seconds, however long the
                // request actually takes.
                refreshLayout.layout.postDelayed(
                    {
                        refreshLayout.finishLoadMore()
                    },
                    2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh always restarts from page 1, so a successful non-empty
                // response replaces mList instead of adding to it.
                page=1
                pullLoad()
                refreshLayout.layout.postDelayed(
                    {
                        refreshLayout.finishRefresh()
                    } 
                    ,2000)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the browse duration after the base teardown has run. The callback's success
        // branch does nothing, so the result is not used.
        updateRecordInfo()
    }
    private fun updateRecordInfo() {
        if (pageId.isEmpty()) return

        // Elapsed time since addRecordInfo succeeded. For example, 95,400 ms becomes 95 after the
        // division by 1000 below, so the server gets whole seconds, rounded down.
        val timeLength: Long = System.currentTimeMillis() - time
        val map = java.util.HashMap<String, Any?>()
        map["id"] = pageId
        map["timeLength"] = timeLength/1000
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateRecordInfo(body)
        HttpUtils.initUtils().method(observable,object : ResultCallBack<HttpReslut<Any?>>() {
            override fun returnBody(result: HttpReslut<Any?>) {
                if ("SUCCESS" == result.code) {

                }
            }
        },false)


    }

    /**
     * Opens a browse record with fixed category codes. On success it saves the returned id and the
     * start time that updateRecordInfo needs later.
     */
    private fun addRecordInfo() {
        val map = HashMap<String, Any?>()
        map["recordType"] = "3"
        map["roleType"] = "2"
        map["pageType"] = "2"
        map["pageCategory"] = "1"


        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils()
            .method(observable,
                object : ResultCallBack<HttpReslut<RecordBean?>>() {
                    override fun returnBody(result: HttpReslut<RecordBean?>) {
                        if ("SUCCESS" == result.code) {

                            // If the server reports SUCCESS with a null data field, this !! throws
                            // inside the callback.
                            pageId = result.data!!.id
                            time = System.currentTimeMillis()
                        }
                    }
                },false)

    }

    private fun pullLoad() {
        val map = HashMap<String, Any?>()
        // Reads the search box again on every call, so each page uses the text that is in the box
        // at the moment of that request.
        val et_search:EditText = findViewById(R.id.et_search)

        val companyName = et_search.text.toString()

        map["pageNo"] = page.toString()
        // The 职位 tab searches the fair's positions by name, the 企业 tab its companies.
        if (type == 0) map["companyPost"] = companyName else map["companyName"] = companyName
        map["jobFairId"] = jobFairId


        val body = DataUtils.initUtils().dataPostBody(map)
        // The request path follows the same type switch as the map key above. Positions and
        // companies are both parsed as PositionBean.
        val observable = if (type == 0) RetrofitUtils.getInstance().getCompanyPositionList(body)
            else RetrofitUtils.getInstance().getCompanyInfoList(body)
        HttpUtils.initUtils()
            .method(observable,
                object : ResultCallBack<HttpReslut<PositionBean?>>() {
                    override fun returnBody(result: HttpReslut<PositionBean?>) {
                        if ("SUCCESS" == result.code) {
                            val list: List<Position>?=result.data!!.list

                            // A non-empty page switches from the empty view to the list. On page 1
                            // it replaces old results; on a later page it is appended.
                            if (list != null && !list.isEmpty()) {
                                vEmpty.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE

                                if (page == 1) {
                                    mList.clear()
                                }
                                mList.addAll(list)

                            }else{

                                // An empty result shows the empty view only on page 1. On a later
                                // page the rows already loaded stay visible.
                                if (page == 1) {
                                    vEmpty.visibility = View.VISIBLE
                                    recyclerView.visibility = View.GONE
                                }
                            }

                            // Paging stops once the collected rows reach the server's total. For
                            // example, with a total of 25 and 10 rows collected, page goes to 2;
                            // when a response brings mList to 25, the footer shows that there is
                            // no more data.
                            if (mList.size >= result.data!!.total) {
                                srl.finishLoadMoreWithNoMoreData()
                            } else {
                                page++
                            }
                            adapter.notifyDataSetChanged()

                        } else {
                            // On a non-success code the message is shown and mList, page and the
                            // adapter are left unchanged.
                            ToastUtils.showShort(result.msg)
                        }
                    }
                },false)

    }

    private fun initAdapter() {
        adapter =
            object : MultiLayoutRecyclerAdapter<Position>(R.layout.item_search_job_company,this, mList) {
                override fun onBindBodyView(
                    holder: MultiLayoutViewHolder?,
                    positionBean: Position,
                    realPosition: Int
                ) {
                    /*
                     *1.初始化控件
                     */
                    if (type == 0) {
                        // In position mode each row shows the llZhiWei block. Tapping it opens the
                        // job detail screen with this row's id.
                        holder?.getView<LinearLayout>(R.id.llZhiWei)?.visibility = View.VISIBLE
                        holder?.getView<LinearLayout>(R.id.llCon)?.visibility = View.GONE
                        holder?.getView<LinearLayout>(R.id.llZhiWei)?.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("id", positionBean.id.toString())
                            startActivity(UserJobDetailsActivity::class.java, bundle)
                        }
                        holder?.setViewText(R.id.tvPositionName,positionBean.companyPost?:"")
                        holder?.setViewText(R.id.tvCompanyName,positionBean.companyName?:"")
                        holder?.setViewText(R.id.tv_pulish_time,"发布时间："+(positionBean.companyPostTime?:""))

                        // A null salary bound is sent as "0", so StringUtils.getPrice always
                        // receives two non-null strings.
                        val price = StringUtils.getPrice(positionBean.companyPostSalaryMin?:"0",positionBean.companyPostSalaryMax?:"0")
                        holder?.setViewText(R.id.tvPrice,price)



                        val flexLayout = holder?.getView<FlexboxLayout>(R.id.flexLayout)
                        // Rows are recycled, so tags left from an earlier binding are removed
                        // before new ones are added; otherwise the tag views would pile up.
                        flexLayout?.removeAllViews()
                        if(positionBean.baseInfoTagList.isNullOrEmpty()){
                            flexLayout?.visibility = View.GONE
                        }else{
                            flexLayout?.visibility = View.GONE
                            for(i in positionBean.baseInfoTagList!!.indices){
                                val layoutFl = View.inflate(this@SearchQyCompanyActivity, R.layout.item_flexlayout_fl, null)
                                val textView = layoutFl.findViewById<TextView>(R.id.tv_label)
                                val text = positionBean.baseInfoTagList!![i]
                                textView.text = text
                                flexLayout?.addView(layoutFl)
                            }
                        }

                        flexLayout?.visibility = View.GONE
                    } else {
                        // In company mode each row shows the llCon block with the name, size plus
                        // industry, salary summary and logo.
                        holder?.getView<LinearLayout>(R.id.llZhiWei)?.visibility = View.GONE
                        holder?.getView<LinearLayout>(R.id.llCon)?.visibility = View.VISIBLE
                        holder?.setViewText(R.id.tvConName, positionBean.companyName?:"")
                        holder?.setViewText(R.id.tvOther, (positionBean.scaleName?:"")+(positionBean.industryName?:""))
                        holder?.setViewText(R.id.tv_salarySum, positionBean.salarySum?:"")
                        // The !! needs the holder and its civ view to be non-null. Glide then
                        // loads the logo URL as a bitmap into that view.
                        Glide.with(this@SearchQyCompanyActivity)
                            .asBitmap()
                            .load(positionBean.companyLogo)
                            .into(holder?.getView<ImageView>(R.id.civ)!!)

                        val layoutCompany = holder?.getView<FlexboxLayout>(R.id.flexLayout_company)
                        // As with the position tags, welfare tags from the recycled row are
                        // cleared before the list is rebuilt.
                        layoutCompany?.removeAllViews()
                        if(positionBean.companyWelfareList != null){
                            layoutCompany?.visibility = View.VISIBLE
                            for(i in positionBean.companyWelfareList!!.indices){
                                val layoutFl = View.inflate(this@SearchQyCompanyActivity, R.layout.item_flexlayout_fl, null)
                                val textView = layoutFl.findViewById<TextView>(R.id.tv_label)
                                val text = positionBean.companyWelfareList!![i]
                                textView.text = text
                                layoutCompany?.addView(layoutFl)
                            }
                        }else{
                            layoutCompany?.visibility = View.GONE
                        }
                        layoutCompany?.visibility = View.GONE

                        // Tapping the company block opens the company detail screen with the row's
                        // id and company name.
                        holder?.getView<LinearLayout>(R.id.llCon)?.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("id", positionBean.id)
                            bundle.putString("companyName", positionBean.companyName)
                            startActivity(UserCompanyDetailsActivity::class.java, bundle)
                        }

                        // The current-position block is hidden. Its click listener opens
                        // UserCurrentJobActivity with the same id and company name.
                        holder!!.itemView.findViewById<LinearLayout>(R.id.ll_current_position).visibility = View.GONE
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_current_position).setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("id", positionBean.id)
                            bundle.putString("companyName", positionBean.companyName)
                            startActivity(UserCurrentJobActivity::class.java, bundle)
                        }

                    }

                }
            }
        // A vertical linear list is attached to the adapter that shares mList.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onClickListener() {
        super.onClickListener()
        // Checking a tab sets type and reloads from page 1 straight away, without the refresh
        // indicator. Until that response arrives, the adapter binds the rows already in the list
        // with the new type's layout.
        rgAttention.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbZhiwei -> {
                    type = 0

                }
                R.id.rbCon -> {
                    type = 1
                }
            }
            // Reloads the chosen tab's list from page 1.
            page = 1
            pullLoad()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_company
    }

}

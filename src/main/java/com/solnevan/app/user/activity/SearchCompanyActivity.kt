/*
 * Shows a paged, searchable list of either companies or job positions from one job fair, and
 * reports how long the user stayed on the screen. Startup reads the fair id from the intent, wires
 * the adapter and listeners, then triggers a refresh that runs pullLoad. In parallel,
 * addRecordInfo stores a visit id and start time. pullLoad posts keyword, page and fair id to an
 * endpoint chosen by type, fills the shared mList and advances page until the server total is
 * reached. The adapter reads the same type when binding, and onDestroy sends the elapsed seconds
 * through updateRecordInfo.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.google.android.flexbox.FlexboxLayout
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_search_company.*

import okhttp3.RequestBody

/**
 * 搜索公司
 */
class SearchCompanyActivity : BaseActivity() {
    /**
     * Backing list handed to the adapter by reference. A first-page response replaces its contents
     * and later pages append, so it must only be mutated on the response path in pullLoad.
     */
    private var mList = ArrayList<Position>()
    private lateinit var adapter:MultiLayoutRecyclerAdapter<Position>
    /**
     * Tab selector: 1 picks the company endpoint and company row layout, 0 the position endpoint
     * and position row layout.
     */
    var type = 1
    var jobFairId:String = ""    //招聘会id
    var jobFairName:String = ""    //招聘会名字
    /**
     * Next page to request. It is reset to 1 before any fresh search and only grows after a
     * successful response that leaves items still unloaded.
     */
    private var page = 1
    /**
     * Start of the visit in epoch milliseconds, set only when the visit record is created.
     */
    var time = 0L
    /**
     * Server id of the visit record; it stays empty until addRecordInfo succeeds.
     */
    var pageId = ""

    override fun initView() {
        // The activity must be started with extras; a missing extras bundle throws here. A missing
        // key becomes the text "null" through the string template.
        jobFairId = "${intent.extras!!.getString("jobFairId")}"
        jobFairName = "${intent.extras!!.getString("jobFairName")}"
        btbvBar.setBarTitle("搜索").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        initAdapter()

        initListener()
        // autoRefresh fires onRefresh, which performs the first load with page 1.
        srl.autoRefresh()
        // Starts visit timing; the id it obtains is needed later by updateRecordInfo in onDestroy.
        addRecordInfo()
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_company
    }

    override fun onClickListener() {
        super.onClickListener()
        //公司/职位切换
        rgAttention.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.rbCon -> type = 1
                R.id.rbZhiwei -> type = 0
            }
            // Switching reloads the chosen tab's list from page 1.
            page = 1
            pullLoad()
        }


    }

    private fun initListener() {
        //点击搜索
        iv_search.setOnClickListener {
            // Also done in onRefresh; setting it here keeps page correct even before the refresh
            // callback runs.
            page = 1
            srl.autoRefresh()
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()

                // The load-more spinner closes after a fixed 2000 ms, whether or not the request
                // has answered by then.
                refreshLayout.layout.postDelayed({ refreshLayout.finishLoadMore() }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                pullLoad()
                refreshLayout.layout.postDelayed({ refreshLayout.finishRefresh() }, 2000)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        updateRecordInfo()
    }

    /**
     * 更新来访
     */
    private fun updateRecordInfo() {
        //如果来访id失败，就不进行更新操作
        if (pageId.isEmpty()) return

        // Long milliseconds divided by 1000 truncate to whole seconds, e.g. a 95 400 ms stay is
        // sent as 95.
        val timeLength = System.currentTimeMillis() - time
        val paramMap = HashMap<String,Any>()
        paramMap["id"] = pageId
        paramMap["timeLength"] = timeLength/1000
        val bodyMap: RequestBody? = DataUtils.initUtils().dataPostBody(paramMap)
        val oservable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().updateRecordInfo(bodyMap)
        // The response only has its code compared, so a failed update has no visible effect on the
        // user.
        HttpUtils.initUtils().method(oservable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code){

                }
            }

        }, false)
    }

    /**
     * 添加来访
     * 记录类型;参考字典:recordtype
    来访角色;参考字典:roletype
    来访页面;参考字典:pagetype
    页面分类;参考字典:pagetype
     */
    private fun addRecordInfo() {
        val paramMap = HashMap<String,Any>()
        paramMap["recordType"] = "3"
        paramMap["roleType"] = "1"
        paramMap["pageType"] = "2"
        paramMap["pageCategory"] = "1"
        val bodyMap: RequestBody? = DataUtils.initUtils().dataPostBody(paramMap)
        val oservable: Observable<HttpReslut<RecordBean>> = RetrofitUtils.getInstance().addRecordInfo(bodyMap)
        HttpUtils.initUtils().method(oservable, object : ResultCallBack<HttpReslut<RecordBean>>() {
            override fun returnBody(result: HttpReslut<RecordBean>) {
                if ("SUCCESS" == result.code){
                    // pageId and time are set together, so a duration is only ever computed from a
                    // start time that belongs to a created record.
                    result.data.let {
                        pageId = it.id
                        time = System.currentTimeMillis()
                    }
                }
            }

        }, false)
    }

    private fun pullLoad() {
        val map = HashMap<String, Any?>()
        val keyWords = et_search.text.toString()
        // The page number is sent as a string, not as a number.
        map["pageNo"] = "$page"
        // The 职位 tab searches the fair's positions by name, the 企业 tab its companies.
        if (type == 0) map["companyPost"] = keyWords else map["companyName"] = keyWords
        // Every search is scoped to the fair id read in initView.
        map["jobFairId"] = jobFairId

        val bodyMap: RequestBody? = DataUtils.initUtils().dataPostBody(map)
        // Both endpoints answer with the same PositionBean shape, so one callback and one row type
        // handle either tab.
        val oservable: Observable<HttpReslut<PositionBean>> = if (type == 0) RetrofitUtils.getInstance().getCompanyPositionList(bodyMap)
            else RetrofitUtils.getInstance().getCompanyInfoList(bodyMap)
        HttpUtils.initUtils().method(oservable, object : ResultCallBack<HttpReslut<PositionBean>>() {
            override fun returnBody(result: HttpReslut<PositionBean>) {
                if ("SUCCESS".equals(result.code)) {
                    val body = result.data.list
                    if (body == null || body.isEmpty()) {
                        // An empty later page leaves the rows already shown, and the empty view
                        // appears only when the first page has no results.
                        if (page == 1) {
                            vEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }
                    } else {
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE

                        if (page == 1) {
                            mList.clear()
                        }
                        body.let { mList.addAll(it) }
                    }

                    // Paging stops once the loaded count reaches the server total. For example,
                    // with 20 rows loaded and total 25, page becomes 2. After 5 more arrive, 25 >=
                    // 25 and load-more is disabled.
                    if (mList.size >= result.data.total) {
                        srl.finishLoadMoreWithNoMoreData()  //将不会再次触发加载更多事件
                    } else {
                        page += 1
                    }
                    // Full rebind, since the list may have been cleared, extended or switched to
                    // the other tab's data.
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, false)
    }
    private fun initAdapter() {
        // The adapter holds the same mList instance, so changes become visible after
        // notifyDataSetChanged.
        adapter = object :MultiLayoutRecyclerAdapter<Position>(R.layout.item_search_job_company,this@SearchCompanyActivity,mList){
            override fun onBindBodyView(holder: MultiLayoutViewHolder?,positionBean: Position, realPosition: Int) {
                // type is read at bind time, not stored per item, so every row follows the
                // currently selected tab.
                if (type == 0){
                    holder?.getView<LinearLayout>(R.id.llZhiWei)?.visibility = View.VISIBLE
                    holder?.getView<LinearLayout>(R.id.llCompany)?.visibility = View.GONE

                    holder?.getView<LinearLayout>(R.id.llZhiWei)?.setOnClickListener {
                        val bundle = Bundle()
                        // Position ids are converted with toString before being passed as the "id"
                        // extra.
                        bundle.putString("id", positionBean.id.toString())
                        startActivity(UserJobDetailsActivity::class.java, bundle)
                    }
                    holder?.setViewText(R.id.tvConName, positionBean.companyName ?: "")
                    holder?.setViewText(R.id.tvPositionName, positionBean.companyPost ?: "")
                    //发布时间
                    holder?.setViewText(R.id.tv_pulish_time, "发布时间：${positionBean.companyPostTime?:""}")
                    //薪资
                    val price = StringUtils.getPrice(positionBean.companyPostSalaryMin?:"0", positionBean.companyPostSalaryMax?:"0")
                    holder?.setViewText(R.id.tvRate, price)


                    //热门标签+自己输入的
                    val flexLayout = holder?.getView<FlexboxLayout>(R.id.flexLayout)
                    // Recycled holders still carry tag views from a previous row, so they are
                    // cleared before new tags are added.
                    flexLayout?.removeAllViews()

                    if (positionBean.baseInfoTagList != null &&  positionBean.baseInfoTagList.isNotEmpty()){
                        flexLayout?.visibility = View.VISIBLE
                        for (index in positionBean.baseInfoTagList.indices) {
                            val view = View.inflate(this@SearchCompanyActivity, R.layout.item_flexlayout_fl, null)
                            val tvLabel = view.findViewById<TextView>(R.id.tv_label)
                            tvLabel.text = positionBean.baseInfoTagList[index]
                            flexLayout?.addView(view)
                        }
                    }else{
                        flexLayout?.visibility = View.GONE
                    }
                }else{
                    holder?.getView<LinearLayout>(R.id.llCompany)?.visibility = View.VISIBLE
                    holder?.getView<LinearLayout>(R.id.llZhiWei)?.visibility = View.GONE

                    holder?.setViewText(R.id.tvConName, positionBean.companyName?:"")
                    // Scale and industry names are concatenated with no separator; a null part
                    // contributes nothing.
                    holder?.setViewText(R.id.tvOther, (positionBean.scaleName?:"") + (positionBean.industryName?:""))
                    holder?.setViewText(R.id.tv_salarySum, positionBean.salarySum?:"")

                    // The logo is loaded as a bitmap into the civ view. The view lookup is
                    // force-unwrapped, so a row without civ throws.
                    Glide.with(this@SearchCompanyActivity).asBitmap().load(positionBean.companyLogo).into(holder?.getView<ImageView>(R.id.civ)!!)
                    //热门标签+自己输入的
                    val flexLayout = holder?.getView<FlexboxLayout>(R.id.flexLayout_company)
                    flexLayout?.removeAllViews()

                    // Only a null welfare list hides the tag area; an empty list leaves it visible
                    // with no tags.
                    if (positionBean.companyWelfareList != null){
                        flexLayout?.visibility = View.VISIBLE
                        for (index in positionBean.companyWelfareList!!.indices) {
                            val view = View.inflate(this@SearchCompanyActivity, R.layout.item_flexlayout_fl, null)
                            val tvLabel = view.findViewById<TextView>(R.id.tv_label)
                            tvLabel.text = positionBean.companyWelfareList!![index]
                            flexLayout?.addView(view)
                        }
                    }else{
                        flexLayout?.visibility = View.GONE
                    }

                    holder?.getView<LinearLayout>(R.id.llCompany)?.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("id", positionBean.id)
                        bundle.putString("companyName", positionBean.companyName)
                        startActivity(UserCompanyDetailsActivity::class.java, bundle)
                    }
                    // Opens the company's job list, passing the same id and name as the company
                    // detail click.
                    holder?.itemView!!.findViewById<LinearLayout>(R.id.llLookJob).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("id", positionBean.id)
                        bundle.putString("companyName", positionBean.companyName)
                        startActivity(UserCurrentJobActivity::class.java, bundle)
                    }
                }
            }

        }
        // Vertical list; the adapter is attached only after it has been built over mList.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }
}

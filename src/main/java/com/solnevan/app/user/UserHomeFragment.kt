/*
 * Shows a paged, filterable list of job postings and logs how long the user stays on this screen.
 * initView wires the click and pull-to-refresh listeners, builds the adapter, starts a refresh
 * that calls pullLoad, and registers a page record whose id and start time are kept in pageId and
 * time. The two picker screens return selection lists to onActivityResult. requestChoice turns
 * those lists into the filter fields that pullLoad sends, and then refreshes again. onDestroy
 * sends the elapsed time for the recorded pageId.
 */
package com.solnevan.app.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseFragment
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
import com.caltezo.view.EmptyView
import com.google.android.flexbox.FlexboxLayout
import com.solnevan.app.R
import com.solnevan.app.user.activity.SearchJobAndCompanyActivity
import com.solnevan.app.user.activity.UserJobChoiceActivity
import com.solnevan.app.user.activity.UserJobDetailsActivity
import com.solnevan.app.yinqiao.bean.ChoickChildBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class UserHomeFragment : BaseFragment() {
    private lateinit var adapter: MultiLayoutRecyclerAdapter<Position>
    /**
     * Start time in milliseconds, set only when addRecordInfo succeeds. updateRecordInfo subtracts
     * it from the current time to get the stay length.
     */
    var time: Long = 0L
    private var mList: ArrayList<Position> = ArrayList()
    /**
     * Next page number to request. Refresh resets it to 1, and pullLoad advances it only while
     * more items remain.
     */
    private var page = 1
    /**
     * These four filter values are sent as-is by pullLoad and are rewritten only by requestChoice.
     * An empty string is what requestChoice stores for an address of "不限".
     */
    private var yearClaims = ""
    private var degreeClaims = ""
    private var companyScale = ""
    private var areaCode = ""
    /**
     * Record id returned by addRecordInfo. While it is empty, updateRecordInfo sends nothing.
     */
    var pageId = ""
    /**
     * Last selection from the filter picker (request code 2), passed back to that picker so it can
     * show the current state.
     */
    private var choiceList: ArrayList<ChoickChildBean> = ArrayList()
    /**
     * Last selection from the address picker (request code 1), kept apart from choiceList so each
     * picker gets back only its own selection.
     */
    private var choiceListAddres: ArrayList<ChoickChildBean> = ArrayList()

    override fun initView() {
        // Listeners and the adapter must exist before autoRefresh, because the refresh runs
        // pullLoad, which calls adapter.notifyDataSetChanged().
        initListener()
        initAdapter()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        addRecordInfo()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_user_home
    }

    private fun initListener() {
        view!!.findViewById<TextView>(R.id.tv_search_job_company).setOnClickListener {
            // tv_all, iv_filter and tv_sx all open UserJobChoiceActivity. The "type" extra and the
            // request code (1 or 2) pick which picker is used, and onActivityResult uses the same
            // code to decide which list to store.
            startActivity(SearchJobAndCompanyActivity::class.java,null)
        }
        view!!.findViewById<TextView>(R.id.tv_all).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putSerializable("choiceList", choiceListAddres)
            startActivityForResult(UserJobChoiceActivity::class.java, bundle, 1)
        }
        view!!.findViewById<ImageView>(R.id.iv_filter).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            bundle.putSerializable("choiceList", choiceList)
            startActivityForResult(UserJobChoiceActivity::class.java, bundle, 2)
        }
        view!!.findViewById<TextView>(R.id.tv_sx).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            bundle.putSerializable("choiceList", choiceList)
            startActivityForResult(UserJobChoiceActivity::class.java, bundle, 2)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                // The spinner is closed after a fixed 2000 ms, whether or not the request has come
                // back.
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 before loading makes the response clear mList instead of
                // appending to it.
                page = 1
                pullLoad()
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })//刷新加载监听器
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the stay length as the fragment is destroyed, using the pageId and time saved by
        // addRecordInfo.
        updateRecordInfo()
    }

    private fun updateRecordInfo() {
        if (pageId.isEmpty()){
            return
        }
        // Elapsed milliseconds are turned into whole seconds by integer division. For example, 95
        // 400 ms becomes 95.
        val timeLength = System.currentTimeMillis()-time
        val map = hashMapOf<String, Any>()
        map["id"] = pageId
        map["timeLength"] = timeLength/1000
        val dataBody = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateRecordInfo(dataBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(observable,object :
            ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {

                }
            }
        },false)
    }

    private fun addRecordInfo() {
        // The request fields are fixed values. Only the returned id is kept, for the later
        // updateRecordInfo call.
        val map = hashMapOf<String, Any>()
        map["recordType"] = "3"
        map["roleType"] = "1"
        map["pageType"] = "1"
        map["pageCategory"] = "1"
        val dataBody = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addRecordInfo(dataBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(observable,object :
            ResultCallBack<HttpReslut<RecordBean>>(){
            override fun returnBody(result: HttpReslut<RecordBean>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    // A null id becomes "", which makes updateRecordInfo return early.
                    pageId = data.id?:""
                    time = System.currentTimeMillis()
                }
            }
        },false)
    }

    private fun pullLoad() {
        val map = hashMapOf<String, Any>()
        // Page number and page size are sent as strings. companyProperties is always empty, and
        // the other filters come from requestChoice.
        map["pageNo"] = page.toString()
        map["pageSize"] = "10"
        map["companyProperties"] = ""
        map["yearClaims"] = yearClaims
        map["location"] = areaCode
        map["degreeClaims"] = degreeClaims
        map["companyScale"] = companyScale
        val dataBody = DataUtils.initUtils().dataPostBody(map)
        val positionList = RetrofitUtils.getInstance().getCompanyPositionList(dataBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(positionList, object :
            ResultCallBack<HttpReslut<PositionBean>>(){
            override fun returnBody(result: HttpReslut<PositionBean>) {
                if ("SUCCESS" == result.code) {
                    val list = result.data.list
                    // A non-empty page hides the empty view and shows the list. On page 1 it
                    // replaces mList, and on later pages it is appended.
                    if (list != null && list.isNotEmpty()) {
                        val vEmpty = rootView.findViewById<EmptyView>(R.id.vEmpty)
                        vEmpty.visibility = View.GONE
                        val recyclerView = rootView.findViewById(R.id.recyclerView) as RecyclerView
                        recyclerView.visibility = View.VISIBLE
                        if (page == 1) {
                            mList.clear()
                        }
                        mList.addAll(list)
                    } else {
                        // An empty later page leaves the views and mList as they are. Only an
                        // empty first page shows the empty view.
                        if (page == 1) {
                            val vEmpty = rootView.findViewById<EmptyView>(R.id.vEmpty)
                            vEmpty.visibility = View.VISIBLE
                            val recyclerView = rootView.findViewById(R.id.recyclerView) as RecyclerView
                            recyclerView.visibility = View.INVISIBLE
                        }
                    }
                    val total = result.data.total
                    // Paging stops once the loaded count reaches the server total. With a total of
                    // 25 and a page size of 10, page 1 gives 10 items (page becomes 2), page 2
                    // gives 20 (page becomes 3), and page 3 gives 25 ≥ 25, so load-more is
                    // disabled.
                    if (mList.size >= total) {
                        val refreshLayout = rootView.findViewById<SmartRefreshLayout>(R.id.srl)
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        page += 1
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    // A code other than "SUCCESS" only shows the server message, and the list is
                    // left unchanged.
                    ToastUtils.showShort(result.msg)
                }
            }
        },false)
    }

    private fun initAdapter() {
        adapter =
            object : MultiLayoutRecyclerAdapter<Position>(R.layout.item_user_home, mContext, mList) {
                override fun onBindBodyView(
                    holder: MultiLayoutViewHolder?,
                    data: Position,
                    realPosition: Int
                ) {
                    // Null text fields are shown as empty strings so that setViewText always gets
                    // a value.
                    holder?.setViewText(R.id.tv_company_name, data.companyName?:"")
                    holder?.setViewText(R.id.tvPosition, data.companyPost?:"")
                    holder?.setViewText(R.id.tv_pulish_time, "发布时间：${data.companyPostTime?:""}")
                    // Missing minimum or maximum salary values are passed as "0". Unless
                    // StringUtils.getPrice returns "面议", a suffix is added in parentheses:
                    // salaryType, or "月薪" when salaryType is empty.
                    var salary = StringUtils.getPrice(data.companyPostSalaryMin?:"0",data.companyPostSalaryMax?:"0")
                    if ("面议" != salary) {
                        salary = salary + "(" + (if (TextUtils.isEmpty(data.salaryType)) "月薪" else data.salaryType) + ")"
                    }
                    holder?.setViewText(R.id.tvSalary, salary)
                    Glide.with(this@UserHomeFragment).asBitmap().load(data.companyLogo).into(holder?.getView(R.id.civ) as ImageView)
                    val degree = StringUtils.getDegree(data.degreeClaims?.toInt()?:"")
                    val yearClaims = StringUtils.getYearClaims(data.yearClaims)
                    holder?.setViewText(R.id.tvDegreeClaims,degree)
                    holder?.setViewText(R.id.tvYearClaims,yearClaims)
                    holder?.setViewText(R.id.tvSalarySum,   "在招" + data.recruitersNumber.toString() + "个人")

                    // The time label is shown only when companyPostTime is present. Otherwise it
                    // is hidden so that a recycled row does not keep an earlier posting's text.
                    if (data.companyPostTime != null) {
                        (holder?.getView(R.id.tvTimeMsg) as TextView?)?.visibility = View.VISIBLE
                        holder?.setViewText(R.id.tvTimeMsg, "${data.companyPostTime?:""}"+"发布")
                    } else {
                        (holder?.getView(R.id.tvTimeMsg) as TextView?)?.visibility = View.GONE
                    }
                    // Rows are reused by RecyclerView, so old tag views are removed before this
                    // item's baseInfoTagList is inflated into the flex layout. A null or empty tag
                    // list hides the layout.
                    var flexboxLayout = holder?.getView(R.id.flowLayout) as FlexboxLayout?
                    flexboxLayout?.removeAllViews()
                    if (data.baseInfoTagList != null
                        && data.baseInfoTagList!!.isNotEmpty()) {
                        flexboxLayout?.visibility = View.VISIBLE
                        for (i in data.baseInfoTagList.orEmpty().indices){
                            val itemView = View.inflate(activity, R.layout.item_flexlayout_fl, null)
                            val tvLabel = itemView.findViewById<TextView>(R.id.tv_label)
                            tvLabel.text = data.baseInfoTagList!![i]
                            flexboxLayout?.addView(itemView)
                        }
                    } else {
                        flexboxLayout?.visibility = View.GONE
                    }
                }
            }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setmAdapterItemClickListener(object :
            MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            // The clicked position indexes straight into mList, so the details screen gets the id
            // and companyId of the row that was tapped.
            override fun adapterItemClick(item: Any?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", mList[position].id)
                bundle.putString("companyId", mList[position].companyId)
                startActivity(UserJobDetailsActivity::class.java, bundle)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Results other than RESULT_OK are ignored, and both the stored selections and the
            // filters stay as they were.
            resultCode == AppCompatActivity.RESULT_OK -> {
                when (requestCode) {
                    1 -> {
                        // Request code 1 is the address picker. Its "choice" list is stored and
                        // then applied through requestChoice.
                        choiceListAddres =
                            data!!.getSerializableExtra("choice") as ArrayList<ChoickChildBean>
                        requestChoice(choiceListAddres)
                    }
                    2 -> {
                        // Request code 2 is the filter picker. Its list replaces choiceList and is
                        // then applied.
                        choiceList = data!!.getSerializableExtra("choice") as ArrayList<ChoickChildBean>
                        requestChoice(choiceList)
                    }
                }
            }
        }
    }

    private fun getDegree(degreeClaims: String): String {
        return when (degreeClaims) {
            "0" -> {
                "不限"
            }
            "1" -> {
                "初中及以下"
            }
            "2" -> {
                "高中"
            }
            "3" -> {
                "大专"
            }
            "4" -> {
                "本科"
            }
            "5" -> {
                "硕士"
            }
            "6" -> {
                "博士"
            }
            else -> "不限"
        }
    }

    private fun requestChoice(choiceList: ArrayList<ChoickChildBean>) {
        // An empty list changes nothing and does not trigger a refresh.
        if (choiceList.size > 0) {
            var count = 0
            for (choice in choiceList) {
                // Each choice sets the filter that matches its type label. Labels that are not
                // listed here are skipped. Filters not covered by this list keep their earlier
                // values.
                when (choice.type) {
                    "地址" -> {
                        // For the address, "不限" is stored as an empty location. The other types
                        // store choice.no even when the name is "不限".
                        areaCode = if (choice.name == "不限") {
                            ""
                        } else {
                            choice.name
                        }
                        if (choice.name != "不限") {
                            // count is the number of choices in this list whose name is not "不限".
                            count++
                        }
                    }
                    "经验" -> {
                        yearClaims = choice.no
                        if (choice.name != "不限") {
                            count++
                        }
                    }
                    "学历" -> {
                        degreeClaims = choice.no
                        if (choice.name != "不限") {
                            count++
                        }
                    }
                    "规模" -> {
                        companyScale = choice.no
                        if (choice.name != "不限") {
                            count++
                        }
                    }
                }
            }
            // The count comes only from the list passed in, so returning from the address picker
            // also rewrites the tv_sx text. For example, one address that is not "不限" shows "1",
            // and all "不限" choices show "筛选".
            if (count > 0) {
                view!!.findViewById<TextView>(R.id.tv_sx).text = count.toString()
            } else if (count == 0) {
                view!!.findViewById<TextView>(R.id.tv_sx).text = "筛选"
            }
            // Starting a refresh resets page to 1 through onRefresh and reloads the list with the
            // new filter fields.
            rootView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }
    }

    private fun getYearClaims(yearClaims: Int): String {
        return when (yearClaims) {
            0 -> {
                "不限"
            }
            1 -> {
                "应届生"
            }
            2 -> {
                "1年以内"
            }
            3 -> {
                "1-3年"
            }
            4 -> {
                "3-5年"
            }
            5 -> {
                "5-10年"
            }
            6 -> {
                "10年以上"
            }
            else -> "不限"
        }
    }
}

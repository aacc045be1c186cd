/*
 * Shows a paged list of person profiles that match the typed name and the filter values held in
 * the companion object, and opens a detail screen when a row is tapped. Every load goes through
 * the refresh layout: onRefresh resets pageNo to 1, onLoadMore advances it, and then pullLoad
 * posts the query. When pullLoad succeeds it hands the page to degreeList. degreeList first
 * refetches the degree names and only then merges the page into mList and redraws the adapter, so
 * each row can show a degree name instead of its id. onResume recolors the filter badge from the
 * shared filter values and reloads from page one.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.RcChildBean
import com.caltezo.bean.RcListBean
import com.caltezo.bean.XueliBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.StringUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import com.solnevan.app.yinqiao.bean.ChoickChildBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_search_person_list.*

class SearchPersonListActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_search_person_list
    }

    // Filter values are static, so they outlive this activity and are read on each onResume and
    // each request. An empty string means that filter is unset. jYListStatic turns the code in
    // jyPerson into the name that is sent as workYear.
    companion object {
        @JvmStatic
        var xlPerson = ""
        @JvmStatic
        var jyPerson = ""
        @JvmStatic
        var addressPerson = ""
        @JvmStatic
        var lxPerson = ""
        @JvmStatic
        var jYListStatic = arrayListOf<ChoickChildBean>()
    }

    // Backing list handed to the adapter. degreeList clears it or appends to it, and item clicks
    // index into it by position.
    private var mList = arrayListOf<RcChildBean>()
    // Page to request next. It is 1 on refresh and is raised before each load-more.
    private var pageNo = 1
    private lateinit var adapter: MultiLayoutRecyclerAdapter<RcChildBean>

    override fun onResume() {
        super.onResume()
        //埋点
        pageAddBuriedPoint("1", "3", "1", "")
        // Counts the filters that are set. For example, non-empty xlPerson and addressPerson give
        // 2, which tv_sx shows in the highlight color. A count of 0 shows "无" in grey.
        var numXl = 0
        if(!TextUtils.isEmpty(xlPerson)){
            numXl += 1
        }
        if(!TextUtils.isEmpty(jyPerson)){
            numXl += 1
        }
        if(!TextUtils.isEmpty(addressPerson)){
            numXl += 1
        }
        if(!TextUtils.isEmpty(lxPerson)){
            numXl += 1
        }

        if(numXl == 0){
            iv_filter.setColorFilter(ContextCompat.getColor(this,R.color.color_666666))
            tv_sx.text = "无"
            tv_sx.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
        }else{
            iv_filter.setColorFilter(ContextCompat.getColor(this,R.color.color_37c2bb))
            tv_sx.setTextColor(ContextCompat.getColor(this,R.color.color_37c2bb))
            tv_sx.text = "$numXl"
        }
        // Reloads from page one on every return, so filters chosen on another screen take effect
        // at once.
        srl.autoRefresh()
    }
    override fun onDestroy() {
        super.onDestroy()
        //埋点
        pageModBuriedPoint("")
    }
    override fun initView() {
        btbv.setBarTitle("搜索").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        btbv.setBgColor(R.color.color_00000000)
        btbv.getBackImg().visibility = View.VISIBLE
        btbv.visibility = View.VISIBLE

        initListener()
        initAdapter()

        srl.autoRefresh()
        iv_select.setOnClickListener {
            srl.autoRefresh()
        }
        search_rc.setOnEditorActionListener { _, actionId, _ ->
           if(actionId == EditorInfo.IME_ACTION_SEARCH){
               srl.autoRefresh()
           }
            // Returning false leaves the editor's default handling of the action in place after
            // the refresh starts.
            false
        }
    }
    // Table of degree ids and names, filled by degreeList and read when rows are bound.
    private var drgressList: ArrayList<XueliBean> = ArrayList()


    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<RcChildBean>(
            R.layout.item_rc_home, this, mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: RcChildBean,
                realPosition: Int
            ) {
                Glide.with(this@SearchPersonListActivity).asBitmap().load(data.image).into(holder.getView(R.id.civ) as ImageView)
                holder.setViewText(R.id.tv_name,data.name)
                if(data.sex == 1){
                    (holder.getView(R.id.iv_sex) as ImageView).setImageResource(R.mipmap.nan)
                }else{
                    (holder.getView(R.id.iv_sex) as ImageView).setImageResource(R.mipmap.nv)
                }
                holder.setViewText(R.id.tv_job, data.positionDesiredName)
                // Builds the subtitle by joining work years, degree name, salary range and age
                // with " · ". Each part is skipped when empty, except salary, which is always
                // added. If yearClaimsTimeStr is empty, the text starts with the separator, for
                // example " · " followed by the salary.
                var times = ""
                if(!TextUtils.isEmpty(data.yearClaimsTimeStr)){
                    times += data.yearClaimsTimeStr
                }
                if(!TextUtils.isEmpty(data.highestDegree)){
                    // Scans the whole table and appends every entry whose id matches, so a
                    // duplicate id would show its name twice. If no entry matches, the degree is
                    // left out.
                    for (degree in drgressList) {
                        if(degree.id == data.highestDegree){
                            times += " · " + degree.degreeName

                        }
                    }
                }
                times += " · " + StringUtils.formatPrice(data.positionSalaryMin, data.positionSalaryMax)
                if(!TextUtils.isEmpty(data.age)){
                    times += " · " + "${data.age}岁"
                }
                holder.setViewText(R.id.tv_ms, times)
                holder.setViewText(R.id.tv_xq, data.personalIntroduce)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        adapter.setmAdapterItemClickListener(object :
            MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(o: Any?, position: Int) {
                var bundle = Bundle()
                // position indexes mList directly, so the list and the adapter must stay in step.
                // Calling notifyDataSetChanged after each change to mList keeps them in step.
                bundle.putString("id", "${mList[position].id}")
                startActivity(JobDetailsActivity::class.java, bundle)
            }
        })

    }
    private fun initListener() {
        ll_sx.setOnClickListener {
            var bundle = Bundle()
            // Passes "choiceOne" = "2" to the filter screen.
            bundle.putString("choiceOne", "2")
            startActivity(ChoicePersonActivity::class.java, bundle)
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNo is raised before the request is sent and stays raised whatever the
                // response.
                pageNo++
                pullLoad(false)
                //2秒后结束加载动画
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                pullLoad(true)
                //2秒后结束刷新动画
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })
    }

    // Builds the query body. pageSize is fixed at 10, name comes from the search box, and the
    // filters come from the companion fields.
    private fun pullLoad( isRefresh:Boolean) {
        val params = HashMap<String, Any>()
        params.put("pageNo",pageNo)
        params.put("pageSize",10)
        params.put("location",addressPerson)
        params.put("name",search_rc.text.toString())

        params.put("highestDegree", xlPerson)
        params.put("workYear", jyPerson)
        // Overwrites the raw workYear put just above. It becomes empty when the filter is unset,
        // and otherwise the name of the first jYListStatic entry whose no equals jyPerson. If no
        // entry matches, indexing [0] throws IndexOutOfBoundsException.
        if(TextUtils.isEmpty(jyPerson)){
            params.put("workYear","")
        }else{
            params.put("workYear",jYListStatic.filter{
                it.no == jyPerson
            }[0].name)
        }

        params.put("placeDistrict", lxPerson)
        var body = DataUtils.initUtils().dataPostBody(params)

        val requestApi: Observable<HttpReslut<RcListBean>> =
            RetrofitUtils.getInstance().getPersonalDataList(body)
        HttpUtils.initUtils().method(requestApi, object : ResultCallBack<HttpReslut<RcListBean>>() {
            override fun returnBody(httpReslut: HttpReslut<RcListBean>) {
                // Only a "SUCCESS" code continues. Any other code shows msg as a toast and leaves
                // the list unchanged.
                if ("SUCCESS" == httpReslut.code) {
                    degreeList(isRefresh, httpReslut)
                } else {
                    ToastUtils.showShort(httpReslut.msg)
                }
            }

        }, false)
    }
    // Runs only after a page has arrived, and refetches the degrees every time before it applies
    // dataResult. If the degree call does not return "SUCCESS", the fetched page is never applied
    // and only the toast shows.
    private fun degreeList( isRefresh:Boolean, dataResult:HttpReslut<RcListBean>) {

        val observable: Observable<HttpReslut<List<XueliBean>>> = RetrofitUtils.getInstance().degreeList()
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<XueliBean>>>() {
            override fun returnBody(httpReslut: HttpReslut<List<XueliBean>>) {
                if ("SUCCESS" == httpReslut.code) {
                    var degreeList = httpReslut.data
                    if (degreeList != null && degreeList.isNotEmpty()) {
                        // The old table is kept when the response is null or empty.
                        drgressList.clear()
                        drgressList.addAll(degreeList)
                    }
                    // A refresh replaces the list and a load-more appends to it. For example,
                    // loading page 2 of 10 rows after page 1 leaves 20 rows.
                    if(isRefresh){
                        mList.clear()
                        mList.addAll(dataResult.data.list)
                    }else{
                        mList.addAll(dataResult.data.list)
                    }
                    adapter.notifyDataSetChanged()
                    // The empty view shows only when no rows are held at all, such as after a
                    // refresh that returns zero items. A load-more that returns nothing keeps the
                    // earlier rows visible.
                    if(mList.size == 0){
                        vEmpty.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }else{
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }

                } else {
                    ToastUtils.showShort(httpReslut.msg)
                }
            }

        },false)
    }
}

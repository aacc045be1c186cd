/*
 * Shows the job seekers registered for one job fair, whose id comes in through the intent. Each
 * refresh first loads the degree list into mXlList and then, only if that list has entries, loads
 * the fair's seekers into mList. The adapter reads both lists when binding a row, so the degree
 * names must be in place before the seekers arrive. Tapping a row opens JobDetailsActivity with
 * that seeker's id.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.JobFairPersonBean
import com.caltezo.bean.XueliBean
import com.caltezo.bean.JobFairPerson
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.caltezo.utils.StringUtils
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_search_dr.*

/**
 * 招聘会求职人才列表
 */
class SearchDrActivity : BaseActivity() {

    // Id of the fair, read from the "jobFairId" extra; pullLoad sends it as the only request
    // field.
    private var jobFairId = ""
    // Backing list shared with the adapter; pullLoad replaces its contents and then notifies the
    // adapter, and the click handler indexes it by position.
    private val mList=ArrayList<JobFairPerson>()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<JobFairPerson>
    // Degree id to name table, filled by degreeList before each seeker load; rows look up
    // highestDegree here.
    private val mXlList= ArrayList<XueliBean>()

    override fun layoutId(): Int = R.layout.activity_search_dr

    override fun initView() {
        jobFairId= intent.getStringExtra("jobFairId")
            btbvBar.setBarTitle("求职人才").backImg.clickWithTrigger {
                AppManager.getAppManager().finishActivity(this)
            }
            initListener()
            initAdapter()
            // Starts the refresh callback, which runs degreeList and from it pullLoad, so the
            // first load needs no separate call.
            srl.autoRefresh()
        }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<JobFairPerson>(R.layout.item_search_dr, this, mList) {
            override fun onBindBodyView(
                mholder: MultiLayoutViewHolder,
                positionBean: JobFairPerson,
                realPosition: Int
            ) {
                mholder.apply {
                    Glide.with(this@SearchDrActivity).asBitmap()
                        .load(positionBean.image).into(getView(R.id.civ) as ImageView)
                   setViewText(com.ixmetro.commonlibrary.R.id.tv_name,positionBean.name)
                   // Sex 1 shows the nan image; any other value, including 0, shows nv.
                   if (positionBean.sex==1){
                       (getView(R.id.iv_sex) as ImageView).setImageResource(R.mipmap.nan)
                   }else{
                       (getView(R.id.iv_sex) as ImageView).setImageResource(R.mipmap.nv)
                   }
                }
                var addr=""
                var xl=""
                // Scans the whole degree table; if two entries share an id, the later one's name
                // is used.
                for (bean in mXlList) {
                    if (bean.id==positionBean.highestDegree){
                        xl=bean.degreeName
                    }
                }
                // Builds the grey summary line, for example degree "Bachelor" and age "25" give
                // "Bachelor | 25 | " followed by the formatted salary range.
                if (!TextUtils.isEmpty(xl)){
                    addr+=xl
                }
                if (!TextUtils.isEmpty(positionBean.age)){
                    addr+=" | "+positionBean.age
                }
                // The salary part is added only when a degree or age was found, so a row with
                // neither shows an empty summary.
                if (!TextUtils.isEmpty(addr)){
                    addr+=" | "+ StringUtils.formatPrice(positionBean.positionSalaryMin, positionBean.positionSalaryMax)
                }

                 mholder.apply {
                   setViewText(R.id.tv_zw,positionBean.positionDesiredName)
                    setViewText(R.id.tv_addr,addr)
                }
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The clicked bean is ignored; the id is taken from mList at the same position, which
        // holds because the adapter was built on mList.
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(objectBean: Any?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", mList[position].id.toString())
                startActivity(JobDetailsActivity::class.java, bundle)
            }
        })
    }

    private fun initListener() {

        srl?.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    refreshLayout.layout.postDelayed({
                        refreshLayout.finishLoadMore()
                    }, 2000)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The refresh indicator closes after 2000 ms whether or not the requests have
                    // returned.
                    degreeList()
                    refreshLayout.layout.postDelayed({
                        refreshLayout.finishRefresh()
                    }, 2000)
                }
            })

        }
    }

    /**
     * 学历
     */
    private fun degreeList() {
        val observable = RetrofitUtils.getInstance().degreeList()
        HttpUtils.initUtils().method(
            observable,
            object : ResultCallBack<HttpReslut<List<XueliBean>>>() {
                override fun returnBody(result: HttpReslut<List<XueliBean>>) {
                    // On "SUCCESS" the degree table is replaced, and a null data field counts as
                    // an empty list.
                    if ("SUCCESS" == result.code) {
                        val data = result.data
                        mXlList.clear()
                        mXlList.addAll(data.orEmpty())
                        // Seekers are fetched only when degrees came back; with none, mList and
                        // the screen keep their previous contents.
                        if (data == null || data.isEmpty()) {
                        }else{
                            pullLoad()
                        }
                    }else{
                        ToastUtils.showShort(result.msg)
                    }
                }
            }
        )

    }

    /**
     * 加载列表请求网络
     */
    private fun pullLoad() {
        val map = HashMap<String, String>()
        // The fair id is the only field in the posted body.
        map["jobFairId"] =jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val jobFairPersonalByJobFairId =
            RetrofitUtils.getInstance().getJobFairPersonalByJobFairId(body)
        HttpUtils.initUtils().method(
            jobFairPersonalByJobFairId,
            object : ResultCallBack<HttpReslut<JobFairPersonBean>>() {
                override fun returnBody(result: HttpReslut<JobFairPersonBean>) {
                    if ("SUCCESS" == result.code) {
                        mList.clear()
                        // The old rows are cleared before the new ones are added, so a repeated
                        // refresh does not duplicate entries.
                        mList.addAll(result.data.list)
                        adapter.notifyDataSetChanged()
                        // The empty view is shown when the fair has no seekers and hidden
                        // otherwise.
                        if (mList.size == 0) {
                            vEmpty.visibility=View.VISIBLE
                        } else {
                            vEmpty.visibility=View.GONE
                        }
                    }else{
                        // On any failure code the empty view is shown and the server message is
                        // toasted, while the rows from the last success stay in mList.
                        vEmpty.visibility=View.VISIBLE
                        ToastUtils.showShort(result.msg)
                    }
                }
            },
            false
        )
    }
}

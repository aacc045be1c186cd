/*
 * Shows a paged list of job fairs in a pull-to-refresh list and opens a fair's detail screen when
 * a row is tapped. The refresh and load-more callbacks set `page` and call `initData`, which posts
 * `pageNo` and merges the returned items into `mList`. The adapter is built over that same
 * `mList`, so every response mutates the list and then calls `notifyDataSetChanged`. The empty
 * view replaces the list only when the first page returns no items.
 */
package com.solnevan.app.user.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.ZPHBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.caltezo.view.EmptyView
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.ArrayList
import java.util.HashMap

class JobFairActivity :BaseActivity() {

    /**
     * Next page number to request. Refresh resets it to 1, and it is incremented only after a
     * successful response while more items remain.
     */
    private var page: Int = 1
    /**
     * The adapter holds this same list reference, so it is cleared and appended in place rather
     * than reassigned.
     */
    private var mList: ArrayList<ZPHBean> = arrayListOf()
    private val adapter by lazy {
        object : MultiLayoutRecyclerAdapter<ZPHBean>(R.layout.item_jobfair, this, mList){
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: ZPHBean, realPosition: Int) {
                holder?.setViewText(R.id.tvTitle, data.jobFairName)
                // Status code drives the badge colour and text. Any value other than "0", "1" or
                // "2" leaves `tvZfState` as it was.
                when(data.isJobFair){
                    "0"->{
                        holder?.getView<TextView>(R.id.tvZfState)?.setBackgroundColor(Color.parseColor("#FFCD07"))
                        holder?.setViewText(R.id.tvZfState,"未开始")
                    }
                    "1"->{
                        holder?.getView<TextView>(R.id.tvZfState)?.setBackgroundColor(Color.parseColor("#37C2BB"))
                        holder?.setViewText(R.id.tvZfState,"进行中")
                    }
                    "2"->{
                        holder?.getView<TextView>(R.id.tvZfState)?.setBackgroundColor(Color.parseColor("#999999"))
                        holder?.setViewText(R.id.tvZfState,"已结束")
                    }
                }
                // Null times become empty strings; for example, a begin of "09:00" with a null end
                // shows "09:00-".
                holder?.setViewText(R.id.tvTime, "${data.beginTime ?: ""}-${data.endTime ?: ""}")
                holder?.setViewText(R.id.tvAddress, data.address ?: "")
                // Tapping a row passes the fair's id and name to the detail screen in a Bundle.
                holder?.getView<LinearLayout>(R.id.llRoot)?.clickWithTrigger {
                    val bundle = Bundle()
                    bundle.putString("jobFairId", data.jobFairId)
                    bundle.putString("jobFairName", data.jobFairName)
                    startActivity(UserZpDetailsActivity::class.java, bundle)
                }
            }

        }
    }

    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        initAdapter()
        // Triggering a refresh runs the listener's `onRefresh`, which resets `page` and loads the
        // first page.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun layoutId(): Int {
        return R.layout.activity_job_fair
    }

    private fun initData() {
        val params: HashMap<String, Any> = HashMap()
        params["pageNo"] = page
        val body = DataUtils.initUtils().dataPostBody(params)
        val observable = RetrofitUtils.getInstance().jobFairPersonalList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZPHBean>>() {
            override fun returnBody(result: HttpReslut<ZPHBean>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    // An empty list on a later page keeps the items already shown and only hides
                    // the list when `page` is 1.
                    if (!data.list.isNullOrEmpty()) {
                        findViewById<EmptyView>(R.id.vEmpty).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvAttention).visibility = View.VISIBLE
                        // Only the first page replaces existing items; later pages append.
                        if (page == 1) {
                            mList.clear()
                        }
                        mList.addAll(data.list)
                    } else {
                        if (page == 1) {
                            findViewById<EmptyView>(R.id.vEmpty).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvAttention).visibility = View.INVISIBLE
                        }
                    }
                    adapter.notifyDataSetChanged()
                    // Paging ends once the loaded count reaches `total`. If each page returns 10
                    // and `total` is 25, pages 1 and 2 leave 20 items and `page` becomes 3; page 3
                    // brings the count to 25 and disables load-more.
                    if (mList.size >= data.total) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                    }else{
                        page++
                    }
                } else {
                    // On a non-success code `page` is unchanged, so the next load requests the
                    // same page again.
                    ToastUtils.showShort(result.msg)
                }
            }

        })
    }

    override fun onClickListener() {
        super.onClickListener()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                initData()
                // The load-more indicator closes after a fixed 2000 ms, independent of when the
                // response arrives.
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset before requesting so that `initData` clears `mList` instead of appending.
                page = 1
                initData()
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)

            }

        })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rvAttention).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAttention).adapter = adapter
    }

}

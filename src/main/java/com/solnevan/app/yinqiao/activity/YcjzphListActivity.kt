/*
 * Shows a paged list of job fairs, requested with isAppoint set to "1", in a RecyclerView inside a
 * pull-to-refresh layout. Pulling down resets the page to 1 and replaces the list, while loading
 * more advances the page and appends to it. pullLoad fills the shared mList, which the adapter
 * binds and the click handler indexes into. onResume starts an automatic refresh, so the list is
 * reloaded from page 1 whenever the screen comes back. An empty placeholder takes the list's place
 * when no rows remain.
 */
package com.solnevan.app.yinqiao.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.bean.ZphChildBean
import com.caltezo.bean.ZphListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_ycjzph_list.*

/**
 * 已入住招聘会列表
 */
class YcjzphListActivity : com.caltezo.BaseActivity() {
    // The adapter is built around this same list instance, and pullLoad changes it in place, so
    // notifyDataSetChanged picks up the new rows.
    private var mList = ArrayList<ZphChildBean>()
    // One-based page index, sent as pageNo on the next request.
    private var page = 1
    override fun layoutId(): Int {
        return R.layout.activity_ycjzph_list
    }

    override fun initView() {
        tv_title.setBarTitle("已入住招聘会")
        tv_title.backImg.setOnClickListener {
            finish()
        }
        initAdapter()
        srl_zph.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so the next call fetches the following
                // page and appends it.
                page++;
                pullLoad(false)
                // The load-more footer closes on a fixed 2000 ms timer, not when the response
                // arrives.
                refreshLayout.layout.postDelayed(Runnable {
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 lets the refresh branch of pullLoad clear the list and
                // replace it with the first page.
                page = 1;
                pullLoad(true)
                refreshLayout.layout.postDelayed(Runnable { // 刷新完成关闭头布局
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })
        // This is paired with pageModBuriedPoint in onDestroy.
        pageAddBuriedPoint("1", "2", "1", "")
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh runs onRefresh, so this also performs the first load after initView.
        srl_zph.autoRefresh();
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint("")
    }

    // Lazy creation means the adapter is first built inside initAdapter, after mList already
    // exists.
    private val adapter: MultiLayoutRecyclerAdapter<ZphChildBean> by lazy {
        object : MultiLayoutRecyclerAdapter<ZphChildBean>(R.layout.item_zph_home, this, mList) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: ZphChildBean,
                realPosition: Int
            ) {
                // A value of 0 shows "未开始" on yellow, 1 shows "进行中" on teal, and any other value
                // shows "已结束" on gray.
                if (data.isJobFair == 0) {
                    (holder
                        .getView(R.id.tv_state) as TextView).text = "未开始"
                    (holder
                        .getView(R.id.tv_state) as TextView).setBackgroundColor(Color.parseColor("#FFCD07"))
                }
                else if (data.isJobFair == 1) {
                    (holder
                        .getView(R.id.tv_state) as TextView).text = "进行中"
                    (holder
                        .getView(R.id.tv_state) as TextView).setBackgroundColor(Color.parseColor("#37C2BB"))
                } else {
                    (holder
                        .getView(R.id.tv_state) as TextView).text = "已结束"
                    (holder
                        .getView(R.id.tv_state) as TextView).setBackgroundColor(Color.parseColor("#999999"))
                }
                holder.setViewText(com.ixmetro.commonlibrary.R.id.tv_name, data.jobFairName);
                (holder
                    .getView(R.id.bm_state) as TextView).setTextColor(Color.parseColor("#666666"))
                // The value is compared as a string, so "0" and an empty string both mean not
                // registered. Text colour is reset to gray first because rows are recycled, and
                // only "2" sets white text on teal. For any value outside these cases, the
                // recycled row keeps its earlier label and background.
                when (data.isAppoint.toString()) {
                    "0", "" -> {
                        holder.setViewText(R.id.bm_state, "未报名");
                        (holder
                            .getView(R.id.bm_state) as TextView).setBackgroundColor(Color.parseColor("#f9f9f9"))
                    }
                    "1" -> {
                        holder.setViewText(R.id.bm_state, "审核中");
                        (holder
                            .getView(R.id.bm_state) as TextView).setBackgroundColor(Color.parseColor("#f9f9f9"))
                    }
                    "2" -> {
                        holder.setViewText(R.id.bm_state, "已报名");
                        (holder
                            .getView(R.id.bm_state) as TextView).setTextColor(Color.parseColor("#ffffff"))
                        (holder
                            .getView(R.id.bm_state) as TextView).setBackgroundColor(Color.parseColor("#37C2BB"))
                    }
                }

                // Remaining booths are the total minus the count. For example, 50 and 12 give
                // "剩余展位数：38".
                holder.setViewText(R.id.num_post, "剩余展位数：" + (data.jobFairTotal - data.jobFairCount))
                holder.setViewText(R.id.beginTime_post, data.beginTime + " -" + data.endTime);

                // The address row is hidden when the address is null or empty.
                if (TextUtils.isEmpty(data.address))
                    (holder.getView(R.id.tv_address) as TextView).visibility=View.GONE
                else
                    (holder.getView(R.id.tv_address) as TextView).visibility=View.VISIBLE
                holder.setViewText(R.id.tv_address, data.address);
            }
        }
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        adapter.setmAdapterItemClickListener { _, position ->
            val bundle = Bundle()
            // The click position indexes straight into mList, the list the adapter displays.
            bundle.putString("jobFairId", mList[position].jobFairId.toString())
            bundle.putString("jobFairName", mList[position].jobFairName.toString())
            startActivity(ZphDetailActivity::class.java, bundle)
        }

    }

    // Each call asks for the current page of 10 items. When refresh is true the result replaces
    // mList, and otherwise it is appended.
    private fun pullLoad(refresh: Boolean) {
        val map = HashMap<String, Any>()
        map["pageNo"] = page.toString()
        // pageSize is sent as a number, while pageNo is sent as a string.
        map["pageSize"] = 10
        map["isAppoint"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)

        val observable = RetrofitUtils.getInstance().getQyZphList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZphListBean>>() {
            override fun returnBody(result: HttpReslut<ZphListBean>) {
                // Only a "SUCCESS" code changes the list. Any other code shows the server message
                // and leaves the list and the page number as they are.
                if ("SUCCESS" == result.code) {
                    if (refresh) {
                        mList.clear()
                        mList.addAll(result.data.list)
                    } else
                        mList.addAll(result.data.list)
                    adapter.notifyDataSetChanged()
                    // Visibility is decided after the merge, so a refresh that returns no rows
                    // shows the empty view, while an empty later page keeps the rows already
                    // loaded.
                    if (mList.size == 0) {
                        vEmpty.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true);
    }

}

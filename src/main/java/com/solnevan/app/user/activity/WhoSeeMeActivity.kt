/*
 * Shows a paged list of records loaded from personalRecordList, each rendered with a company logo,
 * name, scale and industry, and view time. Pull-to-refresh resets to page 1, and load-more
 * requests the next page. The page counter advances only after a successful non-empty response.
 * Both spinners are closed on a fixed 2-second timer rather than when the response arrives.
 */
package com.solnevan.app.user.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.WhoSeeBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_who_see.*

import com.solnevan.app.R

class WhoSeeMeActivity:BaseActivity() {
    /**
     * Page number to request next. It starts at 1, is reset to 1 on refresh, and increments only
     * after a successful page that has items.
     */
    private var page = 1
    private lateinit var adapter: MultiLayoutRecyclerAdapter<WhoSeeBean>
    /**
     * This list is shared with the adapter and changed in place, so the adapter shows updates
     * after notifyDataSetChanged.
     */
    private var mList = java.util.ArrayList<WhoSeeBean>()
    override fun layoutId() = R.layout.activity_who_see

    override fun initView() {
        btbvBar.setBarTitle("谁看了我").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        initAdapter()
        // Starts the refresh animation; the onRefresh listener set in onClickListener then loads
        // page 1.
        rsl.autoRefresh()
    }

    private fun getDataList(){
        val map = HashMap<String, Any>()
        // Only the page number is sent; DataUtils builds the POST body from this map.
        map["pageNo"] = page
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().personalRecordList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<WhoSeeBean>?>>() {
            override fun returnBody(result: HttpReslut<List<WhoSeeBean>?>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    if (!data.isNullOrEmpty()) {
                        vEmpty.visibility = View.GONE
                        rvAttention.visibility = View.VISIBLE
                        // Page 1 replaces the current rows, and later pages append to them.
                        if (page == 1) {
                            mList.clear()
                        }
                        //2.添加到实体集合
                        mList.addAll(data.filterNotNull())
                        //3.更新list
                        adapter.notifyDataSetChanged()
                        // For example, after page 1 returns items, page becomes 2, so the next
                        // load-more asks for page 2.
                        page++

                    } else {
                        // The empty placeholder appears only when the first page is empty; an
                        // empty later page keeps the rows already shown.
                        if (page == 1) {
                            vEmpty.visibility = View.VISIBLE
                            rvAttention.visibility = View.INVISIBLE
                        }
                    }
                    // An empty page marks load-more as having no more data.
                    if (data.isNullOrEmpty()) rsl.finishLoadMoreWithNoMoreData()

                } else {
                    // On a non-SUCCESS code the list and page are left unchanged.
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
    private fun initAdapter(){
        adapter = object : MultiLayoutRecyclerAdapter<WhoSeeBean>(R.layout.item_who_see, this, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: WhoSeeBean?, realPosition: Int) {
                // A null logo is passed as an empty string.
                holder?.setImageUrl(R.id.civ, "${data?.companyLogo ?: ""}", R.mipmap.icon_logo)
                holder?.setViewText(R.id.tv_name, data?.companyName)
                holder?.setViewText(R.id.tv_des, data?.scaleName+" | "+data?.industryName)
                holder?.setViewText(R.id.tvTime, "查看时间："+data?.addTime)
            }

        }
        rvAttention.layoutManager = LinearLayoutManager(this)
        rvAttention.adapter = adapter
    }

    override fun onClickListener() {
        super.onClickListener()
        rsl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getDataList()
                // The spinner is closed after 2000 ms whether or not the request has finished.
                refreshLayout.layout.postDelayed({ refreshLayout.finishLoadMore() }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The counter and list are reset before fetching, so the request asks for page 1
                // and old rows disappear at once.
                page = 1
                mList.clear()
                adapter.notifyDataSetChanged()
                getDataList()
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishRefresh() }, 2000)
            }
        })
    }
}

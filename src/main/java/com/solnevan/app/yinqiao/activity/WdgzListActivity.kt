/*
 * Shows the user's followed entries as a paged list with pull-to-refresh and load-more. The page
 * field is shared state: refresh resets it to 1 and replaces mList, while load-more increments it
 * and appends. Both paths go through pullLoad, which posts pageNo with a page size of 10. Each row
 * shows an image, name, sex icon, desired position, a summary line built from optional fields, and
 * an introduction. Tapping a row opens JobDetailsActivity with that item's id as a string.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.RcChildBean
import com.caltezo.bean.RcListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.StringUtils
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_wd_gz_list.*

/**
 * @desc 我的关注
 */
class WdgzListActivity : BaseActivity() {
    // Backing list handed to the adapter. pullLoad changes it in place and then calls
    // notifyDataSetChanged, so the rows follow its contents.
    private var mList: ArrayList<RcChildBean> = arrayListOf()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<RcChildBean>
    // One-based number of the page most recently requested.
    private var page = 1
    override fun layoutId(): Int {
        return R.layout.activity_wd_gz_list
    }

    override fun initView() {
        tv_title.setBarTitle("我的关注")
        tv_title.backImg.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        initAdapter()
        srl_zph.autoRefresh()
        srl_zph.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so that pullLoad asks for the next page. For
                // example, the first load-more after a refresh moves page from 1 to 2.
                page += 1
                pullLoad(false)
                // The load-more indicator is closed after a fixed 2000 ms, however long the
                // response takes or whether it arrives at all. onRefresh does the same with its
                // own indicator.
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                pullLoad(true)
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }

        })
        pageAddBuriedPoint("1", "2", "1", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint("")
    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<RcChildBean>(
            R.layout.item_rc_home, this, mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: RcChildBean,
                realPosition: Int
            ) {
                Glide.with(this@WdgzListActivity).asBitmap()
                    .load(data.image)
                    .into(holder.getView<ImageView>(R.id.civ))
                holder.setViewText(R.id.tv_name, data.name)
                // Only sex == 1 gets the nan icon. Any other value, such as 0, gets nv.
                if (data.sex == 1) {
                    holder.getView<ImageView>(R.id.iv_sex)
                        .setImageResource(R.mipmap.nan)
                } else {
                    holder.getView<ImageView>(R.id.iv_sex)
                        .setImageResource(R.mipmap.nv)
                }
                holder.setViewText(R.id.tv_specialty_title, data.positionDesiredName)
                // Builds the summary from optional parts joined by " · ", and the salary part is
                // always appended. For example, year "3年", no degree and age "25" give "3年 ·
                // <salary> · 25岁". With no year, the line starts with " · ".
                var yWork = ""
                if (!data.yearClaimsTimeStr.isNullOrEmpty()) {
                    yWork = yWork + data.yearClaimsTimeStr
                }
                if (!data.highestDegree.isNullOrEmpty()) {
                    // highestDegree must be a numeric string at this point, because toInt throws
                    // on any other non-empty text.
                    yWork =
                        yWork + " · " + StringUtils.getDegree(data.highestDegree.toInt())
                }
                yWork = yWork + " · " + StringUtils.formatPrice(
                    data.positionSalaryMin,
                    data.positionSalaryMax
                )

                if (!data.age.isNullOrEmpty()) {
                    yWork = yWork + " · " + data.age + "岁"
                }
                holder.setViewText(R.id.tv_sy, yWork)
                holder.setViewText(R.id.tv_xq, data.personalIntroduce)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setmAdapterItemClickListener(object :
            MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            // The clicked item is looked up in mList by position, and the data argument is
            // ignored. This relies on the adapter's positions matching mList indexes.
            override fun adapterItemClick(data: Any?, position: Int) {
                val bundle = Bundle()
                bundle.putString("id",mList[position].id.toString())
                startActivity(JobDetailsActivity::class.java,bundle)
            }

        })
    }
    // Sends the current page as pageNo. isRefresh only decides whether the returned items replace
    // mList or are added after it.
    private fun pullLoad(isRefresh: Boolean) {
        val map = HashMap<String, Any>()
        map["pageNo"] = page.toString()
        map["pageSize"] = 10
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().wdfollerList(
            body
        )
        HttpUtils.initUtils().method(
            observable,
            object : ResultCallBack<HttpReslut<RcListBean>>() {
                override fun returnBody(result: HttpReslut<RcListBean>) {
                    result.apply {
                        if (code == "SUCCESS") {
                            // Refresh replaces the list, while load-more appends. So a load-more
                            // that returns no items leaves both the list and the empty-view state
                            // as they were.
                            if (isRefresh) {
                                mList.clear()
                                mList.addAll(result.data.list)
                            } else {
                                mList.addAll(result.data.list)
                            }
                            adapter.notifyDataSetChanged()
                            if (mList.size == 0) {
                                vEmpty.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            } else {
                                vEmpty.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                            }

                        } else {
                            // On a non-SUCCESS code, mList is left untouched and only the server
                            // message is shown.
                            ToastUtils.showShort(msg)
                        }
                    }
                }
            },
            true
        )
    }
}

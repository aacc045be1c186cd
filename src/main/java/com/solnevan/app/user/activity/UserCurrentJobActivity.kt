/*
 * Shows the open positions of one company as a paged, pull-to-refresh list. initView reads the
 * company id and name from the intent extras, wires the refresh listener and the adapter, then
 * calls autoRefresh, which fires onRefresh and so the first pullLoad. pullLoad posts the company
 * and page fields, appends each returned page to mList (the same list the adapter renders), and
 * turns off load-more once mList reaches the server's total. Tapping a row opens
 * UserJobDetailsActivity with that row's id.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.Position
import com.caltezo.bean.PositionBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.StringUtils
import com.google.android.flexbox.FlexboxLayout
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_current_job.*
import java.util.HashMap

class UserCurrentJobActivity : BaseActivity() {

    //适配器
    private lateinit var adapter: MultiLayoutRecyclerAdapter<Position>
    /**
     * Count reported by the server; pullLoad compares it with mList.size to know when every page
     * is loaded.
     */
    private var total: Int = 0
    /**
     * The adapter is built on this same instance, so it must be changed in place (clear/addAll)
     * and never reassigned.
     */
    private var mList: ArrayList<Position> = ArrayList()
    var id = ""
    var companyName = ""
    /**
     * Set by the refresh listener; it tells pullLoad whether to drop the old rows before
     * appending.
     */
    var refresh = true
    private var page = 1
    override fun initView() {
        // extras!! throws when the intent has no extras, and the template turns a missing key into
        // the text "null" instead of a null value.
        id = "${intent?.extras!!.getString("id")}"
        companyName = "${intent?.extras!!.getString("companyName")}"
        tv_title.setBarTitle("公司在招职位")
        tv_title.backImg.setOnClickListener {
            finish()
        }
        initListener()
        // initAdapter must run before autoRefresh, because pullLoad touches the lateinit adapter.
        initAdapter()
        srl.autoRefresh()
    }

    private fun initListener() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refresh = false
                // The page is advanced before the request, so after the first page a load-more
                // asks for pageNo 2.
                page++
                pullLoad()
                // The footer is closed after a fixed 2 s, whether or not the response has arrived.
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh = true
                page = 1
                // A previous run may have disabled load-more after reaching total, so a refresh
                // turns it back on.
                refreshLayout.setEnableLoadMore(true)
                pullLoad()
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })

    }

    /**
     * 下拉刷新上拉加载
     * 关联列表ui
     */
    private fun pullLoad() {
        // On refresh the old rows are cleared and the adapter is told at once, so page 1 replaces
        // the list instead of being appended to it.
        if (refresh) {
            mList.clear()
            adapter.notifyDataSetChanged()
        }
        val map = HashMap<String, Any>()
        map["companyId"] = id
        map["pageNo"] = page.toString()
        // Pages are fixed at 10 rows, and page and size are sent as strings.
        map["pageSize"] = "10"
        map["companyName"] = companyName
        val body = DataUtils.initUtils().dataPostBody(map)
        val companyPositionList = RetrofitUtils.getInstance().getCompanyPositionList(body)

        HttpUtils.initUtils().method(companyPositionList, object : ResultCallBack<HttpReslut<PositionBean>>() {
            override fun returnBody(result: HttpReslut<PositionBean>) {
                if ("SUCCESS" == result.code) {
                    val list = result.data.list
                    total = result.data.total
                    mList.addAll(list)
                    // Example: with total 23, the third page brings mList to 23, and 23 >= 23
                    // disables load-more.
                    if (mList.size >= total) {
                        srl.setEnableLoadMore(false)
                    }
                    adapter.notifyDataSetChanged()
                } else ToastUtils.showShort(result.msg)
            }
        }, false)
    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<Position>(
            R.layout.item_user_home, this, mList
        ) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: Position, realPosition: Int) {
                holder?.setViewText(R.id.tv_eterprise_name, data.companyName ?: "")
                holder?.setViewText(R.id.tv_job_name, data.companyPost ?: "")
                holder?.setViewText(R.id.tv_pulish_time, "发布时间：${data.companyPostTime ?: ""}")
                // A missing salary bound becomes "0" before StringUtils.getPrice formats the
                // range.
                val minSalary = data.companyPostSalaryMin ?: "0"
                val maxSalary = data.companyPostSalaryMax ?: "0"
                val price = StringUtils.getPrice(minSalary, maxSalary)
                holder?.setViewText(R.id.tv_money, price)
                Glide.with(this@UserCurrentJobActivity).asBitmap().load(data.companyLogo).into(holder?.getView(R.id.civ) as ImageView)

                val degreeClaims = getDegree(data.degreeClaims ?: "")

                val yearClaims = StringUtils.getYearClaims(data.yearClaims)

                holder?.setViewText(R.id.tvDegreeClaims, degreeClaims)
                holder?.setViewText(R.id.tvYearClaims, yearClaims)

                // recruitersNumber is concatenated as is, so a null value shows as the text
                // "null".
                holder?.setViewText(R.id.tvSalarySum, "在招" + data.recruitersNumber + "个人")

                // The time row is shown only when a post time exists, and hidden otherwise so a
                // recycled row keeps no stale text.
                if (data.companyPostTime != null) {
                    (holder?.getView(R.id.tvTime) as TextView?)?.visibility = View.VISIBLE
                    holder?.setViewText(R.id.tvTime, (data.companyPostTime ?: "") + "发布")
                } else {
                    (holder?.getView(R.id.tvTime) as TextView?)?.visibility = View.GONE
                }


                val layout = holder!!.itemView.findViewById<FlexboxLayout>(R.id.flexboxLayout)
                // Recycled holders still hold the previous row's tags, so the container is emptied
                // before it is refilled.
                layout.removeAllViews()
                if (data.baseInfoTagList != null) {
                    layout.visibility = View.VISIBLE
                    // One label view is inflated per tag; a null tag list hides the whole
                    // container.
                    for (index in data.baseInfoTagList!!.indices) {
                        val view = View.inflate(this@UserCurrentJobActivity, R.layout.item_flexlayout_fl, null)
                        val tv_label: TextView = view.findViewById(R.id.tv_label)
                        tv_label.text = data.baseInfoTagList!![index]

                        layout.addView(view)
                    }
                } else {
                    layout.visibility = View.GONE
                }

            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(item: Any?, position: Int) {
                val bundle = Bundle()
                // The click position indexes mList directly, so it must match the adapter's order
                // over the same list.
                bundle.putString("id", mList[position].id)
                startActivity(UserJobDetailsActivity::class.java, bundle)
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_current_job
    }

    /**
     * Maps the degree code "0"–"6" to a label, e.g. "4" gives 本科; any other value, including the
     * empty string passed for a null code, falls back to the same label as "0".
     */
    private fun getDegree(degreeClaims: String): String {
        if ("0" == degreeClaims) {
            return "不限"
        } else if ("1" == degreeClaims) {
            return "初中及以下"
        } else if ("2" == degreeClaims) {
            return "高中"
        } else if ("3" == degreeClaims) {
            return "大专"
        } else if ("4" == degreeClaims) {
            return "本科"
        } else if ("5" == degreeClaims) {
            return "硕士"
        } else if ("6" == degreeClaims) {
            return "博士"
        } else {
            return "不限"
        }
    }

    private fun getYearClaims(yearClaims: Int): String {
        if (0 == yearClaims) {
            return ("不限")
        } else if (1 == yearClaims) {
            return ("应届生")
        } else if (2 == yearClaims) {
            return ("1年以内")
        } else if (3 == yearClaims) {
            return ("1-3年")
        } else if (4 == yearClaims) {
            return ("3-5年")
        } else if (5 == yearClaims) {
            return ("5-10年")
        } else if (6 == yearClaims) {
            return ("10年以上")
        } else {
            return ("不限")
        }
    }
}

/*
 * Shows the user's followed items in one list with two tabs: job postings when type is 0 and
 * companies when type is 1. Each tab has its own loader that posts the current page number,
 * appends the returned rows to the shared mList, advances page and stops load-more once the list
 * reaches the server's total. Refresh, resume and tab switches reset page and mList before
 * loading, while load-more keeps them. The adapter reads type while binding, so a single item
 * layout shows either its job block or its company block.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.CPBean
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_attention.*

class AttentionActivity : BaseActivity() {
    var type = 0 //0招聘 1C端
    // Next page to request; 1 means the list is being rebuilt. It only advances after a non-empty
    // page arrives, so an empty or failed answer leaves the same page to be asked for again.
    private var page = 1
    // The adapter holds this same list instance, so it is only changed in place and each change is
    // followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
    // old one.
    private var mList: ArrayList<CPBean> = ArrayList()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<CPBean>
    override fun layoutId(): Int {
        return R.layout.activity_attention
    }

    // initAdapter assigns the lateinit adapter, which must be set before the refresh or tab
    // listeners clear and notify it.
    override fun initView() {
        btbvBar.setBarTitle("我的关注").getBackImg().clickWithTrigger {
            AppManager.getAppManager().finishActivity(this@AttentionActivity)
        }
        initAdapter()
    }

    // Refreshing on every resume reloads the current tab from page 1 through onRefresh, so the
    // list is rebuilt after returning from a detail screen.
    override fun onResume() {
        super.onResume()
        rsl.autoRefresh()
    }

    /**
     * 招聘数据
     */
    private fun initDataCP() {
        // The request body carries only the page number.
        val map = hashMapOf<String, Any>()
        map["pageNo"] = page
        val body = DataUtils.initUtils().dataPostBody(map)
        var followCPList = RetrofitUtils.getInstance().followCPList(body)
        HttpUtils.initUtils().method(followCPList, object : ResultCallBack<HttpReslut<CPBean>>() {
            override fun returnBody(httpReslut: HttpReslut<CPBean>) {
                // A late answer for the other tab is dropped, as the two tabs share page and mList.
                if (type != 0) return
                // Only the code "SUCCESS" is accepted; any other code shows msg and leaves mList
                // and page unchanged.
                if ("SUCCESS" == httpReslut.code) {
                    val data = httpReslut.data
                    val list = data.list
                    if (list != null && list.isNotEmpty()) {
                        vEmpty.visibility = View.GONE
                        rvAttention.visibility = View.VISIBLE
                        // Clearing again on page 1 means a second page-1 answer replaces the rows
                        // instead of repeating them.
                        if (page == 1) {
                            mList.clear()
                        }
                        mList.addAll(list)
                        adapter.notifyDataSetChanged()
                        page++
                    } else {
                        // An empty later page keeps the existing rows; only an empty first page
                        // swaps the list for the empty view.
                        if (page == 1) {
                            vEmpty.visibility = View.VISIBLE
                            rvAttention.visibility = View.INVISIBLE
                        }
                    }
                    // Also runs when the page came back empty. For example, with a total of 25 and
                    // pages of 10, the third answer brings mList to 25, so load-more is switched
                    // off; with a total of 0 this happens at once.
                    if (mList.size >= data.total) {
                        rsl.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    ToastUtils.showShort(httpReslut.msg)
                }
            }
        })
    }

    /**
     * C端数据
     */
    private fun initDataCD() {
        val map = hashMapOf<String, Any>()
        map["pageNo"] = page
        val body = DataUtils.initUtils().dataPostBody(map)
        var followCDList = RetrofitUtils.getInstance().followCDList(body)
        // Same flow as initDataCP, but it calls followCDList and only accepts answers while type
        // is 1.
        HttpUtils.initUtils().method(followCDList, object : ResultCallBack<HttpReslut<CPBean>>() {
            override fun returnBody(httpReslut: HttpReslut<CPBean>) {
                if (type != 1) return
                if ("SUCCESS" == httpReslut.code) {
                    val data = httpReslut.data
                    val list = data.list
                    if (list != null && list.isNotEmpty()) {
                        vEmpty.visibility = View.GONE
                        rvAttention.visibility = View.VISIBLE
                        if (page == 1) {
                            mList.clear()
                        }
                        mList.addAll(list)
                        adapter.notifyDataSetChanged()
                        page++
                    } else {
                        if (page == 1) {
                            vEmpty.visibility = View.VISIBLE
                            rvAttention.visibility = View.INVISIBLE
                        }
                    }
                    if (mList.size >= data.total) {
                        rsl.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    ToastUtils.showShort(httpReslut.msg)
                }
            }
        })
    }

    /**
     * 初始化
     */
    private fun initAdapter() {
        // Each row inflates item_attention, which holds both the job block (llZhiWei) and the
        // company block (llCons); one is shown and the other is hidden.
        adapter = object : MultiLayoutRecyclerAdapter<CPBean>(R.layout.item_attention, this, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: CPBean, realPosition: Int) {
                // Because type is read at bind time, the notifyDataSetChanged after a tab switch
                // makes every row rebind in the new mode.
                if (type == 0) {
                    holder?.getView<View>(R.id.llZhiWei)?.visibility = View.VISIBLE
                    holder?.getView<View>(R.id.llCons)?.visibility = View.GONE
                    val min = if (TextUtils.isEmpty(data.companyPostSalaryMin)) {
                        "0K-"
                    } else if ("面议" == data.companyPostSalaryMin) {
                        data.companyPostSalaryMin
                    } else {
                        if (data.companyPostSalaryMin!!.toDouble() == -1.0) {
                            ""
                        } else {
                            (data.companyPostSalaryMin!!.toDouble() / 1000).toString() + "K-"
                        }
                    }
                    val max = if (TextUtils.isEmpty(data.companyPostSalaryMax)) {

                    } else if ("面议" == data.companyPostSalaryMax) {
                        data.companyPostSalaryMax
                    } else {
                        if (data.companyPostSalaryMax!!.toDouble() == -1.0) {
                            ""
                        } else {
                            min + (data.companyPostSalaryMax!!.toDouble() / 1000).toString() + "K"
                        }
                    }
                    // Each tag view is hidden when its field is empty, so a blank chip never
                    // shows.
                    if (TextUtils.isEmpty(data.degreeName)) {
                        holder?.getView<View>(R.id.tvDegreeClaims)?.visibility = View.GONE
                    } else {
                        holder?.getView<View>(R.id.tvDegreeClaims)?.visibility = View.VISIBLE
                    }
                    if (TextUtils.isEmpty(data.yearClaimsName)) {
                        holder?.getView<View>(R.id.tvYearClaims)?.visibility = View.GONE
                    } else {
                        holder?.getView<View>(R.id.tvYearClaims)?.visibility = View.VISIBLE
                    }
                    if (TextUtils.isEmpty(data.recruitersNumber)) {
                        holder?.getView<View>(R.id.tvLocation)?.visibility = View.GONE
                    } else {
                        holder?.getView<View>(R.id.tvLocation)?.visibility = View.VISIBLE
                    }
                    holder?.setViewText(R.id.tvJobName, data.companyPost ?: "")
                    // 薪资
                    var price = StringUtils.getPrice(
                        data.companyPostSalaryMin ?: "0",
                        data.companyPostSalaryMax ?: "0"
                    )
                    // 薪资方式
                    if ("面议" != price) {
                        // When getPrice does not return "面议", a period is appended and defaults to
                        // 月薪. For example, a price P with an empty salaryType becomes "P(月薪)".
                        var salaryType = data.salaryType
                        if (TextUtils.isEmpty(salaryType)) {
                            salaryType = "月薪"
                        }
                        price = "$price($salaryType)"
                    }
                    holder?.setViewText(R.id.tvSalary, price)
                    holder?.setViewText(R.id.tvDegreeClaims, data.degreeName ?: "")
                    holder?.setViewText(R.id.tvYearClaims, data.yearClaimsName ?: "")
                    holder?.setViewText(R.id.tvLocation, "在招" + (data.recruitersNumber ?: "") + "人")
                    if (data.companyPushTime.isNullOrEmpty()) {
                        holder?.getView<View>(R.id.tvTime)?.visibility = View.GONE
                    } else {
                        holder?.getView<View>(R.id.tvTime)?.visibility = View.VISIBLE
                        // Keeps the first 16 characters, so a value shaped like "yyyy-MM-dd
                        // HH:mm:ss" shows up to the minutes. The value must be at least 16
                        // characters long.
                        holder?.setViewText(R.id.tvTime, "${data.companyPushTime!!.substring(0, 16)}发布")
                    }
                    holder?.setImageUrl(R.id.civ, data.companyLogo ?: "", R.mipmap.com_logo)
                    holder?.setViewText(R.id.tvGS, data.companyName ?: "")
                    // The click handler is set again on each bind, so it always uses the data of
                    // the row currently bound.
                    holder?.getView<LinearLayout>(R.id.llZhiWei)?.clickWithTrigger {
                        val bundle = Bundle()
                        // The job detail screen receives the position id under the key "id".
                        bundle.putString("id", data.companyPositionId)
                        startActivity(UserJobDetailsActivity::class.java, bundle)
                    }
                } else {
                    holder?.getView<View>(R.id.llCons)?.visibility = View.VISIBLE
                    holder?.getView<View>(R.id.llZhiWei)?.visibility = View.GONE
                    // Company mode shows the logo, the name, the scale and industry joined with no
                    // separator, and the number of open positions.
                    holder?.setImageUrl(R.id.riv, data.companyLogo ?: "", R.mipmap.com_logo)
                    holder?.setViewText(R.id.tvConName, data.companyName ?: "")
                    holder?.setViewText(R.id.tvOther, "${data.scaleName ?: ""}${data.industryName ?: ""}")
                    holder?.setViewText(R.id.tvZhiwei, "该企业有${data.salarySum ?: "0"}个在招岗")
                    // Tapping the company block opens the company details, passing both the id and
                    // the name.
                    holder?.getView<LinearLayout>(R.id.llCon)?.clickWithTrigger {
                        val bundle = Bundle()
                        bundle.putString("id", data.companyId)
                        bundle.putString("companyName", data.companyName)
                        startActivity(UserCompanyDetailsActivity::class.java, bundle)
                    }
                    // Tapping the position count opens that company's current jobs, with the same
                    // two extras.
                    holder?.getView<TextView>(R.id.tvZhiwei)?.clickWithTrigger {
                        val bundle = Bundle()
                        bundle.putString("id", data.companyId)
                        bundle.putString("companyName", data.companyName)
                        startActivity(UserCurrentJobActivity::class.java, bundle)
                    }
                }
            }
        }
        rvAttention.layoutManager = LinearLayoutManager(this)
        rvAttention.adapter = adapter
    }

    override fun onClickListener() {
        super.onClickListener()
        // The list is emptied and page reset before type changes, so the old tab's rows disappear
        // at once. A late answer for the previous tab fails its loader's type check.
        rgAttention.setOnCheckedChangeListener { group, checkedId ->
            page = 1
            mList.clear()
            adapter.notifyDataSetChanged()
            when (checkedId) {
                R.id.rbZhiwei -> {
                    type = 0
                    // 招聘
                    initDataCP()
                }
                R.id.rbCon -> {
                    type = 1
                    //C端
                    initDataCD()
                }
            }
        }
        rsl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more keeps page and mList and asks for the next page of the current tab.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (type == 0) {
                    // 招聘
                    initDataCP()
                } else {
                    //C端
                    initDataCD()
                }
                // The load-more spinner is closed after a fixed 2000 ms, whether or not the
                // request has answered.
                refreshLayout.layout.postDelayed({
                    // 结束加载
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh resets like a tab switch but keeps the current type, then closes its
                // spinner after the same fixed delay.
                page = 1
                mList.clear()
                adapter.notifyDataSetChanged()
                if (type == 0) {
                    // 招聘
                    initDataCP()
                } else {
                    //C端
                    initDataCD()
                }
                refreshLayout.layout.postDelayed(
                    {
                        // 结束刷新
                        refreshLayout.finishRefresh()
                    }, 2000
                )
            }
        })
    }
}

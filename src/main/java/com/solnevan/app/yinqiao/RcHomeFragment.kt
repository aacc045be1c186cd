/*
 * Shows a paged list of candidate profiles from the server, with a search field and a filter
 * button. Pull-to-refresh and load-more both go through pullLoad. It posts the page number, the
 * search text and the three shared filter values, then replaces or extends mList and redraws the
 * adapter. onResume counts the filters that are set, updates the badge and starts a refresh, so
 * coming back to this screen reloads page one. Tapping a row opens the detail screen with that
 * row's id.
 */
package com.solnevan.app.yinqiao

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseFragment
import com.caltezo.bean.RcChildBean
import com.caltezo.bean.RcListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import com.solnevan.app.yinqiao.activity.ChoiceActivity
import com.solnevan.app.yinqiao.activity.JobDetailsActivity
import com.solnevan.app.yinqiao.activity.SearchPersonListActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_rc_home.*

import java.util.ArrayList
import java.util.HashMap

class RcHomeFragment : BaseFragment() {
    /** 人才列表*/
    private var mList: ArrayList<RcChildBean> = arrayListOf()
    /**
     * Set in initAdapter, which initView runs before autoRefresh, because pullLoad's callback uses
     * it.
     */
    private lateinit var adapter: MultiLayoutRecyclerAdapter<RcChildBean>

    /** 页数*/
    private var pageNo: Int = 1

    /**
     * The filter values live in the companion, so they outlive any single fragment instance; an
     * empty string means the filter is off, and it is still sent as an empty field.
     */
    companion object {
        @JvmStatic
        var xl: String = "" //学历
        @JvmStatic
        var jy: String = "" //经验
        @JvmStatic
        var address: String = "" //城市
    }


    override fun getResourceId(): Int {
        return R.layout.fragment_rc_home
    }

    override fun initView() {
        btbv.setBgColor(R.color.color_00000000)
        btbv.backImg.visibility = View.GONE
        btbv.visibility = View.INVISIBLE
        initListener()
        initAdapter()
        srl.autoRefresh()
        search_rc.setOnClickListener {
            startActivity(SearchPersonListActivity::class.java, null)
        }
    }

    private fun initListener() { //筛选跳转
        ll_sx.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("choiceOne", "2")
            startActivity(ChoiceActivity::class.java, bundle)
        }

        //刷新加载更多
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before pullLoad reads it, so the request asks for the
                // next page and appends the rows; the spinner closes after a fixed 2000 ms whether
                // or not the response has come back.
                pageNo++
                pullLoad(false)
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Back to page one; pullLoad(true) clears mList before adding the new rows.
                pageNo = 1
                pullLoad(true)
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        //用户行为埋点
        pageAddBuriedPoint("1", "3", "1", "")

        //筛选数字展示
        var i = 0
        if (!TextUtils.isEmpty(xl)) {
            i++
        }
        if (!TextUtils.isEmpty(jy)) {
            i++
        }
        if (!TextUtils.isEmpty(address)) {
            i++
        }

        if (i == 0) {
            context?.let {
                val color = ContextCompat.getColor(it, R.color.color_666666)
                iv_filter.setColorFilter(color)
            }
            tv_sx.text = "无"
            context?.let {
                val color = ContextCompat.getColor(it, R.color.color_666666)
                tv_sx.setTextColor(color)
            }

        } else {
            context?.let {
                val color = ContextCompat.getColor(it, R.color.white)
                iv_filter.setColorFilter(color)
            }
            context?.let {
                val color = ContextCompat.getColor(it, R.color.white)
                tv_sx.setTextColor(color)
            }
            tv_sx.text = i.toString()
        }


        // Reloads page one on every resume, so changed filters take effect.
        srl.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        //用户行为埋点
        pageModBuriedPoint("")
    }

    /** 获取数据*/
    private fun pullLoad(refresh: Boolean) {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        // Page size is fixed at 10; the name filter is whatever search_rc holds at the moment of
        // the call.
        map["pageSize"] = 10
        map["location"] = address
        map["name"] = search_rc.text.toString()
        map["highestDegree"] = xl //学历
        map["yearClaims"] = jy //经验

        //请求
        val mRequestBody = DataUtils.initUtils().dataPostBody(map)
        val listAll = RetrofitUtils.getInstance().getRcList(mRequestBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(listAll, object : ResultCallBack<HttpReslut<RcListBean>>() {
            override fun returnBody(result: HttpReslut<RcListBean>) {
                // Only a "SUCCESS" code touches the list; any other code shows result.msg and
                // leaves mList as it was.
                if ("SUCCESS" == result.code) {
                    if (refresh) {
                        mList.clear()
                        mList.addAll(result.data.list)
                    } else {
                        mList.addAll(result.data.list)

                    }
                    adapter.notifyDataSetChanged()
                    // The empty view replaces the list whenever mList has no rows, for example
                    // when a refresh returns zero items.
                    if (mList.size == 0) { //空view的显隐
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
        }, true)
    }


    private fun initAdapter() {
        adapter = object :
            MultiLayoutRecyclerAdapter<RcChildBean>(
                R.layout.item_rc_home, mContext, mList
            ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: RcChildBean,
                realPosition: Int
            ) {

                // Glide is bound to this fragment's lifecycle, so pending image loads are dropped
                // when the fragment is destroyed.
                Glide.with(this@RcHomeFragment)
                    .asBitmap()
                    .load(data.image)
                    .into(holder.getView<ImageView>(R.id.civ))

                holder.setViewText(R.id.tv_name, data.name)

                val sex = data.sex
                // Only sex == 1 gets the nan icon; every other value gets the nv icon.
                if (sex == 1) {
                    holder.getView<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.nan)
                } else {
                    holder.getView<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.nv)
                }
                holder.setViewText(R.id.tv_job, data.positionDesiredName)//期望职位

                // Joins the optional parts with " · ". With yearClaimsTimeStr "3年", a degree code
                // and age "25", the result is "3年 · degree · salary · 25岁"; the salary part is
                // always present.
                var s = ""
                if (!data.yearClaimsTimeStr.isNullOrEmpty()) { //工作年限
                    s += data.yearClaimsTimeStr + " · "
                }
                if (!data.highestDegree.isNullOrEmpty()) { //学历
                    // A non-numeric highestDegree makes toInt throw NumberFormatException.
                    s += com.caltezo.utils.StringUtils.getDegree(data.highestDegree.toInt()) + " · "
                }
                s += com.caltezo.utils.StringUtils.formatPrice(
                    data.positionSalaryMin,
                    data.positionSalaryMax
                ) //薪水

                if (!data.age.isNullOrEmpty()) {
                    s += " · " + data.age + "岁"
                } //年龄
                holder.setViewText(R.id.tv_demand, s)

                holder.setViewText(R.id.tv_xq, data.personalIntroduce)//个人简介
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(bean: Any?, position: Int) {
                val bundle = Bundle()
                // The id is read from mList at the clicked position, not from bean, and passed as
                // a string under "id".
                bundle.putString("id", mList[position].id.toString()) //id
                startActivity(JobDetailsActivity::class.java, bundle)
            }

        })
    }

    /**
     * Maps the codes "0" to "6" to degree labels; "0" and any unknown code both give "不限".
     */
    private fun getDegree(degreeClaims: String): String {
        var s1 = ""
        if ("0" == degreeClaims) {
            s1 = "不限"
        } else if ("1" == degreeClaims) {
            s1 = "初中及以下"
        } else if ("2" == degreeClaims) {
            s1 = "高中"
        } else if ("3" == degreeClaims) {
            s1 = "大专"
        } else if ("4" == degreeClaims) {
            s1 = "本科"
        } else if ("5" == degreeClaims) {
            s1 = "硕士"
        } else if ("6" == degreeClaims) {
            s1 = "博士"
        } else {
            s1 = "不限"
        }
        return s1
    }
}

/*
 * Shows a company's job positions as a filterable list, with a row of status tabs above it. Each
 * resume fetches the degree lookup list, then the work-experience lookup list, and only then the
 * positions. This order lets row binding turn each post's degreeClaims and yearClaims ids into
 * names. Tab taps write the recruitersStatus and isAuth fields that getData sends as request
 * parameters, and getData also runs after a successful delete. The list adapter renders from
 * msAddressList, which every load clears and refills in place.
 */
package com.solnevan.app.yinqiao.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyPosBean
import com.caltezo.bean.CompanyPosBeans
import com.caltezo.bean.SxGzjyListBean
import com.caltezo.bean.SxxLListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.StringUtils
import com.caltezo.view.titlebar.TitleBar
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_glzw.*

class GlzwActivity : BaseActivity() {
    // Built once in initView. getData calls notifyDataSetChanged on it, so initView must run
    // before any position response arrives.
    private lateinit var mAdapter: MultiLayoutRecyclerAdapter<CompanyPosBeans>
    // Assigned in initTitle and also used inside the tab click listener, which redraws the tabs
    // after the selection flags change.
    lateinit var vgUtil: VGUtil
    // Tab models. Their isSelect flags decide which tab is drawn dark and bold, and the click
    // listener leaves exactly one of them true.
    var mTitles: ArrayList<TitleBar> = ArrayList<TitleBar>()
    // Backing list handed to mAdapter. It is never replaced, only cleared and refilled, so the
    // adapter keeps reading the current rows.
    private var msAddressList: ArrayList<CompanyPosBeans> = ArrayList<CompanyPosBeans>()
    // Filter values sent by getData. Both start empty, which is what the "全部" tab sets, so the
    // first load matches the tab selected at start.
    var recruitersStatus: String = ""
    var isAuth = ""

    // Lookup tables filled by getYearClaims and getDegreeList and read on every row bind. A row
    // whose id has no match shows an empty name in that slot.
    var yearClaimsList = ArrayList<SxGzjyListBean>()
    var degreeList = ArrayList<SxxLListBean>()

    override fun initView() {
        tv_title.setBarTitle("岗位管理")
        tv_title.setOnClickListener { finish() }
        initTitle()

        // Uses one row layout. Binding wires the open and delete actions, then fills in the title,
        // salary, requirement line and status label.
        mAdapter = object : MultiLayoutRecyclerAdapter<CompanyPosBeans>(
            R.layout.view_glzw,
            this,
            msAddressList
        ) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder, data: CompanyPosBeans, realPosition: Int) {
                holder.getView<LinearLayout>(R.id.ll).setOnClickListener {
                    var bundle = Bundle()
                    // The detail screen receives the position id as a string under the key "id".
                    bundle.putString("id", data.id.toString())
                    startActivity(GwDetailActivity::class.java, bundle)
                }

                holder.getView<TextView>(R.id.tv_del).setOnClickListener {
                    // Deletion is sent at once, with no confirmation. The list refreshes only when
                    // the server answers SUCCESS.
                    del(data.id.toString())
                }
                holder.setViewText(R.id.tv_title, data.companyPost)

                var degreeName = ""
                var yearClaimsName = ""
                // Linear scan with no break, so if two entries share an id, the last one wins.
                yearClaimsList.forEach({
                    if (it.id == data.yearClaims) {
                        yearClaimsName = it.yearClaimsName
                    }
                })


                // Missing salary bounds are replaced with "0" before formatting.
                var salary = StringUtils.getPrice(
                    data.companyPostSalaryMin ?: "0",
                    data.companyPostSalaryMax?: "0"
                )
                // When getPrice yields "面议", the text is shown bare. Otherwise the unit is
                // appended in parentheses: salaryType, or "月薪" when salaryType is null or empty. A
                // salaryType of "日薪" gives "<price>(日薪)".
                if ("面议" != salary) {
                    var unit = if (TextUtils.isEmpty(data.salaryType)) "月薪" else data.salaryType
                    salary = "$salary($unit)"
                }

                holder.setViewText(R.id.tv_salary, salary)
                degreeList.forEach({
                    if (it.id == data.degreeClaims) {
                        degreeName = it.degreeName
                    }
                })

                // Three parts joined by "|". An unmatched experience id leaves the first part
                // empty, so the text then starts with "|".
                holder.setViewText(
                    R.id.tv_info,
                    "$yearClaimsName|$degreeName|${data.location}"
                )
                // Branches are tried in order, and the first match sets the label and color.
                // isAuth 0 splits on errorContent: empty gives "待提交", non-empty gives "未通过".
                // isAuth 2, 3 and 4 are further split by recruitersStatus 1 or 0, while 1, -1 and
                // 5 ignore recruitersStatus. A combination no branch covers, such as isAuth 2 with
                // recruitersStatus 2, leaves tv_process untouched.
                if (data.isAuth == 0 && TextUtils.isEmpty(data.errorContent)) {
                    holder.setViewText(R.id.tv_process, "待提交")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#3B97FF"))
                } else if (data.isAuth == 1) {
                    holder.setViewText(R.id.tv_process, "审核中")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#FF6442"))
                } else if (data.isAuth == 0 && !TextUtils.isEmpty(data.errorContent)) {
                    holder.setViewText(R.id.tv_process, "未通过")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#FF6442"))
                } else if (data.recruitersStatus == 1 && data.isAuth == 2) {
                    holder.setViewText(R.id.tv_process, "招聘中")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#37C2BB"))
                } else if (data.recruitersStatus == 0 && data.isAuth == 2) {
                    holder.setViewText(R.id.tv_process, "已停招")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#999999"))
                } else if (data.isAuth == 3 && data.recruitersStatus == 0) {
                    holder.setViewText(R.id.tv_process, "变更中/停招")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#999999"))
                } else if (data.recruitersStatus == 0 && data.isAuth == 4) {
                    holder.setViewText(R.id.tv_process, "变更未通过/停招")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#FF6442"))
                } else if (data.recruitersStatus == 1 && data.isAuth == 3) {
                    holder.setViewText(R.id.tv_process, "变更中/招聘中")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#37C2BB"))
                } else if (data.isAuth == 4 && data.recruitersStatus == 1) {
                    holder.setViewText(R.id.tv_process, "变更未通过/招聘中")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#FF6442"))
                } else if (data.isAuth == -1) {
                    holder.setViewText(R.id.tv_process, "暂存")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#FF6442"))
                } else if (data.isAuth == 5) {
                    holder.setViewText(R.id.tv_process, "已下架")
                    holder.getView<TextView>(R.id.tv_process)
                        .setTextColor(Color.parseColor("#FF6442"))
                }
            }
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@GlzwActivity)
        }
        recyclerView.adapter = mAdapter

        //新岗位
        push_gw.setOnClickListener {
            // Opens the add screen. A position added there appears once onResume reloads the list
            // on return.
            startActivity(AddBaseInfoActivity::class.java)
        }

        // Page tracking call made in initView; onDestroy makes the matching pageModBuriedPoint
        // call.
        pageAddBuriedPoint("1","2","1","")
    }

    override fun layoutId(): Int {
        return R.layout.activity_glzw
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint("")
    }

    // Sends the position id as the only body parameter. On SUCCESS it reloads with the current
    // tab's filters, so the deleted row goes away without a tab change. On any other code it shows
    // the server message.
    fun del(id: String) {
        var params = HashMap<String, Any>()
        params["id"] = id
        HttpUtils.initUtils()
            .method(
                RetrofitUtils.getInstance().deleteCompanyPosition(DataUtils.initUtils().dataPostBody(params)),
                object : ResultCallBack<HttpReslut<String>>() {
                    override fun returnBody(data: HttpReslut<String>) {
                        if ("SUCCESS" == data.code) {
                            getData()
                        } else {
                            ToastUtils.showShort(data.msg)
                        }
                    }
                },
                false
            )
    }


    // loads degrees, then work-experience options, then the position list
    override fun onResume() {
        super.onResume()
        getDegreeList()
    }

    // Second step of the resume chain. On SUCCESS it replaces yearClaimsList and then calls
    // getData. On failure only a toast appears, and the positions are not fetched.
    private fun getYearClaims() {
        val params = HashMap<String, Any>()
        HttpUtils.initUtils()
            .method(
                RetrofitUtils.getInstance().getSxGzjy(DataUtils.initUtils().dataPostBody(params)),
                object : ResultCallBack<HttpReslut<List<SxGzjyListBean>>>() {
                    override fun returnBody(result: HttpReslut<List<SxGzjyListBean>>) {
                        if ("SUCCESS" == result.code) {
                            yearClaimsList.clear()
                            yearClaimsList.addAll(result.data)
                            getData()
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            )
    }

    // First step of the resume chain. On SUCCESS it replaces degreeList and moves on to
    // getYearClaims. A failed response stops the chain, so neither the experience list nor the
    // positions reload.
    private fun getDegreeList() {
        val params = HashMap<String, Any>()
        HttpUtils.initUtils()
            .method(
                RetrofitUtils.getInstance().getSxXl(DataUtils.initUtils().dataPostBody(params)),
                object : ResultCallBack<HttpReslut<List<SxxLListBean>>>() {
                    override fun returnBody(data: HttpReslut<List<SxxLListBean>>) {
                        if ("SUCCESS" == data.code) {
                            degreeList.clear()
                            degreeList.addAll(data.data)
                            getYearClaims()
                        } else {
                            ToastUtils.showShort(data.msg)
                        }
                    }
                },
                false
            )
    }

    // Sends the current recruitersStatus and isAuth strings as they are, including empty ones.
    fun getData() {
        val params = HashMap<String, Any>()
        params["recruitersStatus"] = recruitersStatus
        params["isAuth"] = isAuth
        HttpUtils.initUtils()
            .method(
                RetrofitUtils.getInstance().getCompanyList(DataUtils.initUtils().dataPostBody(params)),
                object : ResultCallBack<HttpReslut<CompanyPosBean>>() {
                    override fun returnBody(data: HttpReslut<CompanyPosBean>) {
                        if ("SUCCESS" == data.code) {
                            // The refill happens before notifyDataSetChanged, so rebinding reads
                            // the new rows together with whatever lookup lists are loaded at that
                            // moment.
                            msAddressList.clear()
                            msAddressList.addAll(data.data.list)
                            mAdapter.notifyDataSetChanged()

                            // An empty result hides the list and shows vEmpty; any rows reverse
                            // this.
                            if (msAddressList.size == 0) {
                                vEmpty.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            } else {
                                vEmpty.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                            }

                        } else {
                            ToastUtils.showShort(data.msg)
                        }
                    }
                },
                true
            )
    }

    // Builds nine tabs with distinct titleIds ("" and "1" to "8"), with "全部" selected at start.
    // They are bound into ll_list through VGUtil.
    private fun initTitle() {
        mTitles.clear()
        mTitles.add(TitleBar("全部", "", true))
        mTitles.add(TitleBar("招聘中", "1", false))
        mTitles.add(TitleBar("已停招", "2", false))
        mTitles.add(TitleBar("暂存", "7", false))
        mTitles.add(TitleBar("审核中", "3", false))
        mTitles.add(TitleBar("待提交/未通过", "4", false))
        mTitles.add(TitleBar("变更中", "5", false))
        mTitles.add(TitleBar("变更未通过", "6", false))
        mTitles.add(TitleBar("已下架", "8", false))

        vgUtil =
            VGUtil.Builder()
                .setParent(ll_list)//放在哪里
                //放什么
                .setAdapter(object : SingleAdapter<TitleBar>(
                    this@GlzwActivity,
                    mTitles,
                    R.layout.view_zph_titles
                ) {
                    override fun onBindViewHolder(
                        parent: ViewGroup?,
                        viewHolder: ViewHolder,
                        titleBar: TitleBar,
                        i: Int
                    ) {
                        // Looks up tv_title through the R class of com.ixmetro.commonlibrary, not
                        // the app's own R.
                        val tv: TextView = viewHolder.getView(com.ixmetro.commonlibrary.R.id.tv_title)
                        tv.text = titleBar.title
                        // The selected tab uses color_333333 and fake bold; the others use
                        // color_999999 at normal weight.
                        if (titleBar.isSelect) {
                            tv.setTextColor(
                                ContextCompat.getColor(mContext, R.color.color_333333)
                            )
                            tv.paint.isFakeBoldText = true
                        } else {
                            tv.setTextColor(
                                ContextCompat.getColor(mContext, R.color.color_999999)
                            )
                            tv.paint.isFakeBoldText = false
                        }

                        // The filter is picked by matching the tab's title text in the when, while
                        // selection is matched by titleId. Tapping "变更中" sets recruitersStatus to
                        // "" and isAuth to "3", the isAuth value that rows label as "变更中/停招" or
                        // "变更中/招聘中".
                        viewHolder.itemView.setOnClickListener {
                            for (mTitle in mTitles) {
                                if (mTitle.titleId == titleBar.titleId) {
                                    when (mTitle.title) {
                                        "已停招" -> {
                                            recruitersStatus = "0"
                                            isAuth = "2"
                                        }
                                        "招聘中" -> {
                                            recruitersStatus = "1"
                                            isAuth = "2"
                                        }
                                        "审核中" -> {
                                            recruitersStatus = ""
                                            isAuth = "1"
                                        }
                                        "待提交/未通过" -> {
                                            recruitersStatus = ""
                                            isAuth = "0"
                                        }
                                        "变更中" -> {
                                            recruitersStatus = ""
                                            isAuth = "3"
                                        }
                                        "变更未通过" -> {
                                            recruitersStatus = ""
                                            isAuth = "4"
                                        }
                                        "已下架" -> {
                                            recruitersStatus = ""
                                            isAuth = "5"
                                        }
                                        "全部" -> {
                                            recruitersStatus = ""
                                            isAuth = ""
                                        }
                                        "暂存" -> {
                                            recruitersStatus = ""
                                            isAuth = "-1"
                                        }
                                    }
                                }
                                // Runs for every tab, so the tapped tab becomes the only selected
                                // one and the previous selection is cleared.
                                mTitle.isSelect = mTitle.titleId == titleBar.titleId
                            }

                            // The tabs are redrawn first so the new selection shows, then the list
                            // reloads with the filter just set.
                            vgUtil.refreshUI()
                            getData()
                        }
                    }
                }).build()
        // Renders the tabs into ll_list; until this runs, no tab is shown.
        vgUtil.bind()
    }
}

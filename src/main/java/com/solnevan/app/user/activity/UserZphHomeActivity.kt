/*
 * Shows a screen of recruitment fairs: a banner of cover images, three tabs that filter by
 * appointment state, a search box and a paged list loaded from the server into a pull-to-refresh
 * layout. Every load goes through the refresh layout's listener into pullLoad. pullLoad posts the
 * page number, search text and tab filter, then replaces or appends rows in mList, the list the
 * RecyclerView adapter renders. The fields page, refresh, total and isAppoint are shared by the
 * tab clicks, the search button, the listener and the response handler. Each load also creates a
 * visit record, whose id and start time are kept so that onDestroy can report how long the screen
 * was open.
 */
package com.solnevan.app.user.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.ImageBean
import com.caltezo.bean.RecordBean
import com.caltezo.bean.ZphChildBean
import com.caltezo.bean.ZphListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.view.BackTitleBarView
import com.caltezo.view.EmptyView
import com.caltezo.view.titlebar.TitleBar
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.androidx.XBanner

class UserZphHomeActivity : BaseActivity() {
    /**
     * Start time in milliseconds of the current visit record, set when addRecordInfo succeeds and
     * read by updateRecordInfo.
     */
    var time = 0L
    /**
     * initAdapter runs before autoRefresh because the refresh it starts ends in pullLoad, which
     * uses the lateinit adapter and would throw if it were not yet assigned.
     */
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.tv_title).setBarTitle("招聘会")
        // Clicking anywhere on the title bar view closes the screen.
        findViewById<BackTitleBarView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initBanner()
        initTitleBar()
        initListener()
        initAdapter()
        findViewById<SmartRefreshLayout>(R.id.srl_zph).autoRefresh()
    }

    override fun layoutId(): Int = R.layout.fragment_zph_home_user
    /**
     * Built in initTitleBar; the tab click listener calls refreshUI on it to redraw the selection.
     */
    private lateinit var vgUtil: VGUtil

    override fun onDestroy() {
        super.onDestroy()
        // Reports the visit length as the screen is destroyed.
        updateRecordInfo()
    }

    /**
     * Turns the milliseconds elapsed since time into whole seconds and posts them with the current
     * record id.
     */
    private fun updateRecordInfo() {
        // An empty pageId means no record was ever created successfully, so there is nothing to
        // update.
        if (pageId.isEmpty()) {
            return
        }
        val timeLength = System.currentTimeMillis() - time
        val map = HashMap<String, Any>()
        map["id"] = pageId
        // Integer division truncates, so 65,500 ms elapsed is sent as 65.
        map["timeLength"] = timeLength / 1000
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateRecordInfo(body)
        HttpUtils.initUtils()
            .method(observable, object : ResultCallBack<HttpReslut<Any>>() {
                override fun returnBody(result: HttpReslut<Any>) {
                    if ("SUCCESS" == result.code) {
                    }
                }
            }, false)
    }

    /**
     * Creates a new visit record on the server, with fixed codes sent as strings. On success the
     * returned id replaces pageId and time restarts. Because every load calls this, the duration
     * reported on destroy covers only the time since the last successful record.
     */
    private fun addRecordInfo() {
        val map = HashMap<String, Any>()
        map["recordType"] = "3"
        map["roleType"] = "1"
        map["pageType"] = "4"
        map["pageCategory"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils()
            .method(observable, object : ResultCallBack<HttpReslut<RecordBean>>() {
                override fun returnBody(result: HttpReslut<RecordBean>) {
                    if ("SUCCESS" == result.code) {
                        val data = result.data
                        // data is asserted non-null, so a SUCCESS response without data would
                        // throw here.
                        pageId = data!!.id
                        time = System.currentTimeMillis()
                    }
                }
            }, false)
    }

    private val images = ArrayList<String>()
    /**
     * Fetches the banner images with an empty request body. On success it hands the response to
     * the banner together with an image loader; on failure it shows the server's message.
     */
    private fun initBanner() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val indexImageList = RetrofitUtils.getInstance().getIndexImageList(body)
        HttpUtils.initUtils()
            .method(indexImageList, object : ResultCallBack<HttpReslut<ImageBean>>() {
                override fun returnBody(result: HttpReslut<ImageBean>) {
                    if ("SUCCESS" == result.code) {
                        findViewById<XBanner>(R.id.xbanner).setData(result.data, null)
                        findViewById<XBanner>(R.id.xbanner).loadImage(object : XBanner.XBannerAdapter {
                            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                                // For each banner position the loader reads that item's cover
                                // image from the same response and loads it with Glide into the
                                // banner's ImageView.
                                val requestBuilder = Glide.with(this@UserZphHomeActivity).load(result.data!!.get(position).coverImage)
                                requestBuilder.into((view as ImageView))
                            }
                        })
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, false)
    }

    /**
     * Tab models for the filter bar; the selected tab's titleId is sent as the isAppoint filter.
     */
    private var mTitles = ArrayList<TitleBar>()
    /**
     * Id of the current visit record; it stays empty until addRecordInfo succeeds.
     */
    var pageId = ""
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ZphChildBean>
    /**
     * Appointment filter sent with each list request: an empty string for the "全部" tab, and "1" or
     * "0" for the other two.
     */
    var isAppoint: String = ""
    private fun initTitleBar() {
        mTitles.clear()
        mTitles.add(TitleBar("全部", "", true))
        mTitles.add(TitleBar("已预约", "1", false))
        mTitles.add(TitleBar("未预约", "0", false))
        vgUtil = VGUtil.Builder()
            .setParent(findViewById<LinearLayout>(R.id.tvsBar))
            .setAdapter(object : SingleAdapter<TitleBar>(this@UserZphHomeActivity, mTitles, R.layout.view_zph_titles) {
                override fun onBindViewHolder(parent: ViewGroup?, holder: ViewHolder, titleBar: TitleBar, position: Int) {
                    val tvTitle: TextView = holder.getView(R.id.tv_title)
                    tvTitle.text = titleBar.title
                    // The selected tab is dark and bold, the others grey and normal weight;
                    // refreshUI re-runs this binding after a click.
                    if (titleBar.isSelect) {
                        tvTitle.setTextColor(ContextCompat.getColor(this@UserZphHomeActivity, R.color.color_333333))
                        tvTitle.paint.isFakeBoldText = true
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(this@UserZphHomeActivity, R.color.color_999999))
                        tvTitle.paint.isFakeBoldText = false
                    }
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Matching by titleId leaves exactly one tab selected, since the three
                            // ids differ. For example, tapping "未预约" selects it, sets isAppoint to
                            // "0" and reloads from page 1 through onRefresh.
                            for (tab in mTitles) {
                                if (tab.titleId == titleBar.titleId) {
                                    tab.isSelect = true
                                } else {
                                    tab.isSelect = false
                                }
                            }
                            isAppoint = mTitles.get(position).titleId
                            vgUtil.refreshUI()
                            findViewById<SmartRefreshLayout>(R.id.srl_zph).autoRefresh()
                        }
                    })
                }

            }).build()
        vgUtil.bind()
    }

    /**
     * Wires the search button and the refresh layout; both paths end in pullLoad.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // page is reset here and set again in onRefresh, so a search always reloads from
                // the first page with the current search text.
                page = 1
                findViewById<SmartRefreshLayout>(R.id.srl_zph).autoRefresh()
            }
        })
        // 刷新或加载
        findViewById<SmartRefreshLayout>(R.id.srl_zph).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Setting refresh to false keeps the rows already shown, and pullLoad appends the
                // next page to them.
                refresh = false
                page++
                pullLoad()
                // The footer is closed after a fixed two seconds, however long the response takes
                // to arrive.
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always starts again from the first page
                refresh = true
                page = 1
                // Load more may have been turned off when the last page was reached, so a refresh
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
     * Total item count the server reports for the current query; it is compared with mList.size to
     * stop paging.
     */
    private var total = 0
    /**
     * True for a refresh, which clears the list before loading; false for load more.
     */
    var refresh: Boolean = true
    private var page: Int = 1
    /**
     * Loads one page for the current page number, search text and tab filter.
     */
    private fun pullLoad() {
        // Each load creates a new visit record; see addRecordInfo.
        addRecordInfo()
        if (refresh) {
            // On refresh the old rows are cleared at once, so the list stays empty while the
            // request is in flight.
            mList.clear()
            adapter.notifyDataSetChanged()
        }

        val map = HashMap<String, Any>()
        map["pageNo"] = page.toString()
        map["jobFairName"] = findViewById<EditText>(R.id.et_search).text.toString().trim()
        map["isAppoint"] = isAppoint
        val body = DataUtils.initUtils().dataPostBody(map)
        val zphList = RetrofitUtils.getInstance().getZphList(body)
        HttpUtils.initUtils()
            .method(zphList, object : ResultCallBack<HttpReslut<ZphListBean>>() {
                override fun returnBody(result: HttpReslut<ZphListBean>) {
                    if ("SUCCESS" == result.code) {
                        val list = result.data!!.list
                        total = result.data!!.total
                        if (list != null && !list.isEmpty()) {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            findViewById<EmptyView>(R.id.vEmpty).visibility = View.GONE
                            // Page 1 replaces the rows again, in case any were added after the
                            // refresh cleared them.
                            if (page == 1) {
                                mList.clear()
                            }
                            mList.addAll(list)
                        } else {
                            // An empty later page keeps the rows already shown; only an empty
                            // first page switches to the empty view.
                            if (page == 1) {
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                                findViewById<EmptyView>(R.id.vEmpty).visibility = View.VISIBLE
                            }
                        }
                        // Stops paging once every item is loaded. With total 25, load more turns
                        // off when mList reaches 25 rows. An empty first page with total 0 also
                        // turns it off, since 0 >= 0.
                        if (mList.size >= total) {
                            findViewById<SmartRefreshLayout>(R.id.srl_zph).setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, false)
    }

    /**
     * Rows shown by the adapter. The adapter is given this same list, so pullLoad changes it in
     * place and then notifies.
     */
    private var mList = ArrayList<ZphChildBean>()
    private fun initAdapter() {
        // Binds one fair row: name, time range, optional address, fair status and registration
        // status.
        adapter = object : MultiLayoutRecyclerAdapter<ZphChildBean>(R.layout.item_zph_home_user, this@UserZphHomeActivity, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, model: ZphChildBean, position: Int) {
                holder?.setViewText(R.id.tv_head, model.jobFairName ?: "")
                // tv_address shows the time range as begin-end, while tv_name carries the address
                // and is hidden when there is none.
                holder?.itemView?.findViewById<TextView>(R.id.tv_address)?.text = model.beginTime + "-" + model.endTime
                if (model.address.isNullOrEmpty()) {
                    holder?.getView<TextView>(R.id.tv_name)?.visibility = View.GONE
                } else {
                    holder?.getView<TextView>(R.id.tv_name)?.visibility = View.VISIBLE
                    holder?.itemView?.findViewById<TextView>(R.id.tv_name)?.text = model.address ?: ""
                }
                // isJobFair 0 shows "not started", 1 shows "in progress", and any other value
                // shows "ended".
                when (model.isJobFair) {
                    0 -> {
                        holder?.getView<TextView>(R.id.tv_type)?.text = "未开始"
                        holder?.getView<TextView>(R.id.tv_type)?.setBackgroundResource(R.drawable.shape_ffcd07_5_bg)
                    }
                    1 -> {

                        holder?.getView<TextView>(R.id.tv_type)?.text = "进行中"
                        holder?.getView<TextView>(R.id.tv_type)?.setBackgroundResource(R.drawable.shape_37c2bb_5_bg)
                    }
                    else -> {

                        holder?.getView<TextView>(R.id.tv_type)?.text = "已结束"
                        holder?.getView<TextView>(R.id.tv_type)?.setBackgroundResource(R.drawable.shape_999999_5_bg)
                    }
                }
                //业务类型 0未报名 1审核中 2已报名
                holder?.getView<TextView>(R.id.tv_isRegist)?.setTextColor(Color.parseColor("#666666"))
                // The text colour is reset to grey just above this switch, so a recycled row that
                // was in state "2" does not keep white text. A null isAppoint falls to the else
                // branch.
                when (model.isAppoint ?: "") {
                    "1" -> {
                        holder?.setViewText(R.id.tv_isRegist, "审核中")
                        holder?.getView<TextView>(R.id.tv_isRegist)?.setBackgroundResource(R.drawable.shape_f9f9f9_5_bg)
                    }
                    "2" -> {
                        holder?.setViewText(R.id.tv_isRegist, "已报名")
                        holder?.getView<TextView>(R.id.tv_isRegist)?.setTextColor(Color.parseColor("#ffffff"))
                        holder?.getView<TextView>(R.id.tv_isRegist)?.setBackgroundResource(R.drawable.shape_37c2bb_5_bg)
                    }
                    else -> {
                        holder?.setViewText(R.id.tv_isRegist, "未报名")
                        holder?.getView<TextView>(R.id.tv_isRegist)?.setBackgroundResource(R.drawable.shape_f9f9f9_5_bg)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@UserZphHomeActivity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A row click reads the fair from mList by position rather than from the passed model. It
        // opens the detail screen with jobFairId and jobFairName as strings.
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(model: Any?, position: Int) {
                val bundle = Bundle()
                bundle.putString("jobFairId", mList.get(position).jobFairId.toString())
                bundle.putString("jobFairName", mList.get(position).jobFairName.toString())
                startActivity(UserZpDetailsActivity::class.java, bundle)
            }
        })
    }
}

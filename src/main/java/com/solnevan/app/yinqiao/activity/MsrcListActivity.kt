/*
 * Shows one page of interview-schedule entries filtered by a status tab, with pull-to-refresh and
 * load-more. A row of six tabs is built from mTitles, and binding the selected tab writes its id
 * into resumeType. A tab tap or any resume triggers a refresh. That calls pullLoad, which posts
 * resumeType to the message-list endpoint and merges the answer into mList, the list the recycler
 * adapter reads. pullLoad touches adapter, so initAdapter must have run before the first refresh
 * fires.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.FaceBean
import com.caltezo.bean.FaceBeanItem
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.titlebar.TitleBar
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_msrc_list.*

class MsrcListActivity : BaseActivity() {
    private lateinit var adapter: MultiLayoutRecyclerAdapter<FaceBeanItem>
    private var total: Int = 0
    private lateinit var vgUtil: VGUtil
    // Shared by reference with the adapter and the network callback, so it is always mutated in
    // place rather than reassigned, or the adapter would keep drawing a stale list.
    private var mList: ArrayList<FaceBeanItem> = ArrayList<FaceBeanItem>()
    private var mTitles = ArrayList<TitleBar>()
    // True for a pull-to-refresh or tab switch, false for load-more; pullLoad reads it to decide
    // whether to empty the list before sending.
    var refresh = true
    private var page = 1
    private var resumeType = "0" //状态,2被邀约，3已接受，4已拒绝，5面试中，6录用，7未通过
    override fun layoutId(): Int {
        return R.layout.activity_msrc_list
    }

    override fun initView() {
        initTitleBar()
        initListener()
        initAdapter()

    }

    // Every return to this screen refetches the current tab, so changes made elsewhere, such as on
    // the detail page, show up here.
    override fun onResume() {
        super.onResume()
        srl_face.autoRefresh()
    }

    private fun initTitleBar() {
        btbvBar.setBarTitle("面试日程").getBackImg().clickWithTrigger { //关闭页面
            AppManager.getAppManager().finishActivity(this)
        }
        // Clearing first keeps the tab list at six entries if this runs again.
        mTitles.clear()
        mTitles.add(TitleBar("已邀请", "2", true))
        mTitles.add(TitleBar("已接受", "3", false))
        mTitles.add(TitleBar("已拒绝", "4", false))
        mTitles.add(TitleBar("面试中", "5", false))
        mTitles.add(TitleBar("已录用", "6", false))
        mTitles.add(TitleBar("未通过", "7", false))
        val parent = findViewById<LinearLayout>(R.id.tvsBar)
        // Only the first tab starts selected, so the first bind sets resumeType to "2" before any
        // request is sent.
        vgUtil = VGUtil.Builder()
            .setParent(parent)
            .setAdapter(object : SingleAdapter<TitleBar>(this, mTitles, R.layout.view_zph_titles) {
                public override fun onBindViewHolder(parent: ViewGroup?, viewHolder: ViewHolder, titleBar: TitleBar, position: Int) {
                    var mTvEnterIt = viewHolder.getView<TextView>(com.ixmetro.commonlibrary.R.id.tv_title)
                    mTvEnterIt.setText(titleBar.title)
                    if (titleBar.isSelect) {
                        mTvEnterIt.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        mTvEnterIt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        mTvEnterIt.paint.isFakeBoldText = true
                        // Binding is the only place the filter is taken from the tabs, so
                        // resumeType follows whichever bar was last drawn as selected.
                        resumeType = titleBar.titleId
                    } else {
                        mTvEnterIt.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                        mTvEnterIt.paint.isFakeBoldText = false
                        mTvEnterIt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    }
                    // The tap hides both the list and the empty view, so neither the old tab's
                    // rows nor its empty state shows while the new answer loads.
                    viewHolder.itemView.setOnClickListener { //切换标题选中的样式
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                        // Exactly one bar ends up selected: the one whose titleId matches the
                        // tapped bar.
                        for (bar in mTitles) {
                            bar.isSelect = bar.titleId == titleBar.titleId
                        }
                        // This rebind must come before autoRefresh, because the rebind is what
                        // moves resumeType to the tapped tab. Reversing the two would fetch the
                        // previous tab's data.
                        vgUtil.refreshUI()
                        srl_face.autoRefresh()
                    }
                }
            })
            .build()
        vgUtil.bind()
        pageAddBuriedPoint("1","2","1","")

    }

    /**
     * 页面埋点
     */
    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint("")
    }


    private fun initListener() {
        srl_face.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh = true
                page = 1
                pullLoad()
                // The spinner is closed after a fixed two seconds whatever the network does, so a
                // slow answer can still arrive after the spinner is gone.
                refreshLayout.layout.postDelayed({ refreshLayout.finishRefresh() }, 2000)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refresh = false
                page++
                pullLoad()
                refreshLayout.layout.postDelayed({ refreshLayout.finishLoadMore() }, 2000)
            }
        })
    }

    private fun pullLoad() {
        // The list is emptied and redrawn at once, before the request, so the rows of a previous
        // tab never sit under a new tab title.
        if (refresh) {
            mList.clear()
            adapter.notifyDataSetChanged()
        }
        // The map keeps the resumeType sent with this request. The callback compares it with the
        // live field: for example, a request sent for "3" answered after a switch to "5" gives "3"
        // != "5" and is dropped.
        val map: HashMap<String, String> = HashMap()
        map["messageType"] = "1"
        map["isToday"] = "3"
        map["resumeType"] = resumeType
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getPersonalMessageList(body)
        HttpUtils.initUtils().method(
            observable,
            object : ResultCallBack<HttpReslut<FaceBean>>() {
                public override fun returnBody(result: HttpReslut<FaceBean>) {
                    // A late answer for a tab the user has since left is dropped.
                    if (map["resumeType"] != resumeType) return
                    // Any code other than SUCCESS leaves the list untouched and only shows the
                    // server message.
                    if (result.code == "SUCCESS") {
                        if (result.data != null && result.data.isNotEmpty()) {
                            vEmpty.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            // On the first page the list is cleared again here, so a response
                            // replaces rather than appends even if rows were added since the
                            // pre-request clear.
                            if (page == 1) {
                                mList.clear()
                            }
                            mList.addAll(result.data)
                            if (mList.size >= total) {
                                srl_face.setEnableLoadMore(false)
                            } else {
                                page++
                            }
                        } else {
                            // An empty answer shows the empty view only for page 1; on later pages
                            // the rows already loaded stay visible.
                            if (page == 1) {
                                vEmpty.visibility = View.VISIBLE
                                recyclerView.visibility = View.INVISIBLE
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } else ToastUtils.showShort(result.msg)
                }
            }, false
        )
    }

    private fun initAdapter() {
        // The adapter is built over mList itself, so every clear or addAll in pullLoad shows up
        // after notifyDataSetChanged.
        adapter = object : MultiLayoutRecyclerAdapter<FaceBeanItem>(R.layout.item_ms_rc, this, mList) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: FaceBeanItem,
                realPosition: Int
            ) {
                holder.setViewText(com.ixmetro.commonlibrary.R.id.tv_name, data.name)
                holder.setViewText(R.id.tv_sub_title, "岗位：" + data.companyPositionName)
                holder.setViewText(R.id.tv_sub_time, data.updateTime)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any?> {
            override fun adapterItemClick(o: Any?, position: Int) {
                // The bounds check guards against a tap landing while a refresh has just emptied
                // mList.
                if (position < mList.size) {
                    val bundle = Bundle()
                    // The detail screen receives the status filter together with the tapped entry,
                    // so it knows which tab the entry came from.
                    bundle.putString("resumeType", resumeType)
                    bundle.putSerializable("bean", mList[position])
                    startActivity(MsrcDetailActivity::class.java, bundle)
                }
            }
        })
    }


}

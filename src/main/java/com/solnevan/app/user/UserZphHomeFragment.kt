/*
 * Shows a banner, a row of three filter titles and a paged list with pull-to-refresh and
 * load-more, each loaded by POST requests through the shared network helpers. initView wires
 * everything and ends with autoRefresh, which goes through onRefresh into pullLoad; title clicks
 * and the search icon take the same path. pullLoad reads the shared fields page, refresh and
 * isAppoint, then appends the response to mList. Each pullLoad also posts a record through
 * addRecordInfo, whose reply sets pageId and time; onDestroy then reports the elapsed seconds
 * through updateRecordInfo.
 */
package com.solnevan.app.user

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseFragment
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
import com.caltezo.view.titlebar.TitleBar
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.solnevan.app.R
import com.solnevan.app.user.activity.UserZpDetailsActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.androidx.XBanner

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_zph_home_user.*

class UserZphHomeFragment : BaseFragment() {

    override fun getResourceId() = R.layout.fragment_zph_home_user

    // pullLoad only clears and appends to this list and never replaces it, and the item click
    // listener reads it by position.
    private var mList = ArrayList<ZphChildBean>()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ZphChildBean>

    // initAdapter runs before autoRefresh because the refresh reaches pullLoad, which uses the
    // lateinit adapter.
    override fun initView() {
        initBanner()
        initTitleBar()
        initListener()
        initAdapter()

        srl_zph.autoRefresh()
    }

    // Both are set only when an addRecordInfo reply succeeds; until then pageId stays empty and
    // updateRecordInfo sends nothing.
    var time = 0L
    var pageId = ""
    override fun onDestroy() {
        super.onDestroy()
        updateRecordInfo()
    }

    // The duration is sent in whole seconds, because Long division truncates: time set at 10,000
    // ms and destroy at 75,500 ms gives 65,500 ms, sent as 65. The reply is not acted on.
    private fun updateRecordInfo() {
        if (pageId.isEmpty()) {
            return
        }
        val timeLength = System.currentTimeMillis() - time
        val params = HashMap<String?, Any?>()
        params["id"] = pageId
        params["timeLength"] = timeLength / 1000
        val body = DataUtils.initUtils().dataPostBody(params)
        val observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().updateRecordInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {

                }
            }
        }, false)
    }

    // pullLoad calls this on every refresh and load-more, so each success overwrites pageId and
    // time and only the latest record's duration gets reported. The data!! throws if a success
    // reply has no data.
    private fun addRecordInfo() {
        val params = HashMap<String?, Any?>()
        params["recordType"] = "3"
        params["roleType"] = "1"
        params["pageType"] = "4"
        params["pageCategory"] = "1"
        val body = DataUtils.initUtils().dataPostBody(params)
        val observable: Observable<HttpReslut<RecordBean>> = RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<RecordBean>>() {
            override fun returnBody(result: HttpReslut<RecordBean>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    pageId = data!!.id
                    time = System.currentTimeMillis()
                }
            }
        }, false)
    }

    // The request has no parameters; on success the banner gets the list and a loader that picks
    // the image by position.
    private fun initBanner() {
        val params = HashMap<String?, Any?>()
        val body = DataUtils.initUtils().dataPostBody(params)
        val observable: Observable<HttpReslut<ImageBean>> = RetrofitUtils.getInstance().getIndexImageList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ImageBean>>() {
            override fun returnBody(result: HttpReslut<ImageBean>) {
                if ("SUCCESS" == result.code) {

                    xbanner.setData(result.data, null)
                    xbanner.loadImage(object : XBanner.XBannerAdapter {
                        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                            // The let skips loading when the fragment has no context.
                            context?.let {
                                Glide.with(it).load(result.data!!.get(position).coverImage).into((view) as ImageView)
                            }
                        }
                    })


                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    internal lateinit var vgUtil: VGUtil
    internal var mTitles = ArrayList<TitleBar>()
    // Clearing first keeps exactly three titles; the first has titleId "" and starts selected,
    // matching the initial isAppoint.
    private fun initTitleBar() {
        mTitles.clear()
        mTitles.add(TitleBar("全部", "",true))
        mTitles.add(TitleBar("已预约", "1", false))
        mTitles.add(TitleBar("未预约", "0", false))

        vgUtil = VGUtil.Builder()
            .setParent(tvsBar)
            .setAdapter(object : SingleAdapter<TitleBar>(mContext, mTitles, R.layout.view_zph_titles) {
                override fun onBindViewHolder(parent: ViewGroup?, viewHolder: ViewHolder, titleBar: TitleBar, position: Int) {
                    val itemTitle = viewHolder.getView<TextView>(com.ixmetro.commonlibrary.R.id.tv_title)
                    itemTitle.text = titleBar.title

                    if (titleBar.isSelect){
                        itemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        itemTitle.paint.isFakeBoldText = true
                    }else {
                        itemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                        itemTitle.paint.isFakeBoldText = false
                    }

                    // A click selects only the title whose titleId matches, stores that id as the
                    // filter, redraws the row and reloads from page 1 through onRefresh.
                    viewHolder.itemView.setOnClickListener {
                        mTitles.forEach {
                            it.isSelect = it.titleId==titleBar.titleId
                        }
                        isAppoint = mTitles[position].titleId
                        vgUtil.refreshUI()
                        srl_zph.autoRefresh()
                    }
                }
            }).build()
        vgUtil.bind()
    }

    // Sent as the list filter; "" matches the initially selected first title.
    var isAppoint = ""
    private fun initListener() {
        iv_search.setOnClickListener {
            // onRefresh sets page to 1 again, so this assignment only matters before the refresh
            // begins.
            page = 1
            srl_zph.autoRefresh()
        }
        srl_zph.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // a refresh starts over from the first page
                refresh = true
                page = 1
                // pullLoad may have turned load-more off once every entry was loaded, so a refresh
                // turns it back on.
                refreshLayout.setEnableLoadMore(true)
                pullLoad()
                // The spinner stops after a fixed 2000 ms, whether or not the response has
                // arrived.
                refreshLayout.layout.postDelayed({ refreshLayout.finishRefresh() }, 2000)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refresh = false
                // The page number is raised before the request, so it names the page being asked
                // for.
                page += 1
                pullLoad()
                refreshLayout.layout.postDelayed({ refreshLayout.finishLoadMore() }, 2000)
            }
        })
    }

    // Chooses in pullLoad between clearing the list first (refresh) and appending to it
    // (load-more).
    var refresh = true
    private var page = 1
    private var total = 0
    private fun pullLoad() {
        addRecordInfo()
        if (refresh){
            // Clearing before the request makes the old entries disappear at once, and the
            // response then fills an empty list.
            mList.clear()
            adapter.notifyDataSetChanged()
        }
        val params = HashMap<String?, Any?>()
        params["pageNo"] = page.toString()
        params["jobFairName"] = et_search.text.toString().trim()
        params["isAppoint"] = isAppoint

        val body = DataUtils.initUtils().dataPostBody(params)
        val observable: Observable<HttpReslut<ZphListBean>> = RetrofitUtils.getInstance().getZphList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZphListBean>>() {
            override fun returnBody(result: HttpReslut<ZphListBean>) {
                if ("SUCCESS" == result.code) {
                    val list = result.data!!.list
                    total = result.data!!.total
                    mList.addAll(list)
                    // If each page holds 10 entries and total is 25, the third load brings mList
                    // to 25, so 25 >= 25 turns load-more off; a total of 0 turns it off after the
                    // first load.
                    if (mList.size>=total){
                        srl_zph.setEnableLoadMore(false)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<ZphChildBean>(R.layout.item_zph_home_user, mContext, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: ZphChildBean, realPosition: Int) {
                holder!!.itemView.findViewById<TextView>(R.id.tv_JobFairName).text = data.jobFairName
                // The time cell shows beginTime and endTime joined by a hyphen.
                holder.itemView.findViewById<TextView>(R.id.tv_JobFairTime).text = "${data.beginTime}-${data.endTime}"
                holder.itemView.findViewById<TextView>(R.id.tv_JobFairAddress).text = data.address
                // Only 0, 1 and 2 set the status text; any other value leaves the text from the
                // layout or the row's previous binding.
                when(data.isJobFair){
                    0 -> holder.setViewText(R.id.tv_zph_type,"未开始")
                    1 -> holder.setViewText(R.id.tv_zph_type,"已开始")
                    2 -> holder.setViewText(R.id.tv_zph_type,"已结束")
                }
                // Only the strings "0" and "1" set this text; any other value leaves it unchanged.
                when(data.isAppoint){
                    "0" -> holder.setViewText(R.id.tv_takeType,"未预约")
                    "1" -> holder.setViewText(R.id.tv_takeType,"已预约")
                }

            }

        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        // The item argument is not used; the entry is read from mList at the given position.
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(item: Any?, position: Int) {
                val bundle = Bundle()
                // position is taken as an index into mList, the list the adapter shows.
                bundle.putString("jobFairId", mList[position].jobFairId.toString())
                bundle.putString("jobFairName", mList[position].jobFairName.toString())
                startActivity(UserZpDetailsActivity::class.java, bundle)
            }
        })
    }

}

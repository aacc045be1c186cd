/*
 * Shows a paged, searchable list of job fairs, with a row of tabs that filters by sign-up status.
 * initView builds the tabs, the listeners and the adapter, then starts a refresh. A refresh resets
 * page to 1 and calls pullLoad. pullLoad posts the page number, the search text and the tab
 * filter, and its callback fills mList and advances page. The page, isAppoint and mList fields are
 * shared between the tab clicks, the refresh listener, the request callback and the item click
 * handler.
 */
package com.solnevan.app.yinqiao

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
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
import com.solnevan.app.yinqiao.activity.ZphDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ZphHomeFragment : BaseActivity() {
    /**
     * Backing list for the adapter: pullLoad clears it or appends to it, and the item click
     * handler reads it by adapter position.
     */
    private var mList = ArrayList<ZphChildBean>()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ZphChildBean>
    var mTitles = ArrayList<TitleBar>()
    /**
     * Next page number to request; onRefresh sets it back to 1, and it only advances when a
     * non-empty page arrives.
     */
    private var page = 1
    /**
     * titleId of the selected tab: "" for the first tab, "1" or "0" for the others; when empty,
     * pullLoad leaves the isAppoint key out of the request.
     */
    var isAppoint = ""


    override fun initView() {
        findViewById<BackTitleBarView>(R.id.tv_title).setBarTitle("招聘会")
        findViewById<BackTitleBarView>(R.id.tv_title).setOnClickListener { finish() }
        initTitleBar()
        initListener()
        initAdapter()
        // Fires the onRefresh listener set in initListener, so initListener and initAdapter must
        // have run first; adapter is lateinit and is used in the response callback.
        findViewById<SmartRefreshLayout>(R.id.srl_zph).autoRefresh()
        pageAddBuriedPoint("1", "4", "1", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the pageAddBuriedPoint call made in initView.
        pageModBuriedPoint("")
    }

    /**
     * The first tab starts selected because its titleId "" matches the initial isAppoint value.
     */
    private fun initTitleBar() {
        mTitles.clear()
        mTitles.add(TitleBar("全部", "", true))
        mTitles.add(TitleBar("已报名", "1", false))
        mTitles.add(TitleBar("未报名", "0", false))
        // VGUtil inflates one view_zph_titles view per TitleBar into tvsBar; refreshUI rebinds
        // them all after the selection changes.
        vgUtil = VGUtil.Builder()
            .setParent(findViewById<LinearLayout>(R.id.tvsBar))//设置父布局的容器
            .setAdapter(object : SingleAdapter<TitleBar>(this, mTitles, R.layout.view_zph_titles) {

                override fun onBindViewHolder(
                    parent: ViewGroup?,
                    viewHolder: ViewHolder,
                    titleBar: TitleBar,
                    position: Int
                ) {
                    val tvTitle = viewHolder.getView<TextView>(R.id.tv_title)
                    tvTitle.text = titleBar.title
                    if (titleBar.isSelect) {
                        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        tvTitle.paint.isFakeBoldText = true
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                        tvTitle.paint.isFakeBoldText = false
                    }
                    // Marks only the tab whose titleId matches as selected and stores that id. It
                    // then reloads the list and repaints the tabs; for example, tapping the second
                    // tab makes the next pullLoad send isAppoint=1.
                    viewHolder.itemView.setOnClickListener(View.OnClickListener {
                        for (titleChild in mTitles) {
                            if (titleChild.titleId == titleBar.titleId) {
                                isAppoint = titleBar.titleId
                                titleChild.isSelect = true
                            } else {
                                titleChild.isSelect = false
                            }
                        }
                        findViewById<SmartRefreshLayout>(R.id.srl_zph).autoRefresh()
                        vgUtil.refreshUI()
                    })

                }

            }).build()
        vgUtil.bind()
    }


    private fun initListener() {
        // The search action only starts a refresh, and pullLoad reads the text field itself;
        // returning true consumes the action, and any other action returns false.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<SmartRefreshLayout>(R.id.srl_zph).autoRefresh()
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<SmartRefreshLayout>(R.id.srl_zph).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Requests the current value of page, which the last non-empty response has already
            // advanced; the spinner stops after a fixed 2000 ms whether or not the response has
            // arrived.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishLoadMore() }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the response clear mList instead of appending to it.
                page = 1
                pullLoad()
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishRefresh() }, 2000)
            }

        })
    }


    private fun pullLoad() {
        val map = HashMap<String, Any>()
        // pageNo is sent as a string and pageSize as a number; the staleness check in the callback
        // compares against this string form.
        map["pageNo"] = page.toString()
        map["pageSize"] = 10
        // Trimmed search text; it is sent as an empty string when nothing is typed.
        map["jobFairName"] =
            findViewById<EditText>(R.id.et_search).getText().toString().trim()
        if (!TextUtils.isEmpty(isAppoint)) {
            map["isAppoint"] = isAppoint
        }

        val httpBody = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils()
            .method(RetrofitUtils.getInstance().getQyZphList(httpBody),
                object : ResultCallBack<HttpReslut<ZphListBean>>() {
                    override fun returnBody(result: HttpReslut<ZphListBean>) {
                        // An answer for a page that a refresh or an earlier answer has since
                        // moved past is dropped.
                        if (map["pageNo"] != page.toString()) return
                        if ("SUCCESS" == result.code) {
                            if (null == result.data!!.list || result.data!!.list.isEmpty()) {
                                // An empty first page swaps the list for the empty view; an empty
                                // later page keeps the rows already shown.
                                if (page == 1) {
                                    findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
                                    findViewById<EmptyView>(R.id.vEmpty).setVisibility(View.VISIBLE)
                                }
                            } else {
                                findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
                                findViewById<EmptyView>(R.id.vEmpty).setVisibility(View.GONE)
                                if (page == 1) {
                                    mList.clear()
                                }
                                // For example, page 1 returns 10 items, so page becomes 2 and the
                                // next load-more sends pageNo "2". An empty page 3 leaves page at
                                // 3.
                                page++
                                mList.addAll(result.data!!.list)
                            }
                            // Runs after every successful response, including an empty one, so a
                            // cleared list is redrawn.
                            adapter.notifyDataSetChanged()
                        } else {
                            // A non-success code only shows the server message; the list and page
                            // stay as they were.
                            ToastUtils.showShort(result.msg)
                        }
                    }
                },false)
    }

    /**
     * Binds each ZphChildBean into an item_zph_home row. Rows are recycled, so every view the
     * branches touch is set on each bind.
     */
    private fun initAdapter() {
        adapter =
            object : MultiLayoutRecyclerAdapter<ZphChildBean>(R.layout.item_zph_home, this, mList) {
                override fun onBindBodyView(
                    holder: MultiLayoutViewHolder,
                    data: ZphChildBean,
                    realPosition: Int
                ) {
                    if (data.isJobFair==0){//0-未开始；1-进行中；其余-已结束
                        holder.getView<TextView>(R.id.tv_state).setText("未开始")
                        holder.getView<TextView>(R.id.tv_state).setBackgroundColor(Color.parseColor("#FFCD07"))
                    }else if (data.isJobFair==1){
                        holder.getView<TextView>(R.id.tv_state).setText("进行中")
                        holder.getView<TextView>(R.id.tv_state).setBackgroundColor(Color.parseColor("#37C2BB"))
                    }else{
                        holder.getView<TextView>(R.id.tv_state).setText("已结束")
                        holder.getView<TextView>(R.id.tv_state).setBackgroundColor(Color.parseColor("#999999"))
                    }
                    holder.setViewText(R.id.tv_name, data.jobFairName)
                    // Resets the text color on every bind because only status "2" sets it to
                    // white. Without this, a recycled row would keep white text.
                    holder.getView<TextView>(R.id.bm_state).setTextColor(Color.parseColor("#666666"))
                    // A null or empty status, or "0", falls into the first branch and shows as not
                    // signed up.
                    val isAppoit = data.isAppoint.toString()
                    if (isAppoit == "0" || TextUtils.isEmpty(isAppoit)){//已报名 0-未报名；1-审核中；2-已报名
                        holder.setViewText(R.id.bm_state,"未报名")
                        holder.getView<TextView>(R.id.bm_state).setBackgroundColor(Color.parseColor("#f9f9f9"))
                    }else if(isAppoit == "1"){
                        holder.setViewText(R.id.bm_state,"审核中")
                        holder.getView<TextView>(R.id.bm_state).setBackgroundColor(Color.parseColor("#f9f9f9"))
                    }else if(isAppoit == "2"){
                        holder.setViewText(R.id.bm_state,"已报名")
                        holder.getView<TextView>(R.id.bm_state).setTextColor(Color.parseColor("#ffffff"))
                        holder.getView<TextView>(R.id.bm_state).setBackgroundColor(Color.parseColor("#37C2BB"))
                    }
                    // Remaining booths are the total minus the count; for example, 50 and 12 show
                    // 38.
                    holder.setViewText(R.id.num_post, "剩余展位数：" + ((data.jobFairTotal) - (data.jobFairCount)))
                    holder.setViewText(R.id.beginTime_post, data.beginTime + " -" + data.endTime)
                    // Hides the address line when the address is null or empty. The text is still
                    // set, with "" for null, so a recycled row shows no old address.
                    if (TextUtils.isEmpty(data.address)) {
                        holder.getView<TextView>(R.id.tv_address).setVisibility(View.GONE)
                    } else {
                        holder.getView<TextView>(R.id.tv_address).setVisibility(View.VISIBLE)
                    }
                    holder.setViewText(R.id.tv_address, data.address ?: "")
                }
            }
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        // position indexes mList directly, so it must match the order the adapter shows. The id
        // and name are passed to ZphDetailActivity as strings.
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any?> {
            override fun adapterItemClick(obj: Any?, position: Int) {
                val bundle = Bundle()
                bundle.putString("jobFairId", mList[position].jobFairId.toString())
                bundle.putString("jobFairName", mList[position].jobFairName.toString())
                startActivity(ZphDetailActivity::class.java, bundle)
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.fragment_zph_home
    }

    /**
     * Assigned in initTitleBar by build(); the tab click listener reads it only after that, when a
     * tab is tapped.
     */
    lateinit var vgUtil: VGUtil

}

/*
 * Loads categories from queryManageList into a title bar, then fills a RecyclerView page by page
 * with PersonalManage items of the selected category. type holds the selected category id, page
 * the next page to request, and mList the rows the adapter shows. Choosing a category, or the
 * first category arriving, triggers autoRefresh, whose handler resets page to 1 before requesting.
 * initAdapter runs first in initView so the adapter exists before any response calls
 * notifyDataSetChanged.
 */
package com.solnevan.app.user

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseFragment
import com.caltezo.bean.Manager
import com.caltezo.bean.PersonalManage
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.view.EmptyView
import com.caltezo.view.titlebar.OnSelectTitleListener
import com.caltezo.view.titlebar.TitleBar
import com.caltezo.view.titlebar.TitleBarSelectView
import com.solnevan.app.R
import com.solnevan.app.user.activity.RenCaiInfoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class UserRenCaiFragment:BaseFragment() {

    private lateinit var adapter: MultiLayoutRecyclerAdapter<PersonalManage>
    /**
     * Empty until the categories arrive or one is picked; sent as the "type" field of each page
     * request.
     */
    private var type =""
    /**
     * Reset to 1 on refresh and advanced only after a successful page whose nextPage is not 0.
     */
    private var page=1
    /**
     * The same instance is handed to the adapter and is only cleared or appended in place, so
     * notifyDataSetChanged sees the new rows.
     */
    private var mList=ArrayList<PersonalManage>()
    override fun getResourceId(): Int {
        return R.layout.fragment_user_rencai
    }

    override fun initView() {
        initAdapter()
        queryManageList()
        rootView.findViewById<TitleBarSelectView>(R.id.tbsv).onSelectTitleListener(object : OnSelectTitleListener {
            override fun onSelectTitle(titleId: String, view: RecyclerView) {
                this@UserRenCaiFragment.type = titleId
                rootView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
        })
    }


    private fun queryManageList(){
        val observable = RetrofitUtils.getInstance().queryManageList()
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<Manager>>>(){
            override fun returnBody(result: HttpReslut<List<Manager>>) {
                // A non-SUCCESS code is ignored without a toast, unlike in pullLoad.
                if ("SUCCESS" == result.code) {
                    val data=result.data
                    val list=ArrayList<TitleBar>()
                    if (!data.isNullOrEmpty()){
                        for (manager in data){
                            list.add(TitleBar(manager.manageName,manager.id,false))
                        }
                    }
                    // With no categories nothing is selected and no page is loaded automatically.
                    if (list.isNotEmpty()){
                        // The first category is marked and its id stored before autoRefresh, so
                        // the first page request carries that id.
                        list[0].isSelect=true
                        this@UserRenCaiFragment.type=list[0].titleId
                        rootView.findViewById<TitleBarSelectView>(R.id.tbsv).initHData(list)
                        rootView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                    }
                }
            }

        },false)
    }


    override fun onClickLintener() {
        super.onClickLintener()
        rootView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // The spinner stops after a fixed 2000 ms, whether or not the response has arrived.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Set before pullLoad so the request asks for page 1 and the response clears the
                // old rows.
                page=1
                pullLoad()
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })
    }

    private fun pullLoad(){
        val map=HashMap<String,String>()
        // The map keeps the page and type this request was sent with, for the check when the
        // response comes back.
        map["pageNo"]=page.toString()
        map["pageSize"]="10"
        map["type"]=type
        val body=DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().queryPersonalManageList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<PersonalManage>>(){
            // Example: a request for pageNo 2 of type A is in flight, the user picks B and the
            // refresh sets page 1; the old reply's "2" no longer matches "1", so it is dropped.
            override fun returnBody(result: HttpReslut<PersonalManage>) {
                // An answer for a page or category that a refresh or a switch has since replaced
                // is dropped.
                if (map["pageNo"] != page.toString() || map["type"] != type) return
                if ("SUCCESS" == result.code) {
                    val list=result.data.list
                    if (!list.isNullOrEmpty()){
                        rootView.findViewById<EmptyView>(R.id.vEmpty).visibility=View.GONE
                        rootView.findViewById<RecyclerView>(R.id.recyclerView).visibility=View.VISIBLE
                        // Old rows are replaced only when page 1 brings data; later pages are
                        // appended.
                        if (page==1){
                            mList.clear()
                        }
                        mList.addAll(list)
                    }else{
                        // An empty first page shows the EmptyView and hides the list with
                        // INVISIBLE; an empty later page changes nothing on screen.
                        if (page==1){
                            rootView.findViewById<EmptyView>(R.id.vEmpty).visibility=View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.recyclerView).visibility=View.INVISIBLE
                        }
                    }
                    // nextPage 0 ends load-more and keeps page as it is; otherwise, e.g. page 1
                    // with nextPage 2 moves page to 2 for the next load.
                    if (result.data.nextPage==0){
                        rootView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                    }else{
                        page++
                    }
                    adapter.notifyDataSetChanged()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }

        },false)
    }

    private fun initAdapter(){
        adapter=object :MultiLayoutRecyclerAdapter<PersonalManage>(R.layout.item_rencai,mContext,mList){
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: PersonalManage, realPosition: Int) {
                // A null title shows as an empty string, and location is joined as it stands after
                // the prefix.
                holder?.setViewText(R.id.tvTitleName,data.title?:"")
                holder?.setViewText(R.id.tvTimes,"区域："+data.location)
                holder?.setImageUrl(R.id.riv,data.image.toString(),R.mipmap.icon_logo)
            }

        }
        rootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(mContext)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        // position is used directly as an index into mList to pick the id passed to
        // RenCaiInfoActivity.
        adapter.setmAdapterItemClickListener(object:MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(item: Any?, position: Int) {
                val intent=Intent(activity,RenCaiInfoActivity::class.java)
                intent.putExtra("id",mList[position].id)
                startActivity(intent)
            }

        })
    }
}
